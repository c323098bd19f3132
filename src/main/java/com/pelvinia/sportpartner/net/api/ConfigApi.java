/*
 * Declares configuration, messaging, feedback, sharing and file upload endpoints as a Retrofit
 * service interface whose methods each return an RxJava Single of the converted response. Some
 * paths carry a fixed query string, such as device=2 or feedbackfsource=2, which Retrofit sends on
 * every call along with the annotated parameters. getLikeMessages reuses the messagetList path of
 * getSystemMessages with its type fixed at 10002 instead of taking it as an argument.
 */
package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.ConfigVo;
import com.pelvinia.sportpartner.entity.InfClauseInfoEntity;
import com.pelvinia.sportpartner.entity.LikeMessage;
import com.pelvinia.sportpartner.entity.SystemMessageVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.entity.VersionVo;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * getSysConfigs expands its list into one repeated parameter per element, so codes [a, b] yield
 * sysConfigCodes=a&sysConfigCodes=b, while a null list is omitted. The two upload methods send the
 * files as multipart body parts and copy each keyValues entry into the query string. Retrofit
 * rejects a null map, key or value in a QueryMap with an IllegalArgumentException.
 */
public interface ConfigApi {

    /**
     * 获取所用新版本信息
     */
    @retrofit2.http.GET("cfg/findNewInfVersionInfo?device=2")
    Single<VersionVo> getNewVersionInfo();

    /**
     * 获取系统消息列表
     */
    @retrofit2.http.GET("cfg/messagetList")
    Single<List<SystemMessageVo>> getSystemMessages(@Query("messagetype") int messagetype, @Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);

    /**
     * 获取点赞消息列表
     */
    @retrofit2.http.GET("cfg/messagetList?messagetype=10002")
    Single<List<LikeMessage>> getLikeMessages(@Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);

    /**
     * 获取xx协议文本
     */
    @retrofit2.http.GET("cfg/findInfClauseInfoList")
    Single<List<InfClauseInfoEntity>> getClauseInfos(@Query("clausetype") String clausetype);

    /**
     * 用户意见反馈
     */
    @POST("cfg/userFeedback?feedbackfsource=2")
    Single<String> submitFeedback(@Query("feedbackcontent") String feedbackcontent, @Query("tel") String tel);

    /**
     * 获取系统配置
     */
    @retrofit2.http.GET("cfg/syscoflist")
    Single<List<ConfigVo>> getSysConfigs(@Query("sysConfigCodes") List<String> sysConfigCodes, @Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);

    /**
     * 上传多个文件
     */
    @Multipart
    @POST("fileUploads")
    Single<List<String>> uploadFiles(@retrofit2.http.Part List<MultipartBody.Part> files, @QueryMap Map<String, Object> keyValues);

    /**
     * 上传单个文件
     */
    @Multipart
    @POST("fileUpload")
    Single<String> uploadFile(@retrofit2.http.Part MultipartBody.Part files, @QueryMap Map<String, Object> keyValues);

    /**
     * 获取分享图片
     */
    @retrofit2.http.GET("cfg/getShareImage")
    Single<String> getShareImage();

    /**
     * 获取分享成功用户
     */
    @retrofit2.http.GET("cfg/shareSuccess")
    Single<UserVo> getShareSuccessUser();

    /**
     * 获取当前用户消息数量
     */
    @retrofit2.http.GET("cfg/messageCount")
    Single<Integer> getMessageCount();

    /**
     * 各种消息类型的消息量
     */
    @retrofit2.http.GET("cfg/messageCountByType")
    Single<Map<String, Integer>> getMessageCountByType();
}

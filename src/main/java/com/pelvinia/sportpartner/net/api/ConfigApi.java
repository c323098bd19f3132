package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.ConfigVo;
import com.pelvinia.sportpartner.entity.InfClauseInfoEntity;
import com.pelvinia.sportpartner.entity.LikeMessage;
import com.pelvinia.sportpartner.entity.SystemMessageVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.entity.VersionVo;

import io.reactivex.q;

import java.util.List;
import java.util.Map;

import okhttp3.w;

import retrofit2.a.l;
import retrofit2.a.o;
import retrofit2.a.t;
import retrofit2.a.u;

public interface ConfigApi {

    /**
     * 获取所用新版本信息
     */
    @retrofit2.a.f(a = "cfg/findNewInfVersionInfo?device=2")
    q<VersionVo> getNewVersionInfo();

    /**
     * 获取系统消息列表
     */
    @retrofit2.a.f(a = "cfg/messagetList")
    q<List<SystemMessageVo>> getSystemMessages(@t(a = "messagetype") int messagetype, @t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);

    /**
     * 获取点赞消息列表
     */
    @retrofit2.a.f(a = "cfg/messagetList?messagetype=10002")
    q<List<LikeMessage>> getLikeMessages(@t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);

    /**
     * 获取xx协议文本
     */
    @retrofit2.a.f(a = "cfg/findInfClauseInfoList")
    q<List<InfClauseInfoEntity>> getClauseInfos(@t(a = "clausetype") String clausetype);

    /**
     * 用户意见反馈
     */
    @o(a = "cfg/userFeedback?feedbackfsource=2")
    q<String> submitFeedback(@t(a = "feedbackcontent") String feedbackcontent, @t(a = "tel") String tel);

    /**
     * 获取系统配置
     */
    @retrofit2.a.f(a = "cfg/syscoflist")
    q<List<ConfigVo>> getSysConfigs(@t(a = "sysConfigCodes") List<String> sysConfigCodes, @t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);

    /**
     * 上传多个文件
     */
    @l
    @o(a = "fileUploads")
    q<List<String>> uploadFiles(@retrofit2.a.q List<w.b_2> files, @u Map<String, Object> keyValues);

    /**
     * 上传单个文件
     */
    @l
    @o(a = "fileUpload")
    q<String> uploadFile(@retrofit2.a.q w.b_2 files, @u Map<String, Object> keyValues);

    /**
     * 获取分享图片
     */
    @retrofit2.a.f(a = "cfg/getShareImage")
    q<String> getShareImage();

    /**
     * 获取分享成功用户
     */
    @retrofit2.a.f(a = "cfg/shareSuccess")
    q<UserVo> getShareSuccessUser();

    /**
     * 获取当前用户消息数量
     */
    @retrofit2.a.f(a = "cfg/messageCount")
    q<Integer> getMessageCount();

    /**
     * 各种消息类型的消息量
     */
    @retrofit2.a.f(a = "cfg/messageCountByType")
    q<Map<String, Integer>> getMessageCountByType();
}

/*
 * Declares the moments, follow, comment and gym check-in endpoints as a Retrofit service
 * interface. A Retrofit instance's create method turns each call into an HTTP request whose
 * relative path is resolved against that instance's base URL. Every argument travels as a URL
 * query parameter, including the free text of comments, replies and posts. deleteCircle also sends
 * its id in the query even though it is a POST. Each method returns an RxJava Single that delivers
 * one converted response body or an error, so a caller has to subscribe to get the result.
 */
package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.CommentVo;
import com.pelvinia.sportpartner.entity.DuetVo;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.entity.UserVo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CircleApi {

    /**
     * 签到前准备信息
     */
    @retrofit2.http.GET("sign/getInfoBeforeSign")
    Single<DuetVo> getInfoBeforeSign();

    /**
     * 获取圈子信息
     */
    @retrofit2.http.GET("circle/getCircleList")
    Single<List<MomentVo>> getCircleList(@Query("latitude") Double latitude, @Query("longitude") Double longitude, @Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize, @Query("searchType") Integer searchType);

    /**
     * 获取我的关注和粉丝列表
     */
    @retrofit2.http.GET("circle/getMyAttentionList")
    Single<List<UserVo>> getMyAttentionList(@Query("type") Integer type, @Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);

    /**
     * 圈子点赞
     * circleId 圈子Id
     */
    @retrofit2.http.GET("circle/circleLike")
    Single<String> circleLike(@Query("circleId") Long circleId);

    /**
     * 单个签到
     */
    @retrofit2.http.GET("sign/singleSign")
    Single<String> singleSign(@Query("gymId") Long gymId, @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * 关注或者取消关注
     */
    @retrofit2.http.GET("circle/attention")
    Single<String> toggleAttention(@Query("targetUserId") Long targetUserId, @Query("type") Integer type);

    /**
     * 获取我的朋友列表
     */
    @retrofit2.http.GET("sign/getMyFriendList")
    Single<List<UserVo>> getMyFriendList(@Query("gymId") Long gymId, @Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);

    /**
     * 获取圈子详情
     */
    @retrofit2.http.GET("circle/getCircleDetail")
    Single<MomentVo> getCircleDetail(@Query("circleId") Long circleId, @Query("circlePublishUserId") Long userId);

    /**
     * 点击双人搭档
     */
    @retrofit2.http.GET("sign/clickDoubleSignBtn")
    Single<String> clickDoubleSignBtn(@Query("friendUserId") Long friendUserId, @Query("gymId") Long gymId, @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * 评论的回复
     */
    @retrofit2.http.GET("comment/circleReply")
    Single<String> circleReply(@Query("circleId") Long circleId, @Query("commentId") Long commentId, @Query("content") String content, @Query("replyTargetId") Long replyTargetId, @Query("replyType") Integer replyType, @Query("targetUserId") Long targetUserId);

    /**
     * 评论
     */
    @retrofit2.http.GET("comment/circleComment")
    Single<String> circleComment(@Query("circleId") Long circleId, @Query("content") String content);

    /**
     * 发表动态
     */
    @retrofit2.http.GET("circle/publishCircle")
    Single<String> publishCircle(@Query("address") String address, @Query("circleType") Integer circleType, @Query("coverPicture") String coverPicture, @Query("imageContent") String imageContent, @Query("latitude") Double latitude, @Query("longitude") Double longitude, @Query("textContent") String textContent, @Query("videoContent") String videoContent);

    /**
     * 删除动态
     */
    @POST("circle/circleDelete")
    Single<String> deleteCircle(@Query("circleId") Long circleId);

    /**
     * 获取动态的评论列表
     */
    @retrofit2.http.GET("comment/getCommentList")
    Single<List<CommentVo>> getCommentList(@Query("circleId") Long circleId, @Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);

    /**
     * 邀请网友签到
     */
    @retrofit2.http.GET("sign/inviteFriend")
    Single<Object> inviteFriend(@Query("friendUserId") Long friendUserId, @Query("gymId") Long gymId);
}

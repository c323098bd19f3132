package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.CommentVo;
import com.pelvinia.sportpartner.entity.DuetVo;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.entity.UserVo;

import io.reactivex.q;

import java.util.List;

import retrofit2.a.o;
import retrofit2.a.t;

public interface CircleApi {

    /**
     * 签到前准备信息
     */
    @retrofit2.a.f(a = "sign/getInfoBeforeSign")
    q<DuetVo> getInfoBeforeSign();

    /**
     * 获取圈子信息
     */
    @retrofit2.a.f(a = "circle/getCircleList")
    q<List<MomentVo>> getCircleList(@t(a = "latitude") Double latitude, @t(a = "longitude") Double longitude, @t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize, @t(a = "searchType") Integer searchType);

    /**
     * 获取我的关注和粉丝列表
     */
    @retrofit2.a.f(a = "circle/getMyAttentionList")
    q<List<UserVo>> getMyAttentionList(@t(a = "type") Integer type, @t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);

    /**
     * 圈子点赞
     * circleId 圈子Id
     */
    @retrofit2.a.f(a = "circle/circleLike")
    q<String> circleLike(@t(a = "circleId") Long circleId);

    /**
     * 单个签到
     */
    @retrofit2.a.f(a = "sign/singleSign")
    q<String> singleSign(@t(a = "gymId") Long gymId, @t(a = "latitude") Double latitude, @t(a = "longitude") Double longitude);

    /**
     * 关注或者取消关注
     */
    @retrofit2.a.f(a = "circle/attention")
    q<String> toggleAttention(@t(a = "targetUserId") Long targetUserId, @t(a = "type") Integer type);

    /**
     * 获取我的朋友列表
     */
    @retrofit2.a.f(a = "sign/getMyFriendList")
    q<List<UserVo>> getMyFriendList(@t(a = "gymId") Long gymId, @t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);

    /**
     * 获取圈子详情
     */
    @retrofit2.a.f(a = "circle/getCircleDetail")
    q<MomentVo> getCircleDetail(@t(a = "circleId") Long circleId, @t(a = "circlePublishUserId") Long userId);

    /**
     * 点击双人搭档
     */
    @retrofit2.a.f(a = "sign/clickDoubleSignBtn")
    q<String> clickDoubleSignBtn(@t(a = "friendUserId") Long friendUserId, @t(a = "gymId") Long gymId, @t(a = "latitude") Double latitude, @t(a = "longitude") Double longitude);

    /**
     * 评论的回复
     */
    @retrofit2.a.f(a = "comment/circleReply")
    q<String> circleReply(@t(a = "circleId") Long circleId, @t(a = "commentId") Long commentId, @t(a = "content") String content, @t(a = "replyTargetId") Long replyTargetId, @t(a = "replyType") Integer replyType, @t(a = "targetUserId") Long targetUserId);

    /**
     * 评论
     */
    @retrofit2.a.f(a = "comment/circleComment")
    q<String> circleComment(@t(a = "circleId") Long circleId, @t(a = "content") String content);

    /**
     * 发表动态
     */
    @retrofit2.a.f(a = "circle/publishCircle")
    q<String> publishCircle(@t(a = "address") String address, @t(a = "circleType") Integer circleType, @t(a = "coverPicture") String coverPicture, @t(a = "imageContent") String imageContent, @t(a = "latitude") Double latitude, @t(a = "longitude") Double longitude, @t(a = "textContent") String textContent, @t(a = "videoContent") String videoContent);

    /**
     * 删除动态
     */
    @o(a = "circle/circleDelete")
    q<String> deleteCircle(@t(a = "circleId") Long circleId);

    /**
     * 获取动态的评论列表
     */
    @retrofit2.a.f(a = "comment/getCommentList")
    q<List<CommentVo>> getCommentList(@t(a = "circleId") Long circleId, @t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);

    /**
     * 邀请网友签到
     */
    @retrofit2.a.f(a = "sign/inviteFriend")
    q<Object> inviteFriend(@t(a = "friendUserId") Long friendUserId, @t(a = "gymId") Long gymId);
}

package com.pelvinia.sportpartner.event;

public class ReplyTargetEvent {
    public final Long commentId;
    public final Long replyTargetId;
    public final Integer replyType;
    public final Long targetUserId;
    public final String targetUserName;

    /**
     * Reply type 1, to the comment itself, with no reply target id.
     */
    public static ReplyTargetEvent create(Long commentId, Long targetUserId, String targetUserName) {
        return new ReplyTargetEvent(commentId, null, 1, targetUserId, targetUserName);
    }

    /**
     * Reply type 2, to the reply of replyTargetId under the comment.
     */
    public static ReplyTargetEvent create(Long commentId, Long replyTargetId, Long targetUserId, String targetUserName) {
        return new ReplyTargetEvent(commentId, replyTargetId, 2, targetUserId, targetUserName);
    }

    /**
     * Private, so replyType is only ever 1 or 2, as set by the two factories.
     */
    private ReplyTargetEvent(Long commentId, Long replyTargetId, Integer replyType, Long targetUserId, String targetUserName) {
        this.commentId = commentId;
        this.replyTargetId = replyTargetId;
        this.replyType = replyType;
        this.targetUserId = targetUserId;
        this.targetUserName = targetUserName;
    }
}

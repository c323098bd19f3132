/*
 * Holds one reply as read-only data: its ids, the author and target with their names, the reply
 * type and the text. Nothing in the class sets its fields.
 */
package com.pelvinia.sportpartner.entity;

/**
 * A reply under a comment. Type 2 answers another reply and names its author as the target.
 */
public class ReplyVo implements java.io.Serializable {

    /**
     * id and commentId are boxed and may be null; userId and targetUserId are primitives that
     * default to 0.
     */
    private Long id;
    private Long commentId;
    private long userId;
    private long targetUserId;
    private String replyUserName;
    private String replyTargetUserName;
    /**
     * A plain int, so values other than those the class comment names are not rejected here.
     */
    private int replyType;
    private String content;

    public Long getId() {
        return id;
    }

    public Long getCommentId() {
        return commentId;
    }

    public long getUserId() {
        return userId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyTargetUserName() {
        return replyTargetUserName;
    }

    public int getReplyType() {
        return replyType;
    }

    public String getContent() {
        return content;
    }
}

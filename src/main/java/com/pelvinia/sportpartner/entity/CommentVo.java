/*
 * Holds one comment as read-only data: the author's id, name, photo and sex, the time string, the
 * text and the replies under it. Nothing in the class assigns its fields.
 */
package com.pelvinia.sportpartner.entity;

import java.util.List;

/**
 * A comment on a moment, with its replies.
 */
public class CommentVo implements java.io.Serializable {

    /**
     * id is a boxed Long and can be null, unlike the primitive userId, which defaults to 0.
     */
    private Long id;
    private long userId;
    private String userName;
    private String headPhoto;
    private int userSex;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String createTime;
    private String content;
    /**
     * Each ReplyVo in this list is Serializable too, which a serialized comment needs in order to
     * carry its replies.
     */
    private List<ReplyVo> sportReplyVoList;

    public Long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public int getUserSex() {
        return userSex;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public List<ReplyVo> getSportReplyVoList() {
        return sportReplyVoList;
    }
}

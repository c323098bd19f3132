/*
 * Carries one moment as plain data: the author, the media (cover, comma-joined image URLs or a
 * video URL), text, place and time, the viewer's "is" flags, the like and comment counts and a
 * list of CommentVo. Nothing in the class fills its fields. Of all the fields only isAttention and
 * likeNumber have setters, so those two are the only ones a caller can update in place.
 */
package com.pelvinia.sportpartner.entity;

import java.util.List;

/**
 * A moment (circle post): either images or a video, with its author, counts and latest comments.
 * The "is" flags are "1" for yes.
 */
public class MomentVo implements java.io.Serializable {

    /**
     * A primitive long, so a moment whose id was never set reads as 0 rather than null.
     */
    private long id;
    private long userId;
    private String userName;
    private String headPhoto;
    private int userSex;
    private String coverPicture;
    /**
     * Image URLs joined by commas; null for a video moment.
     */
    private String imageContent;
    private String videoContent;
    private String textContent;
    private String address;
    private String createTime;
    private String isAttention;
    private String isLike;
    private String isCircleMyself;
    /**
     * likeNumber and commentNumber are stored counts, not derived from the size of
     * circleCommentEntityList.
     */
    private int likeNumber;
    private int commentNumber;
    /**
     * CommentVo is Serializable, so serializing a moment carries these comments and their replies
     * along.
     */
    private List<CommentVo> circleCommentEntityList;

    public long getId() {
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

    public String getCoverPicture() {
        return coverPicture;
    }

    public String getImageContent() {
        return imageContent;
    }

    public String getVideoContent() {
        return videoContent;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public String getIsLike() {
        return isLike;
    }

    public String getIsCircleMyself() {
        return isCircleMyself;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public List<CommentVo> getCircleCommentEntityList() {
        return circleCommentEntityList;
    }
}

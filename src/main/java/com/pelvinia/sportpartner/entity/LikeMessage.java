/*
 * A MessageVo for a like on a circle post. It adds the post's id, the publisher's id and the cover
 * picture, plus the liking user's id, name, head photo and sex. Each field is exposed through
 * plain getters and setters.
 */
package com.pelvinia.sportpartner.entity;

public class LikeMessage extends MessageVo{

    /**
     * Identifies the liked circle and who published it; the cover picture is kept as a String.
     */
    private long circleId;
    private long circlePublishUserId;
    private String coverPicture;

    /**
     * Describes the user who gave the like; likeUserSex is a raw int, and nothing here maps its
     * values.
     */
    private String likeHeadPhoto;
    private long likeUserId;
    private String likeUserName;
    private int likeUserSex;

    public int getLikeUserSex() {
        return likeUserSex;
    }

    public void setLikeUserSex(int likeUserSex) {
        this.likeUserSex = likeUserSex;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public long getCirclePublishUserId() {
        return circlePublishUserId;
    }

    public void setCirclePublishUserId(long circlePublishUserId) {
        this.circlePublishUserId = circlePublishUserId;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public long getLikeUserId() {
        return likeUserId;
    }

    public void setLikeUserId(long likeUserId) {
        this.likeUserId = likeUserId;
    }

    public String getLikeHeadPhoto() {
        return likeHeadPhoto;
    }

    public void setLikeHeadPhoto(String likeHeadPhoto) {
        this.likeHeadPhoto = likeHeadPhoto;
    }

    public String getLikeUserName() {
        return likeUserName;
    }

    public void setLikeUserName(String likeUserName) {
        this.likeUserName = likeUserName;
    }
}

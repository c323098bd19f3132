package com.pelvinia.sportpartner.entity;

/**
 * The current pair check-in: the planned gym, the friend and the friend's status ("1".."5").
 * id is null when there is none.
 */
public class DuetVo {

    private Long id;
    private String gymName;
    private Long planGymId;
    private Long friendUserId;
    private String friendUserName;
    private String friendHeadphoto;
    private int friendSex;
    private String friendSignStatus;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String signEndTime;

    public Long getId() {
        return id;
    }

    public String getGymName() {
        return gymName;
    }

    public Long getPlanGymId() {
        return planGymId;
    }

    public Long getFriendUserId() {
        return friendUserId;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getFriendHeadphoto() {
        return friendHeadphoto;
    }

    public int getFriendSex() {
        return friendSex;
    }

    public String getFriendSignStatus() {
        return friendSignStatus;
    }

    public String getSignEndTime() {
        return signEndTime;
    }
}

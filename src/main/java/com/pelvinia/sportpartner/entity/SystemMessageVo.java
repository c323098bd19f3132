package com.pelvinia.sportpartner.entity;

/**
 * A system notice: a title, an HTML body and an optional image.
 */
public class SystemMessageVo extends MessageVo {

    private String messagetitle;
    private String messagecontent;
    private String image;

    public String getMessagetitle() {
        return messagetitle;
    }

    public String getMessagecontent() {
        return messagecontent;
    }

    public String getImage() {
        return image;
    }
}

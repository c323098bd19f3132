/*
 * Holds the server's latest-version record: version code, update flag, release notes and download
 * link, all read-only.
 */
package com.pelvinia.sportpartner.entity;

/**
 * The newest app version on the server.
 */
public class VersionVo {

    private int versioncode;
    /**
     * 0 optional, 1 forced
     */
    private int isforceupdate;
    private String updatecontent;
    private String downloadurl;

    public int getVersioncode() {
        return versioncode;
    }

    /**
     * Returns the raw int. 0 and 1 are the only values the field comment names.
     */
    public int getIsforceupdate() {
        return isforceupdate;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public String getDownloadurl() {
        return downloadurl;
    }
}

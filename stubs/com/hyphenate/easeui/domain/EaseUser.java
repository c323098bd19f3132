// Stand-in for EaseUI's EaseUser (see com.hyphenate.easeui.EaseUI for why EaseUI is replaced): the
// name, avatar and sex shown for a chat user. Serializable, since the app keeps these in Paper. With
// no nickname set, the nickname is the name the user was built with.
package com.hyphenate.easeui.domain;

import java.io.Serializable;

public class EaseUser implements Serializable {
    private final String username;
    private String avatar;
    private Integer sex;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getNickname() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}

/*
 * Immutable bundle of a third-party profile that LoginFragment passes to BindPhoneActivity; gender
 * is "0", "1" or "2" as built there.
 */
package com.pelvinia.sportpartner.module.launcher;

public class LoginInfo {
  public final String type;
  public final String openId;
  public final String nickname;
  public final String avatarUrl;
  public final String gender;

  public LoginInfo(String type, String openId, String nickname, String avatarUrl, String gender) {
    this.type = type;
    this.openId = openId;
    this.nickname = nickname;
    this.avatarUrl = avatarUrl;
    this.gender = gender;
  }
}

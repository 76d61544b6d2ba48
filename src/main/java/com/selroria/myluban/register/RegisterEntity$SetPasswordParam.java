/*
 * Holds username, old password, new password and refurl; SetPasswordActivity fills it, leaving
 * oldPassword and refurl empty, and Gson serialises it into a PUT request body.
 */
package com.selroria.myluban.register;

public class RegisterEntity$SetPasswordParam {
  /**
   * 用户名
   */
  public String username;

  /**
   * 旧密码
   */
  public String oldPassword;

  /**
   * 新密码
   */
  public String newPassword;

  public String refurl;

  public RegisterEntity$SetPasswordParam(String username, String oldPassword, String newPassword, String refurl) {
    this.username = username;
    this.oldPassword = oldPassword;
    this.newPassword = newPassword;
    this.refurl = refurl;
  }
}

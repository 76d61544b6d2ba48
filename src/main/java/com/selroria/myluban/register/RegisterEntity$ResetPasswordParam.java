/*
 * Holds the token, new password and refurl that ResetPasswordActivity serialises with Gson into
 * its POST request body.
 */
package com.selroria.myluban.register;

public class RegisterEntity$ResetPasswordParam {
  public String token;

  /**
   * 新密码
   */
  public String newPassword;

  public String refurl;

  public RegisterEntity$ResetPasswordParam(String token, String newPassword, String refurl) {
    this.token = token;
    this.newPassword = newPassword;
    this.refurl = refurl;
  }
}

/*
 * Serializable holder for three login values, filled by the constructor, so an instance can travel
 * as an Intent extra.
 */
package skiplogin;

import java.io.Serializable;

/**
 * 免登录链接带来的登录参数（服务器地址、账号、明文密码），经 extra "skiplogin_param" 传给启动页和登录页。
 */
public class SkipLoginParam implements Serializable {
    public String serverAddr;
    public String username;
    public String password;

    public SkipLoginParam(String serverAddr, String username, String password) {
        this.serverAddr = serverAddr;
        this.username = username;
        this.password = password;
    }
}

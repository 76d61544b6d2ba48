/*
 * Login job that runs the parent login and, on success with a result, prepares the user's session
 * from the user name before returning, so the receiver of the result finds the session ready.
 */
package loginsupport;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.login.LoginJob;

import app.login.SessionBootstrap;

/**
 * 登录页发起的登录：登录流程由 LoginJob 完成；登录成功后在后台线程里为该用户
 * 准备会话（用户目录、数据库、图片缓存），登录页收到结果时即可读写该用户的数据库。
 */
public class LoginTask extends LoginJob {

    public LoginTask(LoginEvent.LoginArg arg) {
        super(arg);
    }

    @Override
    protected LoginEvent.LoginRes doExecute(Object arg) throws Throwable {
        LoginEvent.LoginRes res = super.doExecute(arg);
        if (res.isSucc && res.result != null) {
            // This runs on the job's thread, before the result is delivered.
            SessionBootstrap.initUserSession(res.result.userName);
        }
        return res;
    }
}

/*
 * Sends account-group logs through LogService, with the cache size as an optional extend value.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Account and settings logs. A size of -1 sends no cache size.
 */
@Aspect//切面类
public class UserLog {

    private static final UserLog INSTANCE = new UserLog();

    public static UserLog getInstance() {
        return INSTANCE;
    }

    public void record(JoinPoint joinPoint, String function, long size) {
        SendLogInfoEvent.BVUserOperLog logInfo = new SendLogInfoEvent.BVUserOperLog();
        // Uses the bare ACCOUNT group, not a joined group string as the other loggers do.
        logInfo.functionGroup = ChatConstants.FunctionGroup.ACCOUNT.getValue();
        logInfo.function = function;
        // Only exactly -1 suppresses the size. A size of 0 or any other negative is still sent, as
        // its decimal text, for example 2048 becomes "2048".
        if (size != -1) {
            List<SendLogInfoEvent.LogBean> logBeans = new ArrayList<>();
            SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
            logBean.key = ChatConstants.LogExtendKey.CACHESIZE.getValue();
            logBean.value = "" + size;
            logBeans.add(logBean);
            logInfo.extendInfos = logBeans;
        }
        LogService.getInstance().addLog(logInfo);
    }
}

package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;

/**
 * Records plain function-usage logs (a function group and a function name) through LogService.
 */
public class UserLogManager {
    private static final UserLogManager INSTANCE = new UserLogManager();

    public static UserLogManager getInstance() {
        return INSTANCE;
    }

    public void logFunction(JoinPoint joinPoint, String functionGroup, String function) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = functionGroup;
        log.function = function;
        LogService.getInstance().addLog(log);
    }
}

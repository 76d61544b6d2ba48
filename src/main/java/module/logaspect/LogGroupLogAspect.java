/*
 * Singleton advice target that records user operation logs through LogService. It is created in
 * the static initializer, and any failure there is rethrown by getInstance() as the cause of
 * NoAspectBoundException. logGroupFunction logs under the caller's function group, while
 * logFunction logs under the CREATE group from ChatConstants; both ignore the JoinPoint.
 */
package module.logaspect;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import app.permission.ChatConstants;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

/**
 * 拦截埋点函数，统一处理
 */
public class LogGroupLogAspect {

    /**
     * Keeps the static-initializer failure so getInstance can attach it as the cause when no
     * instance exists.
     */
    private static Throwable initError;
    public static LogGroupLogAspect instance = null;

    static {
        try {
            init();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void init() {
        instance = new LogGroupLogAspect();
    }

    public static LogGroupLogAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.selroria.libmodulebridge.logaspectj.LogGroup", initError);
        } else {
            return instance;
        }
    }

    public void logGroupFunction(JoinPoint point, String functionGroup, String function) {
        addLogWithGroup(functionGroup, function);
    }

    public void logFunction(JoinPoint point, String function) {
        addLogWithCreateGroup(function);
    }

    private void addLogWithGroup(String functionGroup, String function) {
        SendLogInfoEvent.BVUserOperLog userOperLog = new SendLogInfoEvent.BVUserOperLog();
        userOperLog.functionGroup = functionGroup;
        userOperLog.function = function;

        // Only the group and function are set; no ppids are attached on this path.
        LogService.getInstance().addLog(userOperLog);
    }

    private void addLogWithCreateGroup(String function) {
        SendLogInfoEvent.BVUserOperLog userOperLog = new SendLogInfoEvent.BVUserOperLog();
        // The group is fixed here, so callers of logFunction supply only the function name.
        userOperLog.functionGroup = ChatConstants.FunctionGroup.CREATE.getValue();
        userOperLog.function = function;

        LogService.getInstance().addLog(userOperLog);
    }

}

/*
 * Records a user-operation log entry each time one of its three advice methods runs: all three
 * pass the group and function names to one private helper, which fills a log record and hands it
 * to the shared LogService. A single instance is built in the static initializer. If building it
 * throws, the error is kept, and getInstance reports it instead of returning null.
 */
package app.aop.log;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import app.permission.ChatConstants;
import org.aspectj.lang.JoinPoint;

public class UserOperLogAspect {
    public static UserOperLogAspect INSTANCE =
        null;

    /**
     * Set only when the static initializer fails; getInstance passes it as the cause of the
     * exception it throws.
     */
    private static Throwable initError;

    static {
        try {
            init();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void init() {
        INSTANCE = new UserOperLogAspect();
    }

    public static UserOperLogAspect getInstance() {
        UserOperLogAspect aspect =
            INSTANCE;
        if (aspect == null) {
            throw new org.aspectj.lang.NoAspectBoundException(
                "com.selroria.libim.logaspectj.IMGroup",
                initError);
        }
        return aspect;
    }

    public UserOperLogAspect() {
    }

    public void logBefore(
        final JoinPoint joinPoint,
        String functionGroup,
        String function) {
        sendLog(functionGroup, function);

    }

    public void logAfter(
        final JoinPoint joinPoint, String functionGroup, String function) {
        sendLog(functionGroup, function);
    }

    public void logAround(
        final JoinPoint joinPoint, String functionGroup, String function) {
        sendLog(functionGroup, function);
    }

    private void sendLog(String functionGroup, String function) {
        SendLogInfoEvent.BVUserOperLog operLog = new SendLogInfoEvent.BVUserOperLog();
        // functionGroup is placed under the IM function group
        operLog.functionGroup = ChatConstants.joinFunctionGroup(
            ChatConstants.FunctionGroup.IM.getValue(), functionGroup);
        operLog.function = function;
        // No result or failure is checked here; what happens to the record is up to LogService.
        LogService.getInstance().addLog(operLog);
    }
}

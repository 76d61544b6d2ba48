/*
 * Sends monitor activity logs through LogService. Both public entry points ignore their JoinPoint
 * and call the same sender, so they produce identical logs: the caller's function id under the
 * project-plus-monitor function group, with no project ids or extend entries. The instance is
 * built at class load and served by getInstance.
 */
package app.userlog;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

public class MonitorLogGroup {
    public static MonitorLogGroup INSTANCE;
    private static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        INSTANCE = new MonitorLogGroup();
    }

    public static MonitorLogGroup getInstance() {
        // Null here means the static block caught a construction error, which becomes the
        // exception's cause.
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.selroria.bimview4phone.logaspectj.MonitorGroup", initError);
        } else {
            return INSTANCE;
        }
    }

    public void logMonitorFunction(JoinPoint joinPoint, String functionIds) {
        sendMonitorLog(functionIds);
    }

    public void logMonitorAction(JoinPoint joinPoint, String functionIds) {
        sendMonitorLog(functionIds);
    }

    private void sendMonitorLog(String functionIds) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MONITOR.getValue());
        log.function = functionIds;
        LogService.getInstance().addLog(log);
    }
}

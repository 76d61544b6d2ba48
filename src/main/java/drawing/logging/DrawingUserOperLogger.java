/*
 * Builds one user-operation record per call and hands it to LogService. Every public entry point
 * funnels into send, which always tags the record with the project/document function group, wraps
 * a given ppid in a one-element list, and adds an OPERTYPE extend entry unless extra is -1.
 * getInstance and aspectOf return the same shared instance.
 */
package drawing.logging;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import java.util.ArrayList;
import java.util.List;

import app.permission.ChatConstants;
import org.aspectj.lang.JoinPoint;

/**
 * Operation log of the drawing screens (project / documents group). The join point is not read:
 * each call adds one record with the function, the project and, when given, the extra code.
 */
public class DrawingUserOperLogger {

    private static final DrawingUserOperLogger INSTANCE = new DrawingUserOperLogger();

    public static DrawingUserOperLogger getInstance() {
        return INSTANCE;
    }

    public static DrawingUserOperLogger aspectOf() {
        return INSTANCE;
    }

    public void logFunctionAlt(JoinPoint joinPoint, String function) {
        send(function, null, -1);
    }

    public void logWithPpid(JoinPoint joinPoint, long ppid, String function) {
        // The long ppid is narrowed to int because the record's ppids list holds Integers.
        send(function, (int) ppid, -1);
    }

    public void recordOperation(JoinPoint joinPoint, long ppid, String function) {
        send(function, (int) ppid, -1);
    }

    /**
     * @param extra the function's option (0, 1, 2 …); -1 sends none
     */
    public void logWithPpidAndExtra(JoinPoint joinPoint, int ppid, String function, int extra) {
        send(function, ppid, extra);
    }

    private void send(String function, Integer ppid, int extra) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(),
                ChatConstants.ChatType.DOC.getValue());
        log.function = function;
        // A null ppid, as logFunctionAlt passes, leaves ppids unset on the record.
        if (ppid != null) {
            List<Integer> ppids = new ArrayList<>();
            ppids.add(ppid);
            log.ppids = ppids;
        }
        // -1 means no option; for example, extra 2 is sent as the string "2" under the OPERTYPE
        // key.
        if (extra != -1) {
            SendLogInfoEvent.LogBean bean = new SendLogInfoEvent.LogBean();
            bean.key = ChatConstants.LogExtendKey.OPERTYPE.getValue();
            bean.value = String.valueOf(extra);
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            extendInfos.add(bean);
            log.extendInfos = extendInfos;
        }
        LogService.getInstance().addLog(log);
    }
}

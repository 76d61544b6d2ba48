/*
 * Builds a user-operation log record from a function group and function name and hands it to the
 * shared LogService. One instance is created when the class loads. If that creation throws, the
 * error is kept and getInstance rethrows it wrapped in AspectJ's NoAspectBoundException.
 */
package app.logging2;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

public class LogAspect {

    /**
     * Keeps what createInstance threw during class loading so getInstance can report the cause;
     * stays null on success.
     */
    private static Throwable initError = null;

    public static LogAspect instance = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    private static void createInstance() {
        instance = new LogAspect();
    }

    public static LogAspect getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new org.aspectj.lang.NoAspectBoundException("com.selroria.libdisclosure.logaspectj.DisclosureGroup", initError);
        }
    }

    public void logOperation(JoinPoint joinPoint, String functionGroup, String fuction) {
        sendLog(-1, functionGroup, fuction);
    }

    /**
     * A ppid of -1 means no component, so ppids is left unset; logOperation always passes -1.
     */
    private void sendLog(int ppid, String functionGroup, String fuction) {
        SendLogInfoEvent.BVUserOperLog operLog = new SendLogInfoEvent.BVUserOperLog();
        operLog.functionGroup = functionGroup;
        operLog.function = fuction;

        if (ppid != -1) {
            List<Integer> ppids = new ArrayList<>();
            ppids.add(ppid);

            operLog.ppids = ppids;
        }

        LogService.getInstance().addLog(operLog);
    }

}

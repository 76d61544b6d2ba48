/*
 * Singleton advice target that turns each logged call into a user operation log entry in
 * LogService. The instance is created in the static initializer. Any Throwable thrown there is
 * kept and rethrown by getInstance() as the cause of NoAspectBoundException. Every logAdvice
 * method ignores its JoinPoint and passes the function group and function to addLog2 with ppid -1,
 * so no shown caller attaches ppids.
 */
package boss.logaspect;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

/**
 * 拦截埋点函数，统一处理
 */
public class BossGroupLogAspect {

    /**
     * Holds the failure from static initialisation, if there was one, so getInstance can report
     * why no instance exists.
     */
    private static Throwable initError;
    public static BossGroupLogAspect instance = null;

    static {
        try {
            init();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void init() {
        instance = new BossGroupLogAspect();
    }

    public static BossGroupLogAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.selroria.libboss.logaspectj.BossGroup", initError);
        } else {
            return instance;
        }
    }

    /**
     * The eleven logAdvice variants are identical; each records the group and function with no
     * ppid.
     */
    public void logAdviceD(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceG(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceH(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceI(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceJ(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceK(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceL(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceM(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceN(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceE(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }

    public void logAdviceF(JoinPoint point, String functionGroup, String function) {
        addLog2(-1, functionGroup, function);
    }


    private void addLog2(int ppid, String functionGroup, String function) {
        SendLogInfoEvent.BVUserOperLog userOperLog = new SendLogInfoEvent.BVUserOperLog();
        userOperLog.functionGroup = functionGroup;
        userOperLog.function = function;
        // A ppid of -1 means none is attached; any other value is wrapped in a one-element list,
        // so 7 becomes [7].
        if (ppid != -1) {
            List<Integer> ppids = new ArrayList<>();
            ppids.add(ppid);
            userOperLog.ppids = ppids;
        }
        LogService.getInstance().addLog(userOperLog);
    }

}

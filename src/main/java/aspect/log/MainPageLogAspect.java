/*
 * Writes operation log entries for main-page actions under the DEPT function group. It uses the
 * same pattern as the home-page aspect: an instance built in the static initializer, with the
 * construction failure reported by aspectOf. Module switches join DEPT with the BIM or CO type.
 * Program and function switches log under DEPT alone.
 */
package aspect.log;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

/**
 * 主界面操作埋点
 */
public class MainPageLogAspect {

    /**
     * Assigned once during class loading; null only when construction threw, and then aspectOf
     * throws.
     */
    public static MainPageLogAspect instance = null;
    private static Throwable initFailureCause;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    private static void createInstance() {
        instance = new MainPageLogAspect();
    }

    public static MainPageLogAspect getInstance() {
        return aspectOf();
    }

    //织入代码通过此方法获取单例
    public static MainPageLogAspect aspectOf() {
        MainPageLogAspect aspect = instance;
        if (aspect == null) {
            // Carries the saved construction failure as the cause, so the original error shows up
            // when the instance is first requested.
            throw new NoAspectBoundException("com.selroria.myluban.logaspectj.MainPageGroup", initFailureCause);
        }
        return aspect;
    }

    public void logSwitchBimModule(JoinPoint joinPoint) {
        String group = ChatConstants.joinGroup(ChatConstants.FunctionGroup.DEPT.getValue(),
                ChatConstants.ChatType.BIM.getValue());
        writeLog(group, ChatConstants.ApproveAction.SWITCH_BIM_MODUL.getValue());
    }

    public void logSwitchCoModule(JoinPoint joinPoint) {
        String group = ChatConstants.joinGroup(ChatConstants.FunctionGroup.DEPT.getValue(),
                ChatConstants.ChatType.CO.getValue());
        writeLog(group, ChatConstants.ApproveAction.SWITCH_CO_MODUL.getValue());
    }

    /**
     * Logged under the bare DEPT group with no second level joined on.
     */
    public void logSwitchProgram(JoinPoint joinPoint) {
        writeLog(ChatConstants.FunctionGroup.DEPT.getValue(), ChatConstants.ApproveAction.SWITCH_PROG.getValue());
    }

    /**
     * The caller decides the function name, and it is logged under DEPT unchanged.
     */
    public void logSwitchFunction(JoinPoint joinPoint, String function) {
        writeLog(ChatConstants.FunctionGroup.DEPT.getValue(), function);
    }

    /*******************************************/

    private void writeLog(String group, String function) {
        // Each entry is a new object passed straight to LogService; nothing is kept here.
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = group;
        log.function = function;
        LogService.getInstance().addLog(log);
    }
}

/*
 * Turns user actions into operation log entries, each with a function group and a function, and
 * hands them to LogService. The single instance is built in the static initializer. If
 * construction throws, the cause is kept, and aspectOf reports it through NoAspectBoundException.
 * The logOperation variants write the strings they are given. The chat and remind methods build a
 * two-level group from ChatConstants values before writing.
 */
package aspect.log;

import android.text.TextUtils;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

//埋点的AOP処理
public class HomePageLogAspect {

    /**
     * Set once while the class loads and stays null only if construction threw.
     */
    public static HomePageLogAspect instance = null;
    private static Throwable initFailureCause;

    static {
        // Catching Throwable keeps a failed construction from failing class loading; the cause is
        // kept for aspectOf to report.
        try {
            createInstance();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    private static void createInstance() {
        instance = new HomePageLogAspect();
    }

    public static HomePageLogAspect getInstance() {
        return aspectOf();
    }

    //织入代码通过此方法获取单例
    public static HomePageLogAspect aspectOf() {
        HomePageLogAspect aspect = instance;
        if (aspect == null) {
            // The saved cause goes with the exception, so the reason construction failed is not
            // lost when the instance is first requested.
            throw new NoAspectBoundException("com.selroria.myluban.logaspectj.HomePageGroup", initFailureCause);
        }
        return aspect;
    }

    /**
     * The four logOperation variants all ignore the join point and do the same thing: write the
     * given group and function as they are.
     */
    public void logOperation(final JoinPoint joinPoint, String functionGroup, String function) {
        writeLog(functionGroup, function);
    }

    public void logOperationAlt(final JoinPoint joinPoint, String functionGroup, String function) {
        writeLog(functionGroup, function);
    }

    public void logOperationSecond(final JoinPoint joinPoint, String functionGroup, String function) {
        writeLog(functionGroup, function);
    }

    public void logOperationThird(final JoinPoint joinPoint, String functionGroup, String function) {
        writeLog(functionGroup, function);
    }

    /******************************/

    public void logSingleChatFrequency(final JoinPoint joinPoint) {
        // The group joins the IM function group with the single chat type; the function is the
        // chat frequency action.
        String functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.IM.getValue(),
                ChatConstants.ChatType.SINGLE_CHAT.getValue());
        writeLog(functionGroup, ChatConstants.ApproveAction.CHAT_FREQUENCY.getValue());
    }

    public void logGroupChatFrequency(final JoinPoint joinPoint) {
        String functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.IM.getValue(),
                ChatConstants.ChatType.GROUP_CHAT.getValue());
        writeLog(functionGroup, ChatConstants.ApproveAction.CHAT_FREQUENCY.getValue());
    }

    public void logUnhandledRemind(final JoinPoint joinPoint, String offlineRecordType) {
        String functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.ACCOUNT.getValue(),
                ChatConstants.ChatType.OFFLINERECORD_REMIND.getValue());
        // A non-empty type is added in parentheses: with type "X", the function becomes the
        // unhandled-remind value followed by "(X)". A null or empty type leaves the plain value.
        writeLog(functionGroup, ChatConstants.ApproveAction.UNHANDLE_REMIND.getValue() + (TextUtils.isEmpty(offlineRecordType) ? "" : "(" + offlineRecordType + ")"));
    }

    //***************************************

    private void writeLog(String group, String function) {
        // Each call builds a new log object and passes it to LogService; this class keeps no
        // entries of its own.
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = group;
        log.function = function;
        LogService.getInstance().addLog(log);
    }
}

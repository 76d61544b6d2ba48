/*
 * Writes user-operation log entries for approval features. Each public method ignores its join
 * point and picks a category: approval operation, flowchart or approval statistics. recordUserLog
 * combines that category with the APPROVE function group and hands the entry to LogService. One
 * shared instance is made in the static block. If making it fails, the error is kept and
 * getInstance throws it as the cause of NoAspectBoundException.
 */
package app.useraudit;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

import app.permission.ChatConstants;

public class CoLogAspect {

    private static Throwable initError;

    /**
     * logApprovalFirst through logApprovalFourth all record the same category. The entries differ
     * only by functionStr.
     */
    public void logApprovalFirst(JoinPoint joinPoint, String functionStr) {
        recordUserLog(ChatConstants.ChatType.APPROVAL_OPERATION.getValue(),functionStr);
    }

    public void logApprovalSecond(JoinPoint joinPoint, String functionStr) {
        recordUserLog(ChatConstants.ChatType.APPROVAL_OPERATION.getValue(),functionStr);
    }

    public void logFlowchart(JoinPoint joinPoint, String functionStr) {
        recordUserLog(ChatConstants.ChatType.FLOWCHART.getValue(),functionStr);
    }

    public void logApprovalThird(JoinPoint joinPoint, String functionStr) {
        recordUserLog(ChatConstants.ChatType.APPROVAL_OPERATION.getValue(),functionStr);
    }

    public void logApprovalFourth(JoinPoint joinPoint, String functionStr) {
        recordUserLog(ChatConstants.ChatType.APPROVAL_OPERATION.getValue(),functionStr);
    }

    public void logApprovalStatistics(JoinPoint joinPoint, String functionStr) {
        recordUserLog(ChatConstants.ChatType.APPROVAL_STATISTICS.getValue(),functionStr);
    }

    private void recordUserLog(String groupName,String functionStr) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        // The group is composed from the fixed APPROVE value and the category passed in.
        bvUserOperLog.functionGroup = ChatConstants.composeFunctionGroup(ChatConstants.FunctionGroup.APPROVE.getValue(),groupName);
        bvUserOperLog.function = functionStr;
        LogService.getInstance().addLog(bvUserOperLog);
    }


    //
    // Instance of Aspect
    //

    public static CoLogAspect instance = null;

    private static void initInstance() {
        instance = new CoLogAspect();
    }

    static {
        try {
            // Errors are caught so class loading still succeeds. The failure then shows up on the
            // first getInstance call instead.
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static CoLogAspect getInstance() {
        // The instance is null only if the static block failed, or if instance was set to null
        // through the public field.
        if (instance == null) {
            throw new NoAspectBoundException("com.selroria.libco.logaspectj.CoGroup", initError);
        }
        return instance;
    }

}

/*
 * Sends user-operation log records for patrol-related actions through LogService. The public entry
 * points ignore the join point and forward a project id and/or function name to one of four
 * private builders. The builders differ in the function group they stamp: the project group joined
 * with the patrol chat type, the account group, or the create group. A project id of -1 means no
 * project list is attached, and a type of -1 means no log-type extra is attached. One static
 * instance is shared, and the class holds no other state.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

import java.util.ArrayList;
import java.util.List;

@Aspect//切面类
public class PatrolGroup {

    private static final PatrolGroup INSTANCE = new PatrolGroup();

    /** The one instance of this aspect. */
    public static PatrolGroup getInstance() {
        return INSTANCE;
    }

    /** The same instance, under the name AspectJ gives it. */
    public static PatrolGroup aspectOf() {
        return INSTANCE;
    }

    /**
     * Narrows the long id to int, so values outside int range wrap, and passes type -1 so no
     * log-type extra is added. The single-id entry points below follow the same pattern, except
     * logPatrolWithType.
     */
    public void logPatrol(JoinPoint joinPoint, long ppId, String function) {
        sendPatrolLog((int) ppId, function, -1);
    }

    public void logPatrolEntry(JoinPoint joinPoint, long ppId, String function) {
        sendPatrolLog((int) ppId, function, -1);
    }

    public void logPatrolOperation(JoinPoint joinPoint, long ppId, String function) {
        sendPatrolLog((int) ppId, function, -1);
    }

    /**
     * Only this entry point forwards a caller-chosen type. A type of -1 passed here still
     * suppresses the extra.
     */
    public void logPatrolWithType(JoinPoint joinPoint, long ppId, String function, int type) {
        sendPatrolLog((int) ppId, function, type);
    }

    public void logPatrolDetail(JoinPoint joinPoint, long ppId, String function) {
        sendPatrolLog((int) ppId, function, -1);
    }

    public void logPatrolRecord(JoinPoint joinPoint, long ppId, String function) {
        sendPatrolLog((int) ppId, function, -1);
    }

    public void logPatrolSelection(JoinPoint joinPoint, long ppId, String function) {
        sendPatrolLog((int) ppId, function, -1);
    }

    public void onMylubanCollectLog(JoinPoint joinPoint, long ppId, String function) {
        sendPatrolLog((int) ppId, function, -1);
    }

    /**
     * Function-only entry points like this one send no project id and no extras.
     */
    public void logPatrolCloseFunction(JoinPoint joinPoint, String function) {
        sendPatrolFunctionLog(function);
    }

    public void onCollectAddLog(JoinPoint joinPoint, String function) {
        sendPatrolFunctionLog(function);
    }

    /**
     * Logged under the account group instead of the joined project/patrol group.
     */
    public void logAccountFunction(JoinPoint joinPoint, String function) {
        sendAccountLog(function);
    }

    /**
     * Uses the create group directly rather than the joined project/patrol group. An id that is -1
     * after narrowing omits the project list.
     */
    public void logCreatePatrol(JoinPoint joinPoint, long ppId, String function) {
        sendLog((int) ppId, ChatConstants.FunctionGroup.CREATE.getValue(), function);
    }

    public void logPatrolFunction(JoinPoint joinPoint, String function) {
        sendPatrolFunctionLog(function);
    }

    public void logPatrolFeature(JoinPoint joinPoint, String function) {
        sendPatrolFunctionLog(function);
    }

    /**
     * -1 is the sentinel for both ppId and type. For example, id 7 with type 3 yields ppids [7]
     * and one LOGTYPE bean with value "3". Id -1 with type -1 yields neither, so those fields stay
     * unset.
     */
    private void sendPatrolLog(int ppId, String function, int type) {
        SendLogInfoEvent.BVUserOperLog logInfo = new SendLogInfoEvent.BVUserOperLog();
        logInfo.function = function;
        List<Integer> ppIds;

        if (ppId != -1) {
            ppIds = new ArrayList<>();
            ppIds.add(ppId);
            logInfo.ppids = ppIds;
        }

        // The group is the project group joined with the patrol chat type, the same value
        // sendPatrolFunctionLog uses.
        logInfo.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.PATROL
                .getValue());

        if (type != -1) {
            List<SendLogInfoEvent.LogBean> logBeans = new ArrayList<>();
            SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
            logBean.key = ChatConstants.LogExtendKey.LOGTYPE.getValue();
            logBean.value = "" + type;
            logBeans.add(logBean);
            logInfo.extendInfos = logBeans;
        }

        LogService.getInstance().addLog(logInfo);
    }

    /**
     * Works like sendPatrolLog, but with a caller-chosen group and never any extras.
     */
    private void sendLog(int ppId, String group, String function) {
        SendLogInfoEvent.BVUserOperLog logInfo = new SendLogInfoEvent.BVUserOperLog();
        logInfo.functionGroup = group;
        logInfo.function = function;
        List<Integer> ppIds;

        if (ppId != -1) {
            ppIds = new ArrayList<>();
            ppIds.add(ppId);
            logInfo.ppids = ppIds;
        }

        LogService.getInstance().addLog(logInfo);
    }

    private void sendAccountLog(String function) {
        SendLogInfoEvent.BVUserOperLog logInfo = new SendLogInfoEvent.BVUserOperLog();
        logInfo.functionGroup = ChatConstants.FunctionGroup.ACCOUNT.getValue();
        logInfo.function = function;
        LogService.getInstance().addLog(logInfo);
    }

    /**
     * Uses the same joined group as sendPatrolLog, but sets no project ids or extras.
     */
    private void sendPatrolFunctionLog(String function) {
        SendLogInfoEvent.BVUserOperLog logInfo = new SendLogInfoEvent.BVUserOperLog();
        logInfo.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.PATROL
                .getValue());
        logInfo.function = function;
        LogService.getInstance().addLog(logInfo);
    }
}

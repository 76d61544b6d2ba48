/*
 * Turns intercepted consumption actions into user operation logs and hands each one to LogService.
 * Every public entry point takes a JoinPoint it never reads and forwards to sendConsumptionLog,
 * with -1 standing for a missing project id or a missing extra value. The shared sender always
 * tags the log with the project-plus-consumption function group. It attaches the project id only
 * when one is given, and one extend entry only when an extra value is given. A single instance is
 * created at class load and returned by getInstance.
 */
package app.userlog;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionLogGroup {
    public static ConsumptionLogGroup INSTANCE;
    private static Throwable initError;

    static {
        // Any Throwable from construction is kept in initError instead of being rethrown, so
        // loading the class still succeeds and the failure surfaces later from getInstance.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        INSTANCE = new ConsumptionLogGroup();
    }

    public static ConsumptionLogGroup getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.selroria.bimview4phone.logaspectj.ConsumptionGroup", initError);
        } else {
            return INSTANCE;
        }
    }

    public void logConsumptionWithExtra(JoinPoint joinPoint, long pmId, String functionIds, int liabilityTypeId) {
        // The long id is narrowed with an int cast, so ids outside int range wrap. This entry and
        // logConsumptionWithExtraAlt are the only ones that forward their extra value instead of
        // -1.
        sendConsumptionLog((int)pmId, functionIds, liabilityTypeId);
    }

    public void logConsumptionOpen(JoinPoint joinPoint, long pmId, String functionIds) {
        sendConsumptionLog((int)pmId, functionIds, -1);
    }

    public void logConsumptionSave(JoinPoint joinPoint, long pmId, String functionIds) {
        sendConsumptionLog((int)pmId, functionIds, -1);
    }

    public void logConsumptionEdit(JoinPoint joinPoint, long pmId, String functionIds) {
        sendConsumptionLog((int)pmId, functionIds, -1);
    }

    public void logConsumptionDelete(JoinPoint joinPoint, long pmId, String functionIds) {
        sendConsumptionLog((int)pmId, functionIds, -1);
    }

    public void logConsumptionByFunction(JoinPoint joinPoint, String functionIds) {
        sendConsumptionLog(-1, functionIds, -1);
    }

    public void logConsumptionExport(JoinPoint joinPoint, long pmId, String functionIds) {
        sendConsumptionLog((int)pmId, functionIds, -1);
    }

    public void logConsumptionImport(JoinPoint joinPoint, long pmId, String functionIds) {
        sendConsumptionLog((int)pmId, functionIds, -1);
    }

    public void logConsumptionWithExtraAlt(JoinPoint joinPoint, long pmId, String functionIds, int assessType) {
        sendConsumptionLog((int)pmId, functionIds, assessType);
    }

    public void logConsumptionByName(JoinPoint joinPoint, String functionIds) {
        sendConsumptionLog(-1, functionIds, -1);
    }

    private void sendConsumptionLog(int pmId, String functionIds, int assessType) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.function = functionIds;
        // When pmId is -1, ppids stays unset rather than holding an empty list.
        if (pmId != -1) {
            List<Integer> ppids = new ArrayList<>();
            ppids.add(pmId);
            log.ppids = ppids;
        }
        log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.CONSUMPTION.getValue());

        // functionIds must be non-null here because equals is called on it. If it matches neither
        // action, the bean's key keeps its default and only the value is set; for example,
        // assessType 3 gives value "3".
        if (assessType != -1) {
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
            if (functionIds.equals(ChatConstants.ApproveAction.TYPE_CHOOSE_CONSUMPTION.getValue())) {
                logBean.key = ChatConstants.LogExtendKey.SELCCONSUMETYPE.getValue();
            } else if (functionIds.equals(ChatConstants.ApproveAction.RELATION_CONSUMPTION.getValue())) {
                logBean.key = ChatConstants.LogExtendKey.SELCRELATETYPE.getValue();
            }
            logBean.value = "" + assessType;
            extendInfos.add(logBean);
            log.extendInfos = extendInfos;
        }
        LogService.getInstance().addLog(log);
    }
}

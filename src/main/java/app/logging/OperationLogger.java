/*
 * Receives operation callbacks and turns each into a user-operation log record passed to
 * LogService.getInstance().addLog. One instance is created when the class initializes; if that
 * fails, the cause is kept and getInstance throws NoAspectBoundException carrying it. The start,
 * end, click and submit callbacks record the target as function group and the operation as
 * function, with no ppids. The two sized callbacks file under the ACCOUNT group and attach the
 * size only for the clear-cache action.
 */
package app.logging;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import java.util.ArrayList;
import java.util.List;

import app.permission.ChatConstants.ApproveAction;
import app.permission.ChatConstants.FunctionGroup;
import app.permission.ChatConstants.LogExtendKey;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

/**
 * 用户操作日志切面，把操作记录交给 LogService。
 */
public class OperationLogger {
    /**
     * Set only when the instance could not be created, and null otherwise.
     */
    private static Throwable initError;

    public static OperationLogger instance = null;

    // 类初始化时创建切面实例，失败原因留给 getInstance() 抛出
    static {
        try {
            OperationLogger.ajc$postClinit();
        } catch (Throwable throwable) {
            OperationLogger.initError = throwable;
        }

    }

    private static void ajc$postClinit() {
        OperationLogger.instance = new OperationLogger();
    }

    /**
     * Throws rather than returning null whenever instance is still null, passing along any stored
     * initialization failure.
     */
    public static OperationLogger getInstance() {
        if (OperationLogger.instance == null) {
            throw new NoAspectBoundException("com.selroria.mine.logaspecj.MineGroup", OperationLogger.initError);
        } else {
            return OperationLogger.instance;
        }
    }

    public void logOperationStart(JoinPoint joinPoint, String target, String operation) {
        this.sendLog(-1, target, operation);
    }

    public void logOperationEnd(JoinPoint joinPoint, String target, String operation) {
        this.sendLog(-1, target, operation);
    }

    /**
     * logSizedOperation and logSizedOperationEnd record the same way; their String argument names
     * the function.
     */
    public void logSizedOperation(JoinPoint joinPoint, String action, long cacheSize) {
        this.sendSizedLog(action, cacheSize);
    }

    public void logOperationClick(JoinPoint joinPoint, String target, String operation) {
        this.sendLog(-1, target, operation);
    }

    public void logOperationSubmit(JoinPoint joinPoint, String target, String operation) {
        this.sendLog(-1, target, operation);
    }

    public void logSizedOperationEnd(JoinPoint joinPoint, String target, long operation) {
        this.sendSizedLog(target, operation);
    }

    /**
     * A ppId of -1 leaves ppids unset; any other id is sent as a one-element list.
     */
    private void sendLog(int ppId, String functionGroup, String functionName) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = functionGroup;
        log.function = functionName;
        if (ppId != -1) {
            List<Integer> ppIds = new ArrayList<>();
            ppIds.add(ppId);
            log.ppids = ppIds;
        }

        LogService.getInstance().addLog(log);
    }

    private void sendSizedLog(String function, long size) {
        // function must not be null, since equals is called on it. Only the clear-cache action
        // gets an extend entry holding the size as a decimal string, e.g. 2048 becomes "2048".
        // Other functions send no extendInfos.
        List<SendLogInfoEvent.LogBean> extendList = new ArrayList<>();
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.function = function;
        log.ppids = null;
        if (function.equals(ApproveAction.CLEAR_CACHE.getValue())) {
            SendLogInfoEvent.LogBean extend = new SendLogInfoEvent.LogBean();
            extend.key = LogExtendKey.CACHESIZE.getValue();
            extend.value = size + "";
            extendList.add(extend);
            log.extendInfos = extendList;
        }

        // Sized logs always file under the ACCOUNT group, whatever the caller passed.
        log.functionGroup = FunctionGroup.ACCOUNT.getValue();
        LogService.getInstance().addLog(log);
    }

}

/*
 * Logs model-state operations under the project group joined with the model chat type. Each of the
 * three public entry points feeds its own private builder. One builder records success, elapsed
 * time and a to-minute flag only when both timestamps are set. One always records those extras,
 * with a fixed finish-component-state function. The last records just the function and the project
 * id. Each call builds a fresh record and sends it once to LogService, and one static instance is
 * shared.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型状态日志
 */
@Aspect//切面类
public class StateGroup {

    private static final StateGroup INSTANCE = new StateGroup();

    /** The one instance of this aspect. */
    public static StateGroup getInstance() {
        return INSTANCE;
    }

    /** The same instance, under the name AspectJ gives it. */
    public static StateGroup aspectOf() {
        return INSTANCE;
    }
    /**
     * @param isSucc         是否成功
     * @param finishOpenTime 模型完成开启时间
     * @param startOpenTime  模型开始开启时间
     */
    public void logStateWithTime(JoinPoint joinPoint, String function, boolean isSucc, int ppId, long finishOpenTime,
            long startOpenTime, boolean toMinute) {
        // The times pass through unchanged; the builder takes their difference.
        sendStateWithTimeLog(function, isSucc, ppId, finishOpenTime, startOpenTime, toMinute);
    }

    /**
     * @param isSucc         是否成功
     * @param finishOpenTime 模型完成开启时间
     * @param startOpenTime  模型开始开启时间
     */
    public void logFinishCompState(JoinPoint joinPoint, boolean isSucc, int ppId, long finishOpenTime,
            long startOpenTime, boolean toMinute) {
        sendFinishCompStateLog(isSucc, ppId, finishOpenTime, startOpenTime, toMinute);
    }

    public void logStateResult(JoinPoint joinPoint, String function, boolean isSucc, int ppId) {
        sendStateResultLog(function, isSucc, ppId);
    }

    /**
     * Elapsed time is finish minus start, in whatever unit the caller uses, so 1500 and 500 give
     * "1000". A -1 in either timestamp skips all three extras and leaves extendInfos unset.
     */
    private void sendStateWithTimeLog(String function, boolean isSucc, int ppId, long finishOpenTime, long startOpenTime, boolean toMinute) {

        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();

        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = function;
        // The project id is always added, -1 included.
        ppids.add(ppId);
        bvUserOperLog.ppids = ppids;

        // Both timestamps must differ from -1; the success flag is only logged together with a
        // time.
        if (finishOpenTime != -1 && startOpenTime != -1) {
            SendLogInfoEvent.LogBean _logBean1 = new SendLogInfoEvent.LogBean();
            _logBean1.key = ChatConstants.LogExtendKey.SUCCESS.getValue();
            _logBean1.value = String.valueOf(isSucc);
            extendInfos.add(_logBean1);

            SendLogInfoEvent.LogBean _logBean2 = new SendLogInfoEvent.LogBean();
            _logBean2.key = ChatConstants.LogExtendKey.USAGETIME.getValue();
            // A finish earlier than the start yields a negative number here.
            _logBean2.value = Long.toString(finishOpenTime - startOpenTime);
            extendInfos.add(_logBean2);
            SendLogInfoEvent.LogBean _logBean3 = new SendLogInfoEvent.LogBean();
            _logBean3.key = ChatConstants.LogExtendKey.TOMINUTE.getValue();
            // String concatenation turns the boolean into "true" or "false".
            _logBean3.value = "" + toMinute;
            extendInfos.add(_logBean3);
            bvUserOperLog.extendInfos = extendInfos;
        }
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL
                .getValue());

        LogService.getInstance().addLog(bvUserOperLog);
    }

    /**
     * Unlike sendStateWithTimeLog, logs all three extras even when a timestamp is -1. For example,
     * finish -1 and start 200 log "-201".
     */
    private void sendFinishCompStateLog(boolean isSucc, int ppId, long finishOpenTime, long startOpenTime, boolean toMinute) {

        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();

        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = ChatConstants.ApproveAction.FINISH_COMPSTATE.getValue();
        ppids.add(ppId);
        bvUserOperLog.ppids = ppids;

        SendLogInfoEvent.LogBean _logBean1 = new SendLogInfoEvent.LogBean();
        _logBean1.key = ChatConstants.LogExtendKey.SUCCESS.getValue();
        _logBean1.value = String.valueOf(isSucc);
        extendInfos.add(_logBean1);

        SendLogInfoEvent.LogBean _logBean2 = new SendLogInfoEvent.LogBean();
        _logBean2.key = ChatConstants.LogExtendKey.USAGETIME.getValue();
        // The difference is taken on longs, so large timestamps are not narrowed.
        _logBean2.value = Long.toString(finishOpenTime - startOpenTime);
        extendInfos.add(_logBean2);

        SendLogInfoEvent.LogBean _logBean3 = new SendLogInfoEvent.LogBean();
        _logBean3.key = ChatConstants.LogExtendKey.TOMINUTE.getValue();
        _logBean3.value = "" + toMinute;
        extendInfos.add(_logBean3);

        bvUserOperLog.extendInfos = extendInfos;

        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL
                .getValue());

        LogService.getInstance().addLog(bvUserOperLog);
    }

    /**
     * Sets only the function, project id and group; extendInfos stays unset.
     */
    private void sendStateResultLog(String function, boolean isSucc, int ppId) {

        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();

        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = function;
        ppids.add(ppId);
        bvUserOperLog.ppids = ppids;
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL
                .getValue());

        LogService.getInstance().addLog(bvUserOperLog);

    }

}

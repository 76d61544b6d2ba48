/*
 * Builds model (component attribute) logs under the project/model function group for one project
 * and passes them to LogService. When both open times are given, it also attaches the success flag
 * and the elapsed time.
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
 * 构件属性日志
 */
@Aspect//切面类
public class UserLogger {

    private static final UserLogger INSTANCE = new UserLogger();

    public static UserLogger getInstance() {
        return INSTANCE;
    }

    /**
     * A time of -1 on either side sends no extend info (no success flag, no usage time).
     */
    public void record(JoinPoint joinPoint, String function, boolean isSucc, long ppid, long finishOpenTime,
            long startOpenTime) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = function;
        List<Integer> ppids = new ArrayList<>();
        // The long ppid is narrowed to int, so values outside the int range wrap instead of being
        // sent as given.
        ppids.add((int) ppid);
        bvUserOperLog.ppids = ppids;

        // Both times must be other than -1. If only one is -1, the success flag is dropped too,
        // not just the usage time.
        if (finishOpenTime != -1 && startOpenTime != -1) {
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            SendLogInfoEvent.LogBean success = new SendLogInfoEvent.LogBean();
            success.key = ChatConstants.LogExtendKey.SUCCESS.getValue();
            success.value = String.valueOf(isSucc);
            extendInfos.add(success);

            SendLogInfoEvent.LogBean usage = new SendLogInfoEvent.LogBean();
            usage.key = ChatConstants.LogExtendKey.USAGETIME.getValue();
            // Elapsed time is finish minus start, in whatever unit the caller used. For example,
            // start 1000 and finish 1750 send "750", and a finish earlier than start gives a
            // negative value.
            usage.value = Long.toString(finishOpenTime - startOpenTime);
            extendInfos.add(usage);
            bvUserOperLog.extendInfos = extendInfos;
        }
        // The group is set after the extend info, so it is present whether or not the times were
        // given.
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL
                .getValue());

        LogService.getInstance().addLog(bvUserOperLog);
    }
}

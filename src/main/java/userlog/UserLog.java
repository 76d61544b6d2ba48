/*
 * Builds one BIM user-operation log entry for the given function name and queues it with
 * LogService.
 */
package userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;

import app.permission.ChatConstants;

/**
 * BIM project list log.
 */
public class UserLog {

    private static final UserLog INSTANCE = new UserLog();

    public static UserLog getInstance() {
        return INSTANCE;
    }

    public void collectLog(JoinPoint joinPoint, String function) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = function;
        // The function group is the BIM group value joined with the BIM chat type value through
        // ChatConstants.joinGroup.
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.BIM.getValue(),
                ChatConstants.ChatType.BIM.getValue());
        LogService.getInstance().addLog(bvUserOperLog);
    }
}

package aspect;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;

import app.permission.ChatConstants;

/**
 * Operation log of the notice module: publishing a notice is logged under the CREATE group.
 */
public class LogReporter {

    private static final LogReporter INSTANCE = new LogReporter();

    public static LogReporter aspectOf() {
        return INSTANCE;
    }

    /**
     * Called from AddNoticeActivity.collectLog when a notice is published.
     */
    public void onCollectLog(JoinPoint joinPoint) {
        SendLogInfoEvent.BVUserOperLog userOperLog = new SendLogInfoEvent.BVUserOperLog();
        userOperLog.functionGroup = ChatConstants.FunctionGroup.CREATE.getValue();
        userOperLog.function = "发布公告";
        LogService.getInstance().addLog(userOperLog);
    }
}

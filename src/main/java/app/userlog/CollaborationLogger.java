package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

/**
 * 协作日志（由推送打开协作时记录）
 */
@Aspect//切面类
public class CollaborationLogger {

    private static final CollaborationLogger INSTANCE = new CollaborationLogger();

    public static CollaborationLogger getInstance() {
        return INSTANCE;
    }

    /**
     * 以"C-"开头的协作推送被点开时记录一条查看协作日志
     */
    public void record(JoinPoint joinPoint) {
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = ChatConstants.ApproveAction.CO_LOOK.getValue();
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                ChatConstants.ChatType.CO.getValue());
        LogService.getInstance().addLog(bvUserOperLog);
    }
}

/*
 * Logs an online file preview. The single public entry point ignores its JoinPoint and sends a log
 * whose function is the caller's id string and whose function group combines file-look with online
 * preview, with no project ids or extend entries. The instance is built once at class load and
 * served by getInstance.
 */
package app.userlog;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

public class FilePreviewLogGroup {
    public static FilePreviewLogGroup INSTANCE;
    private static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        INSTANCE = new FilePreviewLogGroup();
    }

    public static FilePreviewLogGroup getInstance() {
        // A null instance means construction failed in the static block; the stored error becomes
        // the exception's cause.
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.selroria.bimview4phone.logaspectj.FilePreviewGroup", initError);
        } else {
            return INSTANCE;
        }
    }

    public void logFilePreview(JoinPoint joinPoint, String functionIds) {
        sendFilePreviewLog(functionIds);
    }

    private void sendFilePreviewLog(String functionIds) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.FILE_LOOK.getValue(), ChatConstants.ChatType.ONLINE_PREVIEW.getValue());
        log.function = functionIds;
        LogService.getInstance().addLog(log);
    }
}

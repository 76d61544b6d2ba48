/*
 * Logs a signature action with a caller-supplied function group and label. The entry point always
 * passes -1 as the project id, so the builder's id branch does not run from it and no project list
 * is attached.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import java.util.ArrayList;
import java.util.List;

@Aspect
public class SignatureGroup {

    private static final SignatureGroup INSTANCE = new SignatureGroup();

    public static SignatureGroup getInstance() {
        return INSTANCE;
    }

    public void logSignature(JoinPoint joinPoint, String groupName, String label) {
        sendSignatureLog(-1, groupName, label);
    }

    private void sendSignatureLog(int ppId, String groupName, String label) {
        SendLogInfoEvent.BVUserOperLog logInfo = new SendLogInfoEvent.BVUserOperLog();
        // The group and label are stored as given, with no fallback for null.
        logInfo.functionGroup = groupName;
        logInfo.function = label;
        List<Integer> ppIds;

        if (ppId != -1) {
            ppIds = new ArrayList<>();
            ppIds.add(ppId);
            logInfo.ppids = ppIds;
        }
        LogService.getInstance().addLog(logInfo);
    }
}

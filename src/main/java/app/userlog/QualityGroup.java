/*
 * Logs a quality-related user operation. The entry point narrows the project id to int, and the
 * builder sends one record under the project group joined with the quality chat type. The id is
 * attached only when it is not -1.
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
public class QualityGroup {

    private static final QualityGroup INSTANCE = new QualityGroup();

    public static QualityGroup getInstance() {
        return INSTANCE;
    }

    public void logQuality(JoinPoint joinPoint, long ppId, String function) {
        // Narrowing wraps ids outside int range; a long -1 stays -1 and so omits the project list.
        sendQualityLog((int) ppId, function);
    }

    private void sendQualityLog(int ppId, String function) {
        SendLogInfoEvent.BVUserOperLog logInfo = new SendLogInfoEvent.BVUserOperLog();
        logInfo.function = function;
        List<Integer> ppIds;

        if (ppId != -1) {
            ppIds = new ArrayList<>();
            ppIds.add(ppId);
            logInfo.ppids = ppIds;
        }

        logInfo.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.QUALITY
                .getValue());

        LogService.getInstance().addLog(logInfo);

    }
}

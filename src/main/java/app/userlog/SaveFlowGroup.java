/*
 * Logs a save-flow operation. The entry point passes the operation type, a flag, the file size and
 * the project id to a private builder. The builder sends one record with a fixed save-flow
 * function under the save-flow chat type. The flag arrives as cancel and is read as
 * selectReportType; it decides the selection code and whether the file size is recorded.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

import java.util.ArrayList;
import java.util.List;

@Aspect
public class SaveFlowGroup {

    private static final SaveFlowGroup INSTANCE = new SaveFlowGroup();

    /** The single aspect instance (what the weaver's aspectOf() gives), for direct calls. */
    public static SaveFlowGroup getInstance() {
        return INSTANCE;
    }

    public void logSaveFlow(JoinPoint joinPoint, String operttype, boolean cancel, long fileSize, int ppid) {
        sendSaveFlowLog(operttype, cancel, fileSize, ppid);
    }

    private void sendSaveFlowLog(String operttype, boolean selectReportType, long fileSize, int ppid) {

        // The project id is always attached; -1 gets no special treatment here.
        List<Integer> ppIds = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> logBeans = new ArrayList<>();
        ppIds.add(ppid);

        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = ChatConstants.ApproveAction.SAVE_FLOW.getValue();
        bvUserOperLog.ppids = ppIds;
        bvUserOperLog.functionGroup = ChatConstants.ChatType.SAVE_FLOW.getValue();
        SendLogInfoEvent.LogBean _logBean1 = new SendLogInfoEvent.LogBean();
        _logBean1.key = ChatConstants.LogExtendKey.OPERTYPE.getValue();
        _logBean1.value = operttype;
        logBeans.add(_logBean1);
        SendLogInfoEvent.LogBean _logBean4 = new SendLogInfoEvent.LogBean();
        _logBean4.key = ChatConstants.LogExtendKey.SELECTTYPE.getValue();

        // A false flag gives selection code "1" plus a FILESIZE bean, so a size of 2048 logs
        // "2048". A true flag gives "2" with no size.
        if (!selectReportType) {
            _logBean4.value = "1";
            SendLogInfoEvent.LogBean _logBean5 = new SendLogInfoEvent.LogBean();
            _logBean5.key = ChatConstants.LogExtendKey.FILESIZE.getValue();
            _logBean5.value = String.valueOf(fileSize);
            logBeans.add(_logBean5);
        } else {
            _logBean4.value = "2";
        }

        // The selection bean is added last, so the order is operation type, optional file size,
        // then selection.
        logBeans.add(_logBean4);

        bvUserOperLog.extendInfos = logBeans;

        LogService.getInstance().addLog(bvUserOperLog);
    }

}

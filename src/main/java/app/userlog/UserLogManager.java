package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;

import app.permission.ChatConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Records plain function-usage logs (a function group and a function name) through LogService.
 */
public class UserLogManager {
    private static final UserLogManager INSTANCE = new UserLogManager();

    public static UserLogManager getInstance() {
        return INSTANCE;
    }

    public void logFunction(JoinPoint joinPoint, String functionGroup, String function) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = functionGroup;
        log.function = function;
        LogService.getInstance().addLog(log);
    }

    /**
     * Logs the component information screen opening on a page: the project, and the page index as
     * the selected type. enterType (0 search, 1 browse, 2 QR code) is not sent.
     */
    public void logCollect(JoinPoint joinPoint, int ppid, int position, int enterType) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(),
                ChatConstants.ChatType.COMP.getValue());
        log.function = ChatConstants.ApproveAction.LOOK_COMP_INFO.getValue();
        List<Integer> ppids = new ArrayList<>();
        ppids.add(ppid);
        log.ppids = ppids;
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
        logBean.key = ChatConstants.LogExtendKey.SELECTTYPE.getValue();
        logBean.value = String.valueOf(position);
        extendInfos.add(logBean);
        log.extendInfos = extendInfos;
        LogService.getInstance().addLog(log);
    }
}

/*
 * Logs two project actions through LogService: a location usage duration and a model-change load.
 * Each public entry point ignores its JoinPoint and calls its own sender, and both senders put the
 * given project id into ppids without any sentinel check. Their function groups are single
 * ChatType values, not combined ones.
 */
package app.userlog;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

import java.util.ArrayList;
import java.util.List;

public class LocationLogGroup {
    public static LocationLogGroup INSTANCE;
    private static Throwable initError;

    static {
        // Construction errors are stored for getInstance to report instead of breaking class
        // loading.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        INSTANCE = new LocationLogGroup();
    }

    public static LocationLogGroup getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.selroria.bimview4phone.logaspectj.LocationGroup", initError);
        } else {
            return INSTANCE;
        }
    }

    // 定位使用时长统计
    public void logLocationUsage(JoinPoint joinPoint, int pmId, long finishTime, long openTime) {
        sendLocationUsageLog(pmId, finishTime, openTime);
    }

    // 切换模型加载统计
    public void logChangeModelLoad(JoinPoint joinPoint, int pmId) {
        sendChangeModelLog(pmId);
    }

    private void sendLocationUsageLog(int pmId, long finishTime, long openTime) {
        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.function = ChatConstants.ApproveAction.LOCATION_COMP.getValue();
        ppids.add(pmId);
        log.ppids = ppids;
        SendLogInfoEvent.LogBean extendUsagetimeLogBean = new SendLogInfoEvent.LogBean();
        extendUsagetimeLogBean.key = ChatConstants.LogExtendKey.USAGETIME.getValue();
        // Usage time is finishTime minus openTime; for example, open 4000 and finish 9000 give
        // "5000". A finish before the open gives a negative value.
        extendUsagetimeLogBean.value = Long.toString(finishTime - openTime);
        extendInfos.add(extendUsagetimeLogBean);
        log.extendInfos = extendInfos;

        log.functionGroup = ChatConstants.ChatType.LOCATION.getValue();
        LogService.getInstance().addLog(log);
    }

    private void sendChangeModelLog(int pmId) {
        List<Integer> ppids = new ArrayList<>();
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.function = ChatConstants.ApproveAction.CHANGE_MODEL_LOAD.getValue();
        ppids.add(pmId);
        log.ppids = ppids;
        // The group is ChatType.PROJ on its own, with no function-group prefix and no extend
        // entries.
        log.functionGroup = ChatConstants.ChatType.PROJ.getValue();
        LogService.getInstance().addLog(log);
    }
}

/*
 * Records model-view activity as user operation logs sent through LogService. logGraphAction
 * passes a caller-chosen function id straight through sendGraphOperLog. logLoadZoomGraph hands all
 * its arguments to sendGraphLog, which picks the logged action from proType and reads only the
 * arguments that action needs. Every log produced here is tagged with the project-plus-model
 * function group and carries the project id as its only ppid. A single instance is created at
 * class load and returned by getInstance.
 */
package app.userlog;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

import java.util.ArrayList;
import java.util.List;

public class LoadZoomGraphLogGroup {
    public static LoadZoomGraphLogGroup INSTANCE;
    private static Throwable initError;

    static {
        // Failures while creating the instance are captured in initError so that class
        // initialization completes; getInstance rethrows them wrapped.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        INSTANCE = new LoadZoomGraphLogGroup();
    }

    public static LoadZoomGraphLogGroup getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.selroria.bimview4phone.logaspectj.LoadZoomGraphGroup", initError);
        } else {
            return INSTANCE;
        }
    }

    /**
     * Most parameters are used only for some proType values. The floor, building, success flag,
     * level mode and timestamps are used only for 1, and fuType only for 2 and 3.
     */
    public void logLoadZoomGraph(JoinPoint joinPoint, int proId, int proType, int fuType, String locFloorCode, String buildName, boolean aBoolean, int realLevelMode, long startLoad, long stopLoad, long zoomModelStartLoadModelTime, long zoomModelStopLoadModelTime) {
        sendGraphLog(proId, proType, fuType, locFloorCode, buildName, aBoolean, realLevelMode, startLoad, stopLoad, zoomModelStartLoadModelTime, zoomModelStopLoadModelTime);
    }

    /**
     * ppid is forwarded unchanged, and the function id comes from the caller rather than being
     * chosen by type.
     */
    public void logGraphAction(JoinPoint joinPoint, int ppid, String functionIds) {
        sendGraphOperLog(ppid, functionIds);
    }

    private void sendGraphOperLog(int pmId, String functionIds) {
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL.getValue());
        log.function = functionIds;
        List<Integer> ppids = new ArrayList<>();
        // The id is added with no -1 or 0 check, so the list always has exactly one element.
        ppids.add(pmId);
        log.ppids = ppids;
        LogService.getInstance().addLog(log);
    }

    private void sendGraphLog(int proId, int proType, int fuType, String locFloorCode, String buildName, boolean aBoolean, int realLevelMode, long startLoad, long stopLoad, long zoomModelStartLoadModelTime, long zoomModelStopLoadModelTime) {
        // proType selects the action: 1 logs LOAD_GRAPH, 2 and 3 log OPERT_GRAPH, 4 logs
        // GRAPH_SHOW_CONTROL and 5 logs AXIS_NET_SHOW. Any other value sends nothing at all.
        if (proType == 1) {
            List<Integer> ppids = new ArrayList<>();
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
            log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL.getValue());
            log.function = ChatConstants.ApproveAction.LOAD_GRAPH.getValue();
            ppids.add(proId);
            log.ppids = ppids;
            // Mode 1 times the zoom-model load and joins floor code and building with a slash. For
            // example, start 1200 and stop 4700 give "3500", and floor "F2" with building "B1"
            // gives "F2/B1".
            if (realLevelMode == 1) {
                SendLogInfoEvent.LogBean extendUsagetimeLogBean = new SendLogInfoEvent.LogBean();
                extendUsagetimeLogBean.key = ChatConstants.LogExtendKey.USAGETIME.getValue();
                // The difference is not range-checked, so a stop time earlier than its start
                // yields a negative string.
                extendUsagetimeLogBean.value = Long.toString(zoomModelStopLoadModelTime - zoomModelStartLoadModelTime);
                extendInfos.add(extendUsagetimeLogBean);
                SendLogInfoEvent.LogBean extendFloorRegionLogBean = new SendLogInfoEvent.LogBean();
                extendFloorRegionLogBean.key = ChatConstants.LogExtendKey.FLOORREGION.getValue();
                extendFloorRegionLogBean.value = locFloorCode + "/" + buildName;
                extendInfos.add(extendFloorRegionLogBean);
            } else if (realLevelMode == 2) {
                SendLogInfoEvent.LogBean extendUsagetimeLogBean = new SendLogInfoEvent.LogBean();
                extendUsagetimeLogBean.key = ChatConstants.LogExtendKey.USAGETIME.getValue();
                extendUsagetimeLogBean.value = Long.toString(stopLoad - startLoad);
                extendInfos.add(extendUsagetimeLogBean);
                SendLogInfoEvent.LogBean extendFloorRegionLogBean = new SendLogInfoEvent.LogBean();
                extendFloorRegionLogBean.key = ChatConstants.LogExtendKey.FLOORREGION.getValue();
                extendFloorRegionLogBean.value = locFloorCode;
                extendInfos.add(extendFloorRegionLogBean);
            }
            // The success entry is added to every proType 1 log regardless of mode, as "true" or
            // "false", and is always last in the list.
            SendLogInfoEvent.LogBean extendSuccessLogBean = new SendLogInfoEvent.LogBean();
            extendSuccessLogBean.key = ChatConstants.LogExtendKey.SUCCESS.getValue();
            extendSuccessLogBean.value = String.valueOf(aBoolean);
            extendInfos.add(extendSuccessLogBean);

            log.extendInfos = extendInfos;
            LogService.getInstance().addLog(log);

        } else if (proType == 2) {
            List<Integer> ppids = new ArrayList<>();
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
            log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL.getValue());
            log.function = ChatConstants.ApproveAction.OPERT_GRAPH.getValue();
            ppids.add(proId);
            log.ppids = ppids;
            // Types 2 and 3 build the same log and differ only in OPERTYPE, "1" here and "2" for
            // type 3. OPEROBJ carries fuType as a decimal string; for example, 7 gives "7".
            SendLogInfoEvent.LogBean extendOpertypeLogBean = new SendLogInfoEvent.LogBean();
            extendOpertypeLogBean.key = ChatConstants.LogExtendKey.OPERTYPE.getValue();
            extendOpertypeLogBean.value = "1";
            extendInfos.add(extendOpertypeLogBean);
            SendLogInfoEvent.LogBean extendOperobjLogBean = new SendLogInfoEvent.LogBean();
            extendOperobjLogBean.key = ChatConstants.LogExtendKey.OPEROBJ.getValue();
            extendOperobjLogBean.value = String.valueOf(fuType);
            extendInfos.add(extendOperobjLogBean);
            log.extendInfos = extendInfos;
            LogService.getInstance().addLog(log);

        } else if (proType == 3) {
            List<Integer> ppids = new ArrayList<>();
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
            log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL.getValue());
            log.function = ChatConstants.ApproveAction.OPERT_GRAPH.getValue();
            ppids.add(proId);
            log.ppids = ppids;
            SendLogInfoEvent.LogBean extendOpertypeLogBean = new SendLogInfoEvent.LogBean();
            extendOpertypeLogBean.key = ChatConstants.LogExtendKey.OPERTYPE.getValue();
            extendOpertypeLogBean.value = "2";
            extendInfos.add(extendOpertypeLogBean);
            SendLogInfoEvent.LogBean extendOperobjLogBean = new SendLogInfoEvent.LogBean();
            extendOperobjLogBean.key = ChatConstants.LogExtendKey.OPEROBJ.getValue();
            extendOperobjLogBean.value = String.valueOf(fuType);
            extendInfos.add(extendOperobjLogBean);
            log.extendInfos = extendInfos;
            LogService.getInstance().addLog(log);
        } else if (proType == 4) {
            List<Integer> ppids = new ArrayList<>();
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            // Types 4 and 5 send only function, group and project id, with no extend entries set
            // on the log.
            SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
            log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL.getValue());
            log.function = ChatConstants.ApproveAction.GRAPH_SHOW_CONTROL.getValue();
            ppids.add(proId);
            log.ppids = ppids;
            LogService.getInstance().addLog(log);
        } else if (proType == 5) {
            List<Integer> ppids = new ArrayList<>();
            List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
            SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
            log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.MODEL.getValue());
            log.function = ChatConstants.ApproveAction.AXIS_NET_SHOW.getValue();
            ppids.add(proId);
            log.ppids = ppids;
            LogService.getInstance().addLog(log);
        }
    }

}

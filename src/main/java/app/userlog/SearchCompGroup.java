/*
 * Sends two kinds of component log records through LogService. The search path joins the types of
 * filled-in filters and picks a search-type code from whether a keyword and filters are present.
 * It logs under the project group joined with the component chat type. The QR-code path logs usage
 * time, scan result and an optional project-type label under the plain project chat type. Both
 * entry points ignore the join point, and one static instance is shared.
 */
package app.userlog;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import com.selroria.mylubancommon.events.Common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

import app.permission.ChatConstants;

import java.util.ArrayList;
import java.util.List;

@Aspect//切面类
public class SearchCompGroup {

    private static final SearchCompGroup INSTANCE = new SearchCompGroup();

    public static SearchCompGroup getInstance() {
        return INSTANCE;
    }

    /**
     * A null ppId is stored in the id list unchanged, since ArrayList accepts nulls.
     */
    public void logSearchCompLog(JoinPoint joinPoint, List<Common.DynamicGroupParam> groupParams, String key, Integer ppId) {
        sendSearchCompLog(groupParams, key, ppId);
    }

    public void logQrCodeCompLog(JoinPoint joinPoint, String ppid, String endTime, String scanResult, String type) {
        sendQrCodeCompLog(ppid, endTime, scanResult, type);
    }

    private void sendSearchCompLog(List<Common.DynamicGroupParam> groupParams, String key, Integer ppId) {
        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        StringBuilder searchCondition = new StringBuilder("");
        if (groupParams != null) {
            // A filter counts only when its value key is non-null and non-empty, and param.value
            // must be non-null. Each counted filter appends its type and a comma, so types X and Y
            // give "X,Y,".
            for (Common.DynamicGroupParam param : groupParams) {
                String valueKey = param.value.key;
                if (valueKey != null && !valueKey.isEmpty())
                    searchCondition.append(param.type + ",");
            }
        }
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        ppids.add(ppId);
        bvUserOperLog.ppids = ppids;
        bvUserOperLog.function = ChatConstants.ApproveAction.SEARCH_COMP.getValue();
        SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
        SendLogInfoEvent.LogBean logBean1 = new SendLogInfoEvent.LogBean();
        SendLogInfoEvent.LogBean logBean2 = new SendLogInfoEvent.LogBean();
        logBean.key = ChatConstants.LogExtendKey.SEARCHTYPE.getValue();
        // Code 1 means keyword only, 2 filters only, 3 neither, 4 both. key must be non-null,
        // since equals is called on it.
        if (!key.equals("") && searchCondition.toString().equals("")) {
            logBean.value = "1";
            logBean1.key = ChatConstants.LogExtendKey.SEARCHKEY.getValue();
            logBean1.value = key;
            extendInfos.add(logBean1);

        } else if (key.equals("") && !searchCondition.toString().equals("")) {
            logBean.value = "2";
            logBean1.key = ChatConstants.LogExtendKey.SEARCHCOND.getValue();
            // Strips the trailing comma, so "X,Y," becomes "X,Y". This branch only runs when the
            // builder is non-empty.
            logBean1.value = searchCondition.toString().substring(0, searchCondition.length() - 1);
            extendInfos.add(logBean1);
        } else if (key.equals("") && searchCondition.toString().equals("")) {
            logBean.value = "3";
        } else if (!key.equals("") && !searchCondition.toString().equals("")) {
            logBean.value = "4";
            logBean1.key = ChatConstants.LogExtendKey.SEARCHKEY.getValue();
            logBean1.value = key;
            logBean2.key = ChatConstants.LogExtendKey.SEARCHCOND.getValue();
            logBean2.value = searchCondition.toString().substring(0, searchCondition.length() - 1);
            extendInfos.add(logBean1);
            extendInfos.add(logBean2);
        }
        // The search-type bean is always added last.
        extendInfos.add(logBean);
        bvUserOperLog.extendInfos = extendInfos;
        bvUserOperLog.functionGroup = ChatConstants.joinGroup(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.COMP.getValue());
        LogService.getInstance().addLog(bvUserOperLog);
    }

    /**
     * ppId and projType arrive as strings and are parsed, so non-numeric text throws
     * NumberFormatException.
     */
    private void sendQrCodeCompLog(String ppId, String endTime, String scanResult, String projType) {
        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        ppids.clear();
        extendInfos.clear();
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        bvUserOperLog.function = ChatConstants.ApproveAction.QRCODE_COMP.getValue();
        // A null ppId leaves the project list unset rather than empty.
        if (ppId != null) {
            ppids.add(Integer.valueOf(ppId));
            bvUserOperLog.ppids = ppids;
        }
        // The usage time and scan result are stored exactly as given.
        SendLogInfoEvent.LogBean _logbean1 = new SendLogInfoEvent.LogBean();
        _logbean1.key = ChatConstants.LogExtendKey.USAGETIME.getValue();
        _logbean1.value = endTime;
        extendInfos.add(_logbean1);
        SendLogInfoEvent.LogBean _logbean2 = new SendLogInfoEvent.LogBean();
        _logbean2.key = ChatConstants.LogExtendKey.SUCCESS.getValue();
        _logbean2.value = scanResult;
        extendInfos.add(_logbean2);
        SendLogInfoEvent.LogBean _logbean3 = new SendLogInfoEvent.LogBean();
        _logbean3.key = ChatConstants.LogExtendKey.PROJTYPE.getValue();
        // No project-type bean is added when projType is null.
        if (projType != null) {
            // Codes -1 to 9 map to fixed labels, with 0-2 sharing one label and 3-6 sharing
            // another. A code outside -1..9 matches no case, so the bean is still added but gets
            // no value here.
            switch (Integer.parseInt(projType)) {
                case -1:
                    _logbean3.value = "其它";
                    break;
                case 0:
                case 1:
                case 2:
                    _logbean3.value = "土建";
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    _logbean3.value = "安装";
                    break;
                case 7:
                    _logbean3.value = "钢筋";
                    break;
                case 8:
                    _logbean3.value = "Revit";
                    break;
                case 9:
                    _logbean3.value = "tekla";
                    break;
            }
            extendInfos.add(_logbean3);
        }
        bvUserOperLog.extendInfos = extendInfos;
        // The function group here is the plain project chat type, not a joined group.
        bvUserOperLog.functionGroup = ChatConstants.ChatType.PROJ.getValue();
        LogService.getInstance().addLog(bvUserOperLog);
    }


}

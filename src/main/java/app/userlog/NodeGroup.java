/*
 * Builds and sends one user-operation log record for a node search. The public entry point passes
 * the project id, the dynamic group filters and the keyword to a private builder. The builder
 * sorts the search into one of four search-type codes and attaches the keyword and/or the
 * comma-joined filter types as extras. It stamps the project chat type as the function group and
 * hands the record to LogService once. A single static instance is kept, and the class holds no
 * other state.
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
public class NodeGroup {

    private static final NodeGroup INSTANCE = new NodeGroup();

    public static NodeGroup getInstance() {
        return INSTANCE;
    }

    /**
     * The join point is not read; only the three data arguments reach the log.
     */
    public void searchNodeLog(JoinPoint joinPoint, long ppId, List<Common.DynamicGroupParam> groupParams, String key) {
        logSearchNode(ppId, groupParams, key);
    }

    private void logSearchNode(long ppId, List<Common.DynamicGroupParam> groupParams, String key) {
        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        StringBuilder searchCondition = new StringBuilder("");
        if (groupParams != null) {
            // A filter counts only when its value key is non-null and non-empty, and param.value
            // itself must be non-null. Each counted filter appends its type and a comma, so types
            // A and C give "A,C,".
            for (Common.DynamicGroupParam param : groupParams) {
                String valueKey = param.value.key;
                if (valueKey != null && !valueKey.isEmpty())
                    searchCondition.append(param.type + ",");
            }
        }
        SendLogInfoEvent.BVUserOperLog bvUserOperLog = new SendLogInfoEvent.BVUserOperLog();
        // The long id is narrowed to int, so values outside int range wrap.
        ppids.add((int) ppId);
        bvUserOperLog.ppids = ppids;
        bvUserOperLog.function = ChatConstants.ApproveAction.SEARCH_NODE.getValue();
        SendLogInfoEvent.LogBean logBean = new SendLogInfoEvent.LogBean();
        SendLogInfoEvent.LogBean logBean1 = new SendLogInfoEvent.LogBean();
        SendLogInfoEvent.LogBean logBean2 = new SendLogInfoEvent.LogBean();
        logBean.key = ChatConstants.LogExtendKey.SEARCHTYPE.getValue();
        // The four branches are exclusive: keyword only gives code 1, filters only 2, neither 3,
        // both 4. key must be non-null, since equals is called on it.
        if (!key.equals("") && searchCondition.toString().equals("")) {
            logBean.value = "1";
            logBean1.key = ChatConstants.LogExtendKey.SEARCHKEY.getValue();
            logBean1.value = key;
            extendInfos.add(logBean1);

        } else if (key.equals("") && !searchCondition.toString().equals("")) {
            logBean.value = "2";
            logBean1.key = ChatConstants.LogExtendKey.SEARCHCOND.getValue();
            // Drops the trailing comma, so "A,C," is logged as "A,C". This branch only runs when
            // the builder is non-empty, so length - 1 is never negative.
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
        // The search-type bean is always added last, after any keyword or condition beans.
        extendInfos.add(logBean);
        bvUserOperLog.extendInfos = extendInfos;
        bvUserOperLog.functionGroup = ChatConstants.ChatType.PROJ.getValue();
        LogService.getInstance().addLog(bvUserOperLog);
    }
}

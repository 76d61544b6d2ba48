/*
 * Builds user operation logs for document search, open, download and upload, and hands each one to
 * LogService. The four public entry points ignore their JoinPoint and delegate: search goes to
 * sendSearchLog, open and download share sendDocOperLog, and upload goes to sendUploadLog. Search
 * and upload logs carry extend key/value entries built from the arguments. Open and download logs
 * carry at most a function, a function group and the project id. A single instance is created at
 * class load and returned by getInstance.
 */
package app.userlog;

import app.permission.ChatConstants;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.view.DynamicFilterView;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

import java.util.ArrayList;
import java.util.List;

public class DocLogGroup {
    public static DocLogGroup INSTANCE;
    private static Throwable initError;

    static {
        // A construction failure is stored instead of thrown so class loading does not abort here;
        // getInstance reports it.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        INSTANCE = new DocLogGroup();
    }

    public static DocLogGroup getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.selroria.bimview4phone.logaspectj.DocGroup", initError);
        } else {
            return INSTANCE;
        }
    }

    public void logSearchDoc(JoinPoint joinPoint, int type, List<Common.DynamicGroupParam> dynamicGroupParams, String searchKey, int pmId, DynamicFilterView filterLayout) {
        sendSearchLog(type, dynamicGroupParams, searchKey, pmId, filterLayout);
    }

    /**
     * Open and download both route to sendDocOperLog, so the type argument, not which entry point
     * was hit, decides which action is logged.
     */
    public void logDownloadDoc(JoinPoint joinPoint, int pmId, int type) {
        sendDocOperLog(pmId, type);
    }

    public void logOpenDoc(JoinPoint joinPoint, int pmId, int type) {
        sendDocOperLog(pmId, type);
    }

    public void logUploadDoc(JoinPoint joinPoint, int proId, int relatedType, int type, String categoryId, int count) {
        sendUploadLog(proId, relatedType, type, categoryId, count);
    }

    /**
     * searchKey must be non-null because equals is called on it. dynamicGroupParams is read only
     * when filterLayout is non-null and reports a change, and in that case it must be non-null
     * too.
     */
    private void sendSearchLog(int docSearchMode, List<Common.DynamicGroupParam> dynamicGroupParams, String searchKey, int pmId, DynamicFilterView filterLayout) {
        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        // ppids is always set on this log; pmId -1 leaves it as an empty list.
        if (pmId != -1) {
            ppids.add(pmId);
        }
        StringBuilder searchCond = new StringBuilder();
        if (filterLayout != null && filterLayout.hasChanged()) {
            for (Common.DynamicGroupParam value : dynamicGroupParams) {
                String name = value.value.key;
                // A filter with a null, empty or "1" key adds nothing. Every other filter appends
                // its type and a comma; for example, types 3 and 5 give "3,5,".
                if (name != null && !name.equals("") && !name.equals("1")) {
                    searchCond.append(value.type + ",");
                }
            }
        }
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        // A mode other than 1 or 2 leaves function and functionGroup unset, but the log is still
        // sent.
        if (docSearchMode == 1) {
            log.function = ChatConstants.ApproveAction.SEARCH_DOC.getValue();
            log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.DOC.getValue());
        } else if (docSearchMode == 2) {
            log.function = ChatConstants.ApproveAction.SEARCH_DY.getValue();
            log.functionGroup = ChatConstants.FunctionGroup.DYNAMIC.getValue();
        }
        SendLogInfoEvent.LogBean extendLogBean = new SendLogInfoEvent.LogBean();
        extendLogBean.key = ChatConstants.LogExtendKey.SEARCHTYPE.getValue();
        // The four branches cover every combination of key present or absent and condition present
        // or absent, so SEARCHTYPE always gets a value: 1 for key only, 2 for condition only, 3
        // for neither, 4 for both.
        if (!searchKey.equals("") && searchCond.toString().equals("")) {
            extendLogBean.value = "1";
            SendLogInfoEvent.LogBean extendSearchKeyLogBean = new SendLogInfoEvent.LogBean();
            extendSearchKeyLogBean.key = ChatConstants.LogExtendKey.SEARCHKEY.getValue();
            extendSearchKeyLogBean.value = searchKey;
            extendInfos.add(extendSearchKeyLogBean);
        } else if (searchKey.equals("") && !searchCond.toString().equals("")) {
            extendLogBean.value = "2";
            SendLogInfoEvent.LogBean extendSearchCondLogBean = new SendLogInfoEvent.LogBean();
            extendSearchCondLogBean.key = ChatConstants.LogExtendKey.SEARCHCOND.getValue();
            // Dropping the last character removes the trailing comma, turning "3,5," into "3,5".
            // This runs only when searchCond is non-empty, so its length is at least 1.
            extendSearchCondLogBean.value = searchCond.toString().substring(0, searchCond.length() - 1);
            extendInfos.add(extendSearchCondLogBean);
        } else if (searchKey.equals("") && searchCond.toString().equals("")) {
            extendLogBean.value = "3";
        } else if (!searchKey.equals("") && !searchCond.toString().equals("")) {
            extendLogBean.value = "4";
            SendLogInfoEvent.LogBean extendSearchCondLogBean = new SendLogInfoEvent.LogBean();
            extendSearchCondLogBean.key = ChatConstants.LogExtendKey.SEARCHCOND.getValue();
            extendSearchCondLogBean.value = searchCond.toString().substring(0, searchCond.length() - 1);
            extendInfos.add(extendSearchCondLogBean);
            SendLogInfoEvent.LogBean extendSearchKeyLogBean = new SendLogInfoEvent.LogBean();
            extendSearchKeyLogBean.key = ChatConstants.LogExtendKey.SEARCHKEY.getValue();
            extendSearchKeyLogBean.value = searchKey;
            extendInfos.add(extendSearchKeyLogBean);
        }
        log.ppids = ppids;
        // The SEARCHTYPE entry is appended after any key or condition entries, so it is always
        // last in extendInfos.
        extendInfos.add(extendLogBean);
        log.extendInfos = extendInfos;
        LogService.getInstance().addLog(log);
    }

    private void sendDocOperLog(int pmId, int docOpenOrDownType) {
        List<Integer> ppids = new ArrayList<>();
        // Here 0, not -1, means no project, which leaves ppids empty.
        if (pmId != 0) {
            ppids.add(pmId);
        }
        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.ppids = ppids;
        // Type 1 logs a download under the project document group, 2 a download under the dynamic
        // group, and 3 an open under the project document group. Any other type leaves both fields
        // unset and still sends the log.
        switch (docOpenOrDownType) {
            case 1:
                log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.DOC.getValue());
                log.function = ChatConstants.ApproveAction.DOWNLOAD_DOC.getValue();
                break;
            case 2:
                log.functionGroup = ChatConstants.FunctionGroup.DYNAMIC.getValue();
                log.function = ChatConstants.ApproveAction.DOWNLOAD_DOC.getValue();
                break;
            case 3:
                log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.DOC.getValue());
                log.function = ChatConstants.ApproveAction.OPEN_DOC.getValue();
                break;
            default:
                break;
        }
        LogService.getInstance().addLog(log);
    }

    private void sendUploadLog(int proId, int relatedType, int type, String categoryId, int count) {
        List<Integer> ppids = new ArrayList<>();
        List<SendLogInfoEvent.LogBean> extendInfos = new ArrayList<>();
        // proId is added with no sentinel check, so every upload log carries exactly one project
        // id.
        ppids.add(proId);

        SendLogInfoEvent.BVUserOperLog log = new SendLogInfoEvent.BVUserOperLog();
        log.function = ChatConstants.ApproveAction.UPLOAD_DOC.getValue();
        log.ppids = ppids;
        log.functionGroup = ChatConstants.combine(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.DOC.getValue());

        // Entries go in the order relation type, quality, category, count. The numbers are
        // stringified as given, so relatedType 0 becomes "0".
        SendLogInfoEvent.LogBean reltypeLogBean = new SendLogInfoEvent.LogBean();
        reltypeLogBean.key = ChatConstants.LogExtendKey.RELTYPE.getValue();
        reltypeLogBean.value = "" + relatedType;
        extendInfos.add(reltypeLogBean);

        SendLogInfoEvent.LogBean qualityLogBean = new SendLogInfoEvent.LogBean();
        qualityLogBean.key = ChatConstants.LogExtendKey.PICQUALITY.getValue();
        // For example, type 1 gives "2", and any other type, such as 0 or 2, gives "1".
        qualityLogBean.value = (type == 1) ? "2" : "1"; // 这里的服务器和客户端值不一样
        extendInfos.add(qualityLogBean);

        SendLogInfoEvent.LogBean typeLogBean = new SendLogInfoEvent.LogBean();
        typeLogBean.key = ChatConstants.LogExtendKey.PICTYPE.getValue();
        typeLogBean.value = categoryId;
        extendInfos.add(typeLogBean);

        SendLogInfoEvent.LogBean countLogBean = new SendLogInfoEvent.LogBean();
        countLogBean.key = ChatConstants.LogExtendKey.PICNUM.getValue();
        countLogBean.value = "" + count;
        extendInfos.add(countLogBean);

        log.extendInfos = extendInfos;
        LogService.getInstance().addLog(log);
    }
}

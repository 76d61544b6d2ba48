package org;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import com.selroria.libmodulebridge.events.DocTrendEntity;

import app.enums.DocAuthType;
import app.util.DateUtils;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;

/**
 * Document permission checks. A folder path with full rights (allPathAuth) allows everything;
 * otherwise the doc's own auth statuses (codes, or AuthStatusResult entries) must hold the code of
 * the asked right.
 */
public class AuthChecker {

    public static boolean checkAuth(Context context, boolean allPathAuth, List<?> authStatuses, DocAuthType type) {
        return checkAuth(context, allPathAuth, authStatuses, type, true);
    }

    /**
     * @param showTip when true, a missing right is told to the user with a toast
     */
    public static boolean checkAuth(Context context, boolean allPathAuth, List<?> authStatuses, DocAuthType type, boolean showTip) {
        if (allPathAuth) {
            return true;
        }
        if (authStatuses != null) {
            for (Object status : authStatuses) {
                Integer code = status instanceof DocTrendEntity.AuthStatusResult
                        ? ((DocTrendEntity.AuthStatusResult) status).authType : (Integer) status;
                if (code != null && code == type.getAuthType()) {
                    return true;
                }
            }
        }
        if (showTip && context != null) {
            Toast.makeText(context, "您没有" + type.getName() + "权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** The download record attributes of a document listed under a project. */
    public static DownloadRecord.ProjDocAttr toProjDocAttr(DocPathEntity.PathDocInfo docInfo,
            DocPathEntity.DocInfoPage docInfoPage, Integer ppid, String projName) {
        DownloadRecord.ProjDocAttr attr = buildDeptDocAttr(docInfo, docInfoPage);
        attr.ProjID = ppid == null ? null : ppid.longValue();
        attr.ProjName = projName;
        return attr;
    }

    /** The download record attributes of a document listed under a department. */
    public static DownloadRecord.ProjDocAttr buildDeptDocAttr(DocPathEntity.PathDocInfo docInfo,
            DocPathEntity.DocInfoPage docInfoPage) {
        DownloadRecord.ProjDocAttr attr = new DownloadRecord.ProjDocAttr();
        attr.DocID = docInfo.docid;
        attr.DocType = docInfo.docType;
        attr.FileName = docInfo.docName;
        attr.FileExt = docInfo.suffix;
        attr.FileUUID = docInfo.fileUuid;
        attr.thumbnailUuid = docInfo.thumbnailUuid;
        attr.fileSize = docInfo.fileSize == null ? 0 : docInfo.fileSize;
        attr.UpdatePerson = docInfo.updater;
        attr.UpdateTime = docInfo.updateTime == null ? null : DateUtils.formatDateOrTime(docInfo.updateTime, true);
        attr.weaveTime = docInfo.weaveTime == null ? null : DateUtils.formatDateOrTime(docInfo.weaveTime, true);
        attr.docTagList = docInfo.tagInfoList;
        attr.RelateInfo = docInfo.relType;
        attr.nodeId = docInfo.nodeId;
        attr.nodeType = docInfo.nodeType;
        if (docInfoPage != null) {
            attr.deptId = docInfoPage.deptId;
            attr.deptName = docInfoPage.deptName;
        }
        return attr;
    }
}

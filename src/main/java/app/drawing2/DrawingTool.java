/*
 * Converts drawing records between the shapes used by the DWG and PDF list screens, the shared
 * download record, document detail views and path lookups, and opens a DWG file in the viewer. The
 * list screens wrap each record in an adapter entity tagged with an int type. toDwgEntities and
 * toPdfEntities set that tag, and getDwgInfosByType and getPdfInfosByType filter on it to get the
 * records back. Recent-file lookups read the local download table for the three most recently
 * opened files of one extension. Opening a DWG also logs the action through a join point built
 * once in the static initializer.
 */
package app.drawing2;

import app.cache.SessionCache;
import app.drawings.list.DrawingListAdapter;
import app.drawings.list.DwgMenuAdapter;
import app.permission.ChatConstants;
import app.session.UserSession;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util2.FileUtils;
import drawing.logging.DrawingUserOperLogger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.drawings.ui.activity.DwgOpenUploadActivity;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DrawingTool {

    /**
     * 将图纸接口返回的数据转换为通用的数据
     */
    public static DownloadRecord.ProjDocAttr toProjDocAttr(GetDwgFileListEvent.DwgInfo dwgInfo) {
        DownloadRecord.ProjDocAttr projDoc = new DownloadRecord.ProjDocAttr();

        projDoc.DocID = dwgInfo.docId;

        // A null or -1 docType leaves DocType at the record's default.
        if (dwgInfo.docType != null && dwgInfo.docType != -1) {
            projDoc.DocType = dwgInfo.docType;
        }

        projDoc.FileExt = dwgInfo.extension;
        // FileExt holds the extension separately. The name goes through FileUtils.removeExtension
        // only when FileUtils.getExtension reports one.
        if (FileUtils.getExtension(dwgInfo.fileName) != null) {
            projDoc.FileName = FileUtils.removeExtension(dwgInfo.fileName);
        } else {
            projDoc.FileName = dwgInfo.fileName;
        }
        projDoc.fileSize = dwgInfo.fileSize;
        projDoc.weaveTime = DateUtils.formatDateOrTime(dwgInfo.weaveTimeMills, true);
        projDoc.FileUUID = dwgInfo.fileUUID;
        // A non-empty serverUuid takes precedence over fileUUID.
        if (!TextUtils.isEmpty(dwgInfo.serverUuid)) {
            projDoc.FileUUID = dwgInfo.serverUuid;
        }
        projDoc.enterpriseId = dwgInfo.enterpriseId;

        projDoc.RelateInfo = dwgInfo.relType;
        if (dwgInfo.ppId != null) {
            projDoc.ProjID = (long) dwgInfo.ppId;
        }
        projDoc.ProjName = dwgInfo.projName;
        projDoc.UpdatePerson = dwgInfo.modifyUser;
        projDoc.UpdateTime = DateUtils.formatDateOrTime(dwgInfo.modifyTimeMills, true);

        projDoc.fileType = dwgInfo.fileType;
        // DWG records get downloadSource 2 here, while pdfToProjDocAttr sets 3.
        projDoc.downloadSource = 2;
        // Only a positive open time is copied, so 0 leaves lastOpenTime at its default.
        if (dwgInfo.lastOpenTime > 0) {
            projDoc.lastOpenTime = dwgInfo.lastOpenTime;
        }

        // The department comes from the current org's id and name, whereas pdfToProjDocAttr uses
        // its target id and display name.
        projDoc.deptId = SessionCache.getInstance2().getCurrentOrg().getId();
        projDoc.deptName = SessionCache.getInstance2().getCurrentOrg().getName();

        //节点相关的字段
        projDoc.nodeId = dwgInfo.nodeId;
        projDoc.nodeType = dwgInfo.nodeType;
        projDoc.nodeName = dwgInfo.relTypeStr;

        return projDoc;
    }


    public static DownloadRecord.ProjDocAttr pdfToProjDocAttr(PdfDrawingEvent.PdfDrawingEntity pdfDrawingEntity) {
        DownloadRecord.ProjDocAttr projDoc = new DownloadRecord.ProjDocAttr();

        // A null pdfId stays null rather than becoming the string null.
        projDoc.DocID = pdfDrawingEntity.pdfId == null ? null : pdfDrawingEntity.pdfId + "";

        projDoc.DocType = 2L;

        projDoc.FileExt = "pdf";
        if (FileUtils.getExtension(pdfDrawingEntity.pdfName) != null) {
            projDoc.FileName = FileUtils.removeExtension(pdfDrawingEntity.pdfName);
        } else {
            projDoc.FileName = pdfDrawingEntity.pdfName;
        }
        projDoc.fileSize = pdfDrawingEntity.pdfSize;
        // weaveTime is the time of this conversion, not a value from the entity.
        projDoc.weaveTime = DateUtils.formatDateOrTime(new Date().getTime(), true);
        projDoc.FileUUID = pdfDrawingEntity.pdfKey;

        projDoc.RelateInfo = 1;
        projDoc.ProjName = pdfDrawingEntity.projName;
        projDoc.UpdatePerson = pdfDrawingEntity.modifyUser;
        projDoc.UpdateTime = DateUtils.formatDateOrTime(pdfDrawingEntity.modifyTime, true);

        projDoc.fileType = 2;
        projDoc.downloadSource = 3;
        if (pdfDrawingEntity.lastOpenTime > 0) {
            projDoc.lastOpenTime = pdfDrawingEntity.lastOpenTime;
        }
        OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
        projDoc.deptId = orgInfo.getTargetId();
        projDoc.deptName = orgInfo.getDisplayName();
        //节点相关的字段
        if (pdfDrawingEntity.ppid != null) {
            projDoc.ProjID = (long) pdfDrawingEntity.ppid;
            projDoc.nodeId = "" + pdfDrawingEntity.ppid;
            projDoc.nodeName = pdfDrawingEntity.projName;
            projDoc.nodeType = 6;
        } else {
            projDoc.nodeId = orgInfo.getId();
            projDoc.nodeName = orgInfo.getName();
            projDoc.nodeType = orgInfo.getLevel();
        }
        return projDoc;
    }

    public static List<GetDwgFileListEvent.DwgInfo> getDwgInfosByType(List<MultiItemEntity> list, int infoType) {
        List<GetDwgFileListEvent.DwgInfo> dwgInfos = new ArrayList<>();
        for (MultiItemEntity multiItemEntity : list) {
            // Only items of type 2 are cast and checked. A null list throws here, unlike
            // getPdfInfosByType, which returns an empty list.
            if (multiItemEntity.getItemType() == 2) {
                DwgMenuAdapter.DwgEntity dwgEntity = (DwgMenuAdapter.DwgEntity) multiItemEntity;
                if (dwgEntity.sectionType == infoType) {
                    dwgInfos.add(dwgEntity.dwgInfo);
                }
            }
        }
        return dwgInfos;
    }

    /**
     * 根据数据类型获取数据
     */
    public static List<PdfDrawingEvent.PdfDrawingEntity> getPdfInfosByType(List<MultiItemEntity> list, int infoType) {
        List<PdfDrawingEvent.PdfDrawingEntity> dwgInfos = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return dwgInfos;
        }
        for (MultiItemEntity multiItemEntity : list) {
            if (multiItemEntity.getItemType() == 2) {
                DrawingListAdapter.DwgEntity dwgEntity = (DrawingListAdapter.DwgEntity) multiItemEntity;
                if (dwgEntity.localFlag == infoType) {
                    dwgInfos.add(dwgEntity.drawingInfo);
                }
            }
        }
        return dwgInfos;
    }

    /**
     * 打开单个图纸
     *
     * @param listType 列表类型，为2时记录当前组织ID，否则记录项目ID
     * @param ppId     项目ID，为null时记为-1
     */
    public static void openDwgFile(Activity activity, GetDwgFileListEvent.DwgInfo dwgInfo, int listType, Integer ppId) {
        collectOpenDWGLog(ChatConstants.ApproveAction.OPEN_DWG_DRAWING.getValue());
        // docName ends with the extension exactly once. For example, fileName plan with extension
        // dwg gives plan.dwg, plan.dwg stays as is, and a null fileName gives an empty name.
        String docName = (dwgInfo.fileName == null ? "" : (dwgInfo.fileName.endsWith("." + dwgInfo.extension) ? dwgInfo.fileName : dwgInfo.fileName + "." + dwgInfo.extension));
        String filePath = ProjDocUtils.getFilePath(dwgInfo.fileUUID, docName);
        // If that file is missing, one alternate path is tried by toggling the extension: for
        // instance, a path ending plan.dwg becomes one ending plan. The alternate path is used
        // without checking that it exists.
        if (!FileUtils.fileExists(filePath)) {
            if (filePath.contains("." + dwgInfo.extension)) {
                filePath = FileUtils.removeExtension(filePath);
            } else {
                filePath = filePath + "." + dwgInfo.extension;
            }
        }
        DwgFile dwgFile = new DwgFile();
        dwgFile.filePath = filePath;
        dwgFile.docId = dwgInfo.docId;
        dwgFile.docName = dwgInfo.fileName;
        dwgFile.md5 = dwgInfo.fileMD5;
        // 节点相关
        dwgFile.nodeId = dwgInfo.nodeId;
        dwgFile.nodeType = dwgInfo.nodeType;
        if (listType == 2) {
            dwgFile.deptId = SessionCache.getInstance2().getCurrentOrg().getId();
        } else {
            dwgFile.ppid = ppId == null ? -1 : ppId;
        }
        DwgOpenUploadActivity.launch(activity, dwgFile, true);
    }


    /**
     * 将图纸传输对象转换截面实体
     */
    public static List<DwgMenuAdapter.DwgEntity> toDwgEntities(List<GetDwgFileListEvent.DwgInfo> allDwgs, int infoType) {
        List<DwgMenuAdapter.DwgEntity> dwgEntities = new ArrayList<>();
        for (GetDwgFileListEvent.DwgInfo dwgInfo : allDwgs) {
            DwgMenuAdapter.DwgEntity dwgEntity = new DwgMenuAdapter.DwgEntity(dwgInfo);
            // The section tag set here is the value getDwgInfosByType filters on.
            dwgEntity.sectionType = infoType;
            ((List) dwgEntities).add(dwgEntity);
        }
        return (List) dwgEntities;
    }

    public static List<DrawingListAdapter.DwgEntity> toPdfEntities(List<PdfDrawingEvent.PdfDrawingEntity> allDwgs, int infoType) {
        List<DrawingListAdapter.DwgEntity> dwgEntities = new ArrayList<>();
        // Null or empty input gives an empty list.
        if (allDwgs == null || allDwgs.isEmpty()) {
            return (List) dwgEntities;
        }
        for (PdfDrawingEvent.PdfDrawingEntity dwgInfo : allDwgs) {
            DrawingListAdapter.DwgEntity dwgEntity = new DrawingListAdapter.DwgEntity(dwgInfo);
            // localFlag carries infoType so that getPdfInfosByType can select these entries again.
            dwgEntity.localFlag = infoType;
            ((List) dwgEntities).add(dwgEntity);
        }
        return (List) dwgEntities;
    }

    public static List<ProjDocDownload> getRecentDwgs(String currentDeptId, Integer ppid) {
        ProjDocDownloadDao downloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
        // Matches only the exact extensions dwg and DWG, keeps rows that have an open time, and
        // orders them newest first.
        QueryBuilder<ProjDocDownload> queryBuilder = downloadDao.queryBuilder()
                .whereOr(ProjDocDownloadDao.Properties.FileExt.eq("dwg"), ProjDocDownloadDao.Properties.FileExt.eq("DWG"))
                .where(ProjDocDownloadDao.Properties.LastOpenTime.isNotNull())
                .orderDesc(ProjDocDownloadDao.Properties.LastOpenTime);
        // A ppid of null or 0 falls back to filtering by department. Any other value, including
        // -1, filters by project.
        if (ppid != null && ppid != 0) {
            queryBuilder.where(ProjDocDownloadDao.Properties.ProjID.eq(ppid));
        } else {
            queryBuilder.where(ProjDocDownloadDao.Properties.DeptId.eq(currentDeptId));
        }
        List<ProjDocDownload> recentlyDwgs = queryBuilder.list();
        // When the department is empty and ppid is -1, rows are further narrowed to those whose
        // deptId is null or equal to currentDeptId. With a null currentDeptId, every row that has
        // a deptId is removed.
        if (!recentlyDwgs.isEmpty() && TextUtils.isEmpty(currentDeptId) && ppid != null && ppid == -1) {//本地读取数据库的时候，对于项目和部门判空
            Iterator<ProjDocDownload> it = recentlyDwgs.iterator();
            while (it.hasNext()) {
                ProjDocDownload entity = it.next();
                if (entity.getDeptId() != null && (!entity.getDeptId().equals(currentDeptId))) {
                    it.remove();
                }
            }
        }
        // subList returns a view of the first three rows of the query result.
        if (recentlyDwgs.size() > 3) {
            recentlyDwgs = recentlyDwgs.subList(0, 3);
        }
        return recentlyDwgs;
    }

    public static List<ProjDocDownload> getRecentPdfs(String currentDeptId, Integer ppid, Integer nodeType, String nodeId) {
        ProjDocDownloadDao downloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
        QueryBuilder<ProjDocDownload> queryBuilder = downloadDao.queryBuilder()
                .whereOr(ProjDocDownloadDao.Properties.FileExt.eq("pdf"), ProjDocDownloadDao.Properties.FileExt.eq("PDF"))
                .where(ProjDocDownloadDao.Properties.LastOpenTime.isNotNull())
                .orderDesc(ProjDocDownloadDao.Properties.LastOpenTime);
        // Without a project id, results come back only for nodeType 2 with a non-empty department.
        // Every other case returns a new empty list without querying.
        if (ppid != null && ppid != 0) {
            queryBuilder.where(ProjDocDownloadDao.Properties.ProjID.eq(ppid));
        } else if (nodeType != null && nodeType == 2 && !TextUtils.isEmpty(currentDeptId)) {
            queryBuilder.where(ProjDocDownloadDao.Properties.DeptId.eq(currentDeptId));
        } else {
            return new ArrayList<>();
        }
        List<ProjDocDownload> recentlyDwgs = queryBuilder.list();
        if (recentlyDwgs != null && recentlyDwgs.size() > 3) {
            recentlyDwgs = recentlyDwgs.subList(0, 3);
        }
        return recentlyDwgs;
    }

    /**
     * 将Hex颜色转换成RGB颜色, 例如[#675BF9]-->RGB(103,91,249), Hex颜色字符串不区分大小写
     *
     * @param hexColor [#xxxxxx]是Hex颜色，每个字符是一位十六进制数，其中两个字符代表一个字节(8位)，所以需取出的Hex颜色子串为颜色红(2字符)、绿(2字符)、蓝(2字符)
     * @return 数组{R,G,B}，R为RGB颜色的红色，G为RGB颜色的绿色，B为RGB颜色的蓝色
     */
    public static int[] parseHexColor(String hexColor) {

        int[] rgb = new int[3];

        // A null or shorter string falls back to the default colour. The first character is
        // skipped whether or not it is #, and non-hex digits in a long enough string make parseInt
        // throw NumberFormatException. For #1a2b3c, the pairs 1a, 2b and 3c give 26, 43 and 60.
        if (hexColor == null || hexColor.length() < 7) {
            hexColor = "#5c58f9";
        }
        String rValue = hexColor.substring(1, 3);
        String gValue = hexColor.substring(3, 5);
        String bValue = hexColor.substring(5, 7);
        rgb[0] = Integer.parseInt(rValue, 16);
        rgb[1] = Integer.parseInt(gValue, 16);
        rgb[2] = Integer.parseInt(bValue, 16);

        return rgb;
    }

    public static PdsDocEvent.DocDetailInfo toDocDetailInfo(GetDwgFileListEvent.DwgInfo dwgInfo) {
        // Copies the DWG record's fields one to one, with no conversion of times or names.
        PdsDocEvent.DocDetailInfo docDetailInfo = new PdsDocEvent.DocDetailInfo();
        docDetailInfo.suffix = dwgInfo.extension;
        docDetailInfo.docName = dwgInfo.fileName;
        docDetailInfo.fileSize = dwgInfo.fileSize;
        docDetailInfo.fileUuid = dwgInfo.fileUUID;
        docDetailInfo.updater = dwgInfo.modifyUser;
        docDetailInfo.updateTime = dwgInfo.modifyTimeMills;
        docDetailInfo.docid = dwgInfo.docId;
        docDetailInfo.nodeType = dwgInfo.nodeType;
        docDetailInfo.nodeId = dwgInfo.nodeId;
        docDetailInfo.relType = dwgInfo.relType;
        docDetailInfo.weaveTime = dwgInfo.weaveTimeMills;

        return docDetailInfo;
    }

    public static List<GetDwgFileListEvent.DwgInfo> toDwgInfos(List<DocPathEntity.PathDocInfo> docInfoList) {
        List<GetDwgFileListEvent.DwgInfo> dwgInfos = new ArrayList<>();
        // Builds one DwgInfo per path entry; null or empty input gives an empty list.
        if (CollectionUtils.isEmpty(docInfoList)) {
            return dwgInfos;
        }
        for (DocPathEntity.PathDocInfo docInfo : docInfoList) {
            GetDwgFileListEvent.DwgInfo dwgInfo = new GetDwgFileListEvent.DwgInfo();
            dwgInfo.docId = docInfo.docid;
            dwgInfo.fileUUID = docInfo.fileUuid;
            // For nodeType 5, the node id is parsed as the project id. A non-numeric id only
            // prints the stack trace and leaves ppId unset.
            if (docInfo.nodeType == 5) {
                try {
                    dwgInfo.ppId = Integer.parseInt(docInfo.nodeId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            dwgInfo.fileMD5 = docInfo.fileMd5;
            dwgInfo.fileName = docInfo.docName;
            // The enterprise id comes from the logged-in user session, not from the path entry.
            dwgInfo.enterpriseId = UserSession.getInstance().enterpriseId;
            dwgInfo.extension = docInfo.suffix;
            dwgInfo.fileSize = docInfo.fileSize;
            dwgInfo.docType = docInfo.docType;
            dwgInfo.modifyUser = docInfo.updater;
            dwgInfo.relType = docInfo.relType;
            dwgInfo.modifyTimeMills = docInfo.updateTime;
            dwgInfo.weaveTimeMills = docInfo.weaveTime;
            dwgInfo.isPreview = docInfo.previewable;
            //节点相关字段
            dwgInfo.nodeId = docInfo.nodeId;
            dwgInfo.nodeType = docInfo.nodeType;
            dwgInfo.relTypeStr = docInfo.relTypeStr;
            dwgInfo.authStatuses = docInfo.authStatuses;
            dwgInfos.add(dwgInfo);
        }
        return dwgInfos;
    }

    private static void collectOpenDWGLog(String functionName) {
        // Builds a join point from the static part, with functionName as its single argument, and
        // passes it to the operation logger together with the name.
        JoinPoint joinPoint = Factory.makeJP(collectOpenDwgLogPart, null, null, functionName);
        DrawingUserOperLogger.getInstance().logFunctionAlt(joinPoint, functionName);
    }

    /**
     * This field has no initializer, so the value that initJoinPoints assigns in the static block
     * stays in place.
     */
    private static JoinPoint.StaticPart collectOpenDwgLogPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DrawingTool.java", DrawingTool.class);
        // Describes collectOpenDWGLog as a method execution taking one String and returning void;
        // collectOpenDWGLog uses this static part for every log call.
        collectOpenDwgLogPart = factory.makeSJP("method-execution", factory.makeMethodSig("a", "collectOpenDWGLog", "com.selroria.drawings.tools.DrawingTool", "java.lang.String", "function", "", "void"), 348);
    }


}

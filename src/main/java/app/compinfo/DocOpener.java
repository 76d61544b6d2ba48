/*
 * Opens a project document in a viewer chosen by its extension when a local copy is found, and
 * otherwise opens the document detail screen. Documents with a docId are looked up in the download
 * records, while those without use a cache path built from the file uuid and suffix.
 * openFileByType checks in a fixed order: image, drawing, PDF, text, MP4 video, then a generic
 * opener. toBvDocInfo separately maps a path-listing document into the attachment adapter's
 * document model.
 */
package app.compinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selroria.bimview4phone.include.IBimServiceImpl;
import com.selroria.bimview4phone.ui.activity.DocDetailActivity;
import com.selroria.bimview4phone.ui.activity.NativePreviewDocActivity;
import com.selroria.bimview4phone.ui.activity.PreviewPDFActivity;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.mylubancommon.ui.activity.PreviewVideoActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.photoselect.PhotoSelectCache;
import app.storage.StorageHelper;
import app.session.UserSession;
import app.util.DateUtils;
import util.CollectionUtils;
import app.util.ProjDocUtils;
import app.util.TextValidator;
import app.util2.FileUtils;
import org.ServiceLocator;

/**
 * 文档打开器，根据文件类型选择合适的查看方式。
 */
public class DocOpener {

    /**
     * 打开文档
     *
     * @param activity 当前Activity
     * @param docInfo  文档信息
     */
    public static void openDoc(final Activity activity, final GetProjDocEvent.DocInfo docInfo) {
        // Passes a null deptId, which only reaches the detail screen.
        openDocInDept(activity, docInfo, null);
    }

    /**
     * 无部门上下文打开文档
     */
    public static void openDocNoDept(final Activity activity, final GetProjDocEvent.DocInfo docInfo) {
        // Follows the same steps as openDocInDept but gives the detail screen a null department.
        if (docInfo == null) return;
        if (!TextUtils.isEmpty(docInfo.docId)) {
            DownloadRecord.PROJ_DOC_STATUS docStatus = ProjDocUtils.getDocStatusByDocId(docInfo.docId);
            // Only a FILE_EXIST status opens locally; any other status falls through to the detail
            // screen.
            if (docStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                String filePath = ProjDocUtils.getFilePath(docInfo.fileuuid, docInfo.filename);
                // If the computed path is missing, the extension is toggled: a path containing the
                // extension is stripped with FileUtils.stripExtension, while a path such as /p/a
                // with extension pdf becomes /p/a.pdf. The result is opened without a second
                // existence check.
                if (!FileUtils.exists(filePath)) {
                    if (filePath.contains("." + docInfo.extension)) {
                        filePath = FileUtils.stripExtension(filePath);
                    } else {
                        filePath = filePath + "." + docInfo.extension;
                    }
                }
                openFileByType(activity, docInfo, filePath);
                return;
            }
        } else {
            // Without a docId, only a cached copy named by the file uuid is tried.
            String filePath = buildCachePath(docInfo);
            if (FileUtils.exists(filePath)) {
                openFileByType(activity, docInfo, filePath);
                return;
            }
        }
        // Reached when no local copy was opened.
        DocDetailActivity.start(activity, docInfo, null);
    }

    /**
     * 在部门上下文中打开文档
     */
    public static void openDocInDept(final Activity activity, final GetProjDocEvent.DocInfo docInfo,
                                      final String deptId) {
        // A null docInfo opens nothing.
        if (docInfo == null) return;
        if (!TextUtils.isEmpty(docInfo.docId)) {
            DownloadRecord.PROJ_DOC_STATUS docStatus = ProjDocUtils.getDocStatusByDocId(docInfo.docId);
            if (docStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                String filePath = ProjDocUtils.getFilePath(docInfo.fileuuid, docInfo.filename);
                if (!FileUtils.exists(filePath)) {
                    if (filePath.contains("." + docInfo.extension)) {
                        filePath = FileUtils.stripExtension(filePath);
                    } else {
                        filePath = filePath + "." + docInfo.extension;
                    }
                }
                openFileByType(activity, docInfo, filePath);
                return;
            }
        } else {
            String filePath = buildCachePath(docInfo);
            if (FileUtils.exists(filePath)) {
                openFileByType(activity, docInfo, filePath);
                return;
            }
        }
        // deptId is used only here; the local viewers never receive it.
        DocDetailActivity.start(activity, docInfo, deptId);
    }

    /**
     * 根据文件类型打开对应查看器
     */
    public static void openFileByType(final Activity activity, final GetProjDocEvent.DocInfo docInfo,
                                       String filePath) {
        // Images are checked first, so an image extension never reaches the other viewers. The
        // photo list is set on the PhotoSelectCache singleton before the preview starts, and the
        // photo path is the file uuid, not filePath.
        if (TextValidator.isImageSuffix(docInfo.extension)) {
            Intent intent = new Intent(activity, PreviewPhotoActivity.class);
            ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.path = docInfo.fileuuid;
            photoInfo.thumbPath = docInfo.thumbnailUuid;
            photoInfo.size = docInfo.filesize;
            photoInfo.name = docInfo.filename;
            photoInfo.type = 1;
            photoInfos.add(photoInfo);
            PhotoSelectCache.getInstance().setPhotoList(photoInfos);
            intent.putExtra("photo_position", 0);
            activity.startActivity(intent);
        } else if (BVPhoneTool.isDwgFile(docInfo.extension)) {
            DwgFile dwgFile = new DwgFile();
            dwgFile.filePath = filePath;
            dwgFile.docId = docInfo.docId;
            dwgFile.docName = docInfo.filename;
            // ppid is cast to int for the drawing model, while the PDF model takes it unconverted.
            dwgFile.ppid = (int) docInfo.ppid;
            dwgFile.uuid = docInfo.fileuuid;
            IBimServiceImpl.getBimService().openDrawing(dwgFile, true);
        } else if (isPdf(docInfo.extension)) {
            PreviewPDFActivity.DocInfoShort docInfoShort = new PreviewPDFActivity.DocInfoShort();
            docInfoShort.name = docInfo.filename;
            docInfoShort.uuid = docInfo.fileuuid;
            docInfoShort.md5 = docInfo.fileMd5;
            docInfoShort.docId = docInfo.docId;
            docInfoShort.size = docInfo.filesize;
            docInfoShort.projectId = docInfo.ppid;
            docInfoShort.sourceType = 2;
            // fileType null or 1 opens the built-in PDF preview in download mode; 2 uses the
            // drawing service when one is available; any other value opens nothing.
            if (docInfo.fileType == null || docInfo.fileType == 1) {
                PreviewPDFActivity.launchWithDocInfo(activity,
                        PreviewPDFActivity.ENTER_TYPE_DOWNLOAD, docInfoShort);
            } else if (docInfo.fileType == 2) {
                IDrawingService drawing = ServiceLocator.getDrawingService();
                if (drawing != null)
                    drawing.openDrawingDoc(docInfo);
            }
        } else if (isTxt(docInfo.extension)) {
            // Text and video viewers get the local filePath, whereas the image and PDF paths
            // identify the file by uuid.
            NativePreviewDocActivity.enter(activity, filePath, docInfo.filename);
        } else if (isVideo(docInfo.extension)) {
            PreviewVideoActivity.enter(activity, filePath, docInfo.filename);
        } else {
            // Any other extension goes to the generic project-file opener with the local path.
            ProjDocUtils.openFile(filePath, activity);
        }
    }

    private static String buildCachePath(GetProjDocEvent.DocInfo docInfo) {
        // Without a filename there is no cache path, and null is returned.
        if (TextUtils.isEmpty(docInfo.filename)) return null;
        String suffix = FileUtils.getFileSuffix(docInfo.filename);
        // The suffix read from the filename wins over docInfo.extension. If uuid u1 and filename
        // plan.pdf give suffix pdf, the result is u1.pdf under the project file directory; with
        // neither suffix nor extension, the name is the bare uuid.
        String fileName = docInfo.fileuuid +
                (!TextUtils.isEmpty(suffix) ? "." + suffix :
                        (TextUtils.isEmpty(docInfo.extension) ? "" : "." + docInfo.extension));
        return StorageHelper.getProjectFilePath() + File.separator + fileName;
    }

    public static boolean isPdf(String type) {
        if (type == null) return false;
        // Comparison runs on the lowercased value, so Pdf and PDF both match; null is not a PDF.
        String fileType = type.toLowerCase();
        return fileType.equals("pdf") || fileType.equals("PDF");
    }

    public static boolean isTxt(String type) {
        if (type == null) return false;
        String fileType = type.toLowerCase();
        return fileType.equals("txt");
    }

    public static boolean isVideo(String type) {
        // Only mp4, in any letter case, counts as video; null or empty does not.
        return !TextUtils.isEmpty(type) && "mp4".equals(type.toLowerCase());
    }

    public static AddAttachBaseAdapter.BvDocInfo toBvDocInfo(DocPathEntity.PathDocInfo src,
                                                             DocPathEntity.DocInfoPage docInfoPage,
                                                             boolean allPathAuth) {
        AddAttachBaseAdapter.BvDocInfo docInfo = new AddAttachBaseAdapter.BvDocInfo();
        // A null source yields a default model rather than null.
        if (src == null) return docInfo;

        docInfo.docId = src.docid;
        docInfo.filename = src.docName;
        // A missing size becomes 0.
        docInfo.filesize = src.fileSize == null ? 0 : src.fileSize;
        docInfo.fileMd5 = src.fileMd5;
        docInfo.fileuuid = src.fileUuid;
        docInfo.thumbnailUuid = src.thumbnailUuid;
        docInfo.enterpriseId = UserSession.getInstance().enterpriseId;
        // fileType 1 is the value that openFileByType sends to the built-in PDF preview.
        docInfo.fileType = 1;

        docInfo.docType = src.docType;
        docInfo.relType = src.relType;
        docInfo.extension = src.suffix;
        docInfo.modifyUser = src.updater;
        docInfo.modifyTime = DateUtils.formatDateOrTime(src.updateTime, true);
        docInfo.weaveTime = DateUtils.formatDateOrTime(src.weaveTime, true);
        docInfo.tags = src.tagInfoList;

        docInfo.isPreview = src.previewable;
        // Only the auth type of each status is kept; with no statuses, the field keeps its
        // default.
        if (!CollectionUtils.isEmpty(src.authStatuses)) {
            List<Integer> authStatuses = new ArrayList<>();
            for (DocTrendEntity.AuthStatusResult in : src.authStatuses) {
                authStatuses.add(in.authType);
            }
            docInfo.authStatuses = authStatuses;
        }

        docInfo.allPathAuth = allPathAuth;
        docInfo.nodeId = src.nodeId;
        docInfo.nodeType = src.nodeType;
        // Department fields come from the page and stay unset when it is null.
        if (docInfoPage != null) {
            docInfo.deptId = docInfoPage.deptId;
            docInfo.deptName = docInfoPage.deptName;
        }
        return docInfo;
    }
}

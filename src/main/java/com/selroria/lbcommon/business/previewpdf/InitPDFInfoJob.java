/*
 * Prepares a PDF for viewing and marking in three steps, stopping early on failure or
 * cancellation. It downloads the file to userProDocDir/pdfUuid/pdfName unless it is already
 * present. It can then fetch the document's marks inline through GetDocModifysJob and resolve
 * image paths for every distinct signature those marks reference. The collected pathCache and
 * marks go into a FormPDFInfo, and isSucc is set true only on reaching the end.
 */
package com.selroria.lbcommon.business.previewpdf;

import android.text.TextUtils;

import com.selroria.lbcommon.network.download.LbDownloadAdapter;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.job.ParamJob;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download.DownloadJob2;

import app.image.loader.AppImageCache;

import app.util2.FileUtils;

import error.ExceptionHandler2;

public class InitPDFInfoJob extends ParamJob<InitPDFInfoEvent> {

    /**
     * Shared with the result by reference and never cleared, so it also keeps entries from any
     * earlier run of this same job object.
     */
    private Map<String, AppImageCache.ImagePath> pathCache = new HashMap<>();

    public InitPDFInfoJob(Object jobParam) {
        super(jobParam);
    }

    @Override
    protected InitPDFInfoEvent doExecute(Object jobParam) throws Throwable {
        InitPDFInfoEvent event = new InitPDFInfoEvent();
        InitPDFInfoEvent.Arg arg = (InitPDFInfoEvent.Arg) jobParam;
        String pdfUuid = arg.pdfUuid;
        String pdfName = arg.pdfName;
        String coid = arg.coid;
        String userProDocDir = arg.userProDocDir;
        // Example: dir /d, uuid abc and name plan.pdf give /d/abc/plan.pdf. An existing file there
        // skips the download.
        String pdfPath = userProDocDir + File.separator + pdfUuid + File.separator + pdfName;
        boolean isGetModify = arg.shouldGetModify;

        // 判断该PDF文件是否已经缓存了
        boolean isPdfExist = FileUtils.isFileExist(pdfPath);
        if (!isPdfExist) {
            // 下载PDF文件
            FileKeyInfo keyInfo = new FileKeyInfo();
            keyInfo.fileUUID = pdfUuid;

            FileInfo fileInfo = new FileInfo();
            fileInfo.finalFileName = pdfPath;
            fileInfo.fileKeyInfo = keyInfo;

            DownloadJob2 downloader = new DownloadJob2("", fileInfo);
            downloader.setMetaProvider(new LbDownloadAdapter());
            downloader.setExceptionHandler(new ExceptionHandler2());
            //是否有限速配置
            if (arg.limitArg != null) {
                downloader.setConfig(arg.limitArg);
            }
            // 下载PDF
            boolean success = downloader.startDownload();
            // On a failed or cancelled download the event comes back without a result.
            if (!success && !isCancelled())
                return event;
            if (isCancelled())
                return event;
        }

        // 请求获取dos标记信息
        GetDocModifysEvent pdfdoseEvent = null;
        if (isGetModify) {
            GetDocModifysEvent.Arg pdfArg = new GetDocModifysEvent.Arg();
            pdfArg.uuid = pdfUuid;
            pdfArg.coid = coid;
            pdfdoseEvent = GetDocModifysJob.reqDocMidifys(pdfArg);
            // The mark request's status is copied onto this event, so its failure becomes this
            // job's failure.
            event.fill(pdfdoseEvent);
            if (!event.isSucc) {
                // The fixed message replaces the error only when the job was not cancelled.
                if (!isCancelled())
                    event.errMsg = "获取文件失败！";
                return event;
            }

            // 填充dos标记图片缓存
            if (pdfdoseEvent.result != null && !pdfdoseEvent.result.isEmpty()) {
                List<String> lstFileUUID = new ArrayList<>();
                List<AppImageCache.ImagePath> lstImagePath = new ArrayList<>();
                for (GetDocModifysEvent.CoDocModifyResult co : pdfdoseEvent.result) {
                    String signUuid = co.signatureUuid;
                    // lstFileUUID filters out repeats of uuids that still need a query. A uuid
                    // with a local cached path is only marked in pathCache.
                    if (signUuid != null
                            && !TextUtils.isEmpty(signUuid)
                            && !lstFileUUID.contains(signUuid)) {
                        // 该签名图片是否已经下载过了
                        String localPath = AppImageCache.getInstance().getLocalPath(signUuid);
                        if (localPath == null) {
                            lstFileUUID.add(signUuid);
                        } else {
                            // A null value means the image already has a local path and needs no
                            // address.
                            pathCache.put(signUuid, null);
                        }
                    }
                }
                // 请求下载pdf中dos标记图片的文件信息
                if (!lstFileUUID.isEmpty()) {
                    // All missing images are looked up in one batch query. A null or empty answer
                    // fails the job.
                    lstImagePath = AppImageCache.getInstance().queryImagePaths(lstFileUUID, 1, null);
                    if (lstImagePath == null || lstImagePath.isEmpty()) {
                        event.isSucc = false;
                        event.errMsg = "获取签名图片地址失败！";
                        return event;
                    }
                }
                // lstImagePath is still the empty list when nothing needed querying, so this loop
                // then adds nothing.
                for (AppImageCache.ImagePath info : lstImagePath) {
                    pathCache.put(info.fileUUID, info);
                }
            }
            if (isCancelled())
                return event;
        }


        InitPDFInfoEvent.FormPDFInfo pdfInfo = new InitPDFInfoEvent.FormPDFInfo();
        pdfInfo.pdfName = pdfName;
        pdfInfo.pathCache = pathCache;
        // Marks are attached only when they were requested and the server returned a list.
        if (pdfdoseEvent != null && pdfdoseEvent.result != null) {
            pdfInfo.coDocModifyResult = pdfdoseEvent.result;
        }
        event.result = pdfInfo;
        event.isSucc = true;
        return event;
    }
}

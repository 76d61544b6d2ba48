/*
 * Gets viewport archives for a list of file UUIDs, reusing any archive already in the project file
 * folder and downloading the rest. Each archive is extracted beside itself, and its file names are
 * scanned for a PNG thumbnail. Progress, failure and cancel callbacks arrive through the
 * DownloadJob2.DownloadObserver methods and are passed on to the listener. Finished downloads and
 * local archives both go through handleFileReady. Each archive adds an entry keyed by UUID to
 * serviceDataMap, and the listener gets the whole map built so far each time.
 */
package com.selroria.libdisclosure.utils;

import android.text.TextUtils;

import app.storage.StorageHelper;
import app.util.ProjectHelper;
import app.util.RarUtil;

import com.selroria.lbcommon.network.download.LbDownloadAdapter;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.libdisclosure.events.GetViewportEvent;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;

import download.DownloadJob2;
import download.DownloadManager;

import error.ExceptionHandler2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载并解析视口信息文件
 */

public class GetViewportInfo implements DownloadJob2.DownloadObserver {

    private static final String TAG = GetViewportInfo.class.getSimpleName();

    public interface GetViewportInfoListener {
        void onApplyDownloadSuccess(String jobTag, FileMetaInfo fileMetaInfo);
        void onProgress(String tag, int progress);
        void onSuccess(String jobTag, FileInfo fileInfo, Map<String, GetViewportEvent.ServiceData> serviceDatas);
        void onFailed(String tag, String errCode);
        void onCancel(String tag);
    }

    private GetViewportInfoListener listener;

    /**
     * Filled across calls and never cleared; a UUID with no thumbnail maps to null.
     */
    private Map<String, GetViewportEvent.ServiceData> serviceDataMap = new HashMap<>();

    /**
     * Tags of the downloads started here, used by cancelAll; reused local archives add none.
     */
    private List<String> jobTags = new ArrayList<>();

    /**
     * Set by cancelAll and reset at the start of each downloadViewportFiles; while it is set,
     * onSuccess ignores finished downloads.
     */
    private boolean cancelled = false;

    public void setListener(GetViewportInfoListener listener) {
        this.listener = listener;
    }

    public void downloadViewportFiles(List<String> fileUuids) {
        cancelled = false;
        for(String fileUuid : fileUuids) {

            LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);

            FileInfo fileInfo = new FileInfo();

            // The archive path is the project file folder plus the UUID and .rar. handleFileReady
            // cuts the path at .rar to get the extraction folder, so folder/abc.rar gives
            // folder/abc.
            fileInfo.finalFileName = StorageHelper.getProjectFilePath() + File.separator + fileUuid + ".rar";

            FileKeyInfo fileKeyInfo = new FileKeyInfo();
            fileKeyInfo.fileUUID = fileUuid;
            fileKeyInfo.fileType = 1;
            fileInfo.fileKeyInfo = fileKeyInfo;


            //下载限制
            DownloadJob2.DownloadConfig downloadConfig = ProjectHelper.buildDownloadLimit("视口信息文件", false);

            File file = new File(fileInfo.finalFileName);

            // An existing archive is handled at once on the calling thread with an empty job tag,
            // so the listener can get onSuccess before this method returns.
            if (file.exists()) {

                handleFileReady("", fileInfo);

            } else {
                String tag = DownloadManager.getInstance().startDownload(fileInfo,
                        new ExceptionHandler2(), new LbDownloadAdapter(),
                        null, downloadConfig);

                jobTags.add(tag);
            }

        }


    }

    @Override
    public void onApplyDownloadSuccess(String tag, FileMetaInfo metaInfo) {
        if(listener != null) {
            listener.onApplyDownloadSuccess(tag, metaInfo);
        }
    }

    @Override
    public void onProgress(String tag, int progress) {
        if(listener != null) {
            listener.onProgress(tag, progress);
        }
    }

    @Override
    public void onSuccess(String jobTag, FileInfo fileInfo) {
        if (cancelled) {
            return;
        }
        handleFileReady(jobTag, fileInfo);
    }

    @Override
    public void onFailed(String tag, String errCode) {
        // Failures are passed on even after cancelAll, since cancelled only affects onSuccess.
        if(listener != null) {
            listener.onFailed(tag, errCode);
        }

    }

    @Override
    public void onCancel(String tag) {
        if(listener != null) {
            listener.onCancel(tag);
        }

    }

    /**
     * synchronized because downloadViewportFiles and the download success callbacks both call it,
     * and all of them write serviceDataMap.
     */
    private synchronized void handleFileReady(final String jobTag, final FileInfo fileInfo) {

        File decompressDir = new File(fileInfo.finalFileName.split("\\.rar")[0]);

        List<String> fileNames = new ArrayList<>();

        // An existing extraction folder is used as it is; otherwise the archive is extracted
        // there, and the names unrar returns are used.
        if(decompressDir.exists()) {

            fileNames = listFileNames(decompressDir);

        } else {

            fileNames = RarUtil.unrar(fileInfo.finalFileName, fileInfo.finalFileName.split("\\.rar")[0]);

        }

        // No files gives this UUID a null entry, which is still reported through onSuccess.
        if(fileNames.isEmpty()){
            serviceDataMap.put(fileInfo.fileKeyInfo.fileUUID, null);
            if(listener != null) {
                listener.onSuccess(jobTag, fileInfo, serviceDataMap);
            }

            return;
        }

        String fileUuid = fileInfo.fileKeyInfo.fileUUID;

        String path = StorageHelper.getProjectFilePath() + File.separator + fileUuid;

        String thumbnailPath = "";

        for(String fileName : fileNames) {
            // The part after the first dot is taken as the extension, so a.b.png reads as b and is
            // not matched, and names without a dot are skipped. When several PNGs match, the last
            // one listed wins.
            if(fileName.split("\\.").length < 2) {
                continue;
            }
            if("png".equals(fileName.split("\\.")[1])) {
                thumbnailPath = StorageHelper.getProjectFilePath() + File.separator + fileUuid + File.separator + fileName;
            } else if("json".equals(fileName.split("\\.")[1])) {
                "compHandle".equals(fileName.split("\\.")[0]);
            }
        }

        GetViewportEvent.ServiceData serviceData = null;

        // ServiceData is built only when a thumbnail was found, and its path is the extraction
        // folder, the same as decompressDir.
        if(!TextUtils.isEmpty(thumbnailPath)) {

            serviceData = new GetViewportEvent.ServiceData();
            serviceData.thunbnailPath = thumbnailPath;
            serviceData.path = path;
        }

        serviceDataMap.put(fileInfo.fileKeyInfo.fileUUID, serviceData);

        if(listener != null) {
            listener.onSuccess(jobTag, fileInfo, serviceDataMap);
        }

    }

    private List<String> listFileNames(File file) {
        List<String> fileNames = new ArrayList<>();

        // Lists only the names of direct children; a path that is not a directory gives an empty
        // list.
        if(file.isDirectory()) {
            File[] files = file.listFiles();

            for(int i = 0; i < files.length; i++) {

                fileNames.add(files[i].getName());
            }

        }

        return fileNames;
    }

    /**
     * Always unregisters the observer. Jobs are cancelled only if a download was started; when
     * every archive was already local, cancelled stays false.
     */
    public void cancelAll() {
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);

        if(!jobTags.isEmpty()) {

            DownloadManager.getInstance().cancelJobs(jobTags);

            jobTags.clear();

            cancelled = true;


        }
    }
}

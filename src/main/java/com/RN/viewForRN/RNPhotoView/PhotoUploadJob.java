/*
 * Background job that compresses locally picked photos, uploads the full and thumbnail images, and
 * hands the upload result to a listener. doExecute reads AttachmentItems from the PhotoPickArg,
 * compresses their paths with the inherited mgr, then runs the inherited initUploadFiles,
 * setUploadFileFlag and startUpload steps in order. Compression failure, cancellation before
 * upload, or a null upload result while not cancelled post an error toast on the main thread that
 * also dismisses the current RNRootActivity's busy indicator. Every path returns a fresh JobResult
 * with nothing set on it.
 */
package com.RN.viewForRN.RNPhotoView;

import android.view.Gravity;
import android.widget.Toast;

import core.AppContext;

import com.RN.ui.RNRootActivity;
import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import app.storage.StorageHelper;
import upload.JobResult;
import upload.PhotoPickArg;

public class PhotoUploadJob extends UpLoadCompressPicJob {


    /**
     * listener is called without a null check after an upload, so it needs to be non-null.
     */
    public PhotoUploadJob(Object localArg, UploadListener listener) {
        super(localArg, StorageHelper.getImageCachePath());
        this.listener = listener;
    }

    @Override
    protected JobResult doExecute(Object param) throws Throwable {
        JobResult result = new JobResult();
        // An argument that is not a PhotoPickArg fails here with ClassCastException.
        PhotoPickArg localArg = (PhotoPickArg) param;
        // As a set, a path listed more than once is uploaded once.
        CopyOnWriteArraySet<String> localArr = new CopyOnWriteArraySet<>();
        HashMap<String, Integer> picBigSizeFlags = new HashMap<>();
        Map<String, String> filePathWithRealName = new HashMap<>();
        Map<String, String> filePathWithSmallFileName =new HashMap<>();
        // Raw List cast; elements that are not AttachmentItems fail only when read in the loop.
        List<AttachmentItem> listAttachmentImg = (List<AttachmentItem>) (List) localArg.localPhotos;
        List<String> bigFilePicList = new ArrayList<>();
        List<String> smallFilePicList = new ArrayList<>();
        // With no local photos compression is skipped and localArr stays empty, so nothing uploads
        // and the listener is not called.
        if (listAttachmentImg!=null && !listAttachmentImg.isEmpty()){
            List<String> filePaths = new ArrayList<>();
            for (AttachmentItem info : (List<AttachmentItem>) (List) listAttachmentImg) {
                filePaths.add(info.path);
                filePathWithRealName.put(info.path, info.name);
            }

            List<CompressPictureEvent.CompressPicArg> compressPictures = mgr.startCompressPic(filePaths);
            // Null means compression failed: the toast is posted and the job ends before any
            // upload.
            if (compressPictures == null) {
                showErrorToast("压缩图片失败");
                return result;
            }

            // Example: two photos yield two args, so four paths, two big and two thumbnails, enter
            // localArr, each flagged 1.
            for (CompressPictureEvent.CompressPicArg arg : compressPictures) {
                bigFilePicList.add(arg.bigImagePath);
                smallFilePicList.add(arg.thumbImagePath);
                picBigSizeFlags.put(arg.bigImagePath, 1);
                picBigSizeFlags.put(arg.thumbImagePath, 1);
                filePathWithSmallFileName.put(arg.bigImagePath, arg.path);
            }

            localArr.addAll(bigFilePicList);
            localArr.addAll(smallFilePicList);
        }

        // Cancellation is checked once, between compression and upload.
        if (isCancelled()) {
            showErrorToast("取消上传");
            return result;
        }

        if (!localArr.isEmpty()) {
            initUploadFiles(localArr);
            setUploadFileFlag(picBigSizeFlags);
            final Map<String, FileMetaInfo> uploadRes = startUpload(null);

            // After a cancellation a null result shows no toast and is passed on to the listener
            // as null.
            if (uploadRes == null && !isCancelled()) {
                showErrorToast("上传失败");
                return result;
            }
            listener.onUploadFinished(uploadRes);
        }
        return result;
    }

    /**
     * The runnable casts the current activity to RNRootActivity when it runs, not when posted.
     */
    public void showErrorToast(String message) {
        // doExecute runs on the job's background thread; the dialog and the toast need the main thread.
        AppContext.getMainHandler().post(() -> {
            ((RNRootActivity)AppContext.getInstance().getCurrentActivity()).dismissBusyIndicator();
            Toast toast = Toast.makeText(((RNRootActivity)AppContext.getInstance().getCurrentActivity()), message, Toast.LENGTH_SHORT);
            // Bottom of the screen, raised by a y offset of 260 pixels.
            toast.setGravity(Gravity.BOTTOM, 0, 260);
            toast.show();
        });
    }


    /**
     * Assigned only in the constructor.
     */
    private UploadListener listener;

    public interface UploadListener {

        void onUploadFinished(Map<String, FileMetaInfo> res);
    }

}

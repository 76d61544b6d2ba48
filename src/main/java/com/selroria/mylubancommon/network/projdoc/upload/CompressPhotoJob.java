/*
 * Background job that prepares a photo for upload by writing compressed copies and reporting their
 * MD5 hashes. preHandle runs compressPictureWrapper and then, unless the job was cancelled, tells
 * the ICompressNotify listener whether it succeeded. On cancellation or failure it deletes both
 * output files.
 */
package com.selroria.mylubancommon.network.projdoc.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selroria.lbcommon.business.piccompress.ICompressNotify;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DOC_TYPE;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.FilePreHandleArg;

import core.AppContext;

import app.util2.FileUtils;
import app.util2.ImageUtils;
import app.util2.Logger;
import app.util2.Md5Utils;

public class CompressPhotoJob extends FilePreHandleJob {

    private FilePreHandleArg arg;

    private ICompressNotify pNotify;

    public FilePreHandleArg getFilePreHandleArg() {
        return arg;
    }

    public CompressPhotoJob() {
        super(null);
    }

    public CompressPhotoJob(Object pArg, ICompressNotify pNotify) {
        super(pArg);

        this.arg = (FilePreHandleArg) pArg;
        this.pNotify = pNotify;
    }

    @Override
    public void preHandle() {

        boolean isSucc = compressPictureWrapper(arg.filePath, arg.bigFilePath, arg.thumbFilePath, arg.fileType);

        if (!isCancelled() && pNotify != null) {
            if(isSucc) {
                // For PHOTO_RAW the original file is hashed as the big image, because
                // compressPictureWrapper writes bigFilePath only for PHOTO_THUMB.
                String bigFileMD5 = Md5Utils.fileMd5(arg.fileType == DOC_TYPE.PHOTO_RAW ? arg.filePath : arg.bigFilePath);
                String thumbFileMD5 = Md5Utils.fileMd5(arg.thumbFilePath);
                pNotify.compressCompleted(getTag(), bigFileMD5, thumbFileMD5);
            } else {
                // On failure the listener gets an MD5 of the source path plus the type's ordinal
                // instead of an error text.
                pNotify.compressFailed(getTag(), Md5Utils.stringMd5(arg.filePath + arg.fileType.ordinal()));
            }
        }

        // Cleanup also runs when the job is cancelled after a successful compression, so a
        // cancelled job does not keep its outputs.
        if (isCancelled() || !isSucc) {
            FileUtils.deleteFile(arg.bigFilePath);
            FileUtils.deleteFile(arg.thumbFilePath);
        }

    }

    public static boolean  compressPictureWrapper(String pSrcPath, String bigImagePath, String thumbImagePath, DOC_TYPE fileType) {

		Bitmap srcBitmap = BitmapFactory.decodeFile(pSrcPath);
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();

        if(fileType == DOC_TYPE.PHOTO_THUMB) {
            if (!ImageUtils.compressImage(AppContext.getContext(), pSrcPath, srcWidth, srcHeight, 0.8f, bigImagePath, true)) {
                Logger.error("CompressPicture", String.format("compress big picture failed , %s", pSrcPath));
                return false;
            }
        }

		// The thumbnail step runs for every type at half the source size: a 4000x3000 photo gives
		// a 2000x1500 target, while the big copy keeps the full dimensions.
		if (!ImageUtils.compressImage(AppContext.getContext(), pSrcPath, srcWidth/2, srcHeight/2, 0.5f, thumbImagePath, true)) {
            Logger.error("CompressPicture",String.format("compress small picture failed , %s",pSrcPath));
            return false;
        }

        return true;
    }

}

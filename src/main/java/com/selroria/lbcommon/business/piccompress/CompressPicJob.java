/*
 * Compresses one image on the job queue into a large copy and a thumbnail, then tells an
 * ICompressNotify whether it worked, keyed by the job's tag. The outcome goes only through the
 * notifier; doExecute itself returns null. Output files are deleted when the job was cancelled or
 * compression failed, so those runs leave no output pair behind.
 */
package com.selroria.lbcommon.business.piccompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selroria.lubanmobile.job.ParamJob;

import core.AppContext;

import app.util2.FileUtils;
import app.util2.ImageUtils;
import app.util2.Logger;

public class CompressPicJob extends ParamJob<CompressPictureEvent.CompressPicRes> {

    private ICompressNotify pNotify;
    private CompressPictureEvent.CompressPicArg arg;

    public CompressPicJob(Object jobParam, ICompressNotify pNotify) {
        super(jobParam);
        this.arg = (CompressPictureEvent.CompressPicArg) jobParam;
        this.pNotify = pNotify;
    }

    public CompressPictureEvent.CompressPicArg getCompressArg() {
        return this.arg;
    }


    @Override
    protected CompressPictureEvent.CompressPicRes doExecute(Object jobParam) throws Throwable {
        String errMsg = null;
        boolean isSucc = false;

        isSucc = compressPictureWrapper(arg.path, arg.bigImagePath, arg.thumbImagePath, arg.quality);


        // A cancelled job sends no notification, but its files are still deleted below.
        if (!isCancelled() && null != pNotify) {
            if (isSucc) {
                pNotify.compressCompleted(getTag(), null, null);
            } else {
                pNotify.compressFailed(getTag(), errMsg);
            }
        }

        // 如果压缩被取消，或者压缩失败，则删除生成的图片文件
        if (isCancelled() || !isSucc) {
            FileUtils.deleteFile(arg.bigImagePath);
            FileUtils.deleteFile(arg.thumbImagePath);
        }

        return null;
    }


    private boolean compressPictureWrapper(String src, String bigImagePath, String thumbImagePath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Only quality 2 (the CompressPicArg default) writes the full-size copy, at factor 0.8.
        // Any other value skips it and makes just the thumbnail.
        if (quality == 2) {
            if (!ImageUtils.compressImage(AppContext.getContext(), src,
                    width, height,
                    0.8f,
                    bigImagePath, true)) {
                Logger.error("CompressPicture", String.format("compress big picture failed , %s", src));
                return false;
            }
        }

        // The thumbnail is half the decoded size on each axis, at factor 0.5. For example, a
        // 4000x3000 source gives 2000x1500.
        if (!ImageUtils.compressImage(AppContext.getContext(), src,
                width / 2, height / 2,
                0.5f,
                thumbImagePath, false)) {
            Logger.error("CompressPicture", String.format("compress small picture failed , %s", src));
            return false;
        }

        return true;
    }

}

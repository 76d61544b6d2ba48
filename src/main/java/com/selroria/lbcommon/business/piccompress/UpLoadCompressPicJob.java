/*
 * Upload job that owns a CompressPicMgr writing into userImageDir. Cancelling the job also cancels
 * compression, which removes finished outputs and releases any thread waiting in startCompressPic.
 */
package com.selroria.lbcommon.business.piccompress;

import com.selroria.lbcommon.network.upload.UploadFileJob;

public abstract class UpLoadCompressPicJob<Result> extends UploadFileJob<Result> {

    protected CompressPicMgr mgr;

    //userImageDir 用户图片目录,压缩图片会放到该目录
    public UpLoadCompressPicJob(Object jobParam, String userImageDir) {
        super(jobParam);
        mgr = new CompressPicMgr(userImageDir);
    }

    @Override
    protected void onJobCancled() {
        super.onJobCancled();
        mgr.cancle();
    }

}

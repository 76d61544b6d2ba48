/*
 * Base background job for file pre-handling: the constructor casts the job parameter to
 * FilePreHandleInfo, so a parameter of any other type fails with ClassCastException. Execution
 * runs the subclass's preHandle and yields null.
 */
package com.selroria.mylubancommon.network.projdoc.upload;

import com.selroria.lubanmobile.job.ParamJob;

/**
 * 文件预处理体
 */
public abstract class FilePreHandleJob extends ParamJob {
    protected DocUploadEntity.FilePreHandleInfo filePreHandleInfo;

    public boolean isCancel;


    public FilePreHandleJob(Object param) {
        super(param);
        filePreHandleInfo = (DocUploadEntity.FilePreHandleInfo)param;
    }

    @Override
    protected Object doExecute(Object param) throws Throwable {
        preHandle();
        return null;
    }

    public void taskCancel() {
    }

    //子类实现
    public abstract void preHandle();
}

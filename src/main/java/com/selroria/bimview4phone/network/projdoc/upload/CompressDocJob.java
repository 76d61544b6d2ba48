/*
 * Prepares a document for upload by hashing it: preHandle computes the MD5 of arg.filePath and
 * hands it, with the job's tag, to the ICompressNotify callback.
 */
package com.selroria.bimview4phone.network.projdoc.upload;

import com.selroria.lbcommon.business.piccompress.ICompressNotify;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.mylubancommon.network.projdoc.upload.FilePreHandleJob;

import app.util2.Md5Utils;

public class CompressDocJob extends FilePreHandleJob{
  private ICompressNotify notify;

  private DocUploadEntity.FilePreHandleInfo arg;

  public DocUploadEntity.FilePreHandleInfo getArg() {
    return arg;
  }

  public CompressDocJob(Object param, ICompressNotify notify) {
    // The parent gets null; param is cast to FilePreHandleInfo and kept in arg, so it must be that
    // type.
    super(null);

    this.notify = notify;
    this.arg = (DocUploadEntity.FilePreHandleInfo) param;
  }

  @Override public void preHandle() {

    String docFileMd5 = Md5Utils.fileMd5(arg.filePath);
    // With a null notify the hash is computed and discarded; otherwise the same MD5 fills both
    // hash arguments.
    if(notify != null) {
      notify.compressCompleted(getTag(), docFileMd5, docFileMd5);
    }
  }
}

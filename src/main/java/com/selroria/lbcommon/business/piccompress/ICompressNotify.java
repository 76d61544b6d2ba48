package com.selroria.lbcommon.business.piccompress;

/**
 * What a compression job reports to the manager that queued it, by the job's tag.
 */
public interface ICompressNotify {
    void compressProgress(String tag, int progress);

    void compressCompleted(String tag, String bigFileMD5, String thumbFileMD5);

    void compressFailed(String tag, String errMsg);
}

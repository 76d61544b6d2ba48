package handler;

import com.selroria.lubanmobile.entity.FileUploadAddress;
import com.selroria.lubanmobile.entity.FileUploadInfo;
import com.selroria.lubanmobile.entity.LbExceptionInfo;

/**
 * Decides what an upload does after a server error: 1 gives up, 2 retries, 3 retries with a new
 * upload address.
 */
public interface ExceptionListener {
    int handleUploadException(LbExceptionInfo except, FileUploadInfo fileInfo, FileUploadAddress fileUploadAddress);
}

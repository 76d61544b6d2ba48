package handler;

import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.LbExceptionInfo;

/**
 * Decides what a download does after a server error: 1 gives up, 2 retries, 3 retries with new
 * file addresses.
 */
public interface DownloadHandler {
    int handleDownloadException(LbExceptionInfo except, FileInfo fileInfo);
}

/*
 * Runs one DownloadJob2 download as a high-priority, network-requiring job on the path job queue.
 * onRun starts the download. A thrown error is logged and its message kept, and returning false
 * ends retries, so the queue cancels the job and onCancel reports that message as a failure
 * through the downloader.
 */
package download;

import com.selroria.lubanmobile.entity.JobPriority;
import com.selroria.lubanmobile.job.AppJob;
import com.path.android.jobqueue.Params;

import app.util2.Logger;

public class DownloadJob extends AppJob {

    private static final String TAG = DownloadJob.class
            .getSimpleName();
    private DownloadJob2 downloader;
    private String tag;
    /**
     * Message of the last throwable seen, or null if the job is canceled before any was thrown.
     */
    private String errorMessage;

    DownloadJob(DownloadJob2 downloader, String tag) {
        super(new Params(JobPriority.HIGH).requireNetwork().addTags(tag));
        this.downloader = downloader;
        this.tag = tag;
    }

    DownloadJob2 getDownloader() {
        return downloader;
    }

    @Override

    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        downloader.startDownload();
    }

    @Override
    protected void onCancel() {
        Logger.debug(TAG, "job " + tag + " onCancel!");
        downloader.publishFailed(errorMessage);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        errorMessage = throwable.getMessage();
        Logger.logExceptionWithMessage(TAG, "job " + tag
                + " occurs unexpected exception!", throwable);
        return false;
    }

}

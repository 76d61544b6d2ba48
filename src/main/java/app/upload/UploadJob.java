/*
 * Adapts an HttpUploadJob to the job queue: the job runs at high priority, needs network, is
 * tagged with the upload tag, and is not retried after an exception.
 */
package app.upload;

import com.selroria.lubanmobile.entity.JobPriority;
import com.selroria.lubanmobile.job.AppJob;
import com.path.android.jobqueue.Params;

import app.util2.Logger;

public class UploadJob extends AppJob {
	private HttpUploadJob uploader;
	private String tag;
    private String lastError;

    public UploadJob (HttpUploadJob uploader, String tag) {
        //job优先级高，需要网络，以tag标识
        super(new Params(JobPriority.HIGH).requireNetwork().addTags(tag));
        this.uploader = uploader;
        this.tag = tag;
        this.lastError = "";
    }

	HttpUploadJob getUploader() {
		return this.uploader;
	}

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
    	// The boolean from runUpload is ignored; outcomes reach observers through the uploader's
    	// own notify calls.
    	uploader.runUpload();
    }

    @Override
    protected void onCancel() {
    	Logger.debug("HttpUpload", "job " + tag + " onCancel!");
        // Reports failure with the message saved by shouldReRunOnThrowable, or an empty string if
        // none was saved.
        uploader.notifyFailed(this.lastError);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        //运行时发生未Handle的异常，也不retry job
        this.lastError = throwable.getMessage();
    	Logger.logExceptionWithMessage("HttpUpload", "job " + tag + " occurs unexpected exception!" , throwable);
        return false;
    }

    @Override
	protected void onJobCancled() {
		// Cancellation of the queued job is forwarded so the uploader stops its own work.
		this.uploader.cancel();
	}
}

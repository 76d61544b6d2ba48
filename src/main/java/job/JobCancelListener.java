/*
 * Dialog cancel listener that asks the job manager to cancel, in the background, the queued jobs
 * carrying any tag of the given job, with one request per tag.
 */
package job;

import android.content.DialogInterface;

import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.TagConstraint;

import core.AppContext;

/**
 * Cancels a job (by its tags) when the busy indicator shown for it is cancelled.
 */
public class JobCancelListener implements DialogInterface.OnCancelListener {

    private final Job job;

    public JobCancelListener(Job job) {
        this.job = job;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null job or one without tags cancels nothing.
        if (job == null || job.getTags() == null) {
            return;
        }
        for (String tag : job.getTags()) {
            // The callback is empty, so the cancel result is ignored.
            AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                @Override
                public void onCancelled(CancelResult cancelResult) {
                }
            }, TagConstraint.ANY, tag);
        }
    }
}

package com.selroria.lubanmobile.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Base of the app's queue jobs. JobQueueFactory's queue calls onJobCancled when the queue cancels
 * the job, so a running job can stop the work it started.
 */
public abstract class AppJob extends Job {

    protected AppJob(Params params) {
        super(params);
    }

    protected void onJobCancled() {
    }
}

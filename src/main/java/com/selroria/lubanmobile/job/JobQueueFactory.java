/*
 * Supplies the job manager with a non-persistent queue, wrapped in a cache, that tells AppJob
 * instances when the queue cancels them.
 */
package com.selroria.lubanmobile.job;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobHolder;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobQueue;
import com.path.android.jobqueue.cachedQueue.CachedJobQueue;
import com.path.android.jobqueue.nonPersistentQueue.NonPersistentPriorityQueue;

public class JobQueueFactory extends JobManager.DefaultQueueFactory {
	@Override
	public JobQueue createNonPersistent(Context context, Long sessionId, String id, boolean inTestMode) {
		// Only the non-persistent queue is replaced; persistent queues still come from the default
		// factory.
		return new CachedJobQueue(new CancelAwareQueue(sessionId, id, inTestMode));
	}

	public static class CancelAwareQueue extends NonPersistentPriorityQueue {
		public CancelAwareQueue(long sessionId, String id, boolean inTestMode) {
			super(sessionId, id, inTestMode);
		}

		@Override
		public void onJobCancelled(final JobHolder holder) {
			// The base queue handles the cancellation first, and only then is the job told. Jobs
			// that are not AppJob get no extra call.
			super.onJobCancelled(holder);
			Job job = holder.getJob();
			if (job == null) {
				return;
			}
			if (job instanceof AppJob) {
				((AppJob)job).onJobCancled();
			}
		};
	}
}

/*
 * Base class for background jobs run by the job queue. Each job needs network and is never
 * retried. onRun calls onExecute and hands its result to onPostExecuteNotCancelled only if the job
 * was not cancelled meanwhile. When getForceCancelDelay is not -1, a one-thread timer runs
 * alongside onExecute. If the run outlasts that delay, the timer cancels the job by its tags and
 * calls onForceCancel. The timedExecutor field is shared between onRun and that timer task, and it
 * is created again on each run.
 */
package com.selroria.lubanmobile.job;

import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.TagConstraint;

import app.util2.Logger;
import core.AppContext;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AsyncJob<Result> extends AppJob {
	protected static final String TAG = "Job";
	/**
	 * Set only by scheduleForceCancel and shut down by stopTimedExecutor, so it stays null when
	 * force cancel is disabled.
	 */
	private ScheduledExecutorService timedExecutor;

	public AsyncJob(int priority, String tag) {
		// Every job carries exactly one tag from its constructor. The force-cancel task later
		// cancels by tag.
		super(new Params(priority).requireNetwork().addTags(tag));

	}

	@Override
	protected int getRetryLimit() {
		return 0;// 不重试
	}

	@Override
	public void onAdded() {
		Logger.debug(TAG,
				this.getClass().getSimpleName() + " onAdded thread:" + Thread.currentThread().getName());
	}

	@Override
	public void onRun() throws Throwable {
		Logger.debug(TAG, this.getClass().getSimpleName() + " onRun thread:" + Thread.currentThread().getName());
		// A job cancelled before it starts returns without calling onExecute or any post-callback.
		if (isCancelled()) {
			return;
		}
		// The timer starts before onExecute so the delay covers the whole run. It is shut down
		// once onExecute returns or throws.
		startTimedExecutor();
		try {
			final Result result = onExecute();
			// Stopping here, before the callback, keeps the timer from force-cancelling while
			// onPostExecuteNotCancelled runs. The finally call then finds the executor shut down
			// and does nothing.
			stopTimedExecutor();
			if (!isCancelled()) {
				Logger.debug(TAG, "job has been finished: normal!");
				onPostExecuteNotCancelled(result);
			}
			else {
				Logger.debug(TAG, "job has been finished: cancelled!");
			}
		}
		catch (Exception e) {
			// Exceptions are logged and rethrown, so the queue treats the run as failed and
			// onCancel posts the failure.
			Logger.logExceptionWithMessage(TAG, "unexpected exception occurs while job executing.", e);
			throw e;
		}
		finally {
			stopTimedExecutor();
		}
	}

	@Override
	protected void onCancel() {
		Logger.debug(TAG, this.getClass().getSimpleName() + " onCancel thread:" + Thread.currentThread().getName());
		// onPostFailure runs only while the job is not marked cancelled, so a job cancelled by
		// request gets no failure callback.
		if (!isCancelled()) {
			onPostFailure();
		}
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		Logger.debug(TAG,
				this.getClass().getSimpleName() + " shouldReRunOnThrowable thread:"
						+ Thread.currentThread().getName());
		// Together with a retry limit of zero, a run that throws is never queued again.
		return false;
	}

	protected abstract Result onExecute() throws Throwable;

	protected abstract void onPostExecuteNotCancelled(Result result);




	private void scheduleForceCancel() {
		timedExecutor = Executors.newScheduledThreadPool(1);
		Runnable forceCancelRun = new Runnable() {
			@Override
			public void run() {
				Logger.debug(TAG,
						this.getClass().getSimpleName() + " forceCancelRun thread:"
								+ Thread.currentThread().getName());
				final JobManager jobManager = AppContext.getJobManager();
				if (jobManager == null) {
					return;
				}
				if (!AsyncJob.this.isCancelled()) {
					Logger.debug(TAG,
							this.getClass().getSimpleName() + " TimedExecutor cancel job by force thread:"
									+ Thread.currentThread().getName());
					jobManager.cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
						@Override
						public void onCancelled(CancelResult cancelResult) {
						}
					}, TagConstraint.ALL, AsyncJob.this.getTags().toString().replace("[", "").replace("]", ""));

					// Runs right after the cancel request is queued in the background, not after
					// the cancel completes.
					AsyncJob.this.onForceCancel();
				}
			}
		};
		// The delay is taken in seconds, so a value of 30 fires the cancel 30 seconds after onRun
		// started the timer.
		timedExecutor.schedule(forceCancelRun, this.getForceCancelDelay(), TimeUnit.SECONDS);
	}

	// 返回-1则不启用强制任务取消机制
	protected long getForceCancelDelay() {
		return -1;
	}

	protected void onPostExecuteCancelled(Result result) {
		Logger.debug(TAG, this.getClass().getSimpleName() + " onPostExecuteCancelled thread:" + Thread.currentThread().getName());
	}

	protected void onPostFailure() {
		Logger.debug(TAG, this.getClass().getSimpleName() + " onPostFailure thread:" + Thread.currentThread().getName());
	}

	protected void onForceCancel() {
		Logger.debug(TAG, this.getClass().getSimpleName() + " onForceCancel thread:" + Thread.currentThread().getName());
	};

	private void startTimedExecutor() {
		long delay = getForceCancelDelay();
		// Only the exact value -1 disables the timer. Any other value, zero included, schedules a
		// force cancel.
		if (delay != -1) {
			Logger.debug(TAG, "Startup timed executor!");
			scheduleForceCancel();
		}	
	}

	private void stopTimedExecutor() {
		if (timedExecutor != null && !timedExecutor.isShutdown()) {
			Logger.debug(TAG, "Shutdown timed executor!");
			// shutdownNow drops the pending force-cancel task if it has not started, so it does
			// not fire for a run that has ended.
			timedExecutor.shutdownNow();
		}
	}
}

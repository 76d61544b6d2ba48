/*
 * Common base for screens that run queue jobs. startJob gives each ParamJob this screen's eventBus
 * and then queues it on the app-wide job manager. startJobWithBusyIndicator first shows the
 * screen's single, reused ProgressDialog with a cancel handler, then starts the job; cancelling
 * the dialog cancels every queued job that shares a tag with this one. Nothing here dismisses the
 * dialog when the job ends. dismissBusyIndicator does that, and onDestroy calls it.
 */
package com.selroria.mobileui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.TagConstraint;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.ui.activity.BaseActivity;

import core.AppContext;

/**
 * Base of the app's screens: each screen has its own EventBus, and the jobs it starts post their
 * results there (handled in the screen's onEventMainThread methods). A busy indicator can be shown
 * while a job runs; cancelling it cancels the job.
 */
public class LbBaseActivity extends BaseActivity {

    /**
     * There is one dialog per screen. It is created on first use and reused, with only its message
     * and cancel behaviour changed.
     */
    private ProgressDialog busyIndicator;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    public void startJob(Job job) {
        if (job == null) {
            return;
        }
        // The bus is attached before the job is queued, because the job may start on a background
        // thread right away.
        if (job instanceof ParamJob) {
            ((ParamJob) job).setEventBus(eventBus);
        }
        AppContext.getJobManager().addJobInBackground(job);
    }

    public void startJobWithBusyIndicator(Job job, String message) {
        startJobWithBusyIndicator(job, message, null);
    }

    public void startJobWithBusyIndicator(Job job, int messageResId) {
        startJobWithBusyIndicator(job, getString(messageResId), null);
    }

    public void startJobWithBusyIndicator(final Job job, String message, final DialogInterface.OnCancelListener cancelListener) {
        if (job == null) {
            return;
        }
        // The dialog is shown before the job is queued, so it is already up if the job finishes
        // quickly.
        showBusyIndicator(message, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The job's results are of no use once the user has cancelled the wait.
                for (String tag : job.getTags()) {
                    // TagConstraint.ANY cancels every queued job that carries the tag, not just
                    // this job. A job with no tags gets no cancellation at all.
                    AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                        @Override
                        public void onCancelled(CancelResult cancelResult) {
                        }
                    }, TagConstraint.ANY, tag);
                }
                // The caller's own listener runs after the cancel requests are sent; those
                // requests finish in the background.
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        startJob(job);
    }

    public void showBusyIndicator(String message) {
        showBusyIndicator(message, null);
    }

    public void showBusyIndicator(String message, DialogInterface.OnCancelListener cancelListener) {
        // A screen that is finishing gets no dialog.
        if (isFinishing()) {
            return;
        }
        if (busyIndicator == null) {
            busyIndicator = new ProgressDialog(this);
            // Touches outside the dialog never cancel it. Only the back key can, and only when a
            // cancel listener is given.
            busyIndicator.setCanceledOnTouchOutside(false);
        }
        busyIndicator.setMessage(message);
        busyIndicator.setCancelable(cancelListener != null);
        // This replaces any earlier listener. A later call without one makes an already-showing
        // dialog non-cancellable.
        busyIndicator.setOnCancelListener(cancelListener);
        // If the dialog is already up, only its message and cancel behaviour change; it is not
        // shown a second time.
        if (!busyIndicator.isShowing()) {
            busyIndicator.show();
        }
    }

    public void dismissBusyIndicator() {
        if (busyIndicator != null && busyIndicator.isShowing()) {
            busyIndicator.dismiss();
        }
    }

    public ProgressDialog getBusyIndicator() {
        return busyIndicator;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it is not left attached to
        // a destroyed window.
        dismissBusyIndicator();
        super.onDestroy();
    }
}

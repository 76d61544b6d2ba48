/*
 * Shows a cancellable busy indicator while a job runs, and turns cancelling that indicator into
 * cancelling the job through the app's job manager. startJobWithBusyIndicator builds one cancel
 * listener. It hands that listener either to the hosting LbBaseActivity or to a ProgressDialog
 * this fragment keeps, then starts the job. dismissBusyIndicator closes whichever indicator is up.
 * This class does not close the indicator when the job finishes, so the caller has to call
 * dismissBusyIndicator.
 */
package com.selroria.mobileui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.TagConstraint;
import com.selroria.lubanmobile.ui.fragment.BaseFragment;
import com.selroria.mobileui.activity.LbBaseActivity;

import core.AppContext;

/**
 * Base of the app's fragments: its own EventBus for the results of the jobs it starts, and the
 * busy indicator of the hosting screen (or one of its own outside an LbBaseActivity).
 */
public class LbBaseFragment extends BaseFragment {

    /**
     * Created on first use only when the host is not an LbBaseActivity, then reused. It stays null
     * while the fragment sits in an LbBaseActivity.
     */
    private ProgressDialog busyIndicator;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    public void startJobWithBusyIndicator(Job job, String message) {
        startJobWithBusyIndicator(job, message, null);
    }

    public void startJobWithBusyIndicator(Job job, int messageResId) {
        // Resolves the string resource before delegating, so the fragment has to be attached when
        // this is called.
        startJobWithBusyIndicator(job, getString(messageResId), null);
    }

    public void startJobWithBusyIndicator(final Job job, String message, final DialogInterface.OnCancelListener cancelListener) {
        // A null job starts nothing and shows no indicator.
        if (job == null) {
            return;
        }
        DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Sends one background cancel request per tag of this job, each with
                // TagConstraint.ANY, so any other job sharing one of those tags is cancelled too.
                // The empty callback ignores the result.
                for (String tag : job.getTags()) {
                    AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                        @Override
                        public void onCancelled(CancelResult cancelResult) {
                        }
                    }, TagConstraint.ANY, tag);
                }
                // The caller's listener runs right after the cancel requests are sent, not after
                // they complete.
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        };
        FragmentActivity activity = getActivity();
        if (activity instanceof LbBaseActivity) {
            ((LbBaseActivity) activity).showBusyIndicator(message, onCancel);
        } else if (activity != null) {
            // Only the outside-touch setting is applied once. Message, cancelability and listener
            // are set on every call, so a reused dialog reflects the latest job.
            if (busyIndicator == null) {
                busyIndicator = new ProgressDialog(activity);
                busyIndicator.setCanceledOnTouchOutside(false);
            }
            busyIndicator.setMessage(message);
            busyIndicator.setCancelable(true);
            busyIndicator.setOnCancelListener(onCancel);
            busyIndicator.show();
        }
        // The job starts even when there is no activity and therefore no indicator.
        startJob(job);
    }

    public void dismissBusyIndicator() {
        if (busyIndicator != null && busyIndicator.isShowing()) {
            busyIndicator.dismiss();
        }
        // Both places are checked, so an indicator shown by either path is closed.
        if (getActivity() instanceof LbBaseActivity) {
            ((LbBaseActivity) getActivity()).dismissBusyIndicator();
        }
    }
}

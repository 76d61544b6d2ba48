/*
 * Fragment counterpart of the base activity. It offers an optional private event bus registered in
 * onCreate and unregistered in onDestroy, and toast helpers that reuse one Toast and ignore empty
 * text. startJob hands the fragment's bus to parameter jobs before queuing them on the shared job
 * manager.
 */
package com.selroria.lubanmobile.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selroria.lubanmobile.job.ParamJob;
import com.path.android.jobqueue.Job;

import de.greenrobot.event.EventBus;

import core.AppContext;

import app.util2.Logger;

public class BaseFragment extends Fragment {
	protected static final String TAG = BaseFragment.class.getSimpleName();
	
	protected EventBus eventBus;
	
	protected boolean shouldRegisterEventBus() {
		return false;
	}
	
	protected Toast toast;
	
	public void showToast(String text, int duration, int gravity) {
		if (TextUtils.isEmpty(text)) return;
		
		if (toast == null || toast.getDuration() != duration) {
			// The hosting activity is the toast context, so this needs the fragment to be
			// attached.
			toast = Toast.makeText(getActivity(), text, duration);
		}
		if (gravity != -1 && toast.getGravity() != gravity) {
			toast.setGravity(gravity, 0, 0);
		}
		
		toast.setText(text);
		toast.show();
	}
	
	public void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT, -1);
	}
	
	public void showToast(int resId) {
		showToast(getString(resId));
	}
	
	public void showCenterToast(String text) {
		showToast(text, Toast.LENGTH_SHORT, Gravity.CENTER);
	}
	
	public void showCenterToast(int resId) {
		showToast(getString(resId), Toast.LENGTH_SHORT, Gravity.CENTER);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldRegisterEventBus()) {
			try {
				eventBus = EventBus.builder()
		        .build();
				
				eventBus.register(this);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shouldRegisterEventBus()) {
			try {
				if (eventBus != null) {
					eventBus.unregister(this);
				}
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
	}

	public void startJob(Job job) {
		if (job == null) return;
		// The bus is attached before queuing so the job has it when it runs. It is null when the
		// fragment did not opt in to a bus.
		if (job instanceof ParamJob) {
			((ParamJob) job).setEventBus(eventBus);
		}
		AppContext.getJobManager().addJobInBackground(job);
	}
}

/*
 * Bottom popup window that drives a DurationLimitedRecorder. Its status view toggles pause and
 * resume, cancel finishes the recorder and dismisses, and confirm calls stop. show resets the time
 * text and status, builds a dimming overlay, shows the popup at the bottom and adds the overlay to
 * the activity's content frame. dismissPopup reverses this on the main thread. updateProgress and
 * dismissPopup post their UI work to the main looper, so they can be called from other threads.
 */
package com.selroria.mylubancommon.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util2.Utils;
import recorder.DurationLimitedRecorder;

import com.selroria.mylubancommon.R;

/**
 * 语音录制窗口
 */
public class VoiceRecordPopup extends PopupWindow {

	private Activity activity;
	private RecordStatusView recordStatusView;
	private View overlayView;
	private Button cancelButton;
	private Button confirmButton;
	private TextView recordTimeText;

	public VoiceRecordPopup(final Activity ctx, final DurationLimitedRecorder recordManager) {
		activity = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.voice_record_win_layout, null);//转化为view
		setContentView(contentView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(false);
		setAnimationStyle(R.style.RecordPopupAnimation);

		recordStatusView = (RecordStatusView) contentView.findViewById(R.id.control_btn);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_btn);
		recordTimeText = (TextView) contentView.findViewById(R.id.record_time_txt);
		recordStatusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isRapidClick()) {
					return;
				}
				// Only PAUSE and RECORDING are toggled; a tap in any other recorder state does
				// nothing.
				switch (recordManager.getState()) {
					case PAUSE:
						recordManager.resume();
						break;
					case RECORDING:
						recordManager.pause();
						break;
					default:
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				recordManager.finish();
				dismissPopup();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike cancel, confirm does not dismiss the popup here.
				recordManager.stop();
			}
		});
	}

	/**
	 * progress is in seconds. A value of -1 updates only the status view, and any other value also
	 * sets the time text, which formatDuration receives in milliseconds (30 becomes 30000).
	 */
	public void updateProgress(final int state, final long progress) {
		if (recordStatusView != null) {
			new Handler(activity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					recordStatusView.updateStatus(state, toProgress(progress));
					if (progress != -1) {
						setTimeText(Utils.formatDuration(progress * 1000));
					}

				}
			});

		}
	}

	public void setTimeText(String msg) {
		if (recordTimeText != null) {
			recordTimeText.setText(msg);
		}
	}


	private void resetView() {
		// The overlay is created synchronously before the posted reset, so show can add it to the
		// content frame right away.
		createOverlay();
		if (recordTimeText != null && recordStatusView != null) {
			new Handler(activity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					recordTimeText.setText("0:00");
					recordStatusView.updateStatus(0, 0);
				}
			});
		}
	}

	/**
	 * 显示录制弹窗
	 */
	public void show() {
		if (!isShowing()) {
			resetView();
			ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
			View rootView = decorView.getChildAt(0);
			showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			// The overlay fills the content frame and consumes every touch, dimming and blocking
			// the screen behind the popup.
			decorView.addView(overlayView);
		}
	}

	/**
	 * 隐藏录制弹窗
	 */
	public void dismissPopup() {
		// isShowing is checked inside the posted runnable, so a repeated call finds the popup gone
		// and leaves everything as it is.
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
					//remove overlay view
					ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
					decorView.removeView(overlayView);

				}
			}
		});
	}

	private void createOverlay() {
		overlayView = new View(activity);
		overlayView.setBackgroundColor(Color.BLACK);
		overlayView.setAlpha(0.4f);
		overlayView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private int toProgress(long duration) {
		// Progress is a percentage of 60 seconds: 30 gives 50 and 90 gives 150. The value is not
		// capped, and -1 gives -1.
		return (int) ((duration / 60f) * 100);
	}
}

/*
 * Feedback form built on FeedbackCommonActivity: bindView fills the inherited input fields and the
 * photo view from the layout, and initView reads the feedback type id from the intent and wires
 * the back button and the type chooser. Tapping the type text opens ElementListActivity with type
 * 6 and the loaded type list, and onActivityResult takes the chosen type back under request code
 * 20. startCommitFeedbackJob gathers the attached photos into a path-to-name map and sends them
 * with CommitFeedbackJob, while startGetFeedbackTypeListJob fetches the type list; both jobs get
 * the same constant 94.
 */
package com.selroria.bimview4phone.ui.activity;

import app.storage.StorageHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.lbcommon.ui.feedback.CommitFeedbackJob;
import com.selroria.lbcommon.ui.feedback.FeedbackCommonActivity;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent;
import com.selroria.lbcommon.ui.feedback.GetFeedbackTypeListJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends FeedbackCommonActivity
{
	// title栏
	private TopBar topBar;
	private LBPhotoView photoView;

	public static void startFeedback(Activity from, int typeId)
	{
		Intent intent = new Intent(from, FeedbackActivity.class);
		// initView reads this key back, falling back to 0 when it is absent.
		intent.putExtra("FeedbackActivity.typeId", typeId);
		from.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			// Translucent status must be cleared for setStatusBarColor to take effect; these
			// window calls exist only from Lollipop on, hence the version check.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
		}
	}

	@Override
	protected void bindView()
	{
		super.bindView();
		setContentView(R.layout.activity_feedback);

		topBar = (TopBar) getViewById(R.id.topbar_feedback);
		// contentEdt, contentLimitTv, typeTv, contactEdt and commitBtn are inherited fields, so
		// assigning them here hands these views to the base class.
		contentEdt = (EditText) getViewById(R.id.edt_feedback_content);
		contentLimitTv = (TextView) getViewById(R.id.tv_feedback_content_limit);
		typeTv = (TextView) getViewById(R.id.tv_feedback_type);
		contactEdt = (EditText) getViewById(R.id.edt_feedback_contact);
		commitBtn = (Button) getViewById(R.id.btn_feedback_commit);
		photoView = (LBPhotoView) getViewById(R.id.lbpv_feedback);
	}

	@Override
	protected void initView()
	{
		super.initView();

		topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "意见反馈", R.drawable.topbar_bg2);
		topBar.hideTopView();

		// 反馈项目ID
		Intent intent = getIntent();
		if (intent != null)
		{
			// Without an intent the inherited value is kept; a later choice from the type list
			// overwrites it.
			typeId = intent.getIntExtra("FeedbackActivity.typeId", 0);
		}

		// 返回键
		topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener()
		{
			@Override
			public void onFirstBtnClick()
			{
				finish();
			}
		});

		// 选择问题类型
		typeTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FeedbackActivity.this, ElementListActivity.class);
				intent.putExtra("element_key", 6);
				intent.putExtra("FeedbackCommonActivity.ProblemTypeInfoList",
						(Serializable) typeInfos);
				FeedbackActivity.this.startActivityForResult(intent, 20);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The photo view gets every result before the null check, so it also sees results that
		// come back with no data.
		photoView.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;

		switch (requestCode)
		{
			case 20:
				// The list screen is expected to return the chosen ProblemTypeInfo under
				// choose_result; resultCode is not checked, only that data is present.
				FeedbackEvent.ProblemTypeInfo info = (FeedbackEvent.ProblemTypeInfo) data.getSerializableExtra("choose_result");
				typeTv.setText(info.typeName);
				typeTv.setTextColor(getResources().getColor(R.color.common_main_txt_color));
				typeId = info.typeId;
				break;
			default:
				break;
		}
	}

	@Override
	protected void startCommitFeedbackJob()
	{
		// Keyed by path, so two attachments sharing a path keep only the last name put.
		Map<String, String> map = new HashMap<>();
		if (!photoView.getAttachment().isEmpty())
		{
			for (AttachmentItem info : photoView.getAttachment())
			{
				map.put(info.path, info.name);
			}
		}
		startJobWithBusyIndicator(new CommitFeedbackJob(constructArg(94, map), StorageHelper.getImageCachePath()), "正在提交...");
		// Runs after the commit job has been handed off, whether or not that job has finished.
		collectLog();
	}

	@Override
	protected void startGetFeedbackTypeListJob()
	{
		startJob(new GetFeedbackTypeListJob(94));
	}

	// Log collection is woven in by an aspect at the execution of this method
	private void collectLog()
	{

	}
}

/*
 * Hosts one selection list chosen by the integer extra "element_key": initView reads it, swaps the
 * matching list fragment into R.id.content_container and sets the top bar title, whose back button
 * closes the screen. Callers open it through startElementList, which maps the type to a request
 * code for startActivityForResult. For the feedback-type list (6), callers build the intent
 * themselves and also pass the ProblemTypeInfo list that the fragment shows.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.CollaborationIdentifyListFragment;
import com.selroria.bimview4phone.ui.fragment.CollaborationPriorityListFragment;
import com.selroria.bimview4phone.ui.fragment.CollaborationTypeListFragment;
import com.selroria.bimview4phone.ui.fragment.FeedbackTypeListFragment;
import com.selroria.bimview4phone.ui.fragment.RectifyStatusListFragment;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.List;

public class ElementListActivity extends MyLubanBaseActivity
{
	// title栏
	private TopBar topBar;

	//fragment管理器对象
	private FragmentManager fragmentManager;

	@Override
	protected void bindView()
	{
		super.bindView();
		// The layout must be set before the top bar is looked up in it, and initView relies on
		// topBar and fragmentManager being assigned here.
		setContentView(R.layout.activity_element_list);

		topBar = (TopBar) getViewById(R.id.topbar_element);
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void initView()
	{
		super.initView();

		// -1 when the extra is absent; that value, like any other outside 1, 2, 3, 5 and 6,
		// matches no case, so no fragment is added, the begun transaction is never committed and
		// the title stays empty.
		int typeId = getIntent().getIntExtra("element_key", -1);
		String txtTitle = "";

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (typeId)
		{
			case 1:
				//协作类型选择列表
				txtTitle = "选择协作类型";
				CollaborationTypeListFragment typeFragment = new CollaborationTypeListFragment();
				transaction.replace(R.id.content_container, typeFragment).commit();
				break;
			case 2:
				//优先级选择列表
				txtTitle = "选择优先级";
				CollaborationPriorityListFragment priorityFragment = new CollaborationPriorityListFragment();
				transaction.replace(R.id.content_container, priorityFragment).commit();
				break;
			case 3:
				//协作标识选择列表
				txtTitle = "选择标识";
				CollaborationIdentifyListFragment identifyFragment = new CollaborationIdentifyListFragment();
				// Only the identify list has its row layout set explicitly before being attached.
				identifyFragment.setListItemLayoutId(R.layout.listitem_cooperation_identify);
				transaction.replace(R.id.content_container, identifyFragment).commit();
				break;
			case 5:
				//整改状态列表
				txtTitle = "选择整改状态";
				RectifyStatusListFragment statusFragment = new RectifyStatusListFragment();
				transaction.replace(R.id.content_container, statusFragment).commit();
				break;
			case 6:
				//反馈类型列表
				txtTitle = "选择反馈类型";
				// The list arrives as one Serializable extra and the cast is unchecked, so its
				// element type is not verified here.
				@SuppressWarnings("unchecked")
				List<FeedbackEvent.ProblemTypeInfo> infos = (List<FeedbackEvent.ProblemTypeInfo>) getIntent()
						.getSerializableExtra("FeedbackCommonActivity.ProblemTypeInfoList");
				FeedbackTypeListFragment feedbackTypeListFragment = FeedbackTypeListFragment.newInstance(infos);
				transaction.replace(R.id.content_container, feedbackTypeListFragment).commit();

				break;
		}

		setTopBarTitle(txtTitle);

	}

	private void setTopBarTitle(String txtTitle)
	{
		topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, txtTitle, R.drawable.topbar_bg2);
		// The first button acts as back and simply finishes this activity.
		topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener()
		{
			@Override
			public void onFirstBtnClick()
			{
				finish();
			}
		});
	}

	public static void startElementList(Activity from, int type)
	{
		Intent intent = new Intent(from, ElementListActivity.class);
		intent.putExtra("element_key", type);

		// Types 1, 2, 3 and 5 map to request codes 5, 6, 7 and 10; any other type, e.g. 6, keeps
		// -1, and a negative request code starts the activity without delivering a result back to
		// from.
		int requestCode = -1;
		switch (type)
		{
			case 1:
				requestCode = 5;
				break;
			case 2:
				requestCode = 6;
				break;
			case 3:
				requestCode = 7;
				break;
			case 5:
				requestCode = 10;
				break;
		}
		from.startActivityForResult(intent, requestCode);
	}
}

/*
 * Hosts ChooseContactsFragment under a top bar whose title comes from the intent, falling back to
 * a default when the extra is empty. The back button closes the screen. The search button opens
 * BVSearchActivity with the same choose argument and return class. The fragment is first looked up
 * by its container id and only created when absent, so a recreated activity reuses the fragment
 * the manager restored instead of adding a second one.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.ChooseContactsFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.commondata.ContactEntity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.permission.SearchType;

public class ChooseContactsActivity extends MyLubanBaseActivity {

	private TopBar topBar; // 头部
	private String title;
	private Class<?> returnCls;
	private ContactEntity.ChooseContactsArg chooseArg;
	private ChooseContactsFragment fragment;

	@Override
	protected void bindView() {
		super.bindView();
		setContentView(R.layout.activity_contacts_choose);
		topBar = getViewById(R.id.topbar_contacts);
	}

	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		// Extras are read here rather than in bindView. Any that are missing stay null and are
		// passed on unchanged to the fragment and the search screen.
		chooseArg = (ContactEntity.ChooseContactsArg) intent.getSerializableExtra("ChooseContactsActivity.chooseContactsArg");
		returnCls = (Class<?>) intent.getSerializableExtra("ChooseContactsActivity.returnCls");
		title = intent.getStringExtra("ChooseContactsActivity.title");

		FragmentManager manager = getSupportFragmentManager();
		fragment = (ChooseContactsFragment) manager.findFragmentById(R.id.contacts_choose_fragment);
		if (fragment == null) {
			fragment = ChooseContactsFragment.newInstance(chooseArg, returnCls, false, "");
			manager.beginTransaction().add(R.id.contacts_choose_fragment, fragment).commit();
		}
		initTopbar();
	}

	private void initTopbar() {
		topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_search_selector, TextUtils.isEmpty(title) ? "选择联系人" : title, R.drawable.topbar_bg1);
		topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
			@Override
			public void onFirstBtnClick() {
				finish();
			}
		});
		topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
			@Override
			public void onThirdBtnClick() {
				// The search intent copies the same extra keys this activity reads, so the search
				// screen gets the same selection setup and return class.
				if (fragment == null) {
					return;
				}
				Intent intent = new Intent(ChooseContactsActivity.this, BVSearchActivity.class);
				intent.putExtra("TopBar.searchType", SearchType.SEARCH_CONTACTS);
				intent.putExtra("ChooseContactsActivity.chooseContactsArg", chooseArg);
				intent.putExtra("ChooseContactsActivity.returnCls", returnCls);
				startActivity(intent);
			}
		});
	}
}

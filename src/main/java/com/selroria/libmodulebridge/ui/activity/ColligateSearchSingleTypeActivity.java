/*
 * Shows search results for a single contact scope, with the scope and an initial key handed over
 * by launch as intent extras. initView reads the extras, titles the top bar from the scope and
 * wires the search box. It then attaches the content fragment that SearchFragmentFactory builds
 * for that scope and key. Typing only records the key, and a submit passes the current key to the
 * fragment's beginRefresh.
 */
package com.selroria.libmodulebridge.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.ui.fragment.BaseColligateSearchFragment;
import com.selroria.libmodulebridge.view.ColligatesearchTopbar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import org.SearchFragmentFactory;
import app.util2.DensityUtils;
import app.enums.ContactScope;

/**
 * 搜索单种类型
 */
public class ColligateSearchSingleTypeActivity extends MyLubanBaseActivity {

    private ColligatesearchTopbar topbar;
    private BaseColligateSearchFragment contentFragment;

    private ContactScope searchType;
    private String searchKey;


    public static void launch(Activity activity, ContactScope searchType, String searchKey) {
        Intent intent = new Intent(activity, ColligateSearchSingleTypeActivity.class);
        // These extra keys must match the ones initView reads back, and the scope travels as a
        // Serializable extra.
        intent.putExtra("searchType", searchType);
        intent.putExtra("searchKey", searchKey);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_colligatesearch_singletype);
    }

    @Override
    protected void bindView() {
        super.bindView();
        topbar = findViewById(R.id.topbar);
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        if (intent != null) {
            searchType = (ContactScope) intent.getSerializableExtra("searchType");
            searchKey = intent.getStringExtra("searchKey");
        }

        // Without a scope, the title falls back to the bare search word.
        topbar.setup(R.drawable.topbar_back_selector, searchType != null ? "搜索" + searchType.getName() : "搜索", R.drawable.topbar_bg2);
        topbar.setBackListener(new ColligatesearchTopbar.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        setupListeners();
        initContent();
    }

    private void initContent() {
        // A fragment already in the container, as after the activity is re-created, is reused
        // instead of adding a second one on top; the cast expects it to be a
        // BaseColligateSearchFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.content_container) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            contentFragment = SearchFragmentFactory.create(searchType, searchKey);
            ft.add(R.id.content_container, contentFragment);
            ft.commit();
        } else {
            contentFragment = (BaseColligateSearchFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
    }

    private void setupListeners() {
        topbar.setSearchEtListener(new ColligatesearchTopbar.SearchTextListener() {
            @Override
            public void onSearch() {
                DensityUtils.hideSoftInput(ColligateSearchSingleTypeActivity.this);
                submitSearch();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes only update searchKey, and nothing is fetched until the user
                // submits.
                searchKey = s.toString();
            }
        });
        // A key passed in at launch is copied into the box, and the window is set to pan for the
        // soft keyboard.
        if (!TextUtils.isEmpty(searchKey)) {
            topbar.setEtText(searchKey);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        topbar.setCancelistener(new ColligatesearchTopbar.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    private void submitSearch() {
        // A submit made while no content fragment is set is dropped.
        if (contentFragment == null) {
            return;
        }
        contentFragment.beginRefresh(searchKey);
    }

}

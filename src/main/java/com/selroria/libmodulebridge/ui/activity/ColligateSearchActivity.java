/*
 * Hosts a combined search screen where the top bar's text decides which fragment fills the content
 * container. An empty query shows a type-selection fragment, and a submitted query shows a content
 * fragment for that key. The searchSubmitted flag is set after the first submit and cleared when
 * the text is emptied. It decides whether a later submit builds a new content fragment or only
 * passes the new key to the existing one.
 */
package com.selroria.libmodulebridge.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.ui.fragment.ColligateSearchContentFragment;
import com.selroria.libmodulebridge.ui.fragment.ColligateSearchTypeFragment;
import com.selroria.libmodulebridge.view.ColligatesearchTopbar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.util2.DensityUtils;

/**
 * 综合搜索
 */
public class ColligateSearchActivity extends MyLubanBaseActivity {

    private ColligatesearchTopbar topbar;
    private ColligateSearchContentFragment contentFragment;

    // 跟据此状态来决定是repalce fragment，还是给fragment updateSearchKey
    private boolean searchSubmitted;
    private String searchKey;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ColligateSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_multiplesearch);
    }

    @Override
    protected void bindView() {
        topbar = findViewById(R.id.topbar);
    }

    @Override
    protected void initView() {
        topbar.setup(R.drawable.topbar_back_selector, "当前企业下搜索", R.drawable.topbar_bg1);
        topbar.setBackListener(() -> finish());
        setupListeners();
        showFragment(ColligateSearchTypeFragment.newInstance());
    }

    private void setupListeners() {
        topbar.setSearchEtListener(new ColligatesearchTopbar.SearchTextListener() {
            @Override
            public void onSearch() {
                DensityUtils.hideSoftInput(ColligateSearchActivity.this);
                // Blank submits are ignored, so the type-selection fragment stays in place.
                if (!TextUtils.isEmpty(searchKey)) {
                    // showSearchResult runs before the flag is set, so the first submit after an
                    // empty box creates and shows a new content fragment, and later submits only
                    // update its key.
                    showSearchResult();
                    searchSubmitted = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKey = s.toString();
                // Clearing the box swaps in a fresh type fragment and resets the flag, so the next
                // submit replaces the container again instead of updating the content fragment
                // that was just removed.
                if (TextUtils.isEmpty(searchKey)) {
                    showFragment(ColligateSearchTypeFragment.newInstance());
                    searchSubmitted = false;
                }
            }
        });
        if (!TextUtils.isEmpty(searchKey)) {
            topbar.setEtText(searchKey);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        topbar.setCancelistener(() -> finish());
    }

    public void showSearchResult() {
        if (searchSubmitted && contentFragment != null) {
            contentFragment.updateSearchKey(searchKey);
        } else {
            contentFragment = ColligateSearchContentFragment.newInstance(searchKey);
            showFragment(contentFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container held, so the container shows one
        // fragment at a time.
        ft.replace(R.id.content_container, fragment).commit();
    }
}

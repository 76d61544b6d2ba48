/*
 * Lets the user select processes from three tabbed lists and returns the selection to the caller.
 * startForResult passes a title, two filter lists and the current selection, using request code
 * 101. processItems is shared state: fragments reach it through getProcessItems and call
 * refreshConfirmButton after changing it, which redraws every cached tab and the count. Tabs
 * flagged in AppConfig's pendingRefreshTabs reload when they are selected or when the activity
 * restarts. The search keyword is stored as the user types and applied to the cached fragments on
 * the IME search action. Confirm returns processItems under "selectedProcess".
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.permission.AppConfig;

import com.google.android.material.tabs.TabLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.fragment.BaseProcessListFragment;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.ClearEditText;

import java.util.ArrayList;
import java.util.Locale;

import app.util2.DensityUtils;

/**
 * 选择审批界面 (from several tabs)
 */
public class ChooseProcessListActivity extends MyLubanBaseActivity {
    /**
     * The request code is fixed at 101, so the caller's onActivityResult must check for 101.
     */
    public static void startForResult(Activity activity,
                         String title,
                         ArrayList<String> approvalTypeIds,
                         ArrayList<String> excludedSerialNums,
                         ArrayList<ProcessEntity.ProcessItemShort> processSerialNumList
                                       ) {
        Intent intent = new Intent(activity, ChooseProcessListActivity.class);
        intent.putExtra("ChooseProcessListActivity.title", title);
        intent.putExtra("ChooseProcessListActivity.approvalTypeIds", approvalTypeIds);
        intent.putExtra("ChooseProcessListActivity.excludedSerialNums", excludedSerialNums);
        intent.putExtra("ChooseProcessListActivity.processSerialNumList", processSerialNumList);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * The list is created on first use, so callers never get null. Items added through this list
     * are the ones returned on confirm.
     */
    public ArrayList<ProcessEntity.ProcessItemShort> getProcessItems() {
        if (processItems == null) {
            processItems = new ArrayList<>();
        }
        return processItems;
    }

    /**
     * Redraws every cached fragment's list, then shows the count. For example, two selected items
     * give "确定（2）", and a null list shows 0.
     */
    public void refreshConfirmButton() {
        if (pagerAdapter != null) {
            pagerAdapter.resetFragments();
        }
        confirmButton.setText(String.format(Locale.CHINA, "确定（%d）", processItems == null ? 0 : processItems.size()));
    }

    /**
     * currentPosition starts at 0, which matches the first tab shown before any onPageSelected
     * call.
     */
    private int currentPosition;

    private TopBar topBar;
    private LinearLayout searchLayout;
    private ClearEditText searchEditText;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProcessListPagerAdapter pagerAdapter;
    private TextView confirmButton;

    private String searchKeyword;
    /**
     * The array order fixes the tab positions 0 to 2. getItem switches on these exact strings, so
     * changing a title changes which list kind that tab creates.
     */
    public static final String[] tabTitles = {"我发起", "已处理", "抄送我的"};
    private ArrayList<String> approvalTypeIds;
    private ArrayList<String> excludedSerialNums;
    private ArrayList<ProcessEntity.ProcessItemShort> processItems;

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key goes through back(), so an open search bar closes before the screen does.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_process);
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        searchLayout = (LinearLayout) findViewById(R.id.llyt_search);
        searchEditText = (ClearEditText) findViewById(R.id.edt_search_name);
        tabLayout = (TabLayout) findViewById(R.id.tl_processlist);
        viewPager = (ViewPager) findViewById(R.id.vp_process);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_choose);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the tab that is visible on return is refreshed. Other flagged tabs keep their flag
        // until onPageSelected reaches them.
        if (null != pagerAdapter && AppConfig.getInstance().pendingRefreshTabs.contains(currentPosition)) {
            AppConfig.getInstance().pendingRefreshTabs.remove(currentPosition);
            pagerAdapter.refreshProcessList(currentPosition);
        }
    }

    @Override
    protected void initView() {
        approvalTypeIds = getIntent().getStringArrayListExtra("ChooseProcessListActivity.approvalTypeIds");
        excludedSerialNums = getIntent().getStringArrayListExtra("ChooseProcessListActivity.excludedSerialNums");
        // This may be null when the caller passed no selection; getProcessItems creates the list
        // on demand.
        processItems = (ArrayList<ProcessEntity.ProcessItemShort>) getIntent().getSerializableExtra("ChooseProcessListActivity.processSerialNumList");
        String title = getIntent().getStringExtra("ChooseProcessListActivity.title");
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_search_selector, title, R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // The search button reveals the search bar, hides its own icon with -1 and opens
                // the keyboard; back() reverses all three.
                searchLayout.setVisibility(View.VISIBLE);
                topBar.setThirdBtnUI(-1);
                DensityUtils.showKeyboard(ChooseProcessListActivity.this, searchEditText);
            }
        });
        //监听viewPager page切换
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The refresh flag is removed before reloading, so each flagged tab reloads once
                // per flag.
                if (null != pagerAdapter && AppConfig.getInstance().pendingRefreshTabs.contains(position)) {
                    AppConfig.getInstance().pendingRefreshTabs.remove(position);
                    pagerAdapter.refreshProcessList(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of two keeps all three fragments alive, so applyFilter and resetFragments can
        // reach every tab rather than only its neighbours.
        viewPager.setOffscreenPageLimit(tabTitles.length-1);
        pagerAdapter = new ProcessListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager labels the tabs from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only stores the keyword; filtering waits for the IME search action.
                searchKeyword = s.toString();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // 搜索功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (pagerAdapter != null) {
                        Common.FilterParam filterParam = new Common.FilterParam();
                        filterParam.searchKey = searchKeyword;
                        // isFiltered is false for an empty keyword, so submitting a blank search
                        // passes the fragments an unfiltered state. Returning false below leaves
                        // the event unconsumed.
                        pagerAdapter.applyFilter(currentPosition, filterParam, !TextUtils.isEmpty(searchKeyword));
                    }
                    DensityUtils.hideKeyboard(ChooseProcessListActivity.this);
                }
                return false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // This returns the same list fragments edited through getProcessItems. It is null
                // if none was passed in and nothing ever asked for it.
                returnIntent.putExtra("selectedProcess", processItems);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        refreshConfirmButton();
    }

    /**
     * The first back press closes the search bar and restores the search icon. The next one closes
     * the screen without setting a result.
     */
    private void back() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            topBar.setThirdBtnUI(R.drawable.topbar_search_selector);
            DensityUtils.hideKeyboardFrom(ChooseProcessListActivity.this, searchEditText);
        } else {
            finish();
        }
    }


    /**
     * Keeps a position-to-fragment cache so that filtering, refreshing and redrawing can reach
     * each tab's fragment.
     */
    class ProcessListPagerAdapter extends FragmentPagerAdapter {
        private SparseArray<BaseProcessListFragment> fragmentCache = new SparseArray<>();

        ProcessListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseProcessListFragment fragment;
            // Cached fragments are returned directly, so each position builds its fragment at most
            // once per adapter.
            if (fragmentCache.get(position) != null) {
                return fragmentCache.get(position);
            }

            // The tab title selects the list kind passed to newSelectInstance. For example,
            // position 1 is "已处理" and gets 3. Every tab shares the same type and exclusion
            // filters.
            switch (tabTitles[position]) {
                case "已处理":
                    fragment = BaseProcessListFragment.newSelectInstance(3, approvalTypeIds, excludedSerialNums);
                    break;
                case "抄送我的":
                    fragment = BaseProcessListFragment.newSelectInstance(4, approvalTypeIds, excludedSerialNums);
                    break;
                case "待处理":
                    fragment = BaseProcessListFragment.newSelectInstance(2, approvalTypeIds, excludedSerialNums);
                    break;
                case "我发起":
                default:
                    fragment = BaseProcessListFragment.newSelectInstance(1, approvalTypeIds, excludedSerialNums);
                    break;
            }
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments that the FragmentManager restores after recreation skip getItem, so they
            // are cached here; without this, the cache would miss them.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseProcessListFragment) {
                fragmentCache.put(position, (BaseProcessListFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions get an empty title instead of an array index exception.
            return position >= tabTitles.length ? "" : tabTitles[position];
        }

        void applyFilter(int position, Common.FilterParam filterParam, boolean isFiltered) {
            if (fragmentCache == null) return;

            for (int i = 0; i < fragmentCache.size(); i++) {
                BaseProcessListFragment fragment = fragmentCache.get(fragmentCache.keyAt(i));
                if (fragment != null) {
                    // Every cached tab receives the filter, and the last argument is true only for
                    // the tab at the given position.
                    fragment.applyFilter(filterParam, isFiltered, fragmentCache.keyAt(i) == position);
                }
            }
        }

        void refreshProcessList(int position) {
            // Positions whose fragment has not been created yet are skipped silently.
            BaseProcessListFragment fragment = fragmentCache.get(position);
            if (fragment != null) {
                fragment.startRefresh();
            }
        }

        void resetFragments() {
            if (fragmentCache == null) return;

            for (int i = 0; i < fragmentCache.size(); i++) {
                BaseProcessListFragment fragment = fragmentCache.get(fragmentCache.keyAt(i));
                if (fragment != null) {
                    fragment.notifyAdapterChanged();
                }
            }
        }
    }
}

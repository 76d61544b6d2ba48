/*
 * Hosts a six-tab pager of output pages, one OutputTypeFragment per time range, configured from
 * the host activity's intent extras. onCreateView reads the extras and views in bindView, then
 * initView sets up the top bar, a search box whose text filters every page, the tabs and adapter,
 * page-change logging and the initial tab. The pageInitialized flag keeps a tab selected from code
 * out of the log, so only later page changes report. A push bundle in the intent can open a
 * ChildOutputActivity, and handleBack, initFirstButton and refreshFragments let the host drive
 * back navigation and reloading.
 */
package com.selroria.libboss.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core.AppContext;
import app.report.log.ReportLogService;
import app.session.UserSession;
import app.util.AppPrefs;
import app.util2.DensityUtils;
import boss.logaspect.BossGroupLogAspect;

import com.google.android.material.tabs.TabLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.ui.activity.ChildOutputActivity;
import com.selroria.mobileui.fragment.LbBaseFragment;
import com.selroria.mylubancommon.ui.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OutPutFragment extends LbBaseFragment {

    // Join point of collectAddLog, passed to the logging aspect
    private static JoinPoint.StaticPart collectAddLogStaticPart;

    private TopBar topBar;
    private List<String> tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<OutputTypeFragment> fragments;
    private ClearEditText searchEdit;
    private LinearLayout searchLayout;
    /**
     * Last text typed in the search box, pushed to every page on each change.
     */
    private String searchKeyword;

    /**
     * Time type code of the tab selected at start; read from the intent in bindView, default 2,
     * which is the first tab.
     */
    private int timeType = 2;
    /**
     * Parent node id passed to each page; "-1" when the intent gives none or an empty one.
     */
    private String parNodeId = "-1";
    /**
     * Node type id passed to each page; -2 when the intent has none.
     */
    private int nodeTypeId = -2;
    /**
     * Set once visibility has been forwarded to a child page, so setUserVisibleHint forwards only
     * once.
     */
    public boolean userHintShown;
    /**
     * False while a tab is selected from code; the next page-selected event skips logging and sets
     * it back to true.
     */
    private boolean pageInitialized = false;
    /**
     * The value 2 adds the home button to the top bar; defaults to 1.
     */
    private int activityType;

    static {
        // Runs once when the class loads, so the static part exists before any collectAddLog call.
        initStaticParts();
    }

    private static void initStaticParts() {
        // Describes collectAddLog, with two String parameters named functionGroup and function and
        // a void return, as a method-execution join point.
        Factory factory = new Factory("OutPutFragment.java", OutPutFragment.class);
        collectAddLogStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectAddLog", "com.selroria.libboss.ui.fragment.OutPutFragment",
                        "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 387);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_output, container, false);
        bindView(view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A msg_info bundle comes from a push message; it is acted on only when its enterprise id
        // matches the session's enterprise and its receiver name matches the last signed-in user
        // name, ignoring case.
        Bundle info = getActivity().getIntent().getBundleExtra("msg_info");
        if (info != null) {
            if (info.getString("enterprise_id").equals(UserSession.getInstance().getEnterpriseId() + "") &&
                    info.getString("receiver_name").equalsIgnoreCase(AppPrefs.getLastUserInfo().getUserName())) {
                openPushTarget(info);
            }
        }
    }

    public void openPushTarget(Bundle bundle) {
        // Opens the child output screen only for push keys starting with "E-" that carry a
        // non-empty par_id and a node_id other than -1. The launched activity gets activity type
        // 2, which shows the home button, and the notification flag, which makes handleBack finish
        // it directly.
        String pushFk = bundle.getString("push_fk");
        if (pushFk.startsWith("E-") && !TextUtils.isEmpty(bundle.getString("par_id"))
                && bundle.getInt("node_id") != -1) {
            Intent intent = new Intent(getActivity(), ChildOutputActivity.class);
            intent.putExtra("par_node_id", bundle.getString("par_id"));
            intent.putExtra("node_type_id", bundle.getInt("node_id"));
            intent.putExtra("node_name", bundle.getString("node_name"));
            intent.putExtra("activity_type", 2);
            intent.putExtra("com.selroria.libboss.notificationEnter", true);
            startActivity(intent);
        }
    }

    private void bindView(View view) {
        // Intent extras are read here, before initView and initTabs, because the pages are created
        // with these values.
        parNodeId = getActivity().getIntent().getStringExtra("par_node_id");
        if (TextUtils.isEmpty(parNodeId)) {
            parNodeId = "-1";
        }
        nodeTypeId = getActivity().getIntent().getIntExtra("node_type_id", -2);
        timeType = getActivity().getIntent().getIntExtra("time_type", 2);
        activityType = getActivity().getIntent().getIntExtra("activity_type", 1);
        tabLayout = view.findViewById(R.id.tablayout_content);
        topBar = view.findViewById(R.id.output_topbar);
        searchLayout = view.findViewById(R.id.llyt_search);
        searchEdit = view.findViewById(R.id.edt_search_name);
        viewPager = view.findViewById(R.id.output_type_container);
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    private void initView() {
        String nodeName = getActivity().getIntent().getStringExtra("node_name");
        // Back icon first, search icon third; the title is the node name from the intent.
        topBar.setBarConfig(R.drawable.topbar_back_selector,
                -1,
                R.drawable.topbar_search_selector,
                nodeName,
                R.drawable.topbar_bg2);

        if (activityType == 2) {

            topBar.setSecondBtnUI(R.drawable.back_home_selector);
        }

        // The second button finishes every open ChildOutputActivity.
        topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
            @Override
            public void onSecondBtnClick() {
                finishChildOutputActivities();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // Opening search hides the search icon; handleBack restores it when the search is
                // closed.
                searchLayout.setVisibility(View.VISIBLE);
                topBar.setThirdBtnUI(-1);
                DensityUtils.showSoftInput(getActivity(), searchEdit);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every change, including the clearing in handleBack, passes the whole text to all
                // six pages, so an empty box sends an empty keyword.
                searchKeyword = editable.toString();
                for (OutputTypeFragment fragment : fragments) {
                    fragment.filterByKeyword(searchKeyword);
                }
            }
        });

        // Posted so the padding is applied after the view is laid out.
        searchEdit.post(()-> adjustSearchPadding());


        // Tabs and fragments must exist before the adapter is set, because the adapter's count and
        // pages come from the fragments list.
        initTabs();

        viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A page restored by tag takes the place of the new instance in the list.
                Object item = super.instantiateItem(container, position);
                // Keeping the list in step matters because search and refreshFragments call the
                // list's entries, which must be the attached fragments.
                fragments.set(position, (OutputTypeFragment) item);
                return item;
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {

                return tabTitles.get(position);
            }
        });
        // Keeps all six pages alive instead of destroying pages away from the current one.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Links tabs to pages, so selecting tab n in selectTimeTab moves the pager to page n.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Page index maps to the logged operation in tab order: 0 current month, 1 current
                // season, 2 current year, 3 last month, 4 last season, and any other index last
                // year.
                if(pageInitialized) {
                    collectAddLog(ReportLogService.ReportGroup.OUTPUT.getLabel(), (
                            i == 0 ? ReportLogService.ReportOperation.OUTPUT_CURRENT_MONTH.getLabel() :
                                    i == 1 ? ReportLogService.ReportOperation.OUTPUT_CURRENT_SEASON.getLabel() :
                                            i == 2 ? ReportLogService.ReportOperation.OUTPUT_CURRENT_YEAR.getLabel() :
                                                    i == 3 ? ReportLogService.ReportOperation.OUTPUT_LAST_MONTH.getLabel() :
                                                            i == 4 ? ReportLogService.ReportOperation.OUTPUT_LAST_SEASON.getLabel() :
                                                                    ReportLogService.ReportOperation.OUTPUT_LAST_YEAR.getLabel()));
                }
                // Set after the check, so a selection made from code is skipped once and later
                // swipes are logged.
                pageInitialized = true;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Starts on the tab for the intent's time type; for example, time type 4 selects tab 1.
        selectTimeTab(timeType);
    }

    private void adjustSearchPadding() {

        // Sets 16 dp of right padding and zero on the left, top and bottom.
        searchEdit.setPadding(0, 0,DensityUtils.dpToPx(requireActivity(), 16), 0 );
    }

    /**
     * Maps a time type code to its tab: 2→0, 4→1, 6→2, 1→3, 3→4, 5→5. Any other code selects
     * nothing.
     */
    public void selectTimeTab(int timeType) {
        int previousItem = viewPager.getCurrentItem();
        // Cleared so the page-selected event caused by this selection is not logged as a user
        // action.
        pageInitialized = false;
        switch (timeType) {
            case 2:

                tabLayout.getTabAt(0).select();
                break;
            case 4:

                tabLayout.getTabAt(1).select();
                break;
            case 6:

                tabLayout.getTabAt(2).select();
                break;
            case 1:

                tabLayout.getTabAt(3).select();
                break;
            case 3:

                tabLayout.getTabAt(4).select();
                break;
            case 5:

                tabLayout.getTabAt(5).select();
                break;

        }
        // No page-selected event fires when the page does not change.
        if (viewPager.getCurrentItem() == previousItem) {
            pageInitialized = true;
        }
    }

    /**
     * Titles, tabs and fragments are added in the same order, so index i of each refers to the
     * same time range; the fragment codes 2, 4, 6, 1, 3, 5 follow the mapping in selectTimeTab.
     */
    private void initTabs() {
        tabTitles.add("本月");
        tabTitles.add("本季");
        tabTitles.add("本年");
        tabTitles.add("上月");
        tabTitles.add("上季");
        tabTitles.add("去年");

        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(3)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(4)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(5)));

        fragments.add(OutputTypeFragment.newInstance(2, parNodeId, nodeTypeId));
        fragments.add(OutputTypeFragment.newInstance(4, parNodeId, nodeTypeId));
        fragments.add(OutputTypeFragment.newInstance(6, parNodeId, nodeTypeId));
        fragments.add(OutputTypeFragment.newInstance(1, parNodeId, nodeTypeId));
        fragments.add(OutputTypeFragment.newInstance(3, parNodeId, nodeTypeId));
        fragments.add(OutputTypeFragment.newInstance(5, parNodeId, nodeTypeId));
    }

    private void finishChildOutputActivities() {
        // Walks every activity the application context tracks and finishes each
        // ChildOutputActivity, including this fragment's own host if it is one.
        Collection<Activity> activities = AppContext.getInstance().getActivities();
        Iterator<Activity> it = activities.iterator();

        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity instanceof ChildOutputActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Lets the host switch the first button to a back icon that runs handleBack.
     */
    public void initFirstButton() {
        topBar.setFirstBtnUI(R.drawable.topbar_back_selector);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                handleBack();
            }
        });
    }

    /**
     * A screen opened from a push message finishes at once, even with search open. Otherwise an
     * open search is closed first, with its text cleared, the search icon restored and the
     * keyboard hidden, and only a back with search closed finishes the activity.
     */
    public void handleBack() {
        if (getActivity().getIntent().getBooleanExtra("com.selroria.libboss.notificationEnter", false)) {
            getActivity().finish();
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            searchEdit.setText("");
            topBar.setThirdBtnUI(R.drawable.topbar_search_selector);
            DensityUtils.hideSoftInputFromView(getActivity(), searchEdit);
        } else {
            getActivity().finish();
        }
    }

    public void refreshFragments() {
        // Only pages already attached reload; the others are skipped.
        if (!fragments.isEmpty()) {
            for (OutputTypeFragment fragment : fragments) {
                if (fragment.isAdded()) {
                    fragment.refreshData();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On first becoming visible, forwards visibility to the child page for the starting time
        // type, using the same code-to-index mapping as selectTimeTab; for example, time type 1
        // reaches index 3. Any other code forwards nothing but still sets the flag.
        if (isVisibleToUser && !userHintShown) {
            switch (timeType) {
                case 2:

                    fragments.get(0).setUserVisibleHint(true);
                    break;
                case 4:

                    fragments.get(1).setUserVisibleHint(true);
                    break;
                case 6:

                    fragments.get(2).setUserVisibleHint(true);
                    break;
                case 1:

                    fragments.get(3).setUserVisibleHint(true);
                    break;
                case 3:

                    fragments.get(4).setUserVisibleHint(true);
                    break;
                case 5:

                    fragments.get(5).setUserVisibleHint(true);
                    break;

            }
            userHintShown = true;
        }
    }

    private void collectAddLog(String functionGroup, String function) {
        // Builds a join point with this fragment as both this and target and the two labels as
        // arguments, then hands it and the labels to the logging aspect.
        JoinPoint joinPoint = Factory.makeJP(collectAddLogStaticPart, this, this, functionGroup, function);
        BossGroupLogAspect.getInstance().logAdviceI(joinPoint, functionGroup, function);
    }

}

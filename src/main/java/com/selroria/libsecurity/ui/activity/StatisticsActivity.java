/*
 * Shows two statistics tabs on a ViewPager, backed by two fragments that share one
 * StatisticsCommonParam holding a date range and an organisation node. bindView reads the page
 * type, and initView builds the default one-week range, creates both fragments with that param and
 * sets up the two filter popups. Choosing an organisation in the department popup, or a range in
 * the time popup, rewrites the shared param and pushes it to both fragments through updateParam.
 * The back key and the top-bar back button both close an open popup first and only finish the
 * activity when neither is showing.
 */
package com.selroria.libsecurity.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.StatisticsEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.fragment.CheckStatisticsFragment;
import com.selroria.libsecurity.ui.fragment.ReformStatisticsFragment;
import com.selroria.mobileui.widget.ListPopupWindow;
import com.selroria.mylubancommon.events.DeptOrgEntity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.DeptFilterPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.session.UserSession;
import app.util.DateUtils;
import app.util2.DensityUtils;

public class StatisticsActivity extends MyLubanBaseActivity {
    private TopBar topBar;

    private RelativeLayout ownFilterRlyt;

    private TextView ownFilterTv;

    private RelativeLayout timeFilterRlyt;

    private TextView timeFilterTv;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private CheckStatisticsFragment checkStatisticsFragment;

    private ReformStatisticsFragment reformStatisticsFragment;

    //公共参数
    private StatisticsEntity.StatisticsCommonParam param;

    //组织机构过滤弹窗
    private DeptFilterPopWindow ownFilterPopWin;

    //时间过滤弹窗
    private ListPopupWindow timeFilterPopWin;

    //时间过滤列表
    private List<String> timeFilterList = new ArrayList<>();

    //开始和结束时间
    private long startTime, endTime;

    //统计页面类型
    private String type;

    @Override
    protected boolean shouldRegisterEventBus() {
        // Lets the base class register this activity on the event bus.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that an open popup is closed instead of the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type holds whatever bindView stored if the base onCreate has run it; otherwise it is
        // still null here.
        collectLog(type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownFilterPopWin != null) {
            // The department popup has its own event-bus registration, which it does not release
            // by itself here.
            ownFilterPopWin.unregisterEventBus();
        }
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_statistics);
        topBar = (TopBar) findViewById(R.id.topbar_statistics);
        ownFilterRlyt = (RelativeLayout) findViewById(R.id.rlyt_filter_own_range);
        ownFilterTv = (TextView) findViewById(R.id.tv_filter_own_range);
        timeFilterRlyt = (RelativeLayout) findViewById(R.id.rlyt_filter_time_range);
        timeFilterTv = (TextView) findViewById(R.id.tv_filter_time_range);
        tabLayout = (TabLayout) findViewById(R.id.tl_statistics);
        viewPager = (ViewPager) findViewById(R.id.vp_statistics);
        // Null when the intent has no "type" extra; it is passed unchanged to DiffConfig and to
        // both fragments.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before the fragments are created, because newInstance takes param, and after
        // bindView, because it writes to ownFilterTv.
        initParam();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, DiffConfig.getStatisticsTitle(type), R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });

        // getPageTitle indexes this array by page position, so it needs at least two entries.
        final String[] tabTitles = DiffConfig.getStatisticsTabTitles(type);
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        checkStatisticsFragment = CheckStatisticsFragment.newInstance(param, type);
        reformStatisticsFragment = ReformStatisticsFragment.newInstance(param, type);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same two instances are always returned. instantiateItem keeps the fields on
                // the fragments that are actually shown, so updateParam in updateStatisticsParam
                // and updateData reaches them.
                return position == 0 ? checkStatisticsFragment : reformStatisticsFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // When the FragmentManager already holds a fragment for this position, for example
                // after recreation, super returns that one without calling getItem, so the fields
                // are reassigned to it.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    checkStatisticsFragment = (CheckStatisticsFragment) fragment;
                } else {
                    reformStatisticsFragment = (ReformStatisticsFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // With only two pages, a limit of one keeps both fragments alive, so updateParam reaches
        // the hidden tab as well.
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager rebuilds the tabs from the adapter, using getPageTitle for their
        // text.
        tabLayout.setupWithViewPager(viewPager);

        ownFilterRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ownFilterPopWin != null) {
                    if (ownFilterPopWin.isShowing()) {
                        ownFilterPopWin.dismiss();
                    } else {
                        // timeFilterPopWin is created at the end of initView, so it exists by the
                        // time a click arrives; closing it keeps at most one popup open.
                        timeFilterPopWin.dismiss();
                        ownFilterPopWin.showAsDropDown(ownFilterRlyt);
                        updateArrow(true, ownFilterTv);
                    }
                }
            }
        });

        timeFilterRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeFilterPopWin != null) {
                    if (timeFilterPopWin.isShowing()) {
                        timeFilterPopWin.dismiss();
                    } else {
                        // Same rule in reverse: the department popup is closed before the time
                        // list is shown.
                        ownFilterPopWin.dismiss();
                        timeFilterPopWin.showList(timeFilterRlyt, timeFilterList);
                    }
                }
            }
        });

        initOwnFilterPopWin();
        initTimeFilterPopWin();
    }

    /**
     * 返回
     */
    private void back() {
        // Closes at most one popup per back press, the department popup taking priority; only with
        // neither showing does the activity finish.
        if (null != ownFilterPopWin && ownFilterPopWin.isShowing()) {
            ownFilterPopWin.dismiss();
        } else if (null != timeFilterPopWin && timeFilterPopWin.isShowing()) {
            timeFilterPopWin.dismiss();
        } else {
            finish();
        }
    }

    /**
     * 初始化公共参数
     */
    private void initParam() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 before building the date string.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        long now = DateUtils.parseDateTime(year + "-" + month + "-" + day + " " + "23:59:59");
        endTime = now;
        // End of today minus 7 days plus one second: with today at 23:59:59, this yields 00:00:00
        // six days earlier, a range of seven calendar days that includes today.
        startTime = endTime - 7 * 24 * 60 * 60 * 1000 + 1 * 1000;

        param = new StatisticsEntity.StatisticsCommonParam();
        param.startDate = startTime;
        param.endDate = endTime;
        // -2 is the value for which updateStatisticsParam leaves nodeId null.
        param.nodeType = -2;
        ownFilterTv.setText(UserSession.getInstance().getCurrentEnterpriseName());
        timeFilterTv.setText("最近一周");

    }

    /**
     * 初始化本单位和下级过滤
     */
    private void initOwnFilterPopWin() {
        if (ownFilterPopWin == null) {
            // The popup reports the chosen node through this callback, which updates param and
            // both fragments.
            ownFilterPopWin = new DeptFilterPopWindow(this, deptOrgTree -> updateStatisticsParam(deptOrgTree));
            ownFilterPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The arrow is turned up in the click handler and back down here, so any way
                    // of closing the popup resets it.
                    updateArrow(false, ownFilterTv);
                }
            });
        }
    }

    /**
     * 更新统计参数
     */
    private void updateStatisticsParam(DeptOrgEntity.DeptOrgTree deptOrgTree) {
        // Nothing changes on a null selection, or before initParam has created param.
        if (deptOrgTree == null || param == null) {
            return;
        }
        param.nodeType = deptOrgTree.type;
        // For node type -2 the id is dropped; any other type carries the selected node's id. The
        // date range is left as it is.
        param.nodeId = param.nodeType == -2 ? null : deptOrgTree.id;
        ownFilterTv.setText(deptOrgTree.name);
        checkStatisticsFragment.updateParam(param);
        reformStatisticsFragment.updateParam(param);
    }

    private void initTimeFilterPopWin() {
        if (timeFilterPopWin == null) {
            createFilterTimeList();
            timeFilterPopWin = new ListPopupWindow(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Neither outside-touchable nor focusable, so the list stays open until it is toggled,
            // closed by back, or an item is chosen.
            timeFilterPopWin.setOutsideTouchable(false);
            timeFilterPopWin.setFocusable(false);
            timeFilterPopWin.setPopupListener(new ListPopupWindow.PopupListener() {

                @Override
                public void onListItemClick(View view, int position) {
                    timeFilterPopWin.dismiss();
                    switch (position) {
                        case 0:
                            // adjustTime also calls updateData, so the fragments reload before the
                            // label text changes.
                            adjustTime(7);
                            timeFilterTv.setText("最近一周");
                            // Resets the custom entry's label, which may still show an earlier
                            // custom range.
                            timeFilterList.set(2, "自定义");
                            break;
                        case 1:
                            adjustTime(30);
                            timeFilterTv.setText("最近一月");
                            timeFilterList.set(2, "自定义");
                            break;
                        case 2:
                            // The picker opens on the current range; nothing changes until the
                            // user confirms in onDateSelectComplete.
                            new DateSelectDialog.Builder(getSupportFragmentManager())
                                    .setShowType(DateSelectDialog.ShowType.CUSTOM)
                                    .setInit(true)
                                    .setStartStamp(startTime)
                                    .setEndStamp(endTime)
                                    .setListener(new DateSelectDialog.SelectListener() {
                                        @Override
                                        public void onDateSelectComplete(WheelMainFragment.DateType dateType, String showStr, long startDateMillis, long endDateMillis) {
                                            if (startDateMillis > endDateMillis) {
                                                showToast("结束时间不能早于开始时间！");
                                            } else if(endDateMillis > (System.currentTimeMillis()+1000*60*60*24)) {
                                                showToast("不得选择大于今天的时间！");
                                            } else {
                                                //对start时间和end时间进行调整
                                                startTime = adjustStartTime(startDateMillis);
                                                endTime = adjustEndTime(endDateMillis);
                                                // The new label appears the next time the list is
                                                // shown, because showList is given this same list.
                                                timeFilterList.set(2, "自定义：" + DateUtils.formatWithTemplate(startTime, "yyyy.MM.dd") +
                                                        " 至 " + DateUtils.formatWithTemplate(endTime, "yyyy.MM.dd"));
                                                timeFilterTv.setText("自定义");
                                                updateData();
                                            }
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    }).build();
                            break;
                    }
                }

                @Override
                public void onPopupWindowShow() {
                    updateArrow(true, timeFilterTv);
                }

                @Override
                public void onPopupWindowDismiss() {
                    updateArrow(false, timeFilterTv);
                }
            });
        }
    }

    /**
     * 调整时间
     */
    private void adjustTime(long count) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        long now = DateUtils.parseDateTime(year + "-" + month + "-" + day + " " + "23:59:59");
        endTime = now;
        // count is a long, so the product is computed in long arithmetic; for 30 days it is
        // 2,592,000,000 ms, which would overflow an int. For count 30 the start is 00:00:00
        // twenty-nine days before today.
        startTime = endTime - count * 24 * 60 * 60 * 1000 + 1 * 1000;
        updateData();
    }

    /**
     * 将时间调整到一天的00:00:00
     */
    private long adjustStartTime(long startItemTime) {
        // Formats in the default time zone, keeps only the date part and appends midnight; for
        // example, a stamp at 14:35:10 becomes 00:00:00 on the same day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = format.format(new Date(startItemTime));
        String adjustTime = time.split(" ")[0] + " 00:00:00";
        return DateUtils.parseDateTime(adjustTime);
    }

    /**
     * 将时间调整到一天的23:59:59
     */
    private long adjustEndTime(long endItemTime) {
        // Works like adjustStartTime but appends 23:59:59, so the last picked day is included up
        // to its final second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = format.format(new Date(endItemTime));
        String adjustTime = time.split(" ")[0] + " 23:59:59";
        return DateUtils.parseDateTime(adjustTime);
    }

    /**
     * 创建过滤列表
     */
    private void createFilterTimeList() {
        // The click handler matches positions 0, 1 and 2 to this order.
        timeFilterList.add("最近一周");
        timeFilterList.add("最近一月");
        timeFilterList.add("自定义");
    }

    private void updateArrow(boolean isUp, TextView tv) {
        Drawable drawable = getResources().getDrawable(isUp ? R.drawable.arrow_up_purple : R.drawable.arrow_down_purple);
        // setCompoundDrawables draws the drawable at its bounds as given, so they have to be set
        // first, here to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        // 8 dp is converted to pixels for the current screen density.
        tv.setCompoundDrawablePadding(DensityUtils.dip2px(this, 8));
    }

    private void updateData() {
        // Only the dates are copied; nodeType and nodeId keep the last organisation choice.
        param.startDate = startTime;
        param.endDate = endTime;
        checkStatisticsFragment.updateParam(param);
        reformStatisticsFragment.updateParam(param);
    }

    // Empty on purpose: the SecurityGroup aspect logs each execution of this method.
    private void collectLog(String type) {

    }
}

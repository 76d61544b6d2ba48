/*
 * Shows the inspection points due on the day picked in a calendar, with a dot on each calendar day
 * that has tasks, for either one project or one department. Setup runs through initData and
 * loadInitialDate into requestWeekProgress, which sends both a progress job and a task-list job.
 * Each reply comes back through an onEventMainThread handler: the list handler fills the adapter
 * and updates that day's dot, and the progress handler redraws the dots on the visible week or
 * month view. Calendar callbacks, filter changes, the today button, onResume and a local broadcast
 * all send new requests through refreshCalendarRange or requestTaskList. All requests share
 * groupParams, with projInfo or deptId setting their scope.
 */
package com.selroria.bimview4phone.ui.fragment;

import app.cache.SessionCache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import listener.ListChangeListener;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.jeek.calendar.widget.calendar.week.WeekView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.GetPatrolTaskDetailEvent;
import com.selroria.bimview4phone.events.GetPatrolTaskListEvent;
import com.selroria.bimview4phone.events.GetPatrolTaskProgressEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.bimview4phone.jobs.GetDeptPatrolTaskListJob;
import com.selroria.bimview4phone.jobs.GetDeptPatrolTaskProgressJob;
import com.selroria.bimview4phone.ui.activity.PatrolDetailActivity;
import com.selroria.bimview4phone.ui.view.BvScheduleLayout;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;
import com.selroria.mylubancommon.ui.view.StringListPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import listener.OnItemClickListener;

import app.adapter3.PatrolTaskPointAdapter;

import app.compinfo.BVPhoneTool;

import app.datacache.PatrolProgressCache;

import app.filter.PatrolTaskPopup;

import app.permission.AppConfig;

import app.util.DateUtils;

import app.util2.DensityUtils;

import schedule.ScheduleState;

import hint.TaskHint;

import dates.WeekUtils;

/**
 * 巡检记录
 *
 */

public class PatrolRecordFragment extends BVLazyLoadingFragment implements ListChangeListener, ScheduleLayout.OnStateChangeListener {
    private RecyclerView recyclerView;
    private ImageView todayButton;
    private TextView dateText;
    private TextView weekText;
    private BvScheduleLayout calendarLayout;
    /**
     * This holds the fragment's creation time, replaced by taskTime when one is given.
     * isSelectedToday compares against the live clock instead.
     */
    private Calendar calendar = Calendar.getInstance();
    private LinearLayout filterLayout;

    /**
     * When non-null, every request is scoped to this project by appending a type 105 group that
     * carries its ppid; when null, requests carry deptId instead.
     */
    private ProjInfo projInfo;
    private PatrolTaskPointAdapter pointAdapter;
    /**
     * Unfiltered points from the last successful non-empty reply; the state popup always filters
     * from this list, so picking 全部 again restores every point.
     */
    private List<GetPatrolTaskListEvent.RsPointVO> pointList = new ArrayList<>();
    private TextView stateText;
    private RelativeLayout titleLayout;
    private View dividerView;

    private LocalBroadcastManager broadcastManager;
    private UpdateReceiver updateReceiver;
    /**
     * Millisecond time of the day to open on; 0 means stay on the calendar's default day. It is
     * read from arg2, which falls back to 0 when absent.
     */
    private Long taskTime;
    /**
     * Stays false until the first progress and list requests have gone out, so calendar callbacks
     * during setup send no extra requests.
     */
    private boolean dataReady = false;
    /**
     * Last day handled by onItemRangeInserted, formatted with a zero-based month like the request
     * date, so clicking the same day again is ignored.
     */
    private String currentDate;

    /**
     * Active filter groups sent with every request; in department scope the same list object is
     * handed to the request argument rather than copied.
     */
    private ArrayList<Common.DynamicGroupParam> groupParams = new ArrayList<>();

    /**
     * Popup labels for today or later; the first entry, 全部, keeps every point.
     */
    private static final String[] taskStateLabels = {"全部", "未巡检", "异常", "正常"};
    /**
     * Used instead of the other labels when the selected day is before today, where unpatrolled
     * points are shown as 已过期.
     */
    private static final String[] expiredStateLabels = {"全部", "已过期", "异常", "正常"};
    /**
     * Department scope used when projInfo is null; resetFilter replaces it with the current
     * organisation's id from SessionCache.
     */
    private String deptId;


    /**
     * onCreate reads the arguments back: arg1 becomes projInfo and arg2 becomes taskTime.
     */
    public static PatrolRecordFragment newInstance(ProjInfo projInfo, long taskTime) {
        PatrolRecordFragment fragment = new PatrolRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg1", projInfo);
        args.putLong("arg2", taskTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 根据部门Id获取实例
     */
    public static PatrolRecordFragment newInstanceForDept(String deptId) {
        // arg1 and arg2 are left unset, so projInfo stays null, taskTime falls back to 0 and
        // requests are scoped by this department.
        PatrolRecordFragment fragment = new PatrolRecordFragment();
        Bundle args = new Bundle();
        args.putString("arg3", deptId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared flag is cleared before reloading, so it triggers a single reload of the
        // selected day however many screens resume later.
        if (AppConfig.getInstance().needRefreshPatrol) {
            AppConfig.getInstance().needRefreshPatrol = false;
            refreshSelectedDate();
        }
    }

    /**
     * 应用筛选
     */
    public void applyFilter(Common.FilterParam filterParam) {
        // A null filter or group list leaves the current filter and data untouched.
        if (filterParam == null || filterParam.groupParamList == null)
            return;

        // Clearing the adapter first keeps the old day's points hidden until the filtered reply
        // arrives; refreshCalendarRange(true) also wipes the dots and reloads the list.
        groupParams.clear();
        groupParams.addAll(filterParam.groupParamList);
        pointAdapter.setNewData(new ArrayList<>());
        refreshCalendarRange(true);
    }

    /**
     * 重置筛选
     */
    public void resetFilter() {
        // Going back to the organisation's deptId also undoes any department picked through the
        // filter.
        groupParams.clear();
        pointAdapter.setNewData(new ArrayList<>());
        deptId = SessionCache.getInstance2().getCurrentOrg().getId();
        refreshCalendarRange(true);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but loadInitialDate later reads taskTime, so each factory
        // method stores a value for it.
        Bundle args = getArguments();
        if (args != null) {
            projInfo = (ProjInfo) args.getSerializable("arg1");
            taskTime = args.getLong("arg2", 0);
            deptId = args.getString("arg3");
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_patrol_record, container, false);

        bindViews(rootView);

        initView();

        return rootView;
    }

    private void initView() {
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired
        // across the view and fragment lifecycles.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OfflinePatrolFragment.UPDATE_UI_BROADCAST");
        updateReceiver = new UpdateReceiver();
        broadcastManager.registerReceiver(updateReceiver, intentFilter);

        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After jumping the month view to today, the call reuses the range-moved path to
                // refresh progress; that path ignores its arguments, so -1 is only filler.
                calendarLayout.getMonthCalendar().setTodayToView(Calendar.getInstance());
                onItemRangeMoved(-1, -1, -1);
            }
        });

        calendarLayout.setOnCalendarClickListener(this);
        calendarLayout.setOnStateChangeListener(this);

        pointAdapter = new PatrolTaskPointAdapter(R.layout.rvitem_patrol_pointlist, new ArrayList<>());
        recyclerView.setLayoutManager(new RvWrapContentLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(pointAdapter);

        pointAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openPointDetail(position);
            }
        });

        // 状态筛选
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen once when the popup opens, so the labels match whether the selected day
                // was already past.
                final boolean isLessThanToDay = isDateBeforeToday();

                StringListPopupWindow pop = new StringListPopupWindow(getActivity(), DensityUtils.dp2px(getActivity(), 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                pop.setOnItemSelectListener(new StringListPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        stateText.setText(item);

                        // 拿展示的数据作筛选
                        List<GetPatrolTaskListEvent.RsPointVO> filterList = filterPointsByState(pointList, item);
                        // Filtering always starts from pointList, not the adapter's current data,
                        // so chaining filters never narrows the list twice.
                        pointAdapter.updateData(filterList, isDateBeforeToday());
                        if (pointAdapter.getData().isEmpty())
                            showEmptyView();
                        else pointAdapter.clearErrorMsg();
                    }
                }).show(isLessThanToDay ? expiredStateLabels : taskStateLabels, (TextView) v.findViewById(R.id.tv_patrol_state));
            }
        });
    }

    /**
     * 打开巡检点详情
     */
    private void openPointDetail(int position) {
        // Guards against clicks on positions that no longer exist after the data changed.
        if (position < 0 || position >= pointAdapter.getData().size())
            return;

        GetPatrolTaskListEvent.RsPointVO point = pointAdapter.getData().get(position);

        long selectDate = getSelectedDayMillis();
        boolean isAll = false;
        // The loop does not break, so if several type 1104 groups are present, the last one with a
        // value decides isAll.
        for (int i = 0; i < groupParams.size(); i++) {
            Common.DynamicGroupParam groupParam = groupParams.get(i);
            if (groupParam.type == 1104 && groupParam.value != null) {
                isAll = TextUtils.equals(groupParam.value.key, "all");
            }
        }
        PatrolDetailActivity.start(getActivity(), point, 1, isSelectedToday(), selectDate, isDateBeforeToday(), isAll);
    }

    private boolean isDateBeforeToday() {
        // The calendar returns a zero-based month, so 1 is added before DateUtils sees it, e.g.
        // index 0 is passed as month 1.
        if (calendarLayout == null) return false;
        return DateUtils.isBeforeToday(
                calendarLayout.getCurrentSelectYear(), calendarLayout.getCurrentSelectMonth() + 1, calendarLayout.getCurrentSelectDay());
    }

    private boolean isSelectedToday() {
        // Both sides use a zero-based month, so no adjustment is needed here, unlike
        // isDateBeforeToday.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == calendarLayout.getCurrentSelectYear()
                && now.get(Calendar.MONTH) == calendarLayout.getCurrentSelectMonth()
                && now.get(Calendar.DAY_OF_MONTH) == calendarLayout.getCurrentSelectDay();
    }

    @Override
    public void initData() {
        loadInitialDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView; without it the receiver would outlive the fragment
        // and keep sending requests.
        broadcastManager.unregisterReceiver(updateReceiver);
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content);
        todayButton = (ImageView) rootView.findViewById(R.id.iv_today);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        weekText = (TextView) rootView.findViewById(R.id.tv_week);
        calendarLayout = (BvScheduleLayout) rootView.findViewById(R.id.slSchedule);
        stateText = (TextView) rootView.findViewById(R.id.tv_patrol_state);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.lnly_filter);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rlly_title);
        dividerView = rootView.findViewById(R.id.view_divider);
    }

    @Override
    public void onItemRangeInserted(int year, int month, int day) {
        // Skips both setup-time callbacks and re-selection of the day already shown; the formatted
        // string uses the zero-based month, the same form stored in currentDate.
        if (!dataReady || currentDate.equals(BVPhoneTool.formatDate(year, month, day)))
            return;

        currentDate = BVPhoneTool.formatDate(year, month, day);
        // The header shows a one-based month, while currentDate and the request keep the
        // zero-based value.
        dateText.setText(BVPhoneTool.formatDate(year, month + 1, day));
        weekText.setText(WeekUtils.getWeekText(year, month, day));
        requestTaskList(year, month, day);
    }

    private void refreshSelectedDate() {
        // Before the view exists there is no selection to reload, so nothing is requested.
        if (calendarLayout == null)
            return;

        int year = calendarLayout.getCurrentSelectYear();
        int month = calendarLayout.getCurrentSelectMonth();
        int day = calendarLayout.getCurrentSelectDay();
        requestTaskList(year, month, day);
    }

    @Override
    public void onItemRangeMoved(int year, int month, int day) {
        // Only the progress range is refreshed; the list for the selected day is left as it is.
        if (!dataReady) return;
        refreshCalendarRange(false);
    }

    @Override
    public void onStateChange(ScheduleState scheduleState) {
        // Switching between week and month layout changes the visible range, so the dots are
        // requested again for the new range.
        refreshCalendarRange(false);
    }

    /**
     * 请求一周的进度
     */
    private void requestWeekProgress() {
        // Built from the selected day at local midnight, so the week bounds land on day starts.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendarLayout.getCurrentSelectYear());
        calendar.set(Calendar.MONTH, calendarLayout.getCurrentSelectMonth());
        calendar.set(Calendar.DATE, calendarLayout.getCurrentSelectDay());
        // 设置时分秒
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        org.joda.time.DateTime current = new org.joda.time.DateTime(calendar.getTimeInMillis());
        // 回退到本周的起始日
        int offset = current.getDayOfWeek() % 7;
        current = current.plusDays(-offset);
        org.joda.time.DateTime weekEnd = current.plusDays(6);

        long startMills = current.getMillis();
        long endMills = weekEnd.getMillis();

        requestProgress(startMills, endMills);
        // The list for the selected day is requested together with the week's progress, so a
        // single call fills both the dots and the list.
        requestTaskList(calendarLayout.getCurrentSelectYear(), calendarLayout.getCurrentSelectMonth(), calendarLayout.getCurrentSelectDay());
    }

    private void requestProgress(long startMills, long endMills) {
        PatrolEntity.GetDeptPatrolTaskProgressParam param = new PatrolEntity.GetDeptPatrolTaskProgressParam();
        PatrolEntity.GetDeptPatrolTaskProgressArg arg = new PatrolEntity.GetDeptPatrolTaskProgressArg();

        // Department scope passes groupParams itself; project scope copies it so the extra project
        // group never leaks into the shared filter list.
        if (projInfo == null) {
            arg.groups = groupParams;
            arg.deptId = deptId;
        } else {
            arg.groups = new ArrayList<>();
            arg.groups.addAll(groupParams);
            // 按项目过滤
            Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
            groupParam.type = 105;
            Common.DynamicItemParam itemParam = new Common.DynamicItemParam();
            // A project without a ppid sends an empty key rather than the text "null".
            itemParam.key = projInfo.ppid != null ? projInfo.ppid + "" : "";
            groupParam.value = itemParam;

            arg.groups.add(groupParam);
        }

        arg.startDateMillis = startMills;
        arg.endDateMillis = endMills;
        param.arg = arg;
        startJob(new GetDeptPatrolTaskProgressJob(param));
    }

    private long getSelectedDayMillis() {
        Calendar calendar = Calendar.getInstance();
        // Local midnight of the selected day, passed to the detail screen as the day being viewed.
        calendar.set(calendarLayout.getCurrentSelectYear(), calendarLayout.getCurrentSelectMonth(), calendarLayout.getCurrentSelectDay());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 请求对应日期的的点列表
     */
    private void requestTaskList(int year, int Month, int day) {
        Calendar calendar = Calendar.getInstance();
        PatrolEntity.GetDeptPatrolTaskListParam param = new PatrolEntity.GetDeptPatrolTaskListParam();
        param.date = BVPhoneTool.formatDate(year, Month, day);
        // Checked against the live clock before the calendar is moved to the requested day.
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == Month && calendar.get(Calendar.DATE) == day)
            param.isTodayTask = true;

        // Reusing the same Calendar keeps its time fields, which is why they are all zeroed before
        // the millis are read.
        calendar.set(year, Month, day);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeMillis = calendar.getTimeInMillis();

        PatrolEntity.GetDeptPatrolTaskListArg arg = new PatrolEntity.GetDeptPatrolTaskListArg();
        arg.dateMillis = timeMillis;

        // The same scoping rules as requestProgress, so the list and the dots always use the same
        // filter.
        if (projInfo == null) {
            arg.deptId = deptId;
            arg.groups = groupParams;
        } else {
            arg.groups = new ArrayList<>();
            arg.groups.addAll(groupParams);
            // 按项目过滤
            Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
            groupParam.type = 105;
            Common.DynamicItemParam itemParam = new Common.DynamicItemParam();
            itemParam.key = projInfo.ppid != null ? projInfo.ppid + "" : "";
            groupParam.value = itemParam;

            arg.groups.add(groupParam);
        }

        param.arg = arg;
        startJob(new GetDeptPatrolTaskListJob(param));
    }

    /**
     * 获取某天的巡检点列表
     */
    public void onEventMainThread(GetPatrolTaskListEvent event) {
        if (event.isSucc) {
            // Replies are matched by formatted date, so a slow reply for a day the user has
            // already left is dropped rather than overwriting the current list.
            String currentDate = BVPhoneTool.formatDate(calendarLayout.getCurrentSelectYear(),
                    calendarLayout.getCurrentSelectMonth(), calendarLayout.getCurrentSelectDay());
            if (!currentDate.equals(event.date))
                return;

            List<GetPatrolTaskListEvent.RsPointVO> list = event.result;
            if (list != null && !list.isEmpty()) {
                titleLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                boolean isExpired = isDateBeforeToday();
                // pointList is replaced only on a non-empty reply; it is the base the state popup
                // filters from.
                pointList.clear();
                pointList.addAll(event.result);
                pointAdapter.updateData(event.result, isExpired);
                // A fresh list always starts unfiltered, so the state label is reset to match it.
                stateText.setText("全部");

                // Keeps the day's dot in step with what the list just showed, without another
                // progress request.
                updateDayMarker(event.dateMillis, true);
            } else {
                titleLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                // An empty day hides the header and shows the empty hint, then clears the dot if
                // the cache still showed tasks.
                showEmptyView();

                updateDayMarker(event.dateMillis, false);
            }
        } else if (!event.isExceptionHandled) {
            // Failures not already handled elsewhere replace the list with an error hint whose
            // retry reloads whatever day is selected when it is pressed.
            titleLayout.setVisibility(View.GONE);
            pointAdapter.setNewData(new ArrayList<>());
            pointAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, event.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                @Override
                public void onNetRetry() {
                    requestTaskList(calendarLayout.getCurrentSelectYear(), calendarLayout.getCurrentSelectMonth(), calendarLayout.getCurrentSelectDay());
                }
            });
        }
    }

    /**
     * 刷新日历表格状态
     */
    private void refreshCalendarRange(boolean needRefreshTaskList) {
        long startMills;
        long endMills;
        // A closed layout shows one week, any other state a month, so the progress range follows
        // whichever view is on screen.
        if (calendarLayout.getState() == ScheduleState.CLOSE) {
            startMills = calendarLayout.getWeekCalendar().getCurrentWeekView().getStartDate().getMillis();
            endMills = calendarLayout.getWeekCalendar().getCurrentWeekView().getEndDate().getMillis();
        } else {
            startMills = calendarLayout.getMonthCalendar().getCurrentMonthView().getStartDate().getMillis();
            endMills = calendarLayout.getMonthCalendar().getCurrentMonthView().getEndDate().getMillis();
        }
        requestProgress(startMills, endMills);

        if (needRefreshTaskList) {
            // Old dots are wiped from both views before the reload, so a changed filter never
            // leaves dots from the previous one.
            calendarLayout.getWeekCalendar().getCurrentWeekView().setTaskHintPoint(new ArrayList<>());
            calendarLayout.getMonthCalendar().getCurrentMonthView().setTaskHintPoint(new ArrayList<>());
            requestTaskList(calendarLayout.getCurrentSelectYear(), calendarLayout.getCurrentSelectMonth(), calendarLayout.getCurrentSelectDay());
        }
    }

    /**
     * 更新日历范围内的进度
     */
    public void onEventMainThread(GetPatrolTaskProgressEvent event) {
        // Dots are drawn only on success; a failed reply leaves the current dots as they are.
        dismissBusyIndicator();

        if (event.isSucc) {
            List<WeekView.Point> reportPoints = new ArrayList<>();

            List<GetPatrolTaskProgressEvent.RsPointDayDoneInfoVO> list = event.result.rsPointDayDoneInfo;
            if (list != null && !list.isEmpty()) {
                for (GetPatrolTaskProgressEvent.RsPointDayDoneInfoVO rsPointDayDoneInfoVO : list) {
                    // Days with no entry, no count or a total of zero or less get no dot.
                    if (rsPointDayDoneInfoVO == null || rsPointDayDoneInfoVO.rsTaskDayCount == null || rsPointDayDoneInfoVO.rsTaskDayCount.taskTotal <= 0)
                        continue;

                    Calendar calendar = Calendar.getInstance();
                    // Converted in the device time zone, and only month and day are kept, so a
                    // point matches its cell by those two values.
                    calendar.setTimeInMillis(rsPointDayDoneInfoVO.dateMills);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    ((List) reportPoints).add(new TaskHint.Point(month, day, Color.WHITE));
                }
            }

            // The dots go only to the view that matches the current state, the same choice
            // refreshCalendarRange made for the range.
            if (calendarLayout.getState() == ScheduleState.CLOSE) {
                calendarLayout.getWeekCalendar().getCurrentWeekView().setTaskHintPoint((List) reportPoints);
            } else {
                calendarLayout.getMonthCalendar().getCurrentMonthView().setTaskHintPoint((List) reportPoints);
            }
        }
    }

    /**
     * 加载初始日期
     */
    private void loadInitialDate() {
        // A non-zero taskTime moves the calendar field to that day before the calendar is told to
        // show it.
        if (taskTime != 0) {
            calendar.setTimeInMillis(taskTime);
            // The calendar is set up 100 ms later on the view's queue, and dataReady is set inside
            // that task, so callbacks fired by initData itself are ignored.
            calendarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calendarLayout.initData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    requestWeekProgress();
                    dataReady = true;
                }
            }, 100);
        } else {
            requestWeekProgress();
            dataReady = true;
        }

        // These run at once, before the delayed task, using the calendar field already set to
        // taskTime or to the creation time.
        currentDate = BVPhoneTool.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateText.setText(BVPhoneTool.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        weekText.setText(WeekUtils.getWeekText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public void onEventMainThread(GetPatrolTaskDetailEvent event) {
        dismissBusyIndicator();

        if (event.isSucc) {
            // Failures already handled elsewhere are not shown again as a toast.
            showTaskDetail(event.result);
        } else if (!event.isExceptionHandled) {
            showToast(event.getErrMsg());
        }
    }

    /**
     * 展示对应的任务详情
     */
    private void showTaskDetail(GetPatrolTaskDetailEvent.RsTaskVO task) {
        new PatrolTaskPopup(getActivity()).showDetail(getActivity().getWindow().getDecorView(), task);
    }

    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Another screen's local broadcast reloads the list for the day currently selected.
            if (action != null && action.equals("OfflinePatrolFragment.UPDATE_UI_BROADCAST"))
                requestTaskList(calendarLayout.getCurrentSelectYear(), calendarLayout.getCurrentSelectMonth(), calendarLayout.getCurrentSelectDay());
        }
    }

    /**
     * 空页面展示
     */
    private void showEmptyView() {
        // Clearing first makes the empty hint the only content of the list.
        pointAdapter.setNewData(new ArrayList<>());
        if (pointAdapter != null)
            pointAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "当天没有巡检任务", null);
    }

    /**
     * 按巡检状态过滤
     */
    private List<GetPatrolTaskListEvent.RsPointVO> filterPointsByState(List<GetPatrolTaskListEvent.RsPointVO> list, String state) {
        List<GetPatrolTaskListEvent.RsPointVO> taskList = new ArrayList<>();
        if (list == null || list.isEmpty())
            return taskList;

        // The state names here must match the popup labels in taskStateLabels and
        // expiredStateLabels.
        if (state.equals("全部")) {
            taskList.addAll(list);
            return taskList;
        }

        for (int i = 0; i < list.size(); i++) {
            GetPatrolTaskListEvent.RsPointVO task = list.get(i);
            // 未巡检 and 已过期 select the same READY points; only the label differs between a past day
            // and today or later.
            switch (state) {
                case "未巡检":
                    if (task.latestResult == AddPatrolEvent.PatrolState.READY.valueOf()) taskList.add(task);
                    break;
                case "已过期":
                    if (task.latestResult == AddPatrolEvent.PatrolState.READY.valueOf()) taskList.add(task);
                    break;
                case "异常":
                    if (task.latestResult == AddPatrolEvent.PatrolState.ERROR.valueOf()) taskList.add(task);
                    break;
                case "正常":
                    if (task.latestResult == AddPatrolEvent.PatrolState.PASS.valueOf()) taskList.add(task);
                    break;
            }
        }

        return taskList;
    }

    /**
     * 对日历表格打标签（当天是否有任务）
     */
    private void updateDayMarker(long dateMillis, boolean isLatestTask) {
        // Finds which cache key the day belongs to: the project's ppid, else the first type 105
        // filter group with a key, else -1 for department scope.
        int ppid = -1;
        if (projInfo != null) {
            ppid = projInfo.ppid != null ? projInfo.ppid : -1;
        } else if (groupParams != null && !groupParams.isEmpty()) {
            for (int i = 0; i < groupParams.size(); i++) {
                Common.DynamicGroupParam groupParam = groupParams.get(i);
                if (groupParam.type == 105 && !TextUtils.isEmpty(groupParam.value.key)) {
                    // A key that is not an integer stops the search and leaves ppid at -1, so the
                    // department cache is used.
                    try {
                        ppid = Integer.parseInt(groupParam.value.key);
                        break;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        GetPatrolTaskProgressEvent.RsPointDayCountVO countVO;
        // Looks up the cached count for this day under the same key the update below writes to.
        if (ppid != -1)
            countVO = PatrolProgressCache.getInstance().getDayCountForPpid(ppid, dateMillis);
        else
            countVO = PatrolProgressCache.getInstance().getDayCountForDept(deptId, dateMillis);


        // Only a change in whether the day has tasks is written: a day with points whose cache
        // shows none gets a count built from (1, 0) and a dot on both views.
        if (isLatestTask) {
            if (countVO == null || countVO.taskTotal <= 0) {
                if (ppid != -1)
                    PatrolProgressCache.getInstance().putDayCountForPpid(ppid, dateMillis, new GetPatrolTaskProgressEvent.RsPointDayCountVO(1, 0));
                else
                    PatrolProgressCache.getInstance().putDayCountForDept(deptId, dateMillis, new GetPatrolTaskProgressEvent.RsPointDayCountVO(1, 0));

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateMillis);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                TaskHint.Point point = new TaskHint.Point(month, day, Color.WHITE);
                // The dot is added to both the week and the month view so it survives a later
                // switch between them.
                calendarLayout.getWeekCalendar().getCurrentWeekView().addTaskHint(point);
                calendarLayout.getMonthCalendar().getCurrentMonthView().addTaskHint(point);
            }
        } else if (countVO != null && countVO.taskTotal > 0) {
            // A day now empty whose cache still showed tasks gets a count built from (0, 0), and
            // its dot is removed from both views.
            if (ppid != -1)
                PatrolProgressCache.getInstance().putDayCountForPpid(ppid, dateMillis, new GetPatrolTaskProgressEvent.RsPointDayCountVO(0, 0));
            else
                PatrolProgressCache.getInstance().putDayCountForDept(deptId, dateMillis, new GetPatrolTaskProgressEvent.RsPointDayCountVO(0, 0));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            TaskHint.Point point = new TaskHint.Point(month, day, Color.WHITE);
            calendarLayout.getWeekCalendar().getCurrentWeekView().removeTaskHint(point);
            calendarLayout.getMonthCalendar().getCurrentMonthView().removeTaskHint(point);
        }
    }
}

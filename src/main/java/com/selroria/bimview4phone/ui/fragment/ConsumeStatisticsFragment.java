/*
 * Lists consumption statistics for either a whole department or one project: a project passed
 * through newInstanceForProject selects project mode, and otherwise the current organisation is
 * used. A drop-down menu picks the consumption type and opens a date dialog for the time range,
 * and applyFilter sets group filters. Each change funnels into reloadData, which triggers the
 * refresh layout. Its listener starts the project or department job, and the result arrives as a
 * GetConsumptionStatisticResult event. Tapping a row opens a detail screen with the same type,
 * range and filters. Some user actions are logged through join points built once per class.
 */
package com.selroria.bimview4phone.ui.fragment;

import app.cache.SessionCache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.jobs.GetConsumptionInfoListJob;
import com.selroria.bimview4phone.jobs.GetDeptConsumptionJob;
import com.selroria.bimview4phone.ui.activity.ChooseConsumptionTypeActivity;
import com.selroria.bimview4phone.ui.activity.MultiConsumptionDetailActivity;
import com.selroria.bimview4phone.ui.view.ConsumptionDropDownMenu;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.CircleBtn;

import app.datacache.ConsumptionAttrCache;

import app.permission.AppConfig;
import app.permission.ChatConstants;

import listener.OnItemClickListener;

import app.util.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.userlog.ConsumptionLogGroup;

/**
 * @description: 消耗量统计页面
 */
public class ConsumeStatisticsFragment extends BVLazyLoadingFragment implements DateSelectDialog.SelectListener {

    /**
     * Taken from the session when the fragment is constructed. resetData re-reads it so that a
     * switch of organisation is picked up.
     */
    private OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
    private ProjInfo projInfo;
    /**
     * Group filters for department queries, replaced by applyFilter and cleared by resetData. The
     * same list object is handed to request and detail parameters, so later changes show through
     * those references.
     */
    private ArrayList<Common.DynamicGroupParam> groupParams = new ArrayList<>();

    /**
     * Starts as MONTH, matching the current-month range set in initData. It is passed to the date
     * dialog and updated only after a valid selection.
     */
    private WheelMainFragment.DateType dateType = WheelMainFragment.DateType.MONTH;
    /**
     * Bounds of the queried range in epoch milliseconds, set in initData and replaced only by a
     * valid, changed date selection.
     */
    private long startMillis;
    private long endMillis;

    private ConsumptionDropDownMenu dropDownMenu;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StatisticsAdapter adapter;
    private CircleBtn addButton;

    private ConsumptionEntity.ConsumptionType consumptionType;
    /**
     * A reference to the cache's list, taken at construction. initData needs it to be non-empty.
     */
    private List<ConsumptionEntity.ConsumptionType> consumptionTypes = ConsumptionAttrCache.getInstance().consumptionTypes;

    /**
     * Without a ProjInfo argument, projInfo stays null and the fragment works in department mode.
     */
    public static ConsumeStatisticsFragment newInstance() {
        return new ConsumeStatisticsFragment();
    }

    public static ConsumeStatisticsFragment newInstanceForProject(ProjInfo projInfo) {
        ConsumeStatisticsFragment fragment = new ConsumeStatisticsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ConsumeStatisticsFragment.projInfo", projInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * A null filter or a null group list is ignored. Otherwise the filters are replaced entirely,
     * not merged, and a reload starts.
     */
    public void applyFilter(Common.FilterParam filterParam) {
        if (filterParam == null || filterParam.groupParamList == null) {
            return;
        }

        groupParams.clear();
        groupParams.addAll(filterParam.groupParamList);

        reloadData();
    }

    /**
     * The organisation is refreshed even before the first load, so the later initial load uses it.
     * After loading, filters and rows are dropped before reloading.
     */
    public void resetData() {
        orgInfo = SessionCache.getInstance2().getCurrentOrg();

        if (!mLoaded) {
            return;
        }

        groupParams.clear();
        adapter.setNewData(null);
        adapter.clearErrorMsg();

        reloadData();
    }

    /**
     * Hiding the page closes an open drop-down. Showing it while the shared consumptionChanged
     * flag is set reloads once and clears the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            if (dropDownMenu != null) {
                dropDownMenu.closeMenu();
            }
        }

        // 可见且数据有变更时强行刷新
        if (isVisibleToUser && AppConfig.getInstance().consumptionChanged) {
            reloadData();

            // The flag is cleared after triggering the reload, so the reload happens only once
            // even though onResume checks it too.
            AppConfig.getInstance().consumptionChanged = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            projInfo = (ProjInfo) bundle.getSerializable("ConsumeStatisticsFragment.projInfo");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same check as in setUserVisibleHint, but it applies only when the page is the visible
        // one, for example on returning from another screen.
        if (getUserVisibleHint() && AppConfig.getInstance().consumptionChanged) {
            reloadData();

            AppConfig.getInstance().consumptionChanged = false;
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_datastatistics, container, false);

        bindView(rootView);

        return rootView;
    }

    private void bindView(View view) {
        dropDownMenu = (ConsumptionDropDownMenu) view.findViewById(R.id.menu_consumeType);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_consumption_statistics);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_consumption_statistics);
        // reloadData refuses to run until this layout manager is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        addButton = (CircleBtn) view.findViewById(R.id.iv_addData);
        addButton.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseConsumptionTypeActivity.launch(getActivity(), projInfo, "");
            }
        });
    }

    @Override
    public void initData() {
        List<String> leftMenuData = new ArrayList<>();
        for (int i = 0; i < consumptionTypes.size(); ++i) {
            leftMenuData.add(consumptionTypes.get(i).name);
        }

        // Defaults to the first cache entry, and throws if consumptionTypes is empty.
        consumptionType = consumptionTypes.get(0);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String initDateStr = year + "年" + month + "月";
        // The month label is built from Calendar, where MONTH is zero-based (hence the +1), and
        // the range comes from DateUtils. For example, March 2024 gives the label 2024年3月.
        Pair<Long, Long> timeStamp = DateUtils.currentMonthRange();
        startMillis = timeStamp.first;
        endMillis = timeStamp.second;

        dropDownMenu.setMenus(consumptionType.name, leftMenuData, initDateStr);
        dropDownMenu.setOnMenuListener(new ConsumptionDropDownMenu.OnMenuListener() {
            @Override
            public void onItemSelected(int position, View anchorView) {
                // 选择了另外一个消耗量类型
                if (position < consumptionTypes.size()
                        && consumptionTypes.get(position) != consumptionType) {
                    // Reloads only when an in-range position names a different type object,
                    // compared by reference. Reselecting the current type does not reload, but in
                    // project mode it is still logged below.
                    consumptionType = consumptionTypes.get(position);
                    reloadData();
                }
                if (projInfo != null) {
                    collectLog(projInfo.ppid.intValue(), ChatConstants.ApproveAction.TYPE_FILTER_CONSUMPTION.getValue());
                }
            }

            @Override
            public void onRightMenuClick() {
                // The dialog starts at the current type and range. Its result comes back through
                // onDateSelectComplete, and onDismiss closes the menu.
                new DateSelectDialog.Builder(getChildFragmentManager())
                        .setDateType(dateType)
                        .setInit(true)
                        .setStartStamp(startMillis)
                        .setEndStamp(endMillis)
                        .setListener(ConsumeStatisticsFragment.this)
                        .build();
                if (projInfo != null) {
                    collectLog(projInfo.ppid.intValue(), ChatConstants.ApproveAction.TIME_FILTER_CONSUMPTION.getValue());
                }
            }
        });

        // Starts with no data. Rows arrive in onEventMainThread.
        adapter = new StatisticsAdapter(R.layout.listitem_datastatistics, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                collectLog(ChatConstants.ApproveAction.SEE_CONSUMPTION_DETAIL.getValue());
                // The row's item is cast to ConsumptionInfo. A null item makes openDetail return
                // without opening anything.
                ConsumptionEntity.ConsumptionInfo consumptionInfo = (ConsumptionEntity.ConsumptionInfo) adapter.getItem(position);
                openDetail(consumptionInfo);
            }
        });
        // Every refresh, whether a pull or reloadData's autoRefresh, chooses the query by mode:
        // project when projInfo is set, department otherwise.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (projInfo != null) {
                    loadProjStatistics();
                } else {
                    loadDeptStatistics();
                }
            }
        });

        // The first load. Later loads come from menu, date, filter, reset or the change flag.
        reloadData();
    }

    private void loadDeptStatistics() {
        ConsumptionEntity.GetDeptConsumptionStatisticParam arg = new ConsumptionEntity.GetDeptConsumptionStatisticParam();
        arg.deptId = orgInfo.getTargetId();
        arg.consumptionType = consumptionType.type;
        // Shares the fragment's filter list rather than a snapshot of it.
        arg.groups = groupParams;
        arg.startDateMillis = startMillis;
        arg.endDateMillis = endMillis;
        // The department query always adds project types 1, 3 and 4, the same set openDetail sends
        // in department mode.
        arg.projType.add(1);
        arg.projType.add(3);
        arg.projType.add(4);

        GetDeptConsumptionJob job = new GetDeptConsumptionJob(arg);
        startJob(job);
    }

    /**
     * The project query sends no group filters. Only the ppid, type and date range are used.
     */
    private void loadProjStatistics() {
        ConsumptionEntity.GetProjConsumptionStatisticParam arg = new ConsumptionEntity.GetProjConsumptionStatisticParam();
        arg.ppId = projInfo.ppid;
        arg.consumptionType = consumptionType.type;
        arg.startDateMillis = startMillis;
        arg.endDateMillis = endMillis;

        GetConsumptionInfoListJob job = new GetConsumptionInfoListJob(arg);
        startJob(job);
    }

    /**
     * Returns quietly until the base class has loaded (mLoaded) and the views exist. This is what
     * lets applyFilter, resetData and the visibility hooks be called early without harm.
     */
    public void reloadData() {
        if (!mLoaded || (refreshLayout == null) || recyclerView == null
                || recyclerView.getLayoutManager() == null) {
            return;
        }

        recyclerView.scrollToPosition(0);
        // Scrolls to the top first, so the refreshed list is seen from its start.
        refreshLayout.autoRefresh();
    }

    /**
     * Handles both the department and project results. It always stops the refresh indicator, and
     * skips failures already handled elsewhere.
     */
    public void onEventMainThread(ConsumptionEntity.GetConsumptionStatisticResult event) {
        refreshLayout.finishRefresh();

        if (event.isSucc) {
            if (event.consumptionInfoList == null || event.consumptionInfoList.isEmpty()) {
                adapter.setNewData(null);
                // On an empty success the old rows are cleared and an empty hint with no retry
                // action is shown.
                adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到消耗量", null);
            } else {
                adapter.setNewData(event.consumptionInfoList);
            }
            // The add button appears only after a successful project-mode load. A failure with an
            // empty list hides it again.
            addButton.setVisibility(projInfo == null ? View.GONE : View.VISIBLE);
        } else if (!event.isExceptionHandled) {
            String errMsg;
            // For code 1001 the server's message is preferred, with a fixed fallback when it is
            // null or empty.
            if (event.errCode == 1001) {
                // 无查看消耗量权限
                errMsg = (event.errMsg == null || event.errMsg.isEmpty()) ?
                        "无\"查看消耗量\"功能使用权限，请联系企业管理员" : event.errMsg;
            } else {
                errMsg = event.getErrMsg();
            }
            if (adapter.getData().isEmpty()) {

                // Code 1001 gets no retry action, while other errors retry through reloadData.
                if (event.errCode == 1001) {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, errMsg, null);
                } else {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, errMsg, new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            reloadData();
                        }
                    });
                }
                addButton.setVisibility(View.GONE);
            } else {
                // When rows are already shown they stay, and the error is only toasted.
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates the chosen range before using it. A rejected choice changes nothing, not even the
     * saved date type.
     */
    @Override
    public void onDateSelectComplete(WheelMainFragment.DateType dateType, String dateStr, long startDateMillis, long endDateMillis) {
        switch (dateType) {
            case DAY:
            case CUSTOM:
                // Day and custom ranges are rejected if they end after today.
                if (endDateMillis > DateUtils.todayEndMillis()) {
                    Toast.makeText(getContext(), "不可选择大于今天的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case MONTH:
            case SEASON:
            case YEAR:
                // Month, season and year ranges are rejected only if they start after today, so
                // the current month is allowed even though it ends later.
                if (startDateMillis > DateUtils.todayEndMillis()) {
                    Toast.makeText(getContext(), "不可选择大于今天的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }

        // A zero-length or inverted range is rejected too, for example when start equals end.
        if (startDateMillis >= endDateMillis) {
            Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // The date type and tab label are updated even when the range is unchanged. A custom range
        // shows a fixed label instead of dateStr.
        this.dateType = dateType;

        if (dateType == WheelMainFragment.DateType.CUSTOM) {
            dropDownMenu.setTabText("自定义");
        } else {
            dropDownMenu.setTabText(dateStr);
        }

        // An identical range skips the reload, which avoids a duplicate request.
        if (startDateMillis == startMillis && endDateMillis == endMillis) {
            return;
        }

        startMillis = startDateMillis;
        endMillis = endDateMillis;

        reloadData();
    }

    /**
     * Closing the date dialog also closes the drop-down menu.
     */
    @Override
    public void onDismiss() {
        dropDownMenu.closeMenu();
    }

    private class StatisticsAdapter extends BaseQuickAdapter<ConsumptionEntity.ConsumptionInfo, BaseViewHolder> {

        /**
         * Groups thousands and keeps up to three decimals. For example, 1234567.8912 becomes
         * "1,234,567.891" and 12345.5 becomes "12,345.5".
         */
        DecimalFormat decimalFormat = new DecimalFormat("#,###.###");

        public StatisticsAdapter(int layoutResId, List<ConsumptionEntity.ConsumptionInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConsumptionEntity.ConsumptionInfo item) {
            String amount = this.decimalFormat.format(item.quantity);

            TextView TextView = (TextView) helper.getView(R.id.tv_amount);
            // Long amounts get a smaller font. "1,234,567.891" has 13 characters and is shown at
            // 13sp, while "12,345.5" has 8 and is shown at 14sp.
            if (amount.length() >= 10) {
                TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            TextView.setText(amount);

            helper.setText(R.id.tv_name, item.consumptionName)
                    .setText(R.id.tv_unit, item.consumptionUnit);
        }
    }

    /**
     * Passes the current type, date range and selected row to the detail screen, so the detail
     * matches the statistics shown.
     */
    private void openDetail(ConsumptionEntity.ConsumptionInfo consumptionInfo) {
        if (consumptionInfo == null) {
            return;
        }

        ConsumptionEntity.MultiConsumptionDetailLocalParam detailParam = new ConsumptionEntity.MultiConsumptionDetailLocalParam();
        if (projInfo != null) {

            detailParam.groups = new ArrayList<>();
            Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
            // In project mode the scope becomes a single group of type 105, keyed by the project's
            // ppid.
            groupParam.type = 105;
            groupParam.value = new Common.DynamicItemParam();
            groupParam.value.key = String.valueOf(projInfo.ppid);
            detailParam.groups.add(groupParam);

            detailParam.projInfo = projInfo;
        } else {
            detailParam.deptId = orgInfo.getTargetId();
            detailParam.projType = new ArrayList<>();
            detailParam.projType.add(1);
            detailParam.projType.add(3);
            detailParam.projType.add(4);
            // In department mode the detail reuses the live filter list, the same project types,
            // and a ProjInfo that carries only the department id and name.
            detailParam.groups = groupParams;

            detailParam.projInfo = new ProjInfo();
            detailParam.projInfo.deptId = orgInfo.getTargetId();
            detailParam.projInfo.deptName = orgInfo.getDisplayName();
        }
        detailParam.consumptionType = consumptionType.type;
        detailParam.consumptionTypeName = consumptionType.name;
        detailParam.startDateMillis = startMillis;
        detailParam.endDateMillis = endMillis;
        detailParam.consumptionName = consumptionInfo.consumptionName;
        detailParam.consumptionUnit = consumptionInfo.consumptionUnit;

        MultiConsumptionDetailActivity.launch(getActivity(), detailParam);
    }

    /**
     * 成员变量，日志信息
     */
    private static JoinPoint.StaticPart collectLogPpidPointcut;
    /**
     * Static descriptors for the two collectLog overloads, filled once by the static initializer
     * when the class loads.
     */
    private static JoinPoint.StaticPart collectLogFunctionPointcut;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each descriptor records the method kind, modifiers, owning class, parameter types and
        // names, and return type. The two descriptors differ only in their parameter lists.
        Factory joinPointFactory = new Factory("ConsumeStatisticsFragment.java", ConsumeStatisticsFragment.class);
        collectLogPpidPointcut = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.fragment.ConsumeStatisticsFragment", "long:java.lang.String", "ppid:function", "", "void"), 433);
        collectLogFunctionPointcut = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.fragment.ConsumeStatisticsFragment", "java.lang.String", "function", "", "void"), 436);
    }

    /**
     * @param function ChatConstants.ApproveAction
     */
    private void collectLog(long ppId, String function) {
        // Wraps this call's arguments, with ppId boxed through Conversions, in a JoinPoint. The
        // logger then records it as a consumption edit for that project.
        JoinPoint joinPoint = Factory.makeJP(collectLogPpidPointcut, ConsumeStatisticsFragment.this, ConsumeStatisticsFragment.this, Conversions.longObject(ppId), function);
        ConsumptionLogGroup.getInstance().logConsumptionEdit(joinPoint, ppId, function);
    }

    /**
     * @param function ChatConstants.ApproveAction
     */
    private void collectLog(String function) {
        // The project-less form records only the function, through logConsumptionByName. It is
        // used for row taps in both modes.
        JoinPoint joinPoint = Factory.makeJP(collectLogFunctionPointcut, ConsumeStatisticsFragment.this, ConsumeStatisticsFragment.this, function);
        ConsumptionLogGroup.getInstance().logConsumptionByName(joinPoint, function);
    }
}

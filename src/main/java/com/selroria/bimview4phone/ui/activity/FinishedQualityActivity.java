/*
 * Shows finished project quantities for one project as an expandable three-level list, filtered by
 * class and by date range. The caller passes a project id and an AZ flag through
 * openFinishedQuality. initView sets a default seven-day range, which runs queryQuality, and that
 * starts a GetQualityJob. Each successful result arrives in onEventMainThread, which rebuilds the
 * class and subclass parameter maps from either the AZ list or the plain list and hands the rows
 * to QualityLevelAdapter. The first success also builds the class and time popups and reveals the
 * filter bar; later filter choices update selectedCcBasicList or the filter millis and query
 * again. Tapping a leaf row with a positive count opens CompClassQualityActivity with the same
 * project, range and that row's parameters.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.QualityEntity;
import com.selroria.bimview4phone.jobs.GetQualityJob;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mobileui.widget.ListPopupWindow;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.adapter3.QualityLevelAdapter;
import app.permission.ChatConstants;
import app.filter.FilterPopupWindow;
import listener.OnItemClickListener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import app.compinfo.BVPhoneTool;
import tree.TreeNode;
import app.userlog.QualityGroup;
import app.util.DateUtils;

/**
 * 文件描述：已完成工程量统计
 */
public class FinishedQualityActivity extends MyLubanBaseActivity {
    private TopBar topBar;

    // 选择大类筛选项
    private RelativeLayout classFilterLayout;
    /**
     * Shows the comma-joined names of the chosen classes, as set by collectSelectedCcs.
     */
    private TextView classFilterText;
    /**
     * Stays null until the first successful response, so the class filter tap does nothing before
     * then.
     */
    private FilterPopupWindow classFilterPopup;
    /**
     * Null until a class choice is confirmed, and null again when the whole-project root is
     * checked; queryQuality puts it into the request as it is.
     */
    private List<QualityEntity.QueryCcBasicParam> selectedCcBasicList;  // 用于搜索的选中的大类
    /**
     * Rebuilt on every successful response as class name to all basic params of its subclasses; in
     * AZ mode, lists for the same class name under different groups are merged into one entry.
     */
    private Map<String, ArrayList<QualityEntity.QueryCcBasicParam>> ccBasicMap;    // 大类对应的构造参数
    /**
     * Keyed by the concatenated group, class and subclass names; item clicks look up a row's
     * parameters here.
     */
    private Map<String, ArrayList<QualityEntity.QueryCcBasicParam>> sccBasicMap;    // 小类对应的构造参数
    /**
     * Filled only once, on first load, so later class choices still get the full lists even after
     * a filtered query has shrunk ccBasicMap.
     */
    private Map<String, ArrayList<QualityEntity.QueryCcBasicParam>> checkedCcMap;   // 第一次请求时，选中的大类与构造参数的对应，用于重新选择筛选项时使用


    // 选择时间筛选项
    private RelativeLayout timeFilterLayout;
    private TextView timeFilterText;
    /**
     * Null until first load; built together with its option list in showTimeFilterPopup.
     */
    private ListPopupWindow timeFilterPopup;
    /**
     * Holds five labels whose order matches the indices 0 to 4 in onListItemClick; index 4 is
     * rewritten after a custom range is picked.
     */
    private List<String> filterTimeOptions;
    /**
     * True until the first successful response, which builds the popups exactly once.
     */
    private boolean firstLoad;
    /**
     * Raw picked stamps, not aligned to day bounds; they reopen the date dialog at the last custom
     * choice.
     */
    private long customStartMillis;  // 自定义开始时间毫秒数
    private long customEndMillis;    // 自定义结束时间毫秒数

    private RecyclerView recyclerView;
    private QualityLevelAdapter qualityAdapter;

    /**
     * Becomes -1 when the extra is missing, and queryQuality then refuses to query.
     */
    private long ppid;
    /**
     * Chooses between the AZ request and response shape and the plain one.
     */
    private boolean isAZ;

    // 传入服务器的时间字段
    private long filterStartMillis;
    /**
     * Both are -1 for the 全部 option; otherwise they are inclusive millisecond bounds, also passed
     * on to the detail screen.
     */
    private long filterEndMillis;

    /**
     * @param ppId 工程ID
     */
    public static void openFinishedQuality(MyLubanBaseActivity from, long ppId, boolean isAZ) {
        // The extra keys must match those read in bindView.
        Intent intent = new Intent(from, FinishedQualityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("FinishedQualityActivity.ppid", ppId);
        bundle.putBoolean("FinishedQualityActivity.isAZ", isAZ);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Asks the base class to register for events; onEventMainThread depends on this to get
        // query results.
        return true;
    }

    //-----------------------------------------生命周期-----------------------------------------------
    public FinishedQualityActivity() {
        // customStartMillis and customEndMillis both start at construction time, so the first
        // custom dialog opens on a zero-length range at now.
        filterTimeOptions = new ArrayList();
        firstLoad = true;
        customStartMillis = System.currentTimeMillis();
        customEndMillis = System.currentTimeMillis();
        ccBasicMap = new LinkedHashMap<>();
        sccBasicMap = new LinkedHashMap<>();
        checkedCcMap = new LinkedHashMap<>();
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_finished_quality);

        topBar = (TopBar) getViewById(R.id.topbar_finished_quality);
        classFilterLayout = (RelativeLayout) getViewById(R.id.rlyt_finished_quality_filter_class);
        timeFilterLayout = (RelativeLayout) getViewById(R.id.rlyt_finished_quality_filter_time);
        classFilterText = (TextView) getViewById(R.id.tv_finished_quality_filter_class);
        timeFilterText = (TextView) getViewById(R.id.tv_finished_quality_filter_time);

        recyclerView = (RecyclerView) getViewById(R.id.rv_finished_quality);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and emptiness later decides between the error page with retry
        // and a plain toast on failure.
        qualityAdapter = new QualityLevelAdapter(new ArrayList());
        recyclerView.setAdapter(qualityAdapter);
        // With no item animator, expand and collapse redraw the rows without animation.
        recyclerView.setItemAnimator(null);

        Intent intent = getIntent();
        // A missing id becomes -1, which queryQuality treats as an unknown project.
        ppid = intent.getLongExtra("FinishedQualityActivity.ppid", -1);
        isAZ = intent.getBooleanExtra("FinishedQualityActivity.isAZ", false);
    }

    @Override
    protected void initView() {
        super.initView();

        // Logs one view action each time initView runs.
        collectLog(ppid, ChatConstants.ApproveAction.LOOK_QUALITY.getValue());

        // 顶部栏信息
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "已完工工程量统计", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // Does nothing before the first successful response, because classFilterPopup is still
        // null then.
        classFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classFilterPopup != null) {
                    classFilterPopup.showPopup(classFilterLayout);
                }
            }
        });

        timeFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeFilterPopup != null) {
                    // Passes the live option list, so a rewritten custom label is shown.
                    timeFilterPopup.showList(timeFilterLayout, filterTimeOptions);
                }
            }
        });

        qualityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Types 0, 1 and 2 are the three nesting levels; each cast relies on an item's
                // type matching its class.
                MultiItemEntity itemEntity = (MultiItemEntity) adapter.getItem(position);
                switch (itemEntity.getItemType()) {
                    case 0:
                        QualityEntity.QuantityLevel1 level1 = (QualityEntity.QuantityLevel1) itemEntity;
                        if (level1.isExpanded()) {
                            adapter.collapse(position);
                        } else {
                            adapter.expand(position);
                        }
                        break;
                    case 1:
                        QualityEntity.QuantityLevel2 level2 = (QualityEntity.QuantityLevel2) itemEntity;
                        // A second-level row with children expands and collapses like a group;
                        // without children it behaves as a leaf.
                        if (level2.hasSubItem()) {
                            if (level2.isExpanded()) {
                                adapter.collapse(position);
                            } else {
                                adapter.expand(position);
                            }
                        } else {
                            // Only a positive fsCount opens the detail screen; a row with zero
                            // does nothing.
                            if (level2.fsCount > 0) {
                                QualityEntity.QuerySccCompleteInfoParam param = new QualityEntity.QuerySccCompleteInfoParam();
                                param.ppId = (int) ppid;
                                param.scc = level2.name;
                                // The lookup finds a list only when the row's key equals the
                                // concatenation built in onEventMainThread; otherwise Map.get
                                // gives null and null is passed on.
                                param.projectQuantityCcSccEx2 = (ArrayList<QualityEntity.QueryCcBasicParam>) sccBasicMap.get(level2.key);
                                // Passes the current range, so the -1 values of 全部 also reach the
                                // detail screen.
                                param.startDateMillis = filterStartMillis;
                                param.endDateMillis = filterEndMillis;
                                CompClassQualityActivity.start(FinishedQualityActivity.this, param);
                            }
                        }
                        break;
                    case 2:
                        QualityEntity.QuantityLevel3 level3 = (QualityEntity.QuantityLevel3) itemEntity;
                        // A third-level row is always a leaf and opens details the same way as a
                        // childless second-level row.
                        if (level3.fsCount > 0) {
                            QualityEntity.QuerySccCompleteInfoParam param = new QualityEntity.QuerySccCompleteInfoParam();
                            param.ppId = (int) ppid;
                            param.scc = level3.name;
                            param.projectQuantityCcSccEx2 = (ArrayList<QualityEntity.QueryCcBasicParam>) sccBasicMap.get(level3.key);
                            param.startDateMillis = filterStartMillis;
                            param.endDateMillis = filterEndMillis;
                            CompClassQualityActivity.start(FinishedQualityActivity.this, param);
                        }
                        break;
                }
            }
        });

        // setDateRange always ends in queryQuality, so this starts the first query with today as
        // the end of a seven-day window.
        setDateRange(-1, -1, -1, 7);     // 默认最近7天
    }

    //-----------------------------------------Popup---------------------------------------------
    private List<TreeNode> buildClassNodes(Map<String, ArrayList<QualityEntity.QueryCcBasicParam>> ccBasicMap) {
        // Builds a flat list in which the parent id links each class node to the root.
        List<TreeNode> list = new ArrayList<>();

        // 构造全部部位的tree
        TreeNode rootNode = new TreeNode<>("全部部位", "", "全部部位");      // 默认选中 全部部位
        // Every node starts fully checked, matching the first query, which had no class
        // restriction.
        rootNode.setCheckState(TreeNode.CheckState.CHECK_ALL);
        list.add(rootNode);

        Set<Map.Entry<String, ArrayList<QualityEntity.QueryCcBasicParam>>> entrySet = ccBasicMap.entrySet();
        Iterator<Map.Entry<String, ArrayList<QualityEntity.QueryCcBasicParam>>> iterator = entrySet.iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, ArrayList<QualityEntity.QueryCcBasicParam>> entry = iterator.next();
            // Adds one child per class in the map's insertion order; its parent id 全部部位 is what
            // collectSelectedCcs matches on.
            rootNode = new TreeNode<>(entry.getKey(), "全部部位", entry.getKey());
            rootNode.setCheckState(TreeNode.CheckState.CHECK_ALL);
            list.add(rootNode);
        }

        return list;
    }

    private void createFilterTimeList() {
        // Order matters: onListItemClick acts on the position of each label.
        filterTimeOptions.add("最近7天");
        filterTimeOptions.add("最近15天");
        filterTimeOptions.add("最近30天");
        filterTimeOptions.add("全部");
        filterTimeOptions.add("自定义");
    }

    /**
     * 设置查询的时间范围
     */
    private void setDateRange(int selectedYear, int selectedMonth, int selectedDay, int days) {
        // 判断开始时间毫秒结束时间毫秒
        int year, month, day;
        // Any part given as -1 falls back to today's value; every caller here passes -1 for all
        // three parts.
        if (selectedYear == -1) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            year = selectedYear;
        }
        if (selectedMonth == -1) {
            // Calendar.MONTH counts from zero, so one is added to get the calendar month.
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        } else {
            month = selectedMonth;
        }
        if (selectedDay == -1) {
            day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        } else {
            day = selectedDay;
        }

        // Ends at the last second of the chosen day, so everything from that day is included.
        String todayStr = year + "-" + month + "-" + day + " 23:59:59";
        filterEndMillis = Long.parseLong(BVPhoneTool.parseDateToTimestamp(todayStr, "yyyy-MM-dd HH:mm:ss"));
        // If getDateRangeMillis(7) returns seven days of milliseconds, start is end minus seven
        // days plus one second, that is 00:00:00 six days earlier, covering seven calendar days
        // including today.
        filterStartMillis = filterEndMillis - BVPhoneTool.getDateRangeMillis(days) + 1000L;

        queryQuality();
    }

    private long adjustStartTime(long selectedStartMillis) {
        // Formats the stamp, keeps only the day part before the space and parses it back at
        // 00:00:00; a pick at 14:30 becomes midnight of the same day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String selectedStartTime = dateFormat.format(new Date(selectedStartMillis));
        String selectedStartTimeDay = selectedStartTime.split(" ")[0];
        String adjustTime = selectedStartTimeDay + " 00:00:00";
        long adjustStartMillis = Long.parseLong(BVPhoneTool.parseDateToTimestamp(adjustTime, "yyyy-MM-dd HH:mm:ss"));
        return adjustStartMillis;
    }

    private long adjustEndTime(long selectedEndMillis) {
        // Same day-part trick as adjustStartTime, but 23:59:59 makes the end of the chosen day
        // inclusive.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String selectedEndTime = dateFormat.format(new Date(selectedEndMillis));
        String selectedEndTimeDay = selectedEndTime.split(" ")[0];
        String adjustTime = selectedEndTimeDay + " 23:59:59";
        long adjustEndMillis = Long.parseLong(BVPhoneTool.parseDateToTimestamp(adjustTime, "yyyy-MM-dd HH:mm:ss"));
        return adjustEndMillis;
    }

    /**
     * 遍历选中的大类，生成参数列表
     * @param nodeList 选中的大类
     */
    private List<QualityEntity.QueryCcBasicParam> collectSelectedCcs(List<TreeNode> nodeList) {
        List<QualityEntity.QueryCcBasicParam> ccBasicList = new ArrayList<>();
        List<String> selectedCcName = new ArrayList<>();

        // The first fully checked root ends the scan and returns null, which queryQuality sends as
        // no class restriction.
        for (TreeNode node : nodeList) {
            if (node.getId().equals("全部部位") && node.getCheckState() == TreeNode.CheckState.CHECK_ALL) {
                classFilterText.setText("全部部位");
                return null;
            }

            // Only fully checked direct children of the root count; partly checked ones are
            // skipped.
            if (node.getParentId().equals("全部部位") && node.getCheckState() == TreeNode.CheckState.CHECK_ALL) {
                selectedCcName.add(node.getName());
                // Reads from the first-load snapshot, not from ccBasicMap, so each chosen class
                // adds its full parameter list.
                ccBasicList.addAll(checkedCcMap.get(node.getName()));
            }
        }

        // Chosen classes A and B give "A,B," here, and the trailing comma is cut off below.
        StringBuilder nameStr = new StringBuilder();
        Iterator<String> iterator = selectedCcName.iterator();
        while (iterator.hasNext()) {
            nameStr.append(iterator.next()).append(",");
        }
        classFilterText.setText(nameStr.substring(0, nameStr.length() - 1));

        return ccBasicList;
    }

    //-----------------------------------------网络-----------------------------------------------
    private void queryQuality() {
        // Without a project id no job is started, and only a toast is shown.
        if (ppid == -1)
        {
            Toast.makeText(this, "工程不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        QualityEntity.GetQualityParam arg = new QualityEntity.GetQualityParam();
        arg.isAZ = isAZ;
        // AZ mode sends azCcBasicList in azParam; plain mode sends ccBasicList in param. Both
        // carry the same id and range.
        if (arg.isAZ) {
            QualityEntity.QueryAzCcCompleteInfoParam azParam = new QualityEntity.QueryAzCcCompleteInfoParam();
            azParam.ppId = (int) ppid;
            azParam.azCcBasicList = selectedCcBasicList;
            azParam.startDateMillis = filterStartMillis;
            azParam.endDateMillis = filterEndMillis;
            arg.azParam = azParam;
        } else {
            QualityEntity.QueryCcCompleteInfoParam param = new QualityEntity.QueryCcCompleteInfoParam();
            param.ppId = (int) ppid;
            param.ccBasicList = selectedCcBasicList;
            param.startDateMillis = filterStartMillis;
            param.endDateMillis = filterEndMillis;
            arg.param = param;
        }
        // The result comes back through onEventMainThread, which also dismisses the busy
        // indicator.
        startJobWithBusyIndicator(new GetQualityJob(arg), "正在查询...");
    }

    //-----------------------------------------控件回调-----------------------------------------------

    /**
     * 切换上下箭头
     */
    private void updateArrow(boolean expand, TextView titleText) {
        // Up arrow while a popup is open, down arrow when it is closed.
        Drawable drawable = getResources().getDrawable(expand ? R.drawable.iv_arrow_up_small : R.drawable.iv_arrow_down_small);
        /// 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
        // Leaves 24 pixels between the label and the arrow.
        titleText.setCompoundDrawablePadding(24);
    }

    /**
     * @param ccBasicMap 大类
     */
    private void showClassPopup(Map<String, ArrayList<QualityEntity.QueryCcBasicParam>> ccBasicMap) {
        // Built only once, from the first response's map; later calls leave the existing popup
        // unchanged.
        if (classFilterPopup == null) {
            classFilterPopup = new FilterPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, buildClassNodes(ccBasicMap));
            classFilterPopup.setListener(new FilterPopupWindow.FilterPopupListener() {
                @Override
                public void onConfirm(List<TreeNode> nodeList, boolean isEmpty) {
                    // An empty choice is refused with a toast, and the popup stays open.
                    if (isEmpty) {
                        Toast.makeText(FinishedQualityActivity.this, "至少选择一个大类", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Dismisses first, then turns the checked nodes into parameters, then queries
                    // with the current date range and logs the change.
                    classFilterPopup.dismiss();
                    selectedCcBasicList = collectSelectedCcs(nodeList);
                    queryQuality();
                    collectLog(ppid, ChatConstants.ApproveAction.CHANGE_CLASS.getValue());
                }

                @Override
                public void onPopupWindowShow() {
                    updateArrow(true, classFilterText);
                }

                @Override
                public void onPopupWindowDismiss() {
                    updateArrow(false, classFilterText);
                }
            });
        }
    }

    private void showTimeFilterPopup() {
        // Created only once; the options are filled in at the same time, so the list never gets
        // duplicate labels.
        if (timeFilterPopup == null) {
            timeFilterPopup = new ListPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 时间段选项
            createFilterTimeList();
            timeFilterPopup.setPopupListener(new ListPopupWindow.PopupListener() {
                @Override
                public void onListItemClick(View v, int index) {
                    // Each option closes the list before running its query.
                    timeFilterPopup.dismiss();
                    switch (index) {
                        case 0:     // 最近7天
                            // The three quick ranges all end today and differ only in the day
                            // count.
                            setDateRange(-1, -1, -1, 7);
                            timeFilterText.setText("最近7天");
                            collectLog(ppid, ChatConstants.ApproveAction.CHANGE_DATE.getValue());
                            break;

                        case 1:     // 最近15天
                            setDateRange(-1, -1, -1, 15);
                            timeFilterText.setText("最近15天");
                            collectLog(ppid, ChatConstants.ApproveAction.CHANGE_DATE.getValue());
                            break;

                        case 2:     // 最近30天
                            setDateRange(-1, -1, -1, 30);
                            timeFilterText.setText("最近30天");
                            collectLog(ppid, ChatConstants.ApproveAction.CHANGE_DATE.getValue());
                            break;

                        case 3:     // 全部
                            // Clears both bounds to -1 and queries directly, skipping
                            // setDateRange.
                            filterStartMillis = -1;
                            filterEndMillis = -1;
                            queryQuality();
                            timeFilterText.setText("全部");
                            collectLog(ppid, ChatConstants.ApproveAction.CHANGE_DATE.getValue());
                            break;

                        case 4:     // 自定义
                            // The dialog opens on the last accepted custom stamps.
                            new DateSelectDialog.Builder(FinishedQualityActivity.this.getSupportFragmentManager())
                                    .setShowType(DateSelectDialog.ShowType.CUSTOM)
                                    .setInit(true)
                                    .setStartStamp(customStartMillis)
                                    .setEndStamp(customEndMillis)
                                    .setListener(new DateSelectDialog.SelectListener() {
                                        @Override
                                        public void onDateSelectComplete(WheelMainFragment.DateType dateType, String dateString,
                                                                         long startStamp, long endStamp) {
                                            long currentSystemTime = System.currentTimeMillis();
                                            // A start after the end is refused, and the range
                                            // stays as it was.
                                            if (startStamp > endStamp) {
                                                showToast("结束时间不能早于开始时间！");
                                                return;
                                            }
                                            // The end may lie up to 86,400,000 ms (24 hours) after
                                            // now, so any time later today still passes.
                                            if (endStamp > currentSystemTime + 24 * 60 * 60 * 1000) {
                                                showToast("不得选择大于今天的时间！");
                                                return;
                                            }

                                            // 校正开始时间与结束时间
                                            filterStartMillis = adjustStartTime(startStamp);
                                            filterEndMillis = adjustEndTime(endStamp);

                                            // Keeps the raw picks for the next dialog, while the
                                            // filter bounds hold the day-aligned values.
                                            customStartMillis = startStamp;
                                            customEndMillis = endStamp;

                                            queryQuality();

                                            // 修改自定义时间依赖的时间段
                                            filterTimeOptions.set(4, "自定义：" + DateUtils.formatYearMonthDay(customStartMillis)
                                            + " 至 " + DateUtils.formatYearMonthDay(customEndMillis));
                                            // The bar shows only 自定义, while the list item holds
                                            // the full range.
                                            timeFilterText.setText("自定义");
                                            collectLog(ppid, ChatConstants.ApproveAction.CHANGE_DATE.getValue());
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    }).build();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPopupWindowShow() {
                    updateArrow(true, timeFilterText);
                }

                @Override
                public void onPopupWindowDismiss() {
                    updateArrow(false, timeFilterText);
                }
            });
        }
    }

    //-----------------------------------------事件回调-----------------------------------------------
    public void onEventMainThread(QualityEntity.GetQualityResult result) {
        // Runs on both success and failure, so the busy indicator never stays up.
        dismissBusyIndicator();
        if (result.isSucc) {    // 请求成功
            // When isAZ is set but azList is null, the plain ccList branch below is tried instead.
            if (isAZ && (result.azList != null)) {
                // 需要手动添加大类与小类
                ccBasicMap.clear();
                sccBasicMap.clear();
                Iterator<QualityEntity.ProjectQuantityAzVO> iterator = result.azList.iterator();
                while (iterator.hasNext()) {
                    QualityEntity.ProjectQuantityAzVO azVO = iterator.next();
                    // Walks group, then class, then subclass; a null class or subclass list is
                    // skipped.
                    ArrayList<QualityEntity.ProjectQuantityAzCcVO> ccVOList = (ArrayList<QualityEntity.ProjectQuantityAzCcVO>) azVO.projectQuantityAzCcList;
                    if (ccVOList == null) continue;
                    Iterator<QualityEntity.ProjectQuantityAzCcVO> ccIterator = ccVOList.iterator();
                    while (ccIterator.hasNext()) {
                        QualityEntity.ProjectQuantityAzCcVO ccVO = ccIterator.next();
                        ArrayList<QualityEntity.ProjectQuantityAzCcSccVO> sccVOList = (ArrayList<QualityEntity.ProjectQuantityAzCcSccVO>) ccVO.projectQuantityAzCcSccList;
                        if (sccVOList == null) continue;

                        ArrayList<QualityEntity.QueryCcBasicParam> basicList = new ArrayList<>();
                        Iterator<QualityEntity.ProjectQuantityAzCcSccVO> sccIterator = sccVOList.iterator();
                        while (sccIterator.hasNext()) {
                            QualityEntity.ProjectQuantityAzCcSccVO sccVO = sccIterator.next();
                            basicList.addAll(sccVO.projectQuantityAzCcSccEx1); // 一个大类即一个basicList，用于第一次请求构建大类
                            // The key joins the group, class and subclass names; names G, C and S
                            // give "GCS".
                            sccBasicMap.put(azVO.name + ccVO.name + sccVO.scc, sccVO.projectQuantityAzCcSccEx1);
                        }
                        // The same class name in several groups is merged into a single entry.
                        if (ccBasicMap.containsKey(ccVO.name)) {
                            ccBasicMap.get(ccVO.name).addAll(basicList);
                        } else {
                            ccBasicMap.put(ccVO.name, basicList);
                        }
                    }
                }
            } else if (result.ccList != null) {
                // 需要手动添加大类与小类
                ccBasicMap.clear();
                sccBasicMap.clear();
                Iterator<QualityEntity.ProjectQuantityCcVO> ccIterator = result.ccList.iterator();
                while (ccIterator.hasNext()) {
                    QualityEntity.ProjectQuantityCcVO ccVO = ccIterator.next();
                    ArrayList<QualityEntity.ProjectQuantityCcSccVO> sccVOList = (ArrayList<QualityEntity.ProjectQuantityCcSccVO>) ccVO.projectQuantityCcSccList;
                    if (sccVOList == null) continue;

                    ArrayList<QualityEntity.QueryCcBasicParam> basicList = new ArrayList<>();
                    Iterator<QualityEntity.ProjectQuantityCcSccVO> sccIterator = sccVOList.iterator();
                    while (sccIterator.hasNext()) {
                        QualityEntity.ProjectQuantityCcSccVO sccVO = sccIterator.next();
                        basicList.addAll(sccVO.projectQuantityCcSccEx1); // 一个大类即一个basicList，用于第一次请求构建大类
                        // Without a group level the key is class name plus subclass, matching the
                        // plain rows' lookup.
                        sccBasicMap.put(ccVO.name + sccVO.scc, sccVO.projectQuantityCcSccEx1);
                    }
                    // Put replaces the entry if a class name repeats in the plain list.
                    ccBasicMap.put(ccVO.name, basicList);
                }
            }
            // The rows are replaced even when neither list was present to rebuild the maps.
            qualityAdapter.setNewData(result.quantityList);

            if (firstLoad) {
                // Copies the class map once, for later class choices to use.
                checkedCcMap.putAll(ccBasicMap);
                showClassPopup(ccBasicMap);
                showTimeFilterPopup();

                // Reveals the filter bar only after both popups exist, so taps on it can act.
                getViewById(R.id.llyt_top).setVisibility(View.VISIBLE);
                firstLoad = false;
            }
        } else {    // 请求失败
            // A failure already handled elsewhere leaves the screen as it is.
            if (result.isExceptionHandled) return;
            // An empty list gets the error page with a retry that queries again; otherwise a toast
            // is shown and the old rows stay.
            if (qualityAdapter.getData().isEmpty()) {
                qualityAdapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        queryQuality();
                    }
                });
            } else {
                Toast.makeText(this, result.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 记录用户操作日志
     */
    private void collectLog(long ppid, String function) {
        // Wraps this object, the boxed ppid and the function name in a join point built from
        // ajc$tjp_0, and QualityGroup records it.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.longObject(ppid), function);
        QualityGroup.getInstance().logQuality(joinPoint, ppid, function);
    }

    /**
     * Describes collectLog as a join point; it is set in the static block before any instance can
     * call collectLog.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /***
     * 初始化Aop入口
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("FinishedQualityActivity.java", FinishedQualityActivity.class);
        // Describes a method-execution join point for the private method collectLog(long, String)
        // returning void; modifier value 2 means private.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.FinishedQualityActivity", "long:java.lang.String", "ppid:function", "", "void"), 501);
    }
}

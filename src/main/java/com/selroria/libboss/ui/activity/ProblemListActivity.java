/*
 * Shows a list of problems in a ProblemListFragment, with three dropdown filters (marker,
 * priority, order) that share one popup, and a right-hand drawer that holds a ProblemFilterView.
 * bindView reads the marker, level and mine extras from the launch intent and attaches the
 * fragment. initView then wires the top bar, drawer and filter button and starts
 * GetProblemConditionJob. That job's result arrives in onEventMainThread, which either shows an
 * error panel with a retry, or unlocks the drawer, builds the popup, takes the filter panel from
 * the result and refreshes the list. Every filter choice reaches the fragment through its apply
 * methods.
 */
package com.selroria.libboss.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.libboss.job.GetProblemConditionJob;
import com.selroria.libboss.job.GetProjectTreeJob;
import com.selroria.libboss.ui.fragment.ProblemListFragment;
import com.selroria.libboss.ui.view.ProblemFilterView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.RecyclerPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.runtime.reflect.Factory;
import app.cache3.ProblemCache;
import boss.logaspect.BossGroupLogAspect;
import app.report.log.ReportLogService;
import app.util2.DensityUtils;
import org.aspectj.lang.JoinPoint;

public class ProblemListActivity extends MyLubanBaseActivity implements ProblemDetailActivity.OnProblemResultListener {
    
    /**
     * Shared by all instances of this activity; onResume clears it when it is set.
     */
    public static boolean pendingRefresh = false;
    
    private boolean isMine = false;
    /**
     * Ids taken from the launch intent, where -1 means no preselection; with -1 the leading "all"
     * entry of that popup list is the checked one.
     */
    private int levelId, markerId;
    
    private DrawerLayout drawerLayout;
    private TopBar topBar;
    private LinearLayout filterLayout;
    private TextView filterText;
    private RelativeLayout filterContainer;
    
    private ProblemListFragment listFragment;
    
    /**
     * Taken from the condition job's result, so it stays null until the first successful
     * GetProblemConditionResult; the drawer touch listener checks for that.
     */
    private ProblemFilterView filterPanel;
    
    private RecyclerPopupWindow filterPopup;
    /**
     * Item lists for the shared popup, filled by loadFilterItems; the marker and priority lists
     * start with an "all" entry, the order list has none.
     */
    private List<RecyclerPopupWindow.PopupItem> markerItems = new ArrayList<RecyclerPopupWindow.PopupItem>();
    private List<RecyclerPopupWindow.PopupItem> priorityItems = new ArrayList<RecyclerPopupWindow.PopupItem>();
    private List<RecyclerPopupWindow.PopupItem> orderItems = new ArrayList<RecyclerPopupWindow.PopupItem>();
    private TextView markerText, priorityText, timeText;
    // 0: None 1: Marker 2: Priority 3: Order
    private int selectedFilter = 0;

    /**
     * Delegates to the fragment with the given coid.
     */
    public void refreshProblem(String coid) {
        listFragment.refreshProblem(coid);
    }
    
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the drawer first, then the popup, and only when neither is open falls
        // through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                
                return true;
            }
            
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
                
                return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static listener so ProblemTrendsActivity, which checks it for null before
        // calling onResult, no longer calls into this destroyed instance.
        ProblemDetailActivity.listener = null;
    }
    
    @Override
    protected void bindView() {
        setContentView(R.layout.activity_boss_problem_list);
        
        // Missing extras default to -1 for both ids and false for the mine flag.
        markerId = getIntent().getIntExtra("com.selroria.lbboss.constant.marker.id", -1);
        levelId = getIntent().getIntExtra("com.selroria.lbboss.constant.level.id", -1);
        isMine = getIntent().getBooleanExtra("com.selroria.lbboss.constant.is.mine", false);

        
        drawerLayout = (DrawerLayout) getViewById(R.id.activity_problem_list);
        topBar = (TopBar) getViewById(R.id.topbar_problem_list);
        
        filterLayout = (LinearLayout) getViewById(R.id.rlyt_problem_filter);
        filterText = (TextView) getViewById(R.id.tv_filter);
        filterContainer = (RelativeLayout) getViewById(R.id.filter_container);
        
        markerText = (TextView) getViewById(R.id.tv_marker);
        priorityText = (TextView) getViewById(R.id.tv_priority);
        timeText = (TextView) getViewById(R.id.tv_time);
        
        // With a level id the fragment is seeded with the cached priority list for that level;
        // without one it gets null.
        if (levelId == -1) {
            listFragment = ProblemListFragment.newInstance(null);
        }
        else {
            listFragment = ProblemListFragment.newInstance((ArrayList) ProblemCache.getInstance().toPriorityList(levelId));
        }

        // After a configuration change the fragment manager already holds the restored fragment,
        // so the new instance is dropped and the field points at the restored one; adding again
        // would stack two list fragments in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.content_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, listFragment).commit();
        } else {
            listFragment = (ProblemListFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // The title depends on the mine flag; the back button closes an open popup instead of
        // leaving the screen.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, isMine ? "我关注的整改" : "整改", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                else {
                    finish();
                }
            }
        });
        
        // Registers this activity for detail results; onDestroy clears the registration.
        ProblemDetailActivity.setListener(this);

        // Locked closed until the condition job succeeds and unlocks it, so the drawer can't be
        // swiped open before filterPanel exists.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }
            
            @Override
            public void onDrawerOpened(View view) {
                // While open the drawer is locked open so a swipe can't close it; onDrawerClosed
                // unlocks it, and the touch listener below unlocks it for touches outside the
                // drawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                
                // Hides the status bar while the drawer is open; onDrawerClosed restores it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawerLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                
                // The project tree is loaded into the panel once: from the cache when it has
                // nodes, otherwise through GetProjectTreeJob, whose result handler appends the
                // nodes later.
                if (filterPanel.isTreeInitialized()) {
                    return;
                }
                
                if (ProblemCache.getInstance().getNodeItems().isEmpty()) {
                    startJob(new GetProjectTreeJob(null));
                }
                else {
                    filterPanel.appendProjectNodes(ProblemCache.getInstance().getNodeItems());
                }
            }
            
            @Override
            public void onDrawerClosed(View view) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Runs on every close, including the close that onConfirm triggers.
                filterPanel.resetFilter();
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawerLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            
            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
        
        // Counterpart to the locked-open mode: a touch that starts left of a 300dp band at the
        // right edge, treated as the drawer's width, unlocks the drawer so that touch can close
        // it. Example: on a 1080px-wide screen at density 3, 300dp is 900px, so touches with raw x
        // below 180 unlock it. Returning false leaves the event to the DrawerLayout.
        drawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // unlock the drawer when the touch starts outside the drawer's width
                        if (filterPanel != null && motionEvent.getRawX() < DensityUtils.getScreenSize(ProblemListActivity.this).first - DensityUtils.dp2px(ProblemListActivity.this, 300.0F)) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        }
                        break;
                }
                
                return false;
            }
        });
        
        // The label marks whether a level came preselected from the intent; onConfirm updates it
        // later.
        filterText.setText(levelId == -1 ? "筛选" : "已筛选");
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dropdown first so it doesn't stay above the drawer, then opens the
                // drawer and records a filter usage log entry.
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }

                drawerLayout.openDrawer(Gravity.END);

                collectAddLog(ReportLogService.ReportGroup.RECTIFICATION.getLabel(), ReportLogService.ReportOperation.FILTER.getLabel());

            }
        });
        
        // An empty group cache means a first load, shown with a busy indicator; otherwise the job
        // runs without one.
        if (ProblemCache.getInstance().getGroupItems().isEmpty()) {
            loadProblemCondition(true);
        }
        else {
            loadProblemCondition(false);
        }
        
    }

    @Override
    public void onResult(boolean needFresh, String coid) {
        // Reloads the whole list only when the detail screen reports a change; coid isn't used
        // here.
        if (needFresh) {
            listFragment.refreshList();
        }
    }

    /**
     * The job gets the mine flag, level id and filterContainer as parent layout; the result event
     * hands the filter view back in filterLayout.
     */
    private void loadProblemCondition(boolean loading) {
        ProblemEntity.GetProblemConditionParam param = new ProblemEntity.GetProblemConditionParam();
        param.context = this;
        param.mine = isMine;
        param.priority = levelId;
        param.parentLayout = filterContainer;
        if (loading) {
            startJobWithBusyIndicator(new GetProblemConditionJob(param), "请稍候...");
        }
        else {
            startJob(new GetProblemConditionJob(param));
        }
    }
    
    /**
     * Fills the three popup lists from ProblemCache and sets each header label to the entry that
     * matches the launch selection, falling back to the default text. Markers match on the int id;
     * priorities match the item key against levelId as a string, so levelId 2 matches key "2", and
     * with levelId -1 only the leading entry is checked. In the order list every item whose name
     * contains the creation keyword is checked, and if several do the label shows the last one.
     * The lists are appended to.
     */
    private void loadFilterItems() {
        String curMarker = "全部标识";
        markerItems.add(new RecyclerPopupWindow.PopupItem("全部标识", markerId == -1));
        for (ProblemEntity.ProblemFilter filter : ProblemCache.getInstance().filters) {
            if (filter.markerid == markerId) {
                curMarker = filter.markerName;
            }
            markerItems.add(new RecyclerPopupWindow.PopupItem(filter.markerName, filter.markerid == markerId, filter));
        }
        markerText.setText(curMarker);

        String curPriority = "全部优先级";
        priorityItems.add(new RecyclerPopupWindow.PopupItem("全部优先级", levelId == -1));
        for (ProblemEntity.DynamicItem priority : ProblemCache.getInstance().getPrimaryItems()) {
            if (priority.key.equals(String.valueOf(levelId))) {
                curPriority = priority.name;
            }
            priorityItems.add(new RecyclerPopupWindow.PopupItem(priority.name, priority.key.equals(String.valueOf(levelId)), priority));
        }
        priorityText.setText(curPriority);
        
        String curOrder = "按创建时间";
        for (ProblemEntity.DynamicItem order : ProblemCache.getInstance().getCreateItems()) {
            if (order.name.contains("创建")) {
                curOrder = order.name;
            }
            orderItems.add(new RecyclerPopupWindow.PopupItem(order.name, order.name.contains("创建"), order));
        }
        timeText.setText(curOrder);
    }
    
    private void setupFilterPopup() {
        loadFilterItems();

        // The order header is hidden in the mine view.
        getViewById(R.id.rlyt_time).setVisibility(isMine ? View.GONE : View.VISIBLE);
        
        // One popup serves all three headers; selectedFilter records which header opened it.
        filterPopup = new RecyclerPopupWindow(this, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        filterPopup.setListener(new RecyclerPopupWindow.OnPopupListener() {
            @Override
            public void onItemSelected(RecyclerPopupWindow.PopupItem bean, int position) {
                // selectedFilter decides both the fragment method and the cast of bean.extra, so
                // it must match the list last passed to setData.
                if (selectedFilter == 1) {
                    listFragment.applyFilter((ProblemEntity.ProblemFilter) bean.extra);
                    markerText.setText(bean.name);
                }
                else if (selectedFilter == 2) {
                    listFragment.applyPriority((ProblemEntity.DynamicItem) bean.extra);
                    priorityText.setText(bean.name);
                }
                else if (selectedFilter == 3) {
                    listFragment.applyOrder((ProblemEntity.DynamicItem) bean.extra);
                    timeText.setText(bean.name);
                }
            }
            
            @Override
            public void onPopupWindowShow() {
            }
            
            @Override
            public void onPopupWindowDismiss() {
                // Reset on dismiss so the next header tap opens the popup again instead of acting
                // as a toggle; all arrows point down again.
                selectedFilter = 0;
                markerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
                priorityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
            }
        });
    
        markerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the active header while the popup is open closes it; tapping another
                // header swaps the data in the open popup without showing it again, and turns only
                // that header's arrow up.
                if (selectedFilter == 1 && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    return;
                }
                
                selectedFilter = 1;
                filterPopup.setData(markerItems);
                if (!filterPopup.isShowing()) {
                    filterPopup.show(view);
                }
                
                markerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_purple, 0);
                priorityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
                
            }
        });
        
        priorityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the marker header, for the priority list.
                if (selectedFilter == 2 && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    return;
                }
    
                selectedFilter = 2;
                filterPopup.setData(priorityItems);
                if (!filterPopup.isShowing()) {
                    filterPopup.show(view);
                }
    
                markerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
                priorityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_purple, 0);
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
	            
            }
        });
        
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the marker header, for the order list.
                if (selectedFilter == 3 && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    return;
                }
    
                selectedFilter = 3;
                filterPopup.setData(orderItems);
                if (!filterPopup.isShowing()) {
                    filterPopup.show(view);
                }
    
                markerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
                priorityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_purple, 0);
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_purple, 0);
	            
            }
        });
        
    }
    
    /**
     * Result of GetProblemConditionJob, handled on the main thread. On success it hides the error
     * panel, unlocks the drawer, shows the filter bar, builds the popup, takes the filter panel
     * and refreshes the list. Failures flagged as already handled are ignored; any other failure
     * shows its message with a retry that runs the job again with the busy indicator.
     */
    public void onEventMainThread(ProblemEntity.GetProblemConditionResult result) {
        this.dismissBusyIndicator();
        
        if (result.isSucc) {
            getViewById(R.id.llyt_error).setVisibility(View.GONE);
            
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            
            filterLayout.setVisibility(View.VISIBLE);
            
            setupFilterPopup();
            
            filterPanel = result.filterLayout;
            filterPanel.setLayoutCloseListener(new ProblemFilterView.OnFilterConfirmListener() {
                @Override
                public void onConfirm(ProblemEntity.ProblemQueryCondition result, List<Integer> params, boolean hasFiltered) {
                    listFragment.applyQueryCondition(result, params, hasFiltered);
                    filterText.setText(hasFiltered ? "已筛选" : "筛选");
                    
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    }
                }
            });
            
            listFragment.refreshList();
        }
        else if (!result.isExceptionHandled) {
            getViewById(R.id.llyt_error).setVisibility(View.VISIBLE);

            TextView tv = (TextView) getViewById(R.id.error_view_text);
            tv.setText(result.errMsg);

            getViewById(R.id.error_view_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadProblemCondition(true);
                }
            });
        }
    }
    
    /**
     * Reads the nodes from ProblemCache rather than from the result object.
     */
    public void onEventMainThread(ProblemEntity.GetProjectTreeResult result) {
        if (result.isSucc) {
            filterPanel.appendProjectNodes(ProblemCache.getInstance().getNodeItems());
        }
    }

    /**
     * Static join-point description for collectAddLog, built once when the class loads and reused
     * by every log call.
     */
    private static JoinPoint.StaticPart collectAddLogJoinPoint;
    static {
        Factory factory = new Factory("ProblemListActivity.java", ProblemListActivity.class);
        collectAddLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.libboss.ui.activity.ProblemListActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 398);
    }

    /**
     * Wraps the call in a JoinPoint and hands it with both labels to
     * BossGroupLogAspect.logAdviceH; that hand-off is the method's only work.
     */
    private void collectAddLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(collectAddLogJoinPoint, this, this, functionGroup, function);
        BossGroupLogAspect aspect = BossGroupLogAspect.getInstance();
        aspect.logAdviceH(joinPoint, functionGroup, function);
    }
}

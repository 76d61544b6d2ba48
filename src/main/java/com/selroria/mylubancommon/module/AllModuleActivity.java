/*
 * Shows the read-only module screen for one of two entry types. For type 1 it lists the home-page
 * modules that are non-parent, permitted and shown, plus the full sectioned module view and a
 * recommended list. For any other type it splits the permitted non-parent component modules into a
 * shown grid and a more grid. startAllModule passes the type in the intent, bindView reads it
 * before initModules builds the lists, and initView wires the top bar and the edit button. Editing
 * happens in EditModuleActivity, whose RESULT_OK makes onActivityResult rebuild the lists from
 * ModuleManager.
 */
package com.selroria.mylubancommon.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ModuleQuickAdapter;
import aspect.log.HomePageLogAspect;
import org.aspectj.lang.JoinPoint;
import listener.OnItemClickListener;
import listener.OnItemLongClickListener;
import app.permission.ChatConstants;
import org.aspectj.runtime.reflect.Factory;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.events.BIMJumpEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.WebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多功能列表页面
 */
public class AllModuleActivity extends MyLubanBaseActivity {
    /**
     * Launches with a plain startActivity; the type lands in enterType, and a missing extra falls
     * back to 1.
     */
    public static void startAllModule(Activity activity, int moduleType) {
        Intent intent = new Intent(activity, AllModuleActivity.class);
        intent.putExtra("AllModuleActivity.enterType", moduleType);
        activity.startActivity(intent);
    }

    private int enterType;//入口类型：1：首页，2：BIM首页

    private TopBar topBar;
    private TextView editButton;
    private RecyclerView showModuleList;
    private ModuleQuickAdapter showModuleAdapter;
    private LinearLayout moreLayout;
    private RecyclerView moreModuleList;
    private ModuleQuickAdapter moreModuleAdapter;
    private SectionModuleRecyclerView allModuleView;
    private RecyclerView recommendModuleList;
    private RecommendModuleAdapter recommendModuleAdapter;

    /**
     * Ids of the modules in the shown grid; this same list instance is handed to
     * allModuleView.bindQuickModules, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> moduleIds = new ArrayList<>();

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_all_module);
        // Must be read before initModules below, because every branch there depends on enterType.
        enterType = getIntent().getIntExtra("AllModuleActivity.enterType", 1);
        topBar = getViewById(R.id.topbar_more_module);
        editButton = getViewById(R.id.tv_module_edit);
        showModuleList = getViewById(R.id.rv_show_module);
        moreLayout = getViewById(R.id.llyt_more);
        moreModuleList = getViewById(R.id.rv_more_module);
        allModuleView = getViewById(R.id.rv_all_module);
        recommendModuleList = getViewById(R.id.rv_recommend_module);

        initModules();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "更多功能", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen is started for a result with request code 1; when editing is
                // saved it returns RESULT_OK, which onActivityResult uses to reload.
                EditModuleActivity.startEditModule(AllModuleActivity.this, enterType);
                collectLog(ChatConstants.FunctionGroup.MORE_MODULE.getValue(), ChatConstants.ApproveAction.EDIT.getValue());
            }
        });
    }

    /**
     * A module qualifies only if it is not a parent and has permission; in type 1 it must also be
     * shown, while in type 2 the shown flag only decides which grid it goes to. Ids are recorded
     * only for shown modules, and the lists hold copyModule results. For example, component
     * modules A (shown), B (hidden) and C (a parent) give shown [A], more [B] and ids [A].
     */
    private void initModules() {
        List<Module> showModules = new ArrayList<>();
        List<Module> moreModules = new ArrayList<>();
        if (enterType == 1) {
            for (Module module : ModuleManager.getInstance().getMainPageModules()) {
                if (!module.getIsParent() && module.getHasPermission() && module.getIsShow()) {
                    showModules.add(ModuleManager.getInstance().copyModule(module));
                    moduleIds.add(module.getModuleId());
                }
            }
        } else if (enterType == 2) {
            for (Module module : ModuleManager.getInstance().getComponentModules()) {
                if (!module.getIsParent() && module.getHasPermission()) {
                    if (module.getIsShow()) {
                        showModules.add(ModuleManager.getInstance().copyModule(module));
                        moduleIds.add(module.getModuleId());
                    } else {
                        moreModules.add(ModuleManager.getInstance().copyModule(module));
                    }
                }
            }
        }
        // Four columns per row in the shown grid.
        showModuleList.setLayoutManager(new GridLayoutManager(this, 4));
        showModuleAdapter = new ModuleQuickAdapter(R.layout.module_recycle_item, showModules);
        showModuleList.setAdapter(showModuleAdapter);
        showModuleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Module module = (Module) adapter.getItem(position);
                // Type 1 opens the module directly through ModuleManager; type 2 posts a
                // BIMJumpEvent on the default EventBus and leaves the jump to its subscriber.
                if (enterType == 1) {
                    ModuleManager.getInstance().openModule(module);
                } else if (enterType == 2) {
                    EventBus.getDefault().post(new BIMJumpEvent(module));
                }
                // Clears the new marker on the item held by the adapter and redraws only that row.
                if (module.getIsNew()) {
                    module.setIsNew(false);
                    showModuleAdapter.notifyItemChanged(position);
                }
            }
        });
        showModuleAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press is a shortcut to the same edit screen as the edit button, but it
                // writes no log entry.
                EditModuleActivity.startEditModule(AllModuleActivity.this, enterType);
            }
        });
        // Type 1 hides the more grid and shows the sectioned view and recommended list; any other
        // type does the reverse, so moreModuleAdapter is created only in that case.
        if (enterType == 1) {
            moreLayout.setVisibility(View.GONE);
            allModuleView.setVisibility(View.VISIBLE);
            //推荐
            recommendModuleList.setVisibility(View.VISIBLE);
            // Read-only here; bindQuickModules links the sectioned view to the shown adapter and
            // to the shared moduleIds list.
            allModuleView.setEditable(false);
            allModuleView.bindQuickModules(showModuleAdapter, moduleIds);
            recommendModuleList.setLayoutManager(new LinearLayoutManager(this));
            recommendModuleAdapter = new RecommendModuleAdapter(R.layout.recommend_module_recycle_item, ModuleManager.getInstance().getRecommendModules());
            recommendModuleList.setAdapter(recommendModuleAdapter);
            recommendModuleAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    collectLog(ChatConstants.FunctionGroup.MORE_MODULE.getValue(), ChatConstants.ApproveAction.RECOMMEND_MODULE.getValue());
                    ModuleEntity.RecommendModule recommendModule = (ModuleEntity.RecommendModule) adapter.getItem(position);
                    // TextUtils.isEmpty treats both null and an empty string as empty, so a
                    // recommendation without a guide page is logged but opens nothing.
                    if(!TextUtils.isEmpty(recommendModule.guidePage)) {
                        WebActivity.enter(AllModuleActivity.this, recommendModule.guidePage, recommendModule.moduleName);
                    }
                }
            });
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            allModuleView.setVisibility(View.GONE);
            recommendModuleList.setVisibility(View.GONE);
            moreModuleList.setLayoutManager(new GridLayoutManager(this, 4));
            moreModuleAdapter = new ModuleQuickAdapter(R.layout.module_recycle_item, moreModules);
            moreModuleList.setAdapter(moreModuleAdapter);
            moreModuleAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Items in the more grid always post a BIMJumpEvent, since this grid exists
                    // only outside type 1.
                    Module module = (Module) adapter.getItem(position);
                    EventBus.getDefault().post(new BIMJumpEvent(module));
                    if (module.getIsNew()) {
                        module.setIsNew(false);
                        moreModuleAdapter.notifyItemChanged(position);
                    }
                }
            });
            moreModuleAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    EditModuleActivity.startEditModule(AllModuleActivity.this, enterType);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reloads, whatever the request code; a cancelled edit leaves the screen as
        // it was.
        if (resultCode == RESULT_OK) {
            // Cleared in place so the sectioned view, which holds this list, sees the new ids.
            moduleIds.clear();
            List<Module> showModules = new ArrayList<>();
            if (enterType == 1) {
                for (Module module : ModuleManager.getInstance().getMainPageModules()) {
                    if (!module.getIsParent() && module.getHasPermission() && module.getIsShow()) {
                        showModules.add(ModuleManager.getInstance().copyModule(module));
                        moduleIds.add(module.getModuleId());
                    }
                }
                // Refreshed only after moduleIds has been refilled, so it reads the saved set.
                allModuleView.refreshModules();
            } else if (enterType == 2) {
                // In type 2 moduleIds is not refilled; only the two grids are replaced with fresh
                // copies.
                List<Module> moreModules = new ArrayList<>();
                for (Module module : ModuleManager.getInstance().getComponentModules()) {
                    if (!module.getIsParent() && module.getHasPermission()) {
                        if (module.getIsShow()) {
                            showModules.add(ModuleManager.getInstance().copyModule(module));
                        } else {
                            moreModules.add(ModuleManager.getInstance().copyModule(module));
                        }
                    }
                }
                moreModuleAdapter.setNewData(moreModules);
            }
            // Both types end by swapping the shown grid's data for the rebuilt list.
            showModuleAdapter.setNewData(showModules);
        }
    }

    /**
     * Static description of collectLog, created once when the class is initialised and reused for
     * every log call.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint;

    /**
     * Builds that description with the AspectJ Factory as a method-execution join point for the
     * private void collectLog(String, String).
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AllModuleActivity.java", AllModuleActivity.class);
        collectLogJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("2", "collectLog",
                        "com.selroria.mylubancommon.module.AllModuleActivity",
                        "java.lang.String:java.lang.String", "functionGroup:function", "",
                        "void"), 234);
    }

    static {
        // Runs at class load, so collectLogJoinPoint is set before any instance can call
        // collectLog.
        ajc$preClinit();
    }

    /**
     * Wraps the two arguments in a JoinPoint whose this and target are this activity, then hands
     * it and the values to HomePageLogAspect.logOperationSecond.
     */
    private void collectLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this,
                functionGroup, function);
        HomePageLogAspect.getInstance().logOperationSecond(joinPoint, functionGroup, function);
    }
}

/*
 * Lets the user reorder and toggle the quick modules for one entry type, then saves the result
 * through ModuleManager. setupModules builds a draggable shown grid. For type 1 it links that grid
 * to the editable sectioned view through cachedModuleIds; for other types it adds a second grid of
 * hidden modules that items move to and from. cachedModules keeps a snapshot of the shown list
 * taken at setup, and back() compares against it before asking whether to discard. The finish
 * button renumbers orders, saves, and returns RESULT_OK so AllModuleActivity reloads.
 */
package com.selroria.mylubancommon.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ModuleQuickAdapter;
import aspect.log.HomePageLogAspect;
import callback.ItemDragCallback;
import app.util.AppConfig;
import org.aspectj.lang.JoinPoint;
import listener.OnItemClickListener;
import listener.OnItemDragListener;
import app.permission.ChatConstants;
import org.aspectj.runtime.reflect.Factory;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷编辑页面
 */
public class EditModuleActivity extends MyLubanBaseActivity {
    /**
     * Opens for a result with request code 1 and turns off the transition animation; each exit
     * path below also calls overridePendingTransition(0, 0).
     */
    public static void startEditModule(Activity activity, int moduleType) {
        Intent intent = new Intent(activity, EditModuleActivity.class);
        intent.putExtra("EditModuleActivity.moduleType", moduleType);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

    private int moduleType;//模块类型：1：首页，2：BIM首页

    private TopBar topBar;
    private TextView finishButton;
    private RecyclerView showModuleList;
    private ModuleQuickAdapter showModuleAdapter;
    private SectionModuleRecyclerView allModuleView;

    private LinearLayout moreLayout;
    private RecyclerView moreModuleList;
    private ModuleQuickAdapter moreModuleAdapter;

    /**
     * Snapshot of the shown modules at setup, built from its own copyModule calls rather than from
     * the grid's items; isModified compares against it.
     */
    private List<Module> cachedModules = new ArrayList<>();
    /**
     * Despite the name this list is live: it holds the shown ids, is shared with allModuleView in
     * type 1, and loses an id whenever a module is removed from the shown grid.
     */
    private List<String> cachedModuleIds = new ArrayList<>();

    /**
     * Routes the hardware back key through back() so that unsaved edits raise the confirmation
     * dialog; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_edit_module);
        // Read before setupModules, whose branches depend on it; defaults to 1 when the extra is
        // missing.
        moduleType = getIntent().getIntExtra("EditModuleActivity.moduleType", 1);
        topBar = getViewById(R.id.topbar_edit_module);
        finishButton = getViewById(R.id.tv_module_finish);
        showModuleList = getViewById(R.id.rv_edit_show_module);
        moreLayout = getViewById(R.id.llyt_edit_more);
        moreModuleList = getViewById(R.id.rv_edit_more_module);
        allModuleView = getViewById(R.id.rv_edit_all_module);

        setupModules();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "快捷编辑", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order values follow the final grid positions starting at 1, and in type 2 the
                // more grid continues after them. With 3 shown and 2 more modules, the shown
                // modules get 1, 2, 3 and the more modules get 4, 5.
                for (int i = 0; i < showModuleAdapter.getData().size(); i++) {
                    Module module = (Module) showModuleAdapter.getData().get(i);
                    module.setOrder(i + 1);
                }
                if (moduleType == 2) {
                    for (int i = 0; i < moreModuleAdapter.getData().size(); i++) {
                        Module module = (Module) moreModuleAdapter.getData().get(i);
                        module.setOrder(showModuleAdapter.getData().size() + i + 1);
                    }
                }
                // The saved list is the shown modules followed by either the sectioned view's data
                // in type 1, whose orders are not renumbered here, or the more grid in type 2.
                List<Module> modules = new ArrayList<>(showModuleAdapter.getData());
                if(moduleType == 1) {
                    modules.addAll(allModuleView.getData());
                } else if(moduleType == 2) {
                    modules.addAll(moreModuleAdapter.getData());
                }
                ModuleManager.getInstance().saveModules(modules, true, moduleType);
                collectLog(ChatConstants.FunctionGroup.MORE_MODULE.getValue(), ChatConstants.ApproveAction.MODULE_SORT.getValue());
                // RESULT_OK is what makes AllModuleActivity rebuild its lists.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Uses the same selection as AllModuleActivity: non-parent permitted modules, with type 1 also
     * requiring the shown flag. Each shown module goes through copyModule twice, once for the grid
     * and once for the snapshot.
     */
    private void setupModules() {
        List<Module> showModules = new ArrayList<>();
        List<Module> moreModules = new ArrayList<>();
        if (moduleType == 1) {
            for (Module module : ModuleManager.getInstance().getMainPageModules()) {
                if (!module.getIsParent() && module.getHasPermission() && module.getIsShow()) {
                    showModules.add(ModuleManager.getInstance().copyModule(module));
                    cachedModules.add(ModuleManager.getInstance().copyModule(module));
                    cachedModuleIds.add(module.getModuleId());
                }
            }
        } else if (moduleType == 2) {
            for (Module module : ModuleManager.getInstance().getComponentModules()) {
                if (!module.getIsParent() && module.getHasPermission()) {
                    if (module.getIsShow()) {
                        showModules.add(ModuleManager.getInstance().copyModule(module));
                        cachedModules.add(ModuleManager.getInstance().copyModule(module));
                        cachedModuleIds.add(module.getModuleId());
                    } else {
                        moreModules.add(ModuleManager.getInstance().copyModule(module));
                    }
                }
            }
        }
        showModuleList.setLayoutManager(new GridLayoutManager(this, 4));
        showModuleAdapter = new ModuleQuickAdapter(R.layout.module_recycle_item, showModules, true);
        showModuleList.setAdapter(showModuleAdapter);
        showModuleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions outside the current data, so a stale position after a removal
                // does nothing.
                if (position < 0 || position >= adapter.getData().size())
                    return;
                Module module = (Module) adapter.getItem(position);
                // Removes the item and clears its shown flag. In type 1 the id is dropped from the
                // shared list and the sectioned view is refreshed; in type 2 the module is
                // appended to the more grid.
                showModuleAdapter.remove(position);
                module.setIsShow(false);
                if (moduleType == 1) {
                    cachedModuleIds.remove(module.getModuleId());
                    if (allModuleView != null) {
                        allModuleView.refreshModules();
                    }
                } else if (moduleType == 2) {
                    moreModuleAdapter.addData(module);
                }
            }
        });
        // The ItemTouchHelper driven by ItemDragCallback is attached to the shown grid and also
        // given to the adapter, so items can be dragged into a new order; finish reads that order
        // from the adapter data.
        ItemDragCallback callback = new ItemDragCallback(showModuleAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(showModuleList);
        showModuleAdapter.enableDragItem(helper);
        showModuleAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Highlights the dragged row; onItemDragEnd resets it to white.
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.common_list_pressed_color));
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }
        });
        if (moduleType == 1) {
            //这部分内容只在首页显示
            moreLayout.setVisibility(View.GONE);
            allModuleView.setVisibility(View.VISIBLE);
            allModuleView.setEditable(true);
            allModuleView.bindQuickModules(showModuleAdapter, cachedModuleIds);
        } else {
            //这部分内容显示更多功能列表
            moreLayout.setVisibility(View.VISIBLE);
            allModuleView.setVisibility(View.GONE);
            moreModuleList.setLayoutManager(new GridLayoutManager(this, 4));
            moreModuleAdapter = new ModuleQuickAdapter(R.layout.module_recycle_item, moreModules, true);
            moreModuleList.setAdapter(moreModuleAdapter);
            moreModuleAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (position < 0 || position >= adapter.getData().size())
                        return;
                    final Module module = (Module) adapter.getItem(position);
                    // The shown grid is capped at the count returned by AppConfig.getFlavorName().
                    // With a cap of 8 and 8 modules already shown, a tap only shows a toast and
                    // nothing moves.
                    if (showModuleAdapter.getData().size() >= AppConfig.getFlavorName()) {
                        Toast.makeText(EditModuleActivity.this, "最多只能添加" + AppConfig.getFlavorName() + "个模块", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Moves the module from the more grid to the end of the shown grid and marks
                    // it shown.
                    moreModuleAdapter.remove(position);
                    module.setIsShow(true);
                    showModuleAdapter.addData(module);
                }
            });
        }
    }

    /**
     * Reports a change when the shown grid's size differs from the snapshot, or when any position
     * holds a different id or shown flag. Reordering A, B into B, A counts, and so does removing a
     * module. Only the shown grid is compared.
     */
    private boolean isModified() {
        if (cachedModules.size() != showModuleAdapter.getData().size()) {
            return true;
        }
        for (int i = 0; i < cachedModules.size(); i++) {
            Module cmodule = cachedModules.get(i);
            Module smodule = (Module) showModuleAdapter.getData().get(i);
            if (!cmodule.getModuleId().equals(smodule.getModuleId()) || !cmodule.getIsShow().equals(smodule.getIsShow())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves at once when nothing changed. Otherwise it asks whether to discard: the positive
     * button finishes without saving or setting a result, while cancel or a touch outside the
     * dialog keeps editing.
     */
    private void back() {
        if (isModified()) {
            new AlertDialog.Builder(EditModuleActivity.this)
                    .setTitle("提示")
                    .setMessage("是否放弃编辑的内容？")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show().setCanceledOnTouchOutside(true);
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Static description of collectLog, created once at class initialisation and reused for each
     * log call.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint;

    /**
     * Builds a method-execution join point for the private void collectLog(String, String) with
     * the AspectJ Factory.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("EditModuleActivity.java", EditModuleActivity.class);
        collectLogJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("2", "collectLog",
                        "com.selroria.mylubancommon.module.EditModuleActivity",
                        "java.lang.String:java.lang.String", "functionGroup:function", "",
                        "void"), 271);
    }

    static {
        // Runs at class load, so collectLogJoinPoint is ready before any collectLog call.
        ajc$preClinit();
    }

    /**
     * Wraps the arguments in a JoinPoint with this activity as this and target, then passes it to
     * HomePageLogAspect.logOperationThird.
     */
    private void collectLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this,
                functionGroup, function);
        HomePageLogAspect.getInstance().logOperationThird(joinPoint, functionGroup, function);
    }
}

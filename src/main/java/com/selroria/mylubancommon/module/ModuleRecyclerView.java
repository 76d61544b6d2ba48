/*
 * Shows a four-column grid of module shortcuts that does not scroll vertically. The moduleType
 * attribute, read once at construction, picks whether the grid lists main page modules or
 * component modules. initAdapter must run before refresh does anything: it installs the layout
 * manager, fills a ModuleAdapter from buildModuleList and wires clicks. buildModuleList keeps each
 * visible, permitted, non-parent module as returned by ModuleManager.copyModule, then appends a
 * trailing "more" entry with id "-1" that is flagged new when some hidden module is new. Tapping
 * "more" opens AllModuleActivity and logs through HomePageLogAspect; other entries open the module
 * or post a BIMJumpEvent.
 */
package com.selroria.mylubancommon.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ModuleAdapter;
import aspect.log.HomePageLogAspect;
import app.permission.ChatConstants;
import listener.OnItemClickListener;
import app.session.UserSession;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.events.BIMJumpEvent;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于首页模块的主要列表
 */
public class ModuleRecyclerView extends RecyclerView {

    private ModuleAdapter adapter;
    /**
     * Read from the moduleType styleable attribute with default 1; buildModuleList treats 1 as
     * main page and 2 as component modules, and any other value yields an empty list.
     */
    private int moduleType; // 1.主页模块 2.组件模块
    /**
     * Used by the layout manager and cast to Activity when starting AllModuleActivity, so the view
     * must be inflated with an Activity context.
     */
    private Context context;

    public ModuleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ModuleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ModuleRecyclerView);
        moduleType = ta.getInt(R.styleable.ModuleRecyclerView_moduleType, 1);
        // The TypedArray is recycled right after the one read, since nothing else uses it.
        ta.recycle();
    }

    public void initAdapter() {
        // Four columns, and canScrollVertically returns false so this grid never scrolls
        // vertically by itself.
        setLayoutManager(new GridLayoutManager(context, 4) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }

        });
        adapter = new ModuleAdapter(R.layout.module_recycle_item, buildModuleList());
        setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Module module = (Module) adapter.getItem(position);
                // The trailing entry built by buildModuleList carries id "-1"; tapping it opens
                // the full list for this moduleType and logs the tap instead of opening a module.
                if (module.getModuleId().equals("-1")) {
                    AllModuleActivity.startAllModule((Activity) context, moduleType);
                    collectLog(ChatConstants.ChatType.MORE_MODULE.getValue(), ChatConstants.ApproveAction.MORE.getValue());
                    return;
                }
                // Type 1 modules open through ModuleManager, type 2 go out as a BIMJumpEvent, and
                // other types open nothing but still reach the new-flag reset below.
                if (module.getType() == 1) {
                    ModuleManager.getInstance().openModule(module);
                } else if (module.getType() == 2) {
                    EventBus.getDefault().post(new BIMJumpEvent(module));
                }
                // 点击后, 把New去掉
                if (module.getIsNew()) {
                    module.setIsNew(false);
                    // Rebinding only this position lets the cell redraw without its new state.
                    ModuleRecyclerView.this.adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Does nothing until initAdapter has created the adapter; afterwards it replaces the adapter
     * data with a freshly built list.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.setNewData(buildModuleList());
        }
    }

    // 创建首页数据.
    private List<Module> buildModuleList() {
        // Example for type 1: A (shown, order 3), B (shown, order 1) and C (hidden, new) give B,
        // A, then "more" marked new; a parent or unpermitted module would be skipped entirely.
        List<Module> list = new ArrayList<>();
        if (moduleType == 1) {
            boolean hasNew = false;
            List<Module> homeModules = ModuleManager.getInstance().getMainPageModules();
            for (Module homeModule : homeModules) {
                if (homeModule.getIsParent() || !homeModule.getHasPermission()) {
                    // 父级模块或者没有权限的模块, 不显示
                    continue;
                }
                if (homeModule.getIsShow()) {
                    // 展示
                    Module newModule = ModuleManager.getInstance().copyModule(homeModule);
                    list.add(newModule);
                } else if (!hasNew && homeModule.getIsNew()) {
                    // 存在未展示的新模块, 更多模块显示为New
                    hasNew = true;
                }
            }
            // Only the main page list is sorted, and "more" is added after sorting so it stays
            // last; the component list keeps ModuleManager's order.
            Collections.sort(list, ModuleRecyclerView::compareByOrder);
            Module more = new Module(null, UserSession.getInstance().enterpriseId, "-1", 1,
                    "更多", "", hasNew, true, true, false, 0, false, 1,
                    null, "", 0, 0, null, 0, "");
            list.add(more);
        } else if (moduleType == 2) {
            boolean hasNew = false;
            List<Module> componentModules = ModuleManager.getInstance().getComponentModules();
            for (Module componentModule : componentModules) {
                if (componentModule.getIsParent() || !componentModule.getHasPermission()) {
                    // 父级模块或者没有权限的模块, 不显示
                    continue;
                }
                if (componentModule.getIsShow()) {
                    // 展示
                    Module newModule = ModuleManager.getInstance().copyModule(componentModule);
                    list.add(newModule);
                } else if (!hasNew && componentModule.getIsNew()) {
                    // 存在未展示的新模块, 更多模块显示为New
                    hasNew = true;
                }
            }
            Module more = new Module(null, UserSession.getInstance().enterpriseId, "-1", 2,
                    "更多", "", hasNew, true, true, false, 0, false, 1,
                    null, "", 0, 0, null, 0, "");
            list.add(more);
        }
        return list;
    }

    // 按order升序
    private static int compareByOrder(Module o1, Module o2) {
        // Ascending by order: orders 2 and 5 give -3, so the order-2 module comes first.
        return o1.getOrder() - o2.getOrder();
    }

    /**
     * @param functionGroup 功能组
     * @param function      功能
     */
    private void collectLog(String functionGroup, String function) {
        // Builds a join point from the static part prepared at class load, with this as both this
        // and target and the two strings as arguments, then hands it with the same strings to
        // HomePageLogAspect.
        JoinPoint joinPoint = Factory.makeJP(traceStaticPart, this, this, functionGroup, function);
        HomePageLogAspect.getInstance().logOperationAlt(joinPoint, functionGroup, function);
    }

    /**
     * Assigned once in the static block below, before any collectLog call can read it.
     */
    private static JoinPoint.StaticPart traceStaticPart;

    static {
        Factory factory = new Factory("ModuleRecyclerView.java", ModuleRecyclerView.class);
        // Describes collectLog as a method-execution with its declaring class, two String
        // parameters named functionGroup and function, and a void return.
        traceStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.mylubancommon.module.ModuleRecyclerView", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 134);
    }
}

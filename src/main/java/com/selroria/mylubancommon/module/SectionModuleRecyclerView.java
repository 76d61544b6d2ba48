/*
 * Shows the main page modules not already chosen as quick modules in a four-column grid, grouped
 * into sections: one header per parent name, followed by that parent's modules. The constructor
 * installs the adapter with no data, and bindQuickModules must run before refreshModules, because
 * buildItems reads quickModuleIds. In display mode a tap opens a module and a long press starts
 * EditModuleActivity. In edit mode a tap moves the module into the bound quick adapter and id
 * list, up to a limit, then rebuilds the sections so the module leaves this grid. getData returns
 * the listed modules without headers.
 */
package com.selroria.mylubancommon.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ModuleAdapter;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import util.CollectionUtils;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseSectionQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.SectionEntity;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.database.Module;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑模块
 */

public class SectionModuleRecyclerView extends RecyclerView {
    /**
     * Used by the layout manager, by the toast and for the cast to Activity in onItemLongClick.
     */
    private Context context;
    private SectionModuleAdapter adapter;
    // 是否可编辑 false - 展示;  true - 编辑
    private boolean editable = false;
    // 快捷模块的adapter
    private ModuleAdapter quickAdapter;
    /**
     * Holds the caller's list itself, so ids added by edit-mode taps are visible to the caller.
     */
    private List<String> quickModuleIds;

    public SectionModuleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionModuleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupViews();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // The adapter exists from the constructor on; switching mode redraws every cell because
        // the add and new marks depend on it.
        adapter.setEditMode(editable);
    }

    /**
     * Stores the quick adapter and id list, then builds the sections at once; this must precede
     * refreshModules and any edit-mode tap.
     */
    public void bindQuickModules(ModuleAdapter adapter, List<String> quickModuleIds) {
        this.quickAdapter = adapter;
        this.quickModuleIds = quickModuleIds;
        refreshModules();
    }

    public void refreshModules() {
        adapter.setNewData(buildItems());
    }

    /**
     * Walks the adapter items in display order and keeps item.t of each non-header entry.
     */
    public List<Module> getData() {
        List<Module> modules = new ArrayList<>();
        for (SectionModule item : adapter.getData()) {
            if (!item.isHeader) {
                Module module = item.t;
                modules.add(module);
            }
        }
        return modules;
    }

    private void setupViews() {
        setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Starts with null data, so nothing is shown until bindQuickModules or refreshModules
        // supplies items.
        adapter = new SectionModuleAdapter(R.layout.module_recycle_item, R.layout.module_recycle_parent_item, null);
        setAdapter(adapter);

        adapter.setSpanSizeLookup(this::getSpanSize);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    private int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // Headers span every column so each section starts on its own row, while each module takes
        // one of the four columns.
        return adapter.getData().get(position).isHeader ? gridLayoutManager.getSpanCount() : 1;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside the current data are ignored.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }

        SectionModule sectionModule = (SectionModule) adapter.getItem(position);
        if (sectionModule.isHeader) {
            return;
        }

        if (!editable) {
            // 展示 --> 点击后跳转
            ModuleManager.getInstance().openModule(sectionModule.t);
            // After opening, the new flag is cleared and only this cell is rebound.
            sectionModule.t.setIsNew(false);
            this.adapter.notifyItemChanged(position);
        } else {
            // 编辑 --> 点击后添加为快捷模块
            if (quickAdapter == null) {
                // Without bindQuickModules there is no quick bar to add to, so edit-mode taps are
                // ignored.
                return;
            }

            // 快捷模块显示不能超过一定数量
            if (quickAdapter.getData().size() >= AppConfig.getFlavorName()) {
                Toast.makeText(context, "最多只能添加" + AppConfig.getFlavorName() + "个模块", Toast.LENGTH_SHORT).show();
                return;
            }

            // The module is marked shown, appended to the quick bar and its id recorded; the
            // rebuild then drops it, so a section holding X and Y shows only Y after X is tapped,
            // and a section whose only module was X loses its header too.
            sectionModule.t.setIsShow(true);
            quickAdapter.addData(sectionModule.t);
            quickModuleIds.add(sectionModule.t.getModuleId());

            // 移除已添加的模块
            this.adapter.setNewData(buildItems());
        }
    }

    private void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Only display mode reacts; the long press starts the edit screen with 1 as its second
        // argument.
        if (!editable) {
            // 进入编辑模式
            EditModuleActivity.startEditModule((Activity) context,1);
        }
    }

    private List<SectionModule> buildItems() {
        List<SectionModule> items = new ArrayList<>();
        // 获取主页未展示的所有模块, 其中排除了快捷模块
        List<Module> homeModules = new ArrayList<>();
        // Each module is passed through copyModule, and setIsShow(false) below is applied to what
        // copyModule returns.
        List<Module> originalHomeModules = ModuleManager.getInstance().getMainPageModules();
        for (Module homeModule : originalHomeModules) {
            homeModule = ModuleManager.getInstance().copyModule(homeModule);
            homeModules.add(homeModule);
        }

        // Sorting before grouping fixes both orders: LinkedHashMap keeps insertion order, so
        // sections follow the position of their first module and items keep the sorted order
        // within a section.
        Collections.sort(homeModules, SectionModuleRecyclerView::compareByParentOrder);
        // 放入map中, key为parentName, value为parentName对应的所有Module列表
        Map<String, List<Module>> moduleMap = new LinkedHashMap<>();
        for (Module module : homeModules) {
            // Modules already in the quick bar and modules without permission never reach a
            // section; parent and hidden flags are not checked here.
            if (quickModuleIds.contains(module.getModuleId())) {
                // 已经被快捷栏包含
                continue;
            }
            if (!module.getHasPermission()) {
                // 没有权限的模块, 不显示
                continue;
            }

            // Every listed module is marked not shown, so only an edit-mode tap sets it shown
            // again.
            module.setIsShow(false);
            // Groups by parent name, so modules sharing a parent name share one list in sorted
            // order.
            if (!moduleMap.containsKey(module.getParentName())) {
                List<Module> moduleList = new ArrayList<>();
                moduleList.add(module);
                moduleMap.put(module.getParentName(), moduleList);
            } else {
                List<Module> moduleList = moduleMap.get(module.getParentName());
                if (moduleList == null) {
                    moduleList = new ArrayList<>();
                }
                moduleList.add(module);
            }
        }

        for (Map.Entry<String, List<Module>> entry : moduleMap.entrySet()) {
            // 先放入header
            items.add(new SectionModule(true, entry.getKey()));
            List<Module> moduleList = entry.getValue();
            if (!CollectionUtils.isEmpty(moduleList)) {
                // 再放入所有item
                for (Module module : moduleList) {
                    items.add(new SectionModule(module));
                }
            }
        }
        return items;
    }

    // 先按父级排序, 再按自身排序
    private static int compareByParentOrder(Module o1, Module o2) {
        // Parent server order decides first and a tie falls back to the module's own server order,
        // so (1,5) precedes (1,7), which precedes (2,0).
        int result = o1.getParentServerOrder() - o2.getParentServerOrder();
        return result == 0 ? o1.getServerOrder() - o2.getServerOrder() : result;
    }

    /**
     * Wraps either a header string or a module for the section adapter; the constructor used sets
     * isHeader.
     */
    public static class SectionModule extends SectionEntity<Module> {
        public SectionModule(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public SectionModule(Module module) {
            super(module);
        }
    }

    /**
     * Binds header cells with the parent name and module cells with name, add mark, new mark and
     * icon, following editMode.
     */
    class SectionModuleAdapter extends BaseSectionQuickAdapter<SectionModule> {

        private boolean editMode;

        // 模块图标展示option
        private DisplayImageOptions displayOptions;

        SectionModuleAdapter(int layoutResId, int sectionHeadResId, List<SectionModule> data) {
            super(layoutResId, sectionHeadResId, data);
            int defaultResId = R.drawable.ic_module_default;
            // The default module drawable is passed for both arguments of buildOptionsWithCache.
            displayOptions = AppImageCache.buildOptionsWithCache(defaultResId, defaultResId);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // Rebinds all cells so the add and new marks follow the new mode.
            notifyDataSetChanged();
        }

        @Override
        protected void convertHead(BaseViewHolder helper, final SectionModule item) {
            helper.setText(R.id.tv_module_parent, item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, final SectionModule item) {
            helper.setText(R.id.tv_function, item.t.getName());

            // The delete mark stays hidden in both modes; only the add mark depends on editMode.
            if (editMode) {
                // 编辑模式下, 显示加号
                helper.setVisibility(R.id.iv_module_add, View.VISIBLE);
                helper.setVisibility(R.id.iv_module_delete, View.GONE);
            } else {
                // 非编辑模式, 均不显示
                helper.setVisibility(R.id.iv_module_add, View.GONE);
                helper.setVisibility(R.id.iv_module_delete, View.GONE);
            }

            // The new mark shows only for new modules outside edit mode.
            helper.setVisibility(R.id.iv_module_new, (item.t.getIsNew() && !editMode) ? View.VISIBLE : View.GONE);
            final ImageView coverIv = helper.getView(R.id.iv_function);

            // 展示图标
            if (item.t.getModuleId().equals("-1")) {
                coverIv.setImageResource(R.drawable.ic_module_more);
            } else if (item.t.getType() == 1) {
                // 本地模块
                if (!TextUtils.isEmpty(item.t.getIconUuid())) {
                    AppImageCache.ImagePath iconPath = AppImageCache.getInstance().buildImagePath(null, item.t.getIconUuid());
                    AppImageCache.getInstance().displayPathWithListener(iconPath, coverIv, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed load falls back to the default drawable, the same one set
                            // directly when the uuid is empty.
                            coverIv.setImageResource(R.drawable.ic_module_default);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    coverIv.setImageResource(R.drawable.ic_module_default);
                }

            } else if (item.t.getType() == 2) {
                // BIM模块
                switch (item.t.getModuleId()) {
                    // These three ids use bundled drawables and start no image load.
                    case "8000f187a5d4f41f098c85c81d0d83d7":
                        // 模型树model
                        helper.setImageResource(R.id.iv_function, R.drawable.ic_module_model);
                        break;
                    case "7e6c8d00bb53871e96d70c6a84cc1968":
                        // 构件树component
                        helper.setImageResource(R.id.iv_function, R.drawable.ic_module_comp);
                        break;
                    case "3bf3c0a8d631d93aee55e4e47e2b2109":
                        // 节点model_node
                        helper.setImageResource(R.id.iv_function, R.drawable.ic_module_node);
                        break;
                    default:
                        // Any other type 2 id follows the same uuid load and default fallback as a
                        // type 1 module.
                        if (!TextUtils.isEmpty(item.t.getIconUuid())) {
                            AppImageCache.ImagePath iconPath = AppImageCache.getInstance().buildImagePath(null, item.t.getIconUuid());
                            AppImageCache.getInstance().displayPathWithListener(iconPath, coverIv, displayOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    coverIv.setImageResource(R.drawable.ic_module_default);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        } else {
                            coverIv.setImageResource(R.drawable.ic_module_default);
                        }

                }
            }

        }
    }
}

/*
 * Shows a drop-down panel for picking a department or project node from the org tree held in
 * DeptOrgCache.INSTANCE.directProjectTrees. The lower list shows the children of the current
 * level, and the horizontal list above it acts as a breadcrumb of entered nodes. The root text
 * view returns to the top level. Entering a node whose children are null and whose type is 0 posts
 * a GetDeptOrgListJob on a private EventBus, and onEventMainThread enters the node once the result
 * arrives. Picking a row passes the node to OwnItemClickListener and dismisses the window; owners
 * should call unregisterEventBus when they are done with it.
 */
package com.selroria.mylubancommon.ui.view;

import com.chad.library2.adapter.base.BaseViewHolder;
import app.cache.DeptOrgCache;
import app.cache.SessionCache;

import listener.OnItemClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.CollectionUtils;
import app.util.ProjectHelper;
import app.util2.DensityUtils;

import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.DeptOrgEntity;
import com.selroria.mylubancommon.jobs.GetDeptOrgListJob;

import de.greenrobot.event.EventBus;

import job.JobCancelListener;
import core.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeptFilterPopWindow extends PopupWindow {

    private Context context;
    private RecyclerView horizontalRv;
    private RecyclerView ownRv;
    private OwnItemAdapter ownAdapter;
    /**
     * Shared tree cache keyed by strings built from ids: lookups here use id + "0" for a node,
     * parentId + "-1" for a parent, and the literal "all" for the root.
     */
    private Map<String, DeptOrgEntity.DeptOrgTree> deptOrgTreeMap;
    /**
     * Private bus built per window, so only events posted to it reach onEventMainThread, such as
     * results from jobs handed this bus via setEventBus.
     */
    private EventBus eventBus;
    private TextView rootNodeTv;
    private HorizontalDeptAdapter horizontalAdapter;
    private OwnItemClickListener ownClickListener;

    public DeptFilterPopWindow(Context context, OwnItemClickListener clickListener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        // Must be assigned before createContentView runs, because that method looks up nodes in
        // this map and builds the first list.
        deptOrgTreeMap = DeptOrgCache.INSTANCE.directProjectTrees;
        setContentView(createContentView());
        setAnimationStyle(R.style.ListPopWinAnimation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setFocusable(false);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        this.ownClickListener = clickListener;
        // EventBus finds onEventMainThread by its naming convention; the window stays registered
        // until unregisterEventBus is called.
        eventBus = EventBus.builder().build();
        eventBus.register(this);
    }

    /**
     * Call this when the window is no longer used; until then the bus keeps a reference to this
     * window as a subscriber.
     */
    public void unregisterEventBus() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

    /**
     * Android 7.0 上把高度设为锚点下方剩余的屏幕高度
     *
     * @param anchor
     */
    @Override
    public void showAsDropDown(View anchor) {
        // Applies only on API 24 exactly. The height becomes the screen height minus the anchor's
        // bottom edge in screen coordinates, e.g. heightPixels 1920 and r.bottom 300 give 1620 px;
        // other versions keep WRAP_CONTENT.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect r = new Rect();
            anchor.getGlobalVisibleRect(r);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - r.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    private View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popwin_own_filter, null);
        rootNodeTv = contentView.findViewById(R.id.iv_root_node);
        // The arrow is shown while a level below the root is displayed; resetRootList removes it.
        rootNodeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
        horizontalRv = contentView.findViewById(R.id.rv_horizontal);
        horizontalRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 从当前机构节点向上收集父节点，作为横向路径列表
        DeptOrgEntity.DeptOrgTree currentNode = deptOrgTreeMap.get(SessionCache.getInstance2().getCurrentOrg().getId() + "0");
        ArrayList<DeptOrgEntity.DeptOrgTree> horizontalItemList = new ArrayList<>();
        // Walks up parent links while the parent key is in the map. A visited ancestor is inserted
        // at the front only if its own parent key is also present. For C -> B -> A -> "all", where
        // the "all" node's parent key is absent, this yields [A, B]; C and the "all" node are not
        // added.
        while (currentNode != null && deptOrgTreeMap.containsKey("all".equals(currentNode.parentId) ? currentNode.parentId : currentNode.parentId + "-1")) {
            currentNode = deptOrgTreeMap.get("all".equals(currentNode.parentId) ? currentNode.parentId : currentNode.parentId + "-1");
            if (null != currentNode && deptOrgTreeMap.containsKey("all".equals(currentNode.parentId) ? currentNode.parentId : currentNode.parentId + "-1")) {
                horizontalItemList.add(0, currentNode);
            }
        }
        horizontalAdapter = new HorizontalDeptAdapter(R.layout.item_horizontal_list, horizontalItemList);
        horizontalRv.setAdapter(horizontalAdapter);
        horizontalAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library2.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Truncates the breadcrumb after the clicked entry in place through subList. The
                // explicit notify is needed because that change bypasses the adapter. E.g. with 4
                // entries, clicking position 1 removes entries 2 and 3.
                int sum = horizontalAdapter.getItemCount();
                if (sum > position + 1) {
                    horizontalAdapter.getData().subList(position + 1, sum).clear();
                }
                horizontalAdapter.notifyDataSetChanged();
                // Shows the clicked node's children; after truncation that node is the last
                // breadcrumb entry.
                ownAdapter.setNewData(((DeptOrgEntity.DeptOrgTree) adapter.getItem(position)).children);
                rootNodeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
            }
        });
        rootNodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeptFilterPopWindow.this.resetRootList();
            }
        });

        ownRv = contentView.findViewById(R.id.rv_own);
        ownRv.setLayoutManager(new LinearLayoutManager(context));
        // Starts empty; resetRootList below fills it with the top level.
        ownAdapter = new OwnItemAdapter(R.layout.own_recycle_item, null);
        ownRv.setAdapter(ownAdapter);
        ownAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library2.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                DeptOrgEntity.DeptOrgTree item = (DeptOrgEntity.DeptOrgTree) adapter.getItem(position);
                if (ownClickListener != null) {
                    ownClickListener.onOwnItemSelected(item);
                }
                // Dismisses after every selection, whether or not a listener is set.
                dismiss();
            }
        });
        // Relies on ownAdapter and horizontalAdapter, which are created above.
        resetRootList();

        // 点击阴影消失
        contentView.findViewById(R.id.view_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentView;
    }

    /**
     * Shows the top level: a synthetic first entry plus the root's children. It also clears the
     * breadcrumb and removes the root arrow. If there is no "all" node, only the synthetic entry
     * is listed.
     */
    private void resetRootList() {
        // 数据重置到机构根节点
        DeptOrgEntity.DeptOrgTree currentNode = deptOrgTreeMap.get("all");
        List<DeptOrgEntity.DeptOrgTree> children = new ArrayList<>();
        if (currentNode != null) {
            children.addAll(currentNode.children);
        }
        List<DeptOrgEntity.DeptOrgTree> tempList = new ArrayList<>();
        // 加一个全部项
        final DeptOrgEntity.DeptOrgTree item = new DeptOrgEntity.DeptOrgTree();
        item.name = (currentNode != null && !TextUtils.isEmpty(currentNode.name)) ? currentNode.name : "全部";
        // Type -2 gives this entry the company icon and hides its next arrow in OwnItemAdapter, so
        // it can be selected but not entered; its id matches the root key.
        item.type = -2;
        item.id = "all";
        tempList.add(item);
        if (!CollectionUtils.isEmpty(children)) {
            for (DeptOrgEntity.DeptOrgTree litem : children) {
                // These two child ids are left out of the top-level list.
                if (!TextUtils.equals(litem.id, "my attention project") && !TextUtils.equals(litem.id, "direct_project_department")) {
                    tempList.add(litem);
                }
            }
        }
        ownAdapter.setNewData(tempList);
        horizontalAdapter.setNewData(null);
        rootNodeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 获取不同等级图标，这里包含根节点对象显示
     */
    private int getTypeIcon(int type, Integer projType) {
        // Types -2 to 3 map to fixed icons. Type 4 uses ProjectHelper, with a null projType
        // treated as 0. Any other type returns 0, which setCompoundDrawablesWithIntrinsicBounds
        // treats as no drawable.
        switch (type) {
            case -2:
                return R.drawable.icon_item_company;
            case -1:
                return R.drawable.icon_item_branch_company;
            case 0:
                return R.drawable.icon_item_dept;
            case 1:
                return R.drawable.icon_item_section;
            case 2:
                return R.drawable.icon_item_singleitem_proj;
            case 3:
                return R.drawable.icon_item_unit_proj;
            case 4:
                return ProjectHelper.projectTypeIcon(projType == null ? 0 : projType);
            default:
                return 0;
        }
    }

    /**
     * 进入指定节点
     *
     * @param item 当前要进入的节点
     */
    private void enterNode(DeptOrgEntity.DeptOrgTree item) {
        // A null node, e.g. a missed lookup after a load, leaves both lists unchanged.
        if (item == null) {
            return;
        }
        ownAdapter.setNewData(item.children);
        horizontalAdapter.addData(item);
        horizontalAdapter.notifyDataSetChanged();
        // Keeps the newly appended last entry visible in the breadcrumb.
        horizontalRv.scrollToPosition(horizontalAdapter.getData().size() - 1);
        rootNodeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
    }

    /**
     * Receives the GetDeptOrgListJob result on the main thread from this window's private bus.
     */
    public void onEventMainThread(DeptOrgEntity.GetDeptOrgListResult result) {
        // Closes the busy indicator that was opened when the job was queued.
        if (context instanceof com.selroria.mobileui.activity.LbBaseActivity) {
            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).dismissBusyIndicator();
        }
        if (result.isSucc) {
            if (result.isEmpty) {
                Toast.makeText(context, "子节点不存在", Toast.LENGTH_SHORT).show();
                // Only redraws the current list; no level is entered.
                ownAdapter.notifyDataSetChanged();
            } else {
                // Looks up the loaded node by deptId + "0" in the same map that was handed to the
                // job.
                DeptOrgEntity.DeptOrgTree item = deptOrgTreeMap.get(result.deptId + "0");
                enterNode(item);
            }
        } else if (!result.isExceptionHandled) {
            Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Static because it needs only its data. The last entry is the current level, drawn in the
     * selected color without an arrow; earlier entries use the selector color and show an arrow.
     */
    public static class HorizontalDeptAdapter extends com.chad.library2.adapter.base.BaseQuickAdapter<DeptOrgEntity.DeptOrgTree, BaseViewHolder> {

        public HorizontalDeptAdapter(int layoutResId, List<DeptOrgEntity.DeptOrgTree> data) {
            super(layoutResId, data);
        }

        @Override
        @SuppressLint("ResourceType")
        protected void convert(com.chad.library2.adapter.base.BaseViewHolder helper, DeptOrgEntity.DeptOrgTree item) {
            TextView tv = helper.getView(R.id.tv_branch_comp_name);
            tv.setText(item.name);
            if (helper.getLayoutPosition() == getData().size() - 1) {
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.common_main_txt_select_color));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                tv.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.home_horizontal_list_item_selector));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
            }
        }
    }


    /**
     * Inner class because rows use getTypeIcon, deptOrgTreeMap, eventBus and enterNode of the
     * enclosing window.
     */
    public class OwnItemAdapter extends com.chad.library2.adapter.base.BaseQuickAdapter<DeptOrgEntity.DeptOrgTree, BaseViewHolder> {

        public OwnItemAdapter(int layoutResId, List<DeptOrgEntity.DeptOrgTree> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.chad.library2.adapter.base.BaseViewHolder helper, final DeptOrgEntity.DeptOrgTree item) {
            helper.setVisibility(R.id.tv_own_recycle_item_type_name, View.GONE);
            TextView tvName = helper.getView(R.id.tv_own_recycle_item_name);
            tvName.setText(item.name);
            tvName.setCompoundDrawablesWithIntrinsicBounds(getTypeIcon(item.type, item.projType), 0, 0, 0);
            tvName.setPadding(DensityUtils.dp2px(mContext, 16), 0, 0, 0);
            int rlyt_own_recycle_item_next = R.id.rlyt_own_recycle_item_next;
            helper.setOnClickListener(rlyt_own_recycle_item_next, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null children mean the node is not loaded yet. Only type 0 nodes are fetched
                    // over the network; other nodes with null children are passed to enterNode as
                    // they are.
                    if (item.children == null && item.type == 0) { // 网络加载子节点
                        GetDeptOrgListJob job = new GetDeptOrgListJob(item.id, deptOrgTreeMap);
                        job.setEventBus(eventBus);
                        AppContext.getJobManager().addJobInBackground(job);
                        // The busy indicator's cancel listener is given the job, so cancelling the
                        // indicator targets this job.
                        if (mContext instanceof LbBaseActivity) {
                            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).showBusyIndicator("正在获取...", new JobCancelListener(job));
                        }
                    } else {
                        enterNode(item);
                    }
                }
            });
            // A non-null empty child list marks a leaf; null children keep the arrow so the node
            // can still be loaded.
            if ((item.children != null && item.children.isEmpty()) || item.type == -2) { // 叶子节点不显示next箭头
                helper.setVisibility(rlyt_own_recycle_item_next, View.GONE);
            } else {
                helper.setVisibility(rlyt_own_recycle_item_next, View.VISIBLE);
            }
        }
    }

    /**
     * Receives the node picked from the lower list, including the synthetic top entry whose id is
     * "all".
     */
    public interface OwnItemClickListener {
        void onOwnItemSelected(DeptOrgEntity.DeptOrgTree own);
    }

}

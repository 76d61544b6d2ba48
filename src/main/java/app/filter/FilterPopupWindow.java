/*
 * Shows a drop-down popup listing TreeNode entries with a three-state check icon. Clicks change
 * the check states of the caller's own nodes directly. At construction, a copy of every node's
 * check state is kept in nodeCopies, and dismissing the popup writes that copy back onto the
 * nodes, dropping unconfirmed edits. Confirming with something checked first copies the current
 * states into nodeCopies, so they survive the dismiss. Confirming with nothing checked leaves
 * nodeCopies as it was and reports this to the listener as isNoneSelected.
 */
package app.filter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.bimview4phone.R;

import java.util.ArrayList;
import java.util.List;

import tree.OnNodeClickListener;
import tree.TreeAdapter;
import tree.TreeNode;

/**
 * 过滤条件弹窗
 */
public class FilterPopupWindow extends PopupWindow {

    private List<TreeNode> nodes;
    /**
     * The restore point for check states. It is built once in the constructor and updated only by
     * a confirm with at least one node checked.
     */
    private List<TreeNode> nodeCopies = new ArrayList<>();
    private FilterTreeAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    protected FilterPopupListener listener;

    public interface FilterPopupListener {
        void onConfirm(List<TreeNode> nodes, boolean isNoneSelected);

        void onPopupWindowShow();

        void onPopupWindowDismiss();
    }

    public void setListener(FilterPopupListener listener) {
        this.listener = listener;
    }

    /**
     * The snapshot is taken before the view is built, so the restore point is the nodes' check
     * state at construction time.
     */
    public FilterPopupWindow(Context context, int width, int height, List<TreeNode> nodes) {
        super(width, height);
        this.context = context;
        this.nodes = nodes;
        copyNodes();

        setContentView(createContentView());
        setAnimationStyle(R.style.ListPopWinAnimation);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public void showPopup(View anchor) {

        // With a null node list, nothing is shown and the listener is not told.
        if (null != nodes) {

            showAsDropDown(anchor);

            if (null != listener) {
                listener.onPopupWindowShow();
            }

            // Replaced on every show. It writes the snapshot back onto the live nodes and redraws,
            // so edits made without confirming are undone on any dismiss.
            setOnDismissListener(new OnDismissListener() {

                public void onDismiss() {
                    syncNodeStates(nodes, nodeCopies);
                    adapter.notifyDataSetChanged();

                    if (null != listener) {
                        listener.onPopupWindowDismiss();
                    }
                }
            });
        }
    }

    @Override
    public void showAsDropDown(View anchor) {

        // On API 24 only, the height is set to the space below the anchor's visible bottom; for
        // example, a 1920 px screen with the anchor ending at 300 gives 1620.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }

        super.showAsDropDown(anchor);
    }

    protected View createContentView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_filter_class_ppw, null);

        recyclerView = ((RecyclerView) view.findViewById(R.id.lv_graph_show_control));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter works on the live nodes list, not on the copies, so every click changes the
        // caller's nodes at once.
        adapter = new FilterTreeAdapter(recyclerView, context, nodes, 1);
        recyclerView.setAdapter(adapter);
        adapter.setExpandable(false);
        adapter.setOnNodeClickListener(mOnNodeClickListener);

        Button btn_graph_yes = (Button) view.findViewById(R.id.btn_yes_graph_show);
        Button btn_graph_no = (Button) view.findViewById(R.id.btn_no_graph_show);

        btn_graph_yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The popup is not dismissed here; the listener decides whether to close it.
                boolean isNoneSelected = isNoneChecked(nodes);
                if (!isNoneSelected) {
                    syncNodeStates(nodeCopies, nodes);
                }

                if (null != listener) {
                    listener.onConfirm(nodes,isNoneSelected);
                }
            }
        });

        btn_graph_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping the cover area dismisses the popup like the cancel button, so edits are restored
        // from the snapshot.
        view.findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Each row shows the node name and a check icon. Tapping the icon moves CHECK_ALL to
     * CHECK_NONE, and CHECK_SOME or CHECK_NONE to CHECK_ALL.
     */
    private class FilterTreeAdapter extends TreeAdapter {

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            ImageView checkIcon;

            private ItemViewHolder(View view) {
                super(view);

                checkIcon = (ImageView) view.findViewById(R.id.iv_check_filter_class);
                nameText = (TextView) view.findViewById(R.id.tv_filter_class);
            }
        }

        private FilterTreeAdapter(RecyclerView recyclerView, Context context, List<TreeNode> nodes, int defaultExpandLevel) {
            super(recyclerView, context, nodes, defaultExpandLevel);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.listitem_filter_class, parent, false));
        }


        @Override
        public void bindNode(final TreeNode node, RecyclerView.ViewHolder holder, int position) {

            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.nameText.setText(node.getName());
            vh.checkIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    switch (node.getCheckState()) {
                        case CHECK_ALL:
                            setCheckState(node, TreeNode.CheckState.CHECK_NONE);
                            break;
                        case CHECK_SOME:
                        case CHECK_NONE:
                            setCheckState(node, TreeNode.CheckState.CHECK_ALL);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The icon is picked from the node's current state each time the row is bound.
            switch (node.getCheckState()) {
                case CHECK_ALL:
                    vh.checkIcon.setImageResource(R.drawable.comp_list_check);
                    break;
                case CHECK_SOME:
                    vh.checkIcon.setImageResource(R.drawable.check_some);
                    break;
                case CHECK_NONE:
                    vh.checkIcon.setImageResource(R.drawable.comp_list_uncheck);
                    break;
                default:
                    break;
            }
        }

        /**
         * Routes the outer listener's changes through the base adapter's updateCheckState.
         */
        public void setCheckState(TreeNode node, TreeNode.CheckState checkState) {
            updateCheckState(node, checkState);
        }
    }

    /**
     * A row click applies the same toggle as tapping the check icon.
     */
    private OnNodeClickListener mOnNodeClickListener = new OnNodeClickListener() {

        @Override
        public void onNodeClick(TreeNode node, int position) {

            switch (node.getCheckState()) {
                case CHECK_ALL:
                    adapter.setCheckState(node, TreeNode.CheckState.CHECK_NONE);
                    break;
                case CHECK_SOME:
                case CHECK_NONE:
                    adapter.setCheckState(node, TreeNode.CheckState.CHECK_ALL);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each copy carries only id, parent id, name and check state, in list order; the copies are
     * matched back to nodes by id and parent id.
     */
    private void copyNodes() {

        TreeNode node;
        for (TreeNode treeNode : nodes) {
            node = new TreeNode(treeNode.getId(), treeNode.getParentId(), treeNode.getName());
            node.setCheckState(treeNode.getCheckState());

            nodeCopies.add(node);
        }
    }

    /**
     * Despite the parameter names, check states flow from dest into src: each dest node's state is
     * written onto every src node with equal id and parent id.
     */
    private void syncNodeStates(List<TreeNode> src, List<TreeNode> dest) {

        for (TreeNode node : dest) {
            for (TreeNode srcNode : src) {

                if (srcNode.getId().equals(node.getId()) && srcNode.getParentId().equals(node.getParentId())) {

                    srcNode.setCheckState(node.getCheckState());
                }
            }
        }
    }

    /**
     * True when no node is CHECK_ALL or CHECK_SOME, including for an empty list.
     */
    private boolean isNoneChecked(List<TreeNode> nodes) {

        boolean isNoneChecked = true;

        for (TreeNode node : nodes
                ) {
            if (node.getCheckState() == TreeNode.CheckState.CHECK_ALL || node.getCheckState() == TreeNode.CheckState.CHECK_SOME) {
                isNoneChecked = false;
                break;
            }
        }

        return isNoneChecked;
    }
}

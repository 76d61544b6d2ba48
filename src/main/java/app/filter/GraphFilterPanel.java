/*
 * Builds a panel of checkable tree rows from a component's attribute groups, plus one row for
 * blank attribute values, and lets the user confirm or cancel changes. Three lists are kept:
 * allNodes is built once from attrData, savedNodes holds the last confirmed states, and shownNodes
 * is what the adapter shows and edits. Confirming copies shownNodes into savedNodes and reports
 * the result through FilterCallback. Cancelling and refresh copy savedNodes back into shownNodes.
 */
package app.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.events.CompInfoEvent;

import java.util.ArrayList;
import java.util.List;

import app.adapter3.CheckTreeAdapter2;
import core.AppContext;
import tree.OnNodeClickListener;
import tree.TreeNode;

/**
 * 图纸显隐控制板
 */

public class GraphFilterPanel {


    private Context context;

    private CheckTreeAdapter2 adapter;

    private LinearLayout layout;
    private RecyclerView recyclerView;
    private Button yesButton,noButton;
    private LayoutInflater inflater;

    private RelativeLayout parentLayout;

    private FilterCallback closeCallback;

    /**
     * 初始未选中的属性id
     */
    private List<String> noSelectIds = new ArrayList<String>();
    /**
     * The full node list from buildNodes. savedNodes and shownNodes start as separate copies of it
     * and are matched back by id and parent id, so edits in shownNodes leave savedNodes as the
     * state to fall back to.
     */
    private List<TreeNode> allNodes = new ArrayList<TreeNode>();
    /**
     * 保留修改前状态
     */
    private List<TreeNode> savedNodes = new ArrayList<TreeNode>();
    /**
     * 当前界面状态
     */
    private List<TreeNode> shownNodes = new ArrayList<TreeNode>();
    private CompInfoEvent.RevitUserAttrRemote attrData;

    /**
     * Views and listeners are ready when the constructor returns, but the layout joins
     * parentLayout only when the posted Runnable runs on the main handler.
     */
    public GraphFilterPanel(Context context, RelativeLayout parentLayout, CompInfoEvent.RevitUserAttrRemote attrData){
        this.context = context;
        this.parentLayout = parentLayout;
        this.attrData = attrData;
        inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        initViews();
        bindListeners();
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                parentLayout.addView(layout);
            }
        });
    }

    /**
     * Drops unconfirmed edits by restoring the savedNodes states into shownNodes, then redraws the
     * list.
     */
    public void refresh(){
        syncNodeStates(shownNodes,savedNodes);
        adapter.notifyDataSetChanged();
    }


    public void setCloseCallback(FilterCallback callback){
        closeCallback = callback;
    }


    /**
     * 数据回调
     */
    public interface  FilterCallback{

        /**
         *
         * @param isFilter 是否发生过滤
         * @param noSelectIds 不选中id
         * @param isFilterBlank 是否选中属性为空的属性列
         */
        void onFilterChanged(boolean isFilter, List<String> noSelectIds,boolean isFilterBlank,boolean isCancel);
    }


    /**
     * 加载试图
     */
    private void initViews(){
        layout = (LinearLayout) inflater.inflate(R.layout.graph_show_control_layout, parentLayout, false);
        yesButton = layout.findViewById(R.id.btn_yes_graph_show);
        noButton = layout.findViewById(R.id.btn_no_graph_show);
        layout.findViewById(R.id.tv_graph_axis_show).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.cb_graph_axis_show).setVisibility(View.INVISIBLE);

        // Ids are sequential strings: the root is 0 with parent -1, the blank-value row is 1, and
        // groups and their attributes follow in order.
        TreeNode root = new TreeNode<String, String>("0" , "-1", "全部");
        root.setCheckState(TreeNode.CheckState.CHECK_ALL);
        allNodes.add(root);
        buildNodes();
        savedNodes.addAll(copyNodes(allNodes));
        shownNodes.addAll( copyNodes(allNodes));

        recyclerView = layout.findViewById(R.id.lv_graph_show_control);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CheckTreeAdapter2(recyclerView,context, shownNodes, 1);
        recyclerView.setAdapter(adapter);

        //未选中的叶子节点重新设置为未选中状态
        for(TreeNode node:shownNodes){
            if(node.getChildren().isEmpty()){
                if(node.getCheckState()== TreeNode.CheckState.CHECK_NONE)
                    adapter.setCheckState(node, TreeNode.CheckState.CHECK_NONE);
            }
        }
    }

    private void bindListeners(){
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savedNodes takes its states from shownNodes. isFilter is true when any shown
                // node, the root and groups included, is not CHECK_ALL.
                syncNodeStates(savedNodes,shownNodes);
                boolean isFilter = hasUnselected(shownNodes);
                if(closeCallback!=null)closeCallback.onFilterChanged(isFilter,getUnselectedIds(), isBlankChecked(), false);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores shownNodes but does not redraw the adapter here. The callback
                // gets no ids and isCancel true.
                syncNodeStates(shownNodes,savedNodes);
                if(closeCallback!=null)closeCallback.onFilterChanged(false, null,false, true);
            }
        });
        adapter.setOnNodeClickListener(new OnNodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, int position) {
                // Only leaves toggle, between CHECK_ALL and CHECK_NONE. A leaf in any other state,
                // and clicks on groups or the root, are left unchanged by this listener.
                if(node.getChildren().isEmpty()){
                    if(node.getCheckState()==TreeNode.CheckState.CHECK_ALL){
                        adapter.setCheckState(node, TreeNode.CheckState.CHECK_NONE);
                    }else if (node.getCheckState()==TreeNode.CheckState.CHECK_NONE){
                        adapter.setCheckState(node, TreeNode.CheckState.CHECK_ALL);
                    }
                }
            }
        });
    }

    private void buildNodes(){
        int index = 1;
        // This row is added before the null check on attrList, so it exists even when there are no
        // groups.
        TreeNode blankNode = new TreeNode("" + index, "0", "显示属性值为空的属性栏");
        blankNode.setCheckState(attrData.showBlank ? TreeNode.CheckState.CHECK_ALL : TreeNode.CheckState.CHECK_NONE);
        allNodes.add(blankNode);
        index++;

        List<CompInfoEvent.RevitGroupAttrInfo> list = attrData.attrList;
        List<String> tempNoSelectIds =  attrData.noSelectIds;
        if(list == null) return;
        if(tempNoSelectIds !=null) noSelectIds.addAll(tempNoSelectIds);

        for(CompInfoEvent.RevitGroupAttrInfo group: list){
            String groupName = group.attrTypeName;
            List<CompInfoEvent.RevitAttr> groupAttrs = group.revitAttrs;
            TreeNode node = null;
            // flag turns true once any attribute of the group is missing from the unselected ids.
            // With attributes a and b, unselected [a] makes the group CHECK_ALL and [a, b] makes
            // it CHECK_NONE. A group with no attributes is CHECK_NONE unless the id list is null.
            boolean flag = false;
            //全选状态
            for(CompInfoEvent.RevitAttr attr:groupAttrs ){
                if(tempNoSelectIds==null)break;
                if(!tempNoSelectIds.contains(attr.id)){
                    flag=true;break;
                }
            }

            node = new TreeNode(index+"","0",groupName);
            node.setCheckState(tempNoSelectIds == null||flag?
                    TreeNode.CheckState.CHECK_ALL:TreeNode.CheckState.CHECK_NONE);
            allNodes.add(node);
            index++;
            for(CompInfoEvent.RevitAttr attr : groupAttrs){
                // The parent is the id of the group's row, found by name. With the first group at
                // id 2, its attributes become 3, 4 and so on under parent 2.
                node = new TreeNode(index+"",findParentId(list, groupAttrs),attr.name);
                node.setCheckState((tempNoSelectIds == null || !tempNoSelectIds.contains(attr.id)) ?
                        TreeNode.CheckState.CHECK_ALL:TreeNode.CheckState.CHECK_NONE);
                allNodes.add(node);
                index++;
            }
        }
    }

    /**
     * Picks the first group whose attributes contain all of groupAttrs, then returns the id of the
     * first node in allNodes carrying that group's name. Falls back to 0, the root id, for null or
     * empty input or when nothing matches.
     */
    private String findParentId(List<CompInfoEvent.RevitGroupAttrInfo> groupList, List<CompInfoEvent.RevitAttr> groupAttrs){
        if(groupList==null||groupList.isEmpty())return"0";
        if(groupAttrs==null||groupAttrs.isEmpty())return"0";
        for(CompInfoEvent.RevitGroupAttrInfo group:groupList){
            if(group.revitAttrs.containsAll(groupAttrs)){
                for(TreeNode bean:allNodes){
                    if(bean.getName().equals(group.attrTypeName))return (String)bean.getId();
                }
            }
        }
        return"0";
    }

    private boolean hasUnselected(List<TreeNode> nodes){
        for(TreeNode node:nodes){
            if(node.getCheckState()!= TreeNode.CheckState.CHECK_ALL){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取未选中的Id
     */
    private List<String> getUnselectedIds(){
        // Matches shown nodes to attributes by attribute name and by the name of the node's
        // parent, so a node with no parent set is never counted. An id is added once for each
        // matching CHECK_NONE node.
        List<String> list = new ArrayList<String>();
        if(attrData.attrList == null) return list;
        for(CompInfoEvent.RevitGroupAttrInfo group:attrData.attrList){
            for(CompInfoEvent.RevitAttr attr:group.revitAttrs){
                for(TreeNode<String,String> node : shownNodes){
                    if(node.getName().equals(attr.name)
                            && node.getParent()!=null
                            && node.getParent().getName().equals(group.attrTypeName)
                            && node.getCheckState()== TreeNode.CheckState.CHECK_NONE){
                        list.add(attr.id);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 是否选中空属性行
     */
    private boolean isBlankChecked(){
        // Finds the blank-value row by its label, so this text must match the one in buildNodes.
        // Returns false when no such row exists.
        for(TreeNode node:shownNodes){
            if(node.getName().equals("显示属性值为空的属性栏")){
                return node.getCheckState()== TreeNode.CheckState.CHECK_ALL;
            }
        }
        return false;
    }

    /**
     * Copies carry over only the id, parent id, name and check state.
     */
    private List<TreeNode> copyNodes(List<TreeNode> nodes){
        List<TreeNode> copies = new ArrayList<TreeNode>();
        for(TreeNode node:nodes){
            TreeNode copy = new TreeNode<>(node.getId(),node.getParentId(),node.getName());
            copy.setCheckState(node.getCheckState());
            copies.add(copy);
        }
        return copies;
    }

    /**
     * For each node in dependency, every node in need with the same id and parent id takes its
     * check state. Nodes in need with no match keep theirs.
     */
    private void syncNodeStates(List<TreeNode> need,List<TreeNode> dependency){
        for(TreeNode node:dependency){
            for(TreeNode target:need){
                if(target.getId().equals(node.getId()) && target.getParentId().equals(node.getParentId()))
                    target.setCheckState(node.getCheckState());
            }
        }
    }

}

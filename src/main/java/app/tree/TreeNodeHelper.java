/*
 * Stateless helpers that turn annotated beans into linked TreeNode lists for the adapter. Beans
 * are converted by reflection, then linked by matching parent ids to ids. Each root is walked
 * depth-first into one flat list, and the visible rows are filtered from that list by expansion
 * state.
 */
package app.tree;

import com.selroria.mylubancommon.events.CompListInfo;
import com.selroria.mylubancommon.events.CompStateEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeNodeHelper {

    /**
     * Roots count as level 1, and nodes at levels up to defaultExpandLevel are expanded; with 1,
     * roots and their children become visible, while with 0 only roots are.
     */
    public static <T> List<TreeNode> buildExpandedTree(List<T> datas, int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException
    {
        List<TreeNode> result = new ArrayList<TreeNode>();
        List<TreeNode> nodes = buildTree(datas);
        List<TreeNode> rootNodes = getRootNodes(nodes);
        for (TreeNode node : rootNodes)
        {
            addExpandedNodes(result, node, defaultExpandLevel, 1);
        }
        return result;
    }


    /**
     * 过滤出所有可见的节点
     */
    public static List<TreeNode> filterVisibleNodes(List<TreeNode> nodes) {
        List<TreeNode> result = new ArrayList<TreeNode>();
        for (TreeNode node : nodes) {
            // 如果为跟节点，或者上层目录为展开状态
            if (node.isRoot()|| node.isParentExpanded()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     *  找到选中的node在所有节点中的位置
     */
    public static int findNodeIndex(TreeNode selectedNode, List<TreeNode> nodeList) {

        int index = 0;
        for (int i=0;i<nodeList.size();i++) {
            TreeNode candidate= nodeList.get(i);

            CompListInfo listInfo = selectedNode.getListInfo();
            if (listInfo != null){
                String selectedFloor = listInfo.floor;
                String selectedRawName = listInfo.rawName;
                if (listInfo.floor!=null&&listInfo.rawName!=null&&selectedFloor.equals(candidate.getListInfo().floor) && selectedRawName.equals(candidate.getListInfo().rawName) && listInfo.type==candidate.getListInfo().type) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Only fields declared by the bean's own class are read, not inherited ones. A missing
     * annotation leaves defaults: id and parent id -1, null label, visible true, check state 1,
     * empty event objects.
     */
    public static <T> List<TreeNode> convertToNodes(List<T> data) throws IllegalArgumentException, IllegalAccessException
    {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        TreeNode node = null;
        for (T t : data)
        {
            long id = -1;
            long pId = -1;
            String label = null;
            boolean visible = true;
            int isCheck = 1;
            CompStateEvent compStateEvent = new CompStateEvent();
            CompListInfo compListInfo = new CompListInfo();
            Class<? extends Object> clazz = t.getClass();
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields)
            {
                if (field.getAnnotation(IdField.class) != null)
                {
                    // Allows private fields to be read; getLong also accepts narrower integer
                    // fields but throws IllegalArgumentException for non-numeric ones.
                    field.setAccessible(true);
                    id = field.getLong(t);
                }
                if (field.getAnnotation(ParentIdField.class) != null)
                {
                    field.setAccessible(true);
                    pId = field.getLong(t);
                }
                if (field.getAnnotation(LabelField.class) != null)
                {
                    field.setAccessible(true);
                    label = (String) field.get(t);
                }
                if (field.getAnnotation(VisibleField.class)!=null){
                    field.setAccessible(true);
                    visible = field.getBoolean(t);
                }
                if (field.getAnnotation(CheckStateField.class)!=null){
                    field.setAccessible(true);
                    isCheck = field.getInt(t);
                }
                if (field.getAnnotation(StateEventField.class)!=null){
                    field.setAccessible(true);
                    compStateEvent = (CompStateEvent) field.get(t);
                }
                if (field.getAnnotation(ListInfoField.class)!=null){
                    field.setAccessible(true);
                    compListInfo = (CompListInfo) field.get(t);
                }
            }
            // A bean without a parent-id field gets -1 and so becomes a root unless some node has
            // id -1.
            node = new TreeNode(id, pId, label,visible,isCheck,compStateEvent,compListInfo);
            nodes.add(node);
        }

        return nodes;
    }

    /**
     * 传入我们的普通bean，转化为建立好父子关系的Node
     */
    public static <T> List<TreeNode> buildTree(List<T> datas) throws IllegalArgumentException,
            IllegalAccessException
    {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        nodes.addAll(convertToNodes(datas));
        return linkNodes(nodes);
    }
    /**
     * The first pass indexes every node before any linking, so a child listed before its parent is
     * still linked. For example, A(id 1, pId 0), B(2, 1), C(3, 1) gives A no parent and children
     * [B, C] in input order. Returns the list it was given.
     */
    public static List<TreeNode> linkNodes(List<TreeNode> nodes){
        Map<Long, ArrayList<TreeNode>> parentMap = new HashMap<Long, ArrayList<TreeNode>>();
        Map<Long, TreeNode> idMap = new HashMap<Long, TreeNode>();
        for (TreeNode node : nodes) {
            idMap.put(node.getId(), node);
            Long pid = node.getParentId();
            ArrayList<TreeNode> children = parentMap.get(pid);
            if(children==null) {
                children = new ArrayList<TreeNode>();
                parentMap.put(pid, children);
            }
            children.add(node);
        }

        for(TreeNode node : nodes) {
            node.setParent(idMap.get(node.getParentId()));
            List<TreeNode> children = parentMap.get(node.getId());
            // A childless node gets an empty list rather than null, so isLeaf needs no null check.
            node.setChildren(children!=null? children: new ArrayList<TreeNode>());
        }
        return nodes;
    }

    /**
     * 过滤出所有的根节点
     */
    public static List<TreeNode> getRootNodes(List<TreeNode> nodes) {
        List<TreeNode> root = new ArrayList<TreeNode>();
        for (TreeNode node : nodes) {
            if (node.isRoot()) {
                root.add(node);
            }
        }
        return root;
    }


    /**
     * 把一个节点上的所有的内容都挂上去
     */
    public static void addExpandedNodes(List<TreeNode> nodes, TreeNode node,int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpanded(true);
        }
        if (node.isLeaf())
            return;
        for (int i = 0; i < node.getChildren().size(); i++) {
            addExpandedNodes(nodes, node.getChildren().get(i),
                    defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * Same pre-order walk without touching expansion, so nodes keep their current flags.
     */
    public static void addAllNodes(List<TreeNode> nodes, TreeNode node, int currentLevel) {
        nodes.add(node);
        if (node.isLeaf())
            return;
        for (int i = 0; i < node.getChildren().size(); i++) {
            addAllNodes(nodes, node.getChildren().get(i), currentLevel + 1);
        }
    }
}

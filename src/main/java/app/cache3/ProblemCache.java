package app.cache3;

import com.selroria.libboss.events.OverviewDataParam;
import com.selroria.libboss.events.ProblemEntity;
import tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lazy singleton. release() drops all cached state. Dynamic group types 701 to 705 are matched by
 * number below.
 */
public class ProblemCache {

    private static volatile ProblemCache instance;

    public List<ProblemEntity.ProblemFilter> filters = Collections.synchronizedList(new ArrayList<>());
    public List<OverviewDataParam.ProblemStats> stats = Collections.synchronizedList(new ArrayList<>());

    public List<ProblemEntity.ProblemAppend> appends = Collections.synchronizedList(new ArrayList<>()); //未读新增列表
    public Map<String, List<String>> appendCoidsByKey = Collections.synchronizedMap(new HashMap<>()); //key: markerid_level, value coid列表
    public Map<String, List<String>> readCoidsByKey = Collections.synchronizedMap(new HashMap<>()); //key: markerid_level, value coid列表
    public boolean enabled = true; //是否开启提醒
    private Long lastSearchTime;

    private List<ProblemEntity.DynamicGroup> dynamicGroups = new CopyOnWriteArrayList<>(); //动态分组分类
    private List<ProblemEntity.Node> nodes = new CopyOnWriteArrayList<>();
    private List<TreeNode> groupItems = new CopyOnWriteArrayList<>();
    private List<TreeNode> nodeItems = new CopyOnWriteArrayList<>();

    private ProblemCache() {
    }

    public static ProblemCache getInstance() {
        if (instance == null) {
            synchronized (ProblemCache.class) {
                if (instance == null) {
                    instance = new ProblemCache();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            synchronized (ProblemCache.class) {
                instance = null;
            }
        }
    }

    /**
     * Returns the first filter with this marker id, or null when none match.
     */
    public ProblemEntity.ProblemFilter findFilterByMarkId(int markId) {
        if (filters == null || filters.isEmpty()) {
            return null;
        }
        for (ProblemEntity.ProblemFilter f : filters) {
            if (f.markerid == markId) {
                return f;
            }
        }
        return null;
    }

    public List<ProblemEntity.DynamicGroup> getDynamicGroups() {
        return dynamicGroups;
    }

    /**
     * From here on the field holds the caller's list itself, not a copy-on-write list. Passing
     * null breaks every lookup below.
     */
    public void setDynamicGroups(List<ProblemEntity.DynamicGroup> groups) {
        this.dynamicGroups = groups;
    }

    public List<ProblemEntity.Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<ProblemEntity.Node> list) {
        this.nodes = list;
    }

    public List<TreeNode> getNodeItems() {
        return nodeItems;
    }

    //树形结构专用
    public void updateNodeItems(List<ProblemEntity.Node> nodes) {
        nodeItems.clear();
        collectNodeItems(nodes, "parent_id");
    }

    //树形结构专用
    public List<TreeNode> getGroupItems() {
        return groupItems;
    }

    public void updateGroupItems(List<ProblemEntity.DynamicGroup> groups) {
        groupItems.clear();
        collectGroupItems(groups, "parent_id");
    }

    private void collectNodeItems(List<ProblemEntity.Node> nodes, String pid) {
        for (ProblemEntity.Node node : nodes) {
            if (node != null) {
                nodeItems.add(new TreeNode(node.toId(), pid, node.name));
                if (node.children != null) {
                    collectNodeItems(node.children, node.toId());
                }
            }
        }
    }

    private void collectGroupItems(List<ProblemEntity.DynamicGroup> groups, String pid) {
        for (ProblemEntity.DynamicGroup group : groups) {
            // The group's id is its type as a string, so its items get pid "705" and so on.
            groupItems.add(new TreeNode(String.valueOf(group.type), pid, group.name));
            collectDynamicItems(group.list, String.valueOf(group.type));
        }
    }

    private void collectDynamicItems(List<ProblemEntity.DynamicItem> items, String pid) {
        if (items != null) {
            for (ProblemEntity.DynamicItem item : items) {
                TreeNode node = new TreeNode(item.key, pid, item.name);
                // Only direct children of group 705 are checked, and only when the name contains
                // "创建". Nested items carry their parent's key as pid and start unchecked.
                if (pid.equals(String.valueOf(705))) {
                    node.setChecked(item.name.contains("创建"));
                } else {
                    node.setChecked(false);
                }

                groupItems.add(node);
                if (item.childList != null) {
                    collectDynamicItems(item.childList, item.key);
                }
            }
        }
    }

    /**
     * Wraps one priority as a string list, e.g. 3 gives ["3"].
     */
    public List<String> toPriorityList(int priority) {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(priority));
        return list;
    }

    public List<ProblemEntity.DynamicItem> getPrimaryItems() {
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 701) {
                return group.list;
            }
        }
        return new ArrayList<>();
    }

    public List<ProblemEntity.DynamicItem> getCreateItems() {
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 705) {
                return group.list;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns "" when no primary item has this key.
     */
    public String getPrimaryNameByKey(String key) {
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 701) {
                for (ProblemEntity.DynamicItem item : group.list) {
                    if (item.key.equals(key)) {
                        return item.name;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Item keys must be numeric, or parseInt throws NumberFormatException. The same holds for the
     * status, correlation and create-id lookups.
     */
    public List<Integer> getProjTypeIds() {
        List<Integer> list = new ArrayList<>();
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 702) {
                for (ProblemEntity.DynamicItem item : group.list) {
                    list.add(Integer.parseInt(item.key));
                }
            }
        }
        return list;
    }

    public List<Integer> getStatusIds() {
        List<Integer> list = new ArrayList<>();
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 703) {
                for (ProblemEntity.DynamicItem item : group.list) {
                    list.add(Integer.parseInt(item.key));
                }
            }
        }
        return list;
    }

    public List<Integer> getFirstStatusIds() {
        List<Integer> list = new ArrayList<>();
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 703) {
                for (ProblemEntity.DynamicItem item : group.list) {
                    list.add(Integer.parseInt(item.key));
                    // Caps at the first 4 status keys, e.g. 6 items give 4 ids.
                    if (list.size() == 4) {
                        return list;
                    }
                }
            }
        }
        return list;
    }

    //关联人员keys
    public List<Integer> getCorrelationIds() {
        List<Integer> list = new ArrayList<>();
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 704) {
                for (ProblemEntity.DynamicItem item : group.list) {
                    list.add(Integer.parseInt(item.key));
                }
            }
        }
        return list;
    }

    public Integer getCreateId() {
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == 705) {
                for (ProblemEntity.DynamicItem item : group.list) {
                    if (item.name.contains("创建")) {
                        return Integer.parseInt(item.key);
                    }
                }
            }
        }
        // Fallback id when no item of group 705 has "创建" in its name.
        return 1;
    }

    public String getItemName(int type, String key) {
        for (ProblemEntity.DynamicGroup group : dynamicGroups) {
            if (group.type == type) {
                for (ProblemEntity.DynamicItem item : group.list) {
                    if (item.key.equals(key)) {
                        return item.name;
                    }
                }
            }
        }
        return "";
    }

    public void updateProblemAppends(List<ProblemEntity.ProblemAppend> data) {
        // Null or empty input keeps the previous appends, filters and lastSearchTime.
        if (data == null || data.isEmpty()) {
            return;
        }
        appends.clear();
        appends.addAll(data);

        filters.clear();
        for (ProblemEntity.ProblemAppend append : appends) {
            ProblemEntity.ProblemFilter filter = new ProblemEntity.ProblemFilter();
            filter.markerid = append.markerid;
            filter.markerName = append.markerName;
            filter.markerColor = append.markerColor;
            filter.typeIdList = append.typeIdList;

            filters.add(filter);
            // After the loop this holds the last append's time.
            lastSearchTime = append.lastSearchTime;
        }
    }

    /**
     * Returns 0 when no stats match. If several entries share the marker, the last one with key
     * "1" wins.
     */
    public Integer getUnreadCount(Integer markerId) {
        Integer count = 0;
        for (OverviewDataParam.ProblemStats s : stats) {
            if (s.markerid.equals(markerId) && s.statsMap.containsKey("1")) {
                count = s.statsMap.get("1");
            }
        }
        return count;
    }

    public void addAppendCoid(int markerId, String level, String coid, Long createTime) {
        // E.g. marker 12 and level "2" give key "12_2".
        String key = markerId + "_" + level;
        List<String> appendCoids = appendCoidsByKey.get(key);
        if (appendCoids == null) {
            appendCoidsByKey.put(key, new ArrayList<>());
        }
        appendCoids = appendCoidsByKey.get(key);

        List<String> readCoids = readCoidsByKey.get(key);
        if (readCoids == null) {
            readCoidsByKey.put(key, new ArrayList<>());
        }
        readCoids = readCoidsByKey.get(key);

        // A coid is recorded once and never after being read. It must also be strictly newer than
        // lastSearchTime, so nothing is kept before updateProblemAppends sets it.
        if (!appendCoids.contains(coid) && !readCoids.contains(coid)) {
            if (createTime != null && lastSearchTime != null && createTime > lastSearchTime) {
                appendCoids.add(coid);
            }
        }
    }

    public void markCoidRead(int markerId, String level, String coid) {
        String key = markerId + "_" + level;
        List<String> appendCoids = appendCoidsByKey.get(key);
        List<String> readCoids = readCoidsByKey.get(key);

        // Keys never seen by addAppendCoid are ignored.
        if (appendCoids == null || readCoids == null) {
            return;
        }
        // Moves the coid from unread to read.
        if (appendCoids.contains(coid) && !readCoids.contains(coid)) {
            appendCoids.remove(coid);
            readCoids.add(coid);
        }
    }

}

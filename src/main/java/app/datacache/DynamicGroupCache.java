/*
 * Caches filter groups for each search type. Comp, doc, node, dwg and PDF drawing groups are each
 * kept in their own map keyed by ppid. Dynamic groups are kept in one list that does not depend on
 * ppid, and label groups are built fresh on each request. storeResult copies the matching field of
 * a result into the store for its type, and putGroups fills the dwg and PDF drawing maps directly.
 * getGroups reads these back and yields null when nothing is stored. clearInstance discards the
 * singleton together with every cached group.
 */
package app.datacache;

import app.permission.SearchType;
import com.selroria.mylubancommon.events.Common.DynamicGroup;
import com.selroria.mylubancommon.events.Common.DynamicItem;
import com.selroria.mylubancommon.events.DynamicGroupEvent.DynamicGroupResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicGroupCache {

    private static volatile DynamicGroupCache instance;

    public static DynamicGroupCache getInstance() {
        if (instance == null) {
            synchronized (DynamicGroupCache.class) {
                if (instance == null) {
                    instance = new DynamicGroupCache();
                }
            }
        }
        return instance;
    }
    public static void clearInstance() {
        if (instance != null) {
            synchronized (DynamicGroupCache.class) {
                instance = null;
            }
        }
    }

    /**
     * Holds the SEARCH_DYNAMIC groups. It has no ppid key, so each storeResult for that type
     * replaces the whole list.
     */
    private List<DynamicGroup> dynamicGroups;
    private Map<Integer, List<DynamicGroup>> compGroups = new HashMap();
    private Map<Integer, List<DynamicGroup>> docGroups = new HashMap();
    private Map<Integer, List<DynamicGroup>> nodeGroups = new HashMap();
    private Map<Integer, List<DynamicGroup>> dwgGroups = new HashMap();
    private Map<Integer, List<DynamicGroup>> pdfDrawingGroups = new HashMap();
    private DynamicGroupCache() {

    }

    /**
     * Reads only the result field that matches searchType. SEARCH_PDF_DRAWING, SEARCH_LABEL and
     * any other unlisted type leave the cache unchanged. Storing again for the same ppid
     * overwrites the earlier list.
     */
    public void storeResult(DynamicGroupResult dynamicGroup, SearchType searchType) {
        switch (searchType) {
            case SEARCH_COMP:
                compGroups.put(dynamicGroup.ppid, dynamicGroup.compDynamicGroups);
                break;
            case SEARCH_DOC:
                docGroups.put(dynamicGroup.ppid, dynamicGroup.docDynamicGroups);
                break;
            case SEARCH_NODE:
                nodeGroups.put(dynamicGroup.ppid, dynamicGroup.nodeDynamicGroups);
                break;
            case SEARCH_DYNAMIC:
                dynamicGroups = dynamicGroup.dynamicGroups;
                break;
            case SEARCH_DWG:
                dwgGroups.put(dynamicGroup.ppid, dynamicGroup.dwgDynamicGroups);
                break;
        }
    }
    /**
     * Handles only SEARCH_DWG and SEARCH_PDF_DRAWING. Any other type is silently ignored, so other
     * types must go through storeResult.
     */
    public void putGroups(Integer ppid, List<DynamicGroup> dynamicGroup, SearchType searchType) {
        switch (searchType) {
            case SEARCH_DWG:
                dwgGroups.put(ppid, dynamicGroup);
                break;
            case SEARCH_PDF_DRAWING:
                pdfDrawingGroups.put(ppid,dynamicGroup);
                break;
        }
    }
    /**
     * For comp, doc and node, a missing ppid breaks out of the switch to the final return of null.
     * For dwg and PDF drawing, map.get gives null directly when the key is absent. SEARCH_DYNAMIC
     * and SEARCH_LABEL ignore ppid entirely.
     */
    public List<DynamicGroup> getGroups(SearchType searchType, int ppid) {
        switch (searchType) {
            case SEARCH_COMP:
                if (compGroups.containsKey(ppid)) {
                    return compGroups.get(ppid);
                }
                break;
            case SEARCH_DOC:
                if (docGroups.containsKey(ppid)) {
                    return docGroups.get(ppid);
                }
                break;
            case SEARCH_NODE:
                if (nodeGroups.containsKey(ppid)) {
                    return nodeGroups.get(ppid);
                }
                break;
            case SEARCH_DYNAMIC:
                return dynamicGroups;
            case SEARCH_DWG:
                return dwgGroups.get(ppid);
            case SEARCH_PDF_DRAWING:
                return pdfDrawingGroups.get(ppid);
            case SEARCH_LABEL:
                return getLabelGroups();

        }
        return null;
    }
    // Fixed label filter group: all labels, folders and tags.
    public List<DynamicGroup> getLabelGroups() {
        // Builds new objects on every call, so callers can change the result without affecting
        // later calls. It is one group of type 1000 holding three flat items keyed "0", "1" and
        // "2".
        List<DynamicGroup> labelGroups = new ArrayList();
        DynamicGroup group = new DynamicGroup();
        group.name = "全部标签";
        group.type = 1000;
        List<DynamicItem> list = new ArrayList();

        DynamicItem allItem = new DynamicItem();
        // Each item has no child list, so the label filter is a single level.
        allItem.childList = null;
        allItem.name = "全部标签";
        allItem.key = "0";
        list.add(allItem);

        DynamicItem folderItem = new DynamicItem();
        folderItem.childList = null;
        folderItem.name = "文件夹";
        folderItem.key = "1";
        list.add(folderItem);

        DynamicItem tagItem = new DynamicItem();
        tagItem.childList = null;
        tagItem.name = "标签";
        tagItem.key = "2";
        list.add(tagItem);

        group.list = list;
        labelGroups.add(group);
        return labelGroups;
    }
}

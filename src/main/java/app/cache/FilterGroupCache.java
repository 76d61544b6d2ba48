/*
 * Caches filter-condition groups for each module in its own HashMap, keyed by a department id or,
 * for CO, DOC, DWG and PDF_DRAWING, by the result's own id. putFilterResult sends a fetched
 * FilterResult to the map for its module, replacing any earlier list under the same key, and
 * getFilterGroups reads it back by module and id. PROJ results also fill a derived copy served for
 * CONSUMPTION_PROJ, whose specialty group is swapped for a fixed one. The cache is a lazily
 * created singleton that release() discards.
 */
package app.cache;

import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;

import app.module.ModuleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterGroupCache {
    private final Map<String, List<Common.DynamicGroup>> projFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> coFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> taskFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> bbsFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> dynamicFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> consumptionFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> consumptionDeptStatGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> consumptionDeptDynamicGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> consumptionProjGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> docFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> patrolFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> dwgFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> inspectFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> pdfDrawingFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> approvalFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> disclosureFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> offlineDocFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> offlineDrawingFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> offlineBimFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> securityInspectFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> securityReformFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> noticeFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> praiseFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> gradeFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> qualityInspectFilterGroups = new HashMap<>();
    private final Map<String, List<Common.DynamicGroup>> qualityReformFilterGroups = new HashMap<>();

    public boolean dirty = false;

    private static volatile FilterGroupCache instance;

    private FilterGroupCache() {

    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls share one cache.
     */
    public static FilterGroupCache getInstance() {
        if (instance == null) {
            synchronized (FilterGroupCache.class) {
                if (instance == null) {
                    instance = new FilterGroupCache();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance starts with empty maps; code still holding the old instance keeps
     * reading its old data.
     */
    public static void release() {
        if (instance != null) {
            synchronized (FilterGroupCache.class) {
                instance = null;
            }
        }
    }


    /**
     * 把获取的动态组装起来
     */
    public void putFilterResult(FilterConditionEvent.FilterResult dynamicGroup, ModuleType type){
        // A module with no case here, CONSUMPTION_PROJ among them, stores nothing. A put under an
        // existing key overwrites the earlier list, and a null dynamicGroups list is stored as
        // null.
        switch (type) {
            case PROJ:
                // PROJ writes two maps under the same depId: the list as received, and a copy with
                // the fixed specialty group that getFilterGroups returns for CONSUMPTION_PROJ; a
                // null list gives an empty copy.
                projFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                // 此处添加消耗量模块项目查看专业
                consumptionProjGroups.put(dynamicGroup.depId, addSpecialtyGroup(dynamicGroup.dynamicGroups));
                break;
            case CO:
                // CO, DOC, DWG and PDF_DRAWING are keyed by id instead of depId, so reads for
                // these modules must pass that id.
                coFilterGroups.put(dynamicGroup.id, dynamicGroup.dynamicGroups);
                break;
            case TASK:
                taskFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case BBS:
                bbsFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case DYNAMIC:
                dynamicFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case CONSUMPTION:
                consumptionFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case CONSUMPTION_DEPT_STATISTIC:
                consumptionDeptStatGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case CONSUMPTION_DEPT_DYNAMIC:
                consumptionDeptDynamicGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case DOC:
                docFilterGroups.put(dynamicGroup.id, dynamicGroup.dynamicGroups);
                break;
            case PATROL:
                patrolFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case DWG:
                dwgFilterGroups.put(dynamicGroup.id, dynamicGroup.dynamicGroups);
                break;
            case INSPECT:
                inspectFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case PDF_DRAWING:
                pdfDrawingFilterGroups.put(dynamicGroup.id, dynamicGroup.dynamicGroups);
                break;
            case APPROVAL:
                approvalFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case DISCLOSURE:
                disclosureFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case OFFLINE_FILE_DOC:
                offlineDocFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case OFFLINE_FILE_DRAWING:
                offlineDrawingFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case OFFLINE_BIM:
                offlineBimFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case SECURITY_INSPECT:
                securityInspectFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case SECURITY_REFORM:
                securityReformFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case NOTICE:
                noticeFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case PRAISE:
                praiseFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case GRADE:
                gradeFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case QUALITY_INSPECT:
                qualityInspectFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
            case QUALITY_REFORM:
                qualityReformFilterGroups.put(dynamicGroup.depId, dynamicGroup.dynamicGroups);
                break;
        }
    }

    /**
     * 根据模块和项目返回动态
     */
    public List<Common.DynamicGroup> getFilterGroups(ModuleType type, String id) {
        // Gives null when the key has no entry or the module has no case; otherwise the stored
        // list itself, so a caller's changes to it are seen by later readers.
        List<Common.DynamicGroup> dynamicGroupList = null;
        switch (type){
            case PROJ:
                dynamicGroupList = projFilterGroups.get(id);
                break;
            case CO:
                dynamicGroupList = coFilterGroups.get(id);
                break;
            case TASK:
                dynamicGroupList = taskFilterGroups.get(id);
                break;
            case BBS:
                dynamicGroupList = bbsFilterGroups.get(id);
                break;
            case DYNAMIC:
                dynamicGroupList = dynamicFilterGroups.get(id);
                break;
            case CONSUMPTION:
                dynamicGroupList = consumptionFilterGroups.get(id);
                break;
            case CONSUMPTION_DEPT_STATISTIC:
                dynamicGroupList = consumptionDeptStatGroups.get(id);
                break;
            case CONSUMPTION_DEPT_DYNAMIC:
                dynamicGroupList = consumptionDeptDynamicGroups.get(id);
                break;
            case DOC:
                dynamicGroupList = docFilterGroups.get(id);
                break;
            case PATROL:
                dynamicGroupList = patrolFilterGroups.get(id);
                break;
            case DWG:
                dynamicGroupList = dwgFilterGroups.get(id);
                break;
            case INSPECT:
                dynamicGroupList = inspectFilterGroups.get(id);
                break;
            case PDF_DRAWING:
                dynamicGroupList = pdfDrawingFilterGroups.get(id);
                break;
            case APPROVAL:
                dynamicGroupList = approvalFilterGroups.get(id);
                break;
            case DISCLOSURE:
                dynamicGroupList = disclosureFilterGroups.get(id);
                break;
            case OFFLINE_FILE_DOC:
                dynamicGroupList = offlineDocFilterGroups.get(id);
                break;
            case OFFLINE_FILE_DRAWING:
                dynamicGroupList = offlineDrawingFilterGroups.get(id);
                break;
            case OFFLINE_BIM:
                dynamicGroupList = offlineBimFilterGroups.get(id);
                break;
            case SECURITY_INSPECT:
                dynamicGroupList = securityInspectFilterGroups.get(id);
                break;
            case SECURITY_REFORM:
                dynamicGroupList = securityReformFilterGroups.get(id);
                break;
            case NOTICE:
                dynamicGroupList = noticeFilterGroups.get(id);
                break;
            case PRAISE:
                dynamicGroupList = praiseFilterGroups.get(id);
                break;
            case GRADE:
                dynamicGroupList = gradeFilterGroups.get(id);
                break;
            case QUALITY_INSPECT:
                dynamicGroupList = qualityInspectFilterGroups.get(id);
                break;
            case QUALITY_REFORM:
                dynamicGroupList = qualityReformFilterGroups.get(id);
                break;
            // This map is filled only by PROJ results, so it stays empty for a depId until that
            // project's filters have been put.
            case CONSUMPTION_PROJ:
                // 此处添加消耗量模块项目查看专业
                dynamicGroupList = consumptionProjGroups.get(id);
                break;
        }
        return dynamicGroupList;
    }

    // 此处添加消耗量模块项目查看专业
    private List<Common.DynamicGroup> addSpecialtyGroup(List<Common.DynamicGroup> dynamicGroups) {
        List<Common.DynamicGroup> result = new ArrayList<>();

        // Null or empty input gives an empty list with no specialty group, so the group is added
        // only when there is at least one input group.
        if (dynamicGroups == null || dynamicGroups.isEmpty()) {
            return result;
        }

        // 排除掉专业
        for (Common.DynamicGroup item : dynamicGroups) {
            if (!item.type.equals(102)) {
                result.add(item);
            }
        }

        // 添加专业
        Common.DynamicGroup specialGroup = new Common.DynamicGroup();
        specialGroup.type = 102;
        specialGroup.name = "专业";
        List<Common.DynamicItem> list = new ArrayList<>();

        // The first item has an empty key and the label "全部专业"; each later item pairs a key with
        // its own display name.
        Common.DynamicItem item = new Common.DynamicItem();
        item.key = "";
        item.name = "全部专业";
        item.childList = null;
        list.add(item);

        item = new Common.DynamicItem();
        item.key = "土建预算";
        item.name = "示例土建";
        item.childList = null;
        list.add(item);

        item = new Common.DynamicItem();
        item.key = "钢筋预算";
        item.name = "示例钢筋";
        item.childList = null;
        list.add(item);

        item = new Common.DynamicItem();
        item.key = "Revit";
        item.name = "Revit";
        item.childList = null;
        list.add(item);

        specialGroup.list = list;
        // Inserting at index 0 after the copy loop puts the specialty group first, and no type-102
        // group from the input is left.
        result.add(0, specialGroup);
        return result;
    }
}

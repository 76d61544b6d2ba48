/*
 * Turns a component-info response into display groups of key/value items. Base attribute groups
 * are copied first, then custom attributes are merged in, either into a group with the same name
 * or as new groups whose names carry a ※ prefix. A separate path builds groups for a
 * multi-component selection: any attribute with several values collapses into one "*多种*" item, and
 * each attribute node is recorded in a static cache. markCustomAttrItems then flags items that
 * have a template list or several values, so it needs the cache that buildMultiAttrList fills and
 * getAttrMultiCache exposes.
 */
package app.compinfo;

import android.text.TextUtils;

import com.selroria.mylubancommon.events.CompCustomInfo;
import com.selroria.mylubancommon.events.CompCustomInfoItem;
import com.selroria.mylubancommon.events.CompInfoEntity;
import com.selroria.mylubancommon.events.CompInfoEvent;
import com.selroria.mylubancommon.events.CompInfoItem;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.events.MultiCompInfoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.Utils;

/**
 * 构件信息构建器，将CompInfoEvent原始数据构建为CompInfoEntity列表。
 */
public class CompInfoBuilder {

    // 多值自定义属性缓存
    private static Map<String, MultiCompInfoEvent.AttrMultiNode> attrMultiCache = new HashMap<>();

    /**
     * 构建构件信息列表
     *
     * @param compInfo   构件信息V2
     * @param localParam 本地参数
     * @return 分组列表
     */
    public static List<CompInfoEntity> buildCompInfoList(CompInfoEvent.CompInfoV2 compInfo,
                                                           CompInfoEvent.CompInfoLocalParam localParam) {
        // Base groups keep their response order and custom items are later inserted relative to
        // them; attrGroups is iterated without a null check, so the response must supply it.
        List<CompInfoEntity> list = new ArrayList<>();

        // 构建基础属性组
        for (CompInfoEvent.CompAttrGroupVo group : compInfo.attrGroups) {
            CompInfoEntity item = new CompInfoEntity();
            item.mGroupName = group.groupName;
            // A null group key becomes the empty string, so every base group has a non-null mAZkey
            // for the equals calls in mergeCustomAttrs and findGroupIndex.
            item.mAZkey = group.groupKey == null ? "" : group.groupKey;

            ArrayList<CompInfoEvent.CompAttrItemVo> attrItems = group.attrItems;
            if (attrItems != null) {
                for (CompInfoEvent.CompAttrItemVo attrItem : attrItems) {
                    CompInfoItem ci = new CompInfoItem();
                    ci.ik = attrItem.name;
                    // 特殊处理：基本信息-构件名称为空时使用本地参数
                    if ("基本信息".equals(group.groupName)
                            && "构件名称".equals(attrItem.name)
                            && TextUtils.isEmpty(attrItem.value) && localParam != null) {
                        // Applies only to the component-name item of the basic-info group when its
                        // value is empty and a local parameter exists; an empty local name gives
                        // an empty string, not null.
                        ci.iv = !TextUtils.isEmpty(localParam.compName) ? localParam.compName : "";
                    } else {
                        ci.iv = attrItem.value;
                    }
                    item.mItemList.add(ci);
                }
            }
            list.add(item);
        }

        // 合并自定义属性（非部件模式下）
        if (localParam == null || !localParam.isPartMode) {
            // Custom attributes are skipped in part mode; a null localParam counts as not part
            // mode.
            if (compInfo.attr != null) {
                List<CompInfoEvent.AttrNode1_1> subList = compInfo.attr.subList;
                if (subList != null) {
                    mergeCustomAttrs(subList, list);
                }
            }
        }

        return list;
    }

    /**
     * 合并自定义属性到主列表
     *
     * @param subList           自定义属性节点列表
     * @param compInfoEntityList 主列表
     */
    private static void mergeCustomAttrs(List<CompInfoEvent.AttrNode1_1> subList,
                                          List<CompInfoEntity> compInfoEntityList) {
        // Each map holds at most one custom group, keyed by its node's pv; a node without children
        // yields an empty map and adds nothing here.
        List<Map<String, CompCustomInfo>> customAttrList = buildCustomAttrMaps(subList);

        for (Map<String, CompCustomInfo> listMap : customAttrList) {
            for (Map.Entry<String, CompCustomInfo> entry : listMap.entrySet()) {
                CompCustomInfo customGroup = entry.getValue();

                // The custom name keeps its ※ prefix but hasGroup strips it, so a custom group
                // ※基本信息 merges into the base group 基本信息.
                boolean hasInfo = hasGroup(compInfoEntityList, customGroup.mGroupName);

                if (hasInfo) {
                    // 已有同名属性组
                    for (CompCustomInfoItem customItem : customGroup.mItemList) {
                        // Only when both cpk and the group AZkey are null is the item placed by
                        // group name alone; an empty-string cpk still takes the keyed branch.
                        if (customItem.cpk == null && customGroup.mAZkey == null) {
                            // 无AZkey，以父级name维度创建
                            CompInfoItem ci = new CompInfoItem();
                            ci.ik = customItem.ik;
                            ci.iv = customItem.iv;
                            ci.type = customItem.type;
                            ci.docInfo = customItem.docInfo;

                            int position = findGroupIndex(
                                    compInfoEntityList, customGroup.mGroupName, null);

                            // Default insertion point is the end of the group, index size-1 plus
                            // one. This scan has no break, so when several items match pv after
                            // the marker is removed, the last match decides the position.
                            int index = compInfoEntityList.get(position).mItemList.size() - 1;
                            for (CompInfoItem existing : compInfoEntityList.get(position).mItemList) {
                                if (stripMarker(existing.ik).equals(customItem.pv)) {
                                    index = compInfoEntityList.get(position).mItemList.indexOf(existing);
                                }
                            }
                            compInfoEntityList.get(position).mItemList.add(index + 1, ci);
                        } else {
                            // 有AZkey，以AZkey维度创建
                            CompInfoItem ci = new CompInfoItem();
                            ci.ik = customItem.ik;
                            ci.iv = customItem.iv;
                            ci.type = customItem.type;
                            ci.docInfo = customItem.docInfo;

                            // Stays at the first group of the list when no group carries the
                            // wanted key or none matches both name and key.
                            int position = 0;
                            for (CompInfoEntity entity : compInfoEntityList) {
                                // The key is the item's own cpk when non-empty, otherwise the
                                // custom group's AZkey; with cpk "" and group AZkey K, the lookup
                                // key is K.
                                String key = customItem.cpk == null || customItem.cpk.equals("")
                                        ? customGroup.mAZkey : customItem.cpk;
                                if (entity.mAZkey.equals(key)) {
                                    key = customItem.cpk == null || customItem.cpk.equals("")
                                            ? customGroup.mAZkey : customItem.cpk;
                                    int found = findGroupIndex(compInfoEntityList, customGroup.mGroupName, key);
                                    if (found != -1) position = found;
                                    break;
                                }
                            }

                            // Unlike the name-only branch, this scan stops at the first item whose
                            // unmarked key equals pv, so the new item goes right after the
                            // earliest match, or at the end if none.
                            int index = compInfoEntityList.get(position).mItemList.size() - 1;
                            for (CompInfoItem existing : compInfoEntityList.get(position).mItemList) {
                                if (stripMarker(existing.ik).equals(customItem.pv)) {
                                    index = compInfoEntityList.get(position).mItemList.indexOf(existing);
                                    break;
                                }
                            }
                            compInfoEntityList.get(position).mItemList.add(index + 1, ci);
                        }
                    }
                } else {
                    // 无同名属性组，新建
                    CompInfoEntity item = new CompInfoEntity();
                    // A new group keeps the ※-prefixed name, is appended after all base groups and
                    // takes no AZkey from the custom group.
                    item.mGroupName = customGroup.mGroupName;

                    for (CompCustomInfoItem customItem : customGroup.mItemList) {
                        CompInfoItem ci = new CompInfoItem();
                        ci.ik = customItem.ik;
                        ci.iv = customItem.iv;
                        ci.type = customItem.type;
                        ci.docInfo = customItem.docInfo;
                        item.mItemList.add(ci);
                    }
                    compInfoEntityList.add(item);
                }
            }
        }
    }

    /**
     * 构建自定义属性Map结构
     */
    private static List<Map<String, CompCustomInfo>> buildCustomAttrMaps(
            List<CompInfoEvent.AttrNode1_1> subList) {
        // Produces one map per top-level node in input order; group names and item keys get the ※
        // prefix, which stripMarker removes again for comparisons.
        List<Map<String, CompCustomInfo>> customAttrList = new ArrayList<>();

        for (CompInfoEvent.AttrNode1_1 node : subList) {
            Map<String, CompCustomInfo> groupMap = new HashMap<>();
            CompCustomInfo customGroup = new CompCustomInfo();
            customGroup.mGroupName = "※" + node.ik;
            // The AZkey comes from the node's cpk; when both it and an item's cpk are null, that
            // item is placed by name only in mergeCustomAttrs.
            customGroup.mAZkey = node.cpk;

            List<CompInfoEvent.AttrNode1_1> children = node.subList;
            if (children != null) {
                for (CompInfoEvent.AttrNode1_1 child : children) {
                    // Type 1 is a file attribute: its value is the truncated attachment file name,
                    // or empty without docInfo, instead of the raw iv.
                    if (child.it == 1) {
                        // 文件类型
                        customGroup.mItemList.add(createCustomInfoItem(
                                "※" + child.ik,
                                child.docInfo != null ? Utils.truncateFileName(child.docInfo.filename) : "",
                                child.pv, child.cpk, child.it, child.docInfo));
                    } else {
                        customGroup.mItemList.add(createCustomInfoItem(
                                "※" + child.ik, child.iv, child.pv, child.cpk, child.it, child.docInfo));
                    }
                }
                // The group is stored only when the node has a children list.
                groupMap.put(node.pv, customGroup);
            }
            customAttrList.add(groupMap);
        }
        return customAttrList;
    }

    /**
     * Used only by the multi-value path, which passes an empty pv for every item.
     */
    private static CompInfoItem createInfoItem(String ik, String iv, String pv,
                                                int type, GetProjDocEvent.DocInfo docInfo) {
        CompInfoItem ci = new CompInfoItem();
        ci.ik = ik;
        ci.iv = iv;
        ci.pv = pv;
        ci.type = type;
        ci.docInfo = docInfo;
        return ci;
    }

    /**
     * Like createInfoItem but also carries cpk, which mergeCustomAttrs uses to choose the target
     * group.
     */
    private static CompCustomInfoItem createCustomInfoItem(String ik, String iv, String pv,
                                                            String cpk, int type,
                                                            GetProjDocEvent.DocInfo docInfo) {
        CompCustomInfoItem customItem = new CompCustomInfoItem();
        customItem.ik = ik;
        customItem.iv = iv;
        customItem.pv = pv;
        customItem.cpk = cpk;
        customItem.type = type;
        customItem.docInfo = docInfo;
        return customItem;
    }

    /**
     * 构建多值自定义属性列表
     *
     * @param result 自定义属性多值结果
     * @return 分组列表
     */
    public static List<CompInfoEntity> buildMultiAttrList(MultiCompInfoEvent.AttrMultiNode result) {
        // The cache is emptied on every call, so it reflects only the latest result; a map
        // obtained earlier from getAttrMultiCache is the same object and changes with it.
        attrMultiCache.clear();

        List<CompInfoEntity> customAttrList = new ArrayList<>();

        // A null result or an empty group list gives an empty list and leaves the cache empty.
        if (result == null || result.subList == null || result.subList.isEmpty()) {
            return customAttrList;
        }

        for (MultiCompInfoEvent.AttrMultiNode groupNode : result.subList) {
            CompInfoEntity customGroup = new CompInfoEntity();
            customGroup.mGroupName = "※" + groupNode.ik;

            List<MultiCompInfoEvent.AttrMultiNode> children = groupNode.subList;
            if (children != null) {
                for (MultiCompInfoEvent.AttrMultiNode attrNode : children) {
                    // A node with no values runs no iterations, adds no item and is not cached.
                    // Cache keys join the raw group and attribute keys with no marker: group G and
                    // attribute A give GA.
                    for (int i1 = 0; i1 < attrNode.ivs.size(); i1++) {
                        attrMultiCache.put(groupNode.ik + attrNode.ik, attrNode);

                        // Several values become one *多种* item. The inner loop looks only at the
                        // first value, giving type 2 when its it is 2 and type 0 otherwise, and
                        // the outer break stops after that item.
                        if (attrNode.ivs.size() > 1) {
                            for (MultiCompInfoEvent.AttrVal attrVal : attrNode.ivs) {
                                if (attrVal.it == 2) {
                                    customGroup.mItemList.add(createInfoItem(
                                            "※" + attrNode.ik, "*多种*", "", attrVal.it,
                                            attrNode.ivs.get(i1).docInfo));
                                    break;
                                } else {
                                    customGroup.mItemList.add(createInfoItem(
                                            "※" + attrNode.ik, "*多种*", "", 0,
                                            attrNode.ivs.get(i1).docInfo));
                                    break;
                                }
                            }
                            // 多值属性只添加一项
                            break;
                        } else {
                            // With a single value i1 is 0, so docInfo and ivs.get(i1) are the same
                            // value; a file value (it 1) shows the truncated file name instead of
                            // iv.
                            GetProjDocEvent.DocInfo docInfo = attrNode.ivs.get(0).docInfo;
                            if (attrNode.ivs.get(i1).it == 1) {
                                customGroup.mItemList.add(createInfoItem(
                                        "※" + attrNode.ik,
                                        docInfo != null ? Utils.truncateFileName(docInfo.filename) : "",
                                        "", attrNode.ivs.get(i1).it, attrNode.ivs.get(i1).docInfo));
                            } else {
                                customGroup.mItemList.add(createInfoItem(
                                        "※" + attrNode.ik, attrNode.ivs.get(i1).iv, "",
                                        attrNode.ivs.get(i1).it, attrNode.ivs.get(i1).docInfo));
                            }
                        }
                    }
                }
            }

            // Groups where no attribute had a value are left out.
            if (!customGroup.mItemList.isEmpty()) {
                customAttrList.add(customGroup);
            }
        }
        return customAttrList;
    }

    // ========== 辅助方法 ==========

    private static boolean hasGroup(List<CompInfoEntity> list, String ik) {
        for (CompInfoEntity entity : list) {
            // Only the searched name loses its marker; stored names are compared as they are,
            // which matches base groups because they have none.
            if (stripMarker(ik).equals(entity.mGroupName)) return true;
        }
        return false;
    }

    /**
     * Returns the text after the first ※ up to any next ※, for example ※Size gives Size; a string
     * without ※ is returned unchanged.
     */
    public static String stripMarker(String str) {
        if (str.contains("※")) {
            return str.split("※")[1];
        }
        return str;
    }

    /**
     * With an AZkey, both the key and the unmarked name must match; without one, the first group
     * with the matching name is taken. Returns -1 when none matches.
     */
    private static int findGroupIndex(List<CompInfoEntity> list, String groupName, String azkey) {
        if (azkey != null) {
            for (CompInfoEntity compInfoEntity : list) {
                if (compInfoEntity.mAZkey.equals(azkey) &&
                        stripMarker(groupName).equals(compInfoEntity.mGroupName)) {
                    return list.indexOf(compInfoEntity);
                }
            }
        } else {
            for (CompInfoEntity compInfoEntity : list) {
                if (stripMarker(groupName).equals(compInfoEntity.mGroupName)) {
                    return list.indexOf(compInfoEntity);
                }
            }
        }
        return -1;
    }

    /**
     * Returns the static map itself, so its contents change on the next buildMultiAttrList call.
     */
    public static Map<String, MultiCompInfoEvent.AttrMultiNode> getAttrMultiCache() {
        return attrMultiCache;
    }

    /**
     * 标记模版自定义属性对应的列表节点
     *
     * @param tmplInfos      模版自定义属性信息列表
     * @param groupAttrList   分组属性列表
     * @param compAttrMultiCache 多值属性缓存
     */
    public static void markCustomAttrItems(List<CompInfoEvent.BVAttrTmplInfo> tmplInfos,
                                            List<CompInfoEntity> groupAttrList,
                                            Map<String, MultiCompInfoEvent.AttrMultiNode> compAttrMultiCache) {
        // Does nothing if any argument is null.
        if (tmplInfos == null || groupAttrList == null || compAttrMultiCache == null) return;
        for (CompInfoEvent.BVAttrTmplInfo bv : tmplInfos) {
            for (CompInfoEntity group : groupAttrList) {
                // First pass: in a group whose unmarked name equals the template group name, items
                // keyed by the ※-prefixed template attribute name are flagged.
                if (bv.attrGroupName.equals(stripMarker(group.mGroupName))) {
                    if (bv.subAttrInfos != null) {
                        for (CompInfoEvent.BVSubAttrTemplateInfo sub : bv.subAttrInfos) {
                            for (CompInfoItem item : group.mItemList) {
                                if (("※" + sub.attrName).equals(item.ik)) {
                                    item.hasCustomAttrList = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, MultiCompInfoEvent.AttrMultiNode> entry : compAttrMultiCache.entrySet()) {
            for (CompInfoEntity group : groupAttrList) {
                // Second pass: the marked group name plus the attribute key, once stripped, must
                // equal the cache key; group ※G and attribute A form ※GA, which strips to GA, the
                // key buildMultiAttrList stored.
                if (entry.getKey().equals(stripMarker(
                        group.mGroupName + entry.getValue().ik))
                        && entry.getValue().ivs.size() > 1) {
                    for (CompInfoItem item : group.mItemList) {
                        // Flags only attributes with more than one value, and leaves type 2 items
                        // unflagged.
                        if (item.ik.equals("※" + entry.getValue().ik)
                                && item.type != 2) {
                            item.hasCustomAttrList = true;
                        }
                    }
                }
            }
        }
    }
}

/*
 * Base job for building filter conditions. doExecute hands the work to the subclass's
 * getFilterConditiondoExecute. Subclasses can call makeCommonTimeDynamicGroup to build one
 * time-range group whose items pair a display label with a key of the form custom#start#end. In
 * that key, start is an epoch-millisecond value and "null" marks an open bound.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterConditionJob extends ParamJob<FilterConditionEvent.FilterResult> {

    public FilterConditionJob(Object param) {
        super(param);
    }

    @Override
    protected FilterConditionEvent.FilterResult doExecute(Object param) throws Throwable {
        return getFilterConditiondoExecute(param);
    }

    /**
     * Always returns a list with one group. A null or empty label array gives that group an empty
     * item list.
     */
    protected static List<Common.DynamicGroup> makeCommonTimeDynamicGroup(String groupName, int groupType, String[] timeItemList) {
        List<Common.DynamicGroup> groupList = new ArrayList<>();
        Common.DynamicGroup group = new Common.DynamicGroup();
        group.type = groupType;
        group.name = groupName;
        List<Common.DynamicItem> itemList = new ArrayList<>();
        if (timeItemList != null && timeItemList.length > 0) {
            // Keys line up with labels by index, so every label must be one of the six handled in
            // getCommonTimeKeyList for keyList to hold one key per label.
            List<String> keyList = getCommonTimeKeyList(timeItemList);
            Common.DynamicItem item;
            for (int i = 0; i < timeItemList.length; ++i) {
                item = new Common.DynamicItem(keyList.get(i), timeItemList[i]);
                itemList.add(item);
            }
        }
        group.list = itemList;
        groupList.add(group);
        return groupList;
    }

    private static List<String> getCommonTimeKeyList(String[] timeItemList) {
        List<String> list = new ArrayList<>();
        if (timeItemList == null || timeItemList.length == 0) {
            return list;
        }
        // endTime holds the start of the last relative range before it, so "更早" covers everything
        // earlier. For example, with 最近一周 then 更早, the second key is custom#0#S, where S is now
        // minus seven days. If 更早 comes first, its key is custom#0#0.
        long endTime = 0;
        long curTime = System.currentTimeMillis();
        long startTime;
        for (int i = 0; i < timeItemList.length; ++i) {
            switch (timeItemList[i]) {
                case "全部时间段":
                    list.add("custom" + "#null" + "#null");
                    break;
                case "最近一周":
                    startTime = curTime - DateUtils.daysToMillis(7);
                    list.add("custom" + "#" + startTime + "#null");
                    endTime = startTime;
                    break;
                case "最近一月":
                    startTime = curTime - DateUtils.daysToMillis(30);
                    list.add("custom" + "#" + startTime + "#null");
                    endTime = startTime;
                    break;
                case "最近半年":
                    startTime = curTime - DateUtils.daysToMillis(180);
                    list.add("custom" + "#" + startTime + "#null");
                    endTime = startTime;
                    break;
                case "更早":
                    list.add("custom" + "#" + 0 + "#" + endTime);
                    break;
                case "自定义":
                    // 自定义 gets only the bare "custom" key with no bounds.
                    list.add("custom");
                    break;
            }
        }
        return list;
    }

    protected abstract FilterConditionEvent.FilterResult getFilterConditiondoExecute(Object param) throws Throwable;
}

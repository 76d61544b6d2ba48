/*
 * Shows consumption entries in an expandable list, one group per key of the supplied map and one
 * child row per entry in that key's list. The map keys are copied into groupTypes in iteration
 * order, so a group position is an index into that list and is then used to look up the map. Group
 * rows show the type name, an up or down arrow and dividers. Child rows show name, unit and a
 * formatted quantity. updateData swaps the map, rebuilds the key list and then redraws.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetMultiCompConsumptionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 组件材料属性列表适配器
 * 
 */
public class CompConsumptionAdapter extends BaseExpandableListAdapter
{
    // 列表数据
    private Map<String, List<GetMultiCompConsumptionEvent.CompConsumptionBean>> consumptionMap;
    /**
     * Group position to map key, snapshotted from consumptionMap's key set; it must be rebuilt
     * every time the map is replaced, which the constructor and updateData both do.
     */
    private List<String>                                                        groupTypes;

    // 资源
    private LayoutInflater                                                      inflater;
    /**
     * Thousands grouping with up to three fraction digits and no trailing zeros, e.g. 12345.6789
     * formats as "12,345.679" and 1234.5 as "1,234.5".
     */
    private DecimalFormat                                                       numberFormat = new DecimalFormat("#,###.###");

    /**
     * 构造
     * 
     * @param context
     * @param data
     */
    public CompConsumptionAdapter(Context context, Map<String, List<GetMultiCompConsumptionEvent.CompConsumptionBean>> data)
    {
        inflater = LayoutInflater.from(context);
        consumptionMap = data;
        // Builds the position-to-key list before the list view first asks for groups.
        buildGroupTypes(data);
    }

    @Override
    public int getGroupCount()
    {
        // Same count as groupTypes, because that list holds exactly the map's keys.
        return consumptionMap == null ? 0 : consumptionMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Out-of-range or missing data yields an empty group instead of an index error.
        if (groupTypes == null || consumptionMap == null || groupPosition >= consumptionMap.size())
        {
            return 0;
        }

        String type = groupTypes.get(groupPosition);
        // A key whose value is null counts as a group with no children.
        List<GetMultiCompConsumptionEvent.CompConsumptionBean> consumptionInfos = consumptionMap.get(type);

        return consumptionInfos != null ? consumptionInfos.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // The group object is the type key string itself.
        return groupTypes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        String type = groupTypes.get(groupPosition);
        List<GetMultiCompConsumptionEvent.CompConsumptionBean> consumptionList = consumptionMap.get(type);
        return consumptionList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, View, ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // View-holder reuse: a recycled row already carries its holder in its tag, so the view
        // lookups run only once per inflated row.
        GroupViewHolder gvh = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.elv_item_compconsumption_group, parent, false);

            gvh = new GroupViewHolder();
            gvh.tvTypeName = (TextView) convertView.findViewById(R.id.tv_typeName);
            gvh.ivGroupArrow = (ImageView) convertView.findViewById(R.id.iv_group_arrow);
            gvh.topDivider = convertView.findViewById(R.id.topDivider);
            gvh.bottomDivider = convertView.findViewById(R.id.bottomDivider);
            convertView.setTag(gvh);
        }
        else
        {
            gvh = (GroupViewHolder) convertView.getTag();
        }

        // Text comes from groupTypes, so row order follows the map's key iteration order.
        gvh.tvTypeName.setText(groupTypes.get(groupPosition));
        gvh.ivGroupArrow.setBackgroundResource(isExpanded ? R.drawable.common_second_item_arrow_up_r
                : R.drawable.common_second_item_arrow_down_r);
        // The top divider is hidden on the first group, so there is no separator above the list.
        gvh.topDivider.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        // The bottom divider shows only under an expanded header, separating it from its children.
        gvh.bottomDivider.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, View, ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder cvh = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.elv_item_compconsumption_child, parent, false);

            cvh = new ChildViewHolder();
            cvh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            cvh.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            cvh.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
            convertView.setTag(cvh);
        }
        else
        {
            cvh = (ChildViewHolder) convertView.getTag();
        }

        String type = groupTypes.get(groupPosition);
        // Row lookup goes position to key to list, the same way getChild does.
        List<GetMultiCompConsumptionEvent.CompConsumptionBean> list = consumptionMap.get(type);
        GetMultiCompConsumptionEvent.CompConsumptionBean consumptionInfo = list.get(childPosition);
        cvh.tvName.setText(consumptionInfo.consumptionName);
        cvh.tvUnit.setText(consumptionInfo.consumptionUnit);

        cvh.tvAmount.setText(numberFormat.format(consumptionInfo.quantity));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }

    public void updateData(Map<String, List<GetMultiCompConsumptionEvent.CompConsumptionBean>> data)
    {
        consumptionMap = data;

        // groupTypes is rebuilt before notifyDataSetChanged so the redraw indexes the new keys and
        // does not use stale positions.
        buildGroupTypes(data);
        notifyDataSetChanged();
    }

    private void buildGroupTypes(Map<String, List<GetMultiCompConsumptionEvent.CompConsumptionBean>> data)
    {
        Set<String> keySet = data.keySet();
        // A new list is built instead of clearing the old one, so the result only reflects the new
        // map.
        groupTypes = new ArrayList<String>();
        for (String typeStr : keySet)
        {
            groupTypes.add(typeStr);
        }
    }

    private static class ChildViewHolder
    {
        public TextView tvName;
        public TextView tvUnit;
        public TextView tvAmount;
    }

    private static class GroupViewHolder
    {
        public TextView  tvTypeName;
        public ImageView ivGroupArrow;
        public View      topDivider;
        public View      bottomDivider;
    }

}

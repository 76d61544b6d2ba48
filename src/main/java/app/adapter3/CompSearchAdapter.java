/*
 * Renders grouped component search results in an expandable list and reports taps through
 * CompSearchListener. The caller owns the GroupItem and CompItem state (expanded, checked,
 * loading). The adapter only reads that state and forwards the toggled value. Children come in two
 * view types: a normal component row, and a load-more row that spins an icon while loading.
 * Multi-select mode shows check icons on groups and components, and the search keyword is
 * highlighted in component names.
 */
package app.adapter3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.ui.view.HighlightTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 构件搜索适配器
 * 
 */
public class CompSearchAdapter extends BaseExpandableListAdapter
{
    /**
     * 选择监听器
     */
    public interface CompSearchListener
    {
        /**
         * 是否展开状态切换
         * 
         * @param groupPosition
         * @param expanded
         */
        void onExpandToggle(int groupPosition, boolean expanded);

        /**
         * 组件选择
         * 
         * @param groupPosition
         * @param v
         */
        void onChildCheck(int groupPosition, int childPosition, View v);

        /**
         * 组选择
         * 
         * @param groupPosition
         * @param v
         */
        void onGroupCheck(int groupPosition, View v);

        /**
         * 加载更多
         * 
         * @param groupPosition
         */
        void onLoadMore(int groupPosition);
    }

    /**
     * 组
     */
    public static class GroupItem
    {
        /**
         * 子对象
         */
        public List<CompItem> children;

        public int            groupPos;

        /**
         * 分组展开标志
         */
        public boolean        expanded;

        public GroupItem()
        {
            children = new ArrayList<CompItem>();
        }

        public boolean groupChecked;

        public String  groupName;
        public String  groupCode;
        public int     groupType;
    }

    /**
     * 子项
     */
    public static class CompItem
    {
        /**
         * 项数据类型
         */
        public int    itemType = 0;

        /**
         * 项构件id
         */
        public String compId;

        /**
         * 子项构件
         */
        public String compName;

        /**
         * 子分类名
         */
        public String subClassName;

        /**
         * 子项构建编码
         */
        public String compCode;

        /**
         * 构件数量
         */
        public int    compSize;

        /**
         * 是否选中
         */
        public boolean checked;

        /**
         * 是否加载中
         */
        public boolean loading;

        /**
         * 加载更多
         * 
         * @return
         */
        public static CompItem createLoadMoreItem()
        {
            // itemType 1 makes getChildView use the load-more layout instead of a component row;
            // the other fields keep their defaults.
            CompItem subItem = new CompItem();
            subItem.itemType = 1;
            return subItem;
        }
    }

    // 数据
    private List<GroupItem>    groups;
    /**
     * Starts off in the constructor. Changing it does not call notifyDataSetChanged, so visible
     * rows keep their old check-icon state until they are bound again.
     */
    private boolean            multiSelectMode;
    /**
     * Passed to HighlightTextView.highlight for each component name; it stays null until
     * setKeyword is called.
     */
    private String             keyword;

    // 事件
    private CompSearchListener listener;

    // 资源
    private LayoutInflater     inflater;
    /**
     * One instance is shared by every load-more row that is spinning.
     */
    private Animation          rotateAnimation;

    public CompSearchAdapter(LayoutInflater inflater, List<GroupItem> groups, CompSearchListener listener)
    {
        this.inflater = inflater;
        this.groups = groups;
        this.multiSelectMode = false;

        this.listener = listener;

        // Two full turns per cycle about the view's centre, linear, 1200 ms, repeating forever: a
        // steady 600 ms per turn.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * 设置多选模式
     * 
     * @param isMultiSelMode
     */
    public void setMultiSelectMode(boolean isMultiSelMode)
    {
        this.multiSelectMode = isMultiSelMode;
    }

    public boolean isMultiSelectMode()
    {
        return this.multiSelectMode;
    }

    /**
     * 设置关键字
     * 
     * @param keyword
     */
    public void setKeyword(String keyword)
    {
        // Takes effect only for rows bound after this call; nothing is redrawn here.
        this.keyword = keyword;
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Includes any load-more item, so that row is counted as a child.
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition)
    {
        CompItem item = groups.get(groupPosition).children.get(childPosition);
        // Must be 0 or 1 to fit getChildTypeCount. The list uses this value to hand getChildView
        // only a convertView of the matching layout, which keeps the holder casts valid.
        return item.itemType;
    }

    @Override
    public int getChildTypeCount()
    {
        // Two types: normal component rows (0) and load-more rows (1).
        return 2;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Captured as final so the click listeners below can read its current expanded flag.
        final GroupItem groupItem = groups.get(groupPosition);

        GroupHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.listitem_compsearch_group, null);
            holder = new GroupHolder();

            holder.viewHeader = convertView.findViewById(R.id.view_header);
            holder.ivGroupCheck = (ImageView) convertView.findViewById(R.id.iv_group_check);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.ivExpand = (ImageView) convertView.findViewById(R.id.iv_expand);

            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupHolder) convertView.getTag();
        }

        // The header view appears only above the first group.
        holder.viewHeader.setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);
        holder.tvGroupName.setText(groupItem.groupName);
        // The arrow follows groupItem.expanded, not the isExpanded argument, so the caller's flag
        // controls the icon.
        holder.ivExpand.setImageResource(groupItem.expanded ? R.drawable.common_second_item_arrow_up_r
                : R.drawable.common_second_item_arrow_down_r);
        // A new listener is set on each bind, replacing the one from the row's previous position
        // on a recycled view.
        holder.ivExpand.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only reports the requested state; expanding or collapsing and updating
                // groupItem.expanded are left to the listener.
                listener.onExpandToggle(groupPosition, !groupItem.expanded);
            }
        });

        if (multiSelectMode)
        {
            int checkImgeId = groupItem.groupChecked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
            holder.ivGroupCheck.setImageResource(checkImgeId);
            holder.ivGroupCheck.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Re-checks the mode at click time, since the listener stays attached after
                    // the mode is switched off until the row is bound again.
                    if (!multiSelectMode)
                    {
                        return;
                    }
                    listener.onGroupCheck(groupPosition, v);
                }
            });
            holder.ivGroupCheck.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ivGroupCheck.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final CompItem item = groups.get(groupPosition).children.get(childPosition);
        switch (item.itemType)
        {
            case 0:
                CompHolder compHolder = null;
                if (convertView == null)
                {
                    convertView = this.inflater.inflate(R.layout.listitem_compsearch_normal, null);
                    compHolder = new CompHolder();

                    compHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
                    compHolder.tvCompName = (HighlightTextView) convertView.findViewById(R.id.tv_comp_name);
                    compHolder.tvSubClassName = (TextView) convertView.findViewById(R.id.tv_subClass_name);
                    compHolder.tvCompSize = (TextView) convertView.findViewById(R.id.tv_comp_size);

                    convertView.setTag(compHolder);
                }
                else
                {
                    compHolder = (CompHolder) convertView.getTag();
                }

                // Highlighting is done by HighlightTextView using the current keyword, which may
                // be null.
                compHolder.tvCompName.highlight(item.compName, keyword);
                compHolder.tvSubClassName.setText(item.subClassName);
                // Counts of 999 or more show as "999+", e.g. 42 shows "42", while 999 and 1000
                // both show "999+".
                compHolder.tvCompSize.setText(item.compSize < 999 ? "" + String.format("%d", item.compSize) : "999+");

                if (multiSelectMode)
                {
                    int checkImgeId = item.checked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
                    compHolder.ivCheck.setImageResource(checkImgeId);
                    compHolder.ivCheck.setOnClickListener(new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if (!multiSelectMode)
                            {
                                return;
                            }
                            listener.onChildCheck(groupPosition, childPosition, v);
                        }
                    });
                    compHolder.ivCheck.setVisibility(View.VISIBLE);
                }
                else
                {
                    compHolder.ivCheck.setVisibility(View.GONE);
                }
                break;
            case 1:
                LoadMoreHolder moreHolder = null;
                if (convertView == null)
                {
                    convertView = this.inflater.inflate(R.layout.listitem_compsearch_loadmore, null);
                    moreHolder = new LoadMoreHolder();

                    moreHolder.ivLoading = (ImageView) convertView.findViewById(R.id.iv_loading);
                    moreHolder.tvLoadMore = (TextView) convertView.findViewById(R.id.ib_loadmore);

                    convertView.setTag(moreHolder);
                }
                else
                {
                    moreHolder = (LoadMoreHolder) convertView.getTag();
                }

                Animation anim = moreHolder.ivLoading.getAnimation();
                // Starts the spin only if none is running and clears it only when loading has
                // ended, so rebinding a row does not restart the animation.
                if (anim != null && !item.loading)
                {
                    moreHolder.ivLoading.clearAnimation();
                }
                else if (anim == null && item.loading)
                {
                    moreHolder.ivLoading.startAnimation(rotateAnimation);
                }

                // The label switches between the loading and load-more texts from item.loading.
                moreHolder.tvLoadMore.setText(item.loading ? "加载中..." : "加载更多");
                // Taps on the text and on the spinner both report onLoadMore, even while
                // item.loading is true.
                moreHolder.tvLoadMore.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        listener.onLoadMore(groupPosition);
                    }
                });
                moreHolder.ivLoading.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        listener.onLoadMore(groupPosition);
                    }
                });
                break;
        }
        return convertView;
    }

    public static class GroupHolder
    {
        public View      viewHeader;
        public ImageView ivGroupCheck;
        public TextView  tvGroupName;

        public ImageView ivExpand;
    }

    public static class CompHolder
    {
        public ImageView       ivCheck;
        public HighlightTextView tvCompName;
        public TextView        tvSubClassName;
        public TextView        tvCompSize;
    }

    public static class LoadMoreHolder
    {
        public ImageView ivLoading;
        public TextView  tvLoadMore;
    }
}

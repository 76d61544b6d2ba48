/*
 * Shows one expandable group per component state. The group row draws every life of that state as
 * spans on a shared horizontal timeline, with start and end date labels. The group's single child
 * lists each life's dates and has finish, edit and delete buttons. recalculate must run before
 * rows are drawn, since it gathers every start and end across all states, stores the earliest and
 * latest, and derives the scale that buildCycles uses. showTime decides whether timestamps are
 * used as they are or passed through Utils.daysSince. Button taps are checked against
 * PermissionManager and then forwarded to the StateActionCallback.
 */
package app.adapter3;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetCompStateEvent;
import com.selroria.bimview4phone.events.GetProjStateEvent;
import com.selroria.bimview4phone.ui.fragment.CompStateFragment;
import com.selroria.bimview4phone.ui.view.LifeCycleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.permission.PermissionManager;
import app.util.DateUtils;
import app.util2.DensityUtils;
import app.util2.Utils;

public class CompStateAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference; getChildView sorts each state's stateDates list in place, so the caller's
     * lists change order too.
     */
    private List<GetCompStateEvent.CompStateInfo> stateInfos;
    private List<String> currentStateKeys;  // 用于判断状态是否为当前状态
    private Activity activity;
    /**
     * Passed to DateUtils.formatDateOrTime for every label and read by resolveStart and resolveEnd
     * when positions are computed.
     */
    private boolean showTime;
    /**
     * Scratch list that each recalculate clears and refills with every resolved start and end.
     */
    private List<Long> timestamps = new ArrayList<>();
    // 从开始到结束的缩放比例
    private double scale;
    /**
     * The smallest and largest resolved timestamps across all states, set by recalculate; every
     * span's pixel offset is measured from minStart.
     */
    private long minStart;
    private long maxEnd;
    private int padding;
    private double timelineWidth;
    // 日期文字的宽度
    private int dateWidth = 0;
    // 状态的生命周期信息
    private GetCompStateEvent.CompStateLife summaryLife;

    public StateActionCallback actionListener;

    public CompStateAdapter(List<GetCompStateEvent.CompStateInfo> compStateInfoList, List<String> currentStateKeys,
                            Activity context, boolean showTime) {
        super();
        this.stateInfos = compStateInfoList;
        this.currentStateKeys = currentStateKeys;
        this.activity = context;
        this.showTime = showTime;

        this.padding = DensityUtils.dip2px(context, 8.0F);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The timeline leaves four paddings off the screen width; for example, with padding 24 px
        // on a 1080 px wide screen, timelineWidth is 1080 - 96 = 984 px.
        timelineWidth = dm.widthPixels - 4*padding;
    }

    /**
     * Same effect as assigning the public field; while it is null, none of the three buttons does
     * anything, and no permission dialog is shown either.
     */
    public void setActionListener(StateActionCallback listener) {
        this.actionListener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null list gives an empty view instead of throwing.
        return stateInfos == null? 0 : stateInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 子View只有一个，展示该状态所有生命周期
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return stateInfos != null && stateInfos.size() > groupPosition? stateInfos.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child's data is the whole list of lives, which matches the single child per group.
        return stateInfos.get(groupPosition).stateDates;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View contentView, ViewGroup parent) {
        LifeCycleHolder holder;
        GetCompStateEvent.CompStateInfo stateInfo;
        // A new row inflates the layout and keeps its views in a holder set as the tag; a recycled
        // row reuses that holder.
        if (contentView == null) {
            holder = new LifeCycleHolder();
            contentView = LayoutInflater.from(activity).inflate(R.layout.view_life_cycle, null);
            holder.rowLayout = (RelativeLayout) contentView.findViewById(R.id.rlly_life_cycle);
            holder.startDateView = (TextView) contentView.findViewById(R.id.tv_start_date);
            holder.endDateView = (TextView) contentView.findViewById(R.id.tv_end_date);
            holder.lifeCycleView = (LifeCycleView) contentView.findViewById(R.id.v_life_cycle);
            contentView.setTag(holder);
        } else {
            holder = (LifeCycleHolder) contentView.getTag();
        }
        stateInfo = stateInfos.get(groupPosition);
        String stateKey = stateInfo.stateKey;
        // States that findProjState cannot find keep a white timeline color.
        GetProjStateEvent.ProjState state = CompStateFragment.findProjState(stateKey);
        int rgbColor = Color.parseColor("#FFFFFF");
        if(state != null) {
            rgbColor = Utils.parseRgbColor(state.stateColor);
        }

        final List<GetCompStateEvent.CompStateLife> compStateLifes = stateInfo.stateDates;
        // Only this line assigns the summaryLife field, so it holds the merged life of whichever
        // group was drawn last; here it supplies the label dates.
        summaryLife = mergeLifes(compStateLifes);
        // Span positions depend on scale, minStart and showTime, which are all set by recalculate.
        List<LifeSpan> cycleTimes = buildCycles(compStateLifes);
        List<Integer> cyclePxList = new ArrayList<>();
        for(LifeSpan lifeCycle : cycleTimes) {
            // 收集所有生命周期的px值，用于取最小px值和最大px值
            cyclePxList.add(lifeCycle.startPx);
            cyclePxList.add(lifeCycle.endPx);
        }
        // Collections.min and max throw on an empty list, so each state needs at least one life
        // when its row is drawn.
        int cycleMinPx = Collections.min(cyclePxList);
        int cycleMaxPx = Collections.max(cyclePxList);
        holder.startDateView.setText(Utils.toSlashDate(DateUtils.formatDateOrTime(summaryLife.startDate, showTime)));
        // 测量开始时间文字的宽度，用于计算其显示位置
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.startDateView.measure(widthSpec, heightSpec);
        dateWidth = holder.startDateView.getMeasuredWidth();
        // The start label sits at the leftmost span pixel but is pulled back so it ends inside the
        // timeline. For example, with a width of 984, dateWidth 100 and cycleMinPx 950, 950 > 884,
        // so the margin becomes 884.
        int startLeftMargin = cycleMinPx;
        if(cycleMinPx > timelineWidth - dateWidth) {
            startLeftMargin = (int) (timelineWidth - dateWidth);
        }
        RelativeLayout.LayoutParams startDateParams = (RelativeLayout.LayoutParams) holder.startDateView.getLayoutParams();
        startDateParams.leftMargin = startLeftMargin;
        holder.startDateView.setLayoutParams(startDateParams);
        // An end of -1 marks a life that is still running. The label then reads "until now" and is
        // right-aligned to the last span pixel using its own measured width.
        if(summaryLife.endDate == -1) {
            holder.endDateView.setText("至今");
            holder.endDateView.measure(widthSpec, heightSpec);
            dateWidth = holder.endDateView.getMeasuredWidth();
            RelativeLayout.LayoutParams endDateParams = (RelativeLayout.LayoutParams) holder.endDateView.getLayoutParams();
            endDateParams.leftMargin = cycleMaxPx - dateWidth;
            holder.endDateView.setLayoutParams(endDateParams);
        } else {
            holder.endDateView.setText(Utils.toSlashDate(DateUtils.formatDateOrTime(summaryLife.endDate, showTime)));
            // This branch does not measure again, so dateWidth still holds the start label's width
            // when the end label is aligned to cycleMaxPx.
            int endLeftMargin = cycleMaxPx - dateWidth;
            //保证时间能显示出来
            if(endLeftMargin < 0) {
                endLeftMargin = 0;
            }
            RelativeLayout.LayoutParams endDateParams = (RelativeLayout.LayoutParams) holder.endDateView.getLayoutParams();
            endDateParams.leftMargin = endLeftMargin;
            holder.endDateView.setLayoutParams(endDateParams);
        }
        // Hands the spans and the state color to LifeCycleView for drawing.
        holder.lifeCycleView.setLifeList((List) cycleTimes, rgbColor);

        return contentView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View contentView, ViewGroup parent) {
        StateDetailHolder holder;
        if (contentView == null) {
            holder = new StateDetailHolder();
            contentView = LayoutInflater.from(activity).inflate(R.layout.comp_state_detail, null);
            holder.colorBar = contentView.findViewById(R.id.v_state_detail_color);
            holder.dateView = (TextView) contentView.findViewById(R.id.tv_state_date);
            holder.nameView = (TextView) contentView.findViewById(R.id.tv_state_detail_name);
            holder.finishIcon = (ImageView) contentView.findViewById(R.id.iv_state_finish);
            holder.editIcon = (ImageView) contentView.findViewById(R.id.iv_state_edit);
            holder.deleteIcon = (ImageView) contentView.findViewById(R.id.iv_state_delete);
            contentView.setTag(holder);
        } else {
            holder = (StateDetailHolder) contentView.getTag();
        }
        GetCompStateEvent.CompStateInfo stateInfo = stateInfos.get(groupPosition);
        int rgbColor = Color.WHITE;
        String stateKey = stateInfo.stateKey;
        String stateName = "";
        // Unknown state keys keep a white bar and an empty name.
        GetProjStateEvent.ProjState state = CompStateFragment.findProjState(stateKey);
        if(state != null) {
            rgbColor = Utils.parseRgbColor(state.stateColor);
            stateName = state.stateName;
        }
        String startAndEnd;
        List<GetCompStateEvent.CompStateLife> stateLifes = stateInfo.stateDates;
        StringBuffer stateDate = new StringBuffer();
        String dateTemp;
        // Sorts in place on the state's own list, latest start first; later passes over stateDates
        // see this order.
        sortLifes(stateLifes);
        for(GetCompStateEvent.CompStateLife stateLife : stateLifes) {
            // An end of -1 prints "ongoing" in place of an end date.
            if(stateLife.endDate != -1) {
                dateTemp = "开始：" + Utils.toSlashDate(DateUtils.formatDateOrTime(stateLife.startDate, showTime)) + "  结束："
                        + Utils.toSlashDate(DateUtils.formatDateOrTime(stateLife.endDate, showTime)) +"\n";
            } else {
                dateTemp = "开始：" + Utils.toSlashDate(DateUtils.formatDateOrTime(stateLife.startDate, showTime)) +
                        "  结束：持续中\n";
            }
            stateDate.append(dateTemp);
        }
        // Drops the final newline. With no lives the buffer is empty and substring(0, -1) throws,
        // so at least one life is expected.
        startAndEnd = stateDate.substring(0, stateDate.length() -1);
        holder.nameView.setText(stateName);
        holder.colorBar.setBackgroundColor(rgbColor);
        holder.dateView.setText(startAndEnd);
        // The finish icon shows only for states whose key is in currentStateKeys.
        if(isCurrentState(stateKey)) {
            holder.finishIcon.setVisibility(View.VISIBLE);
        } else {
            holder.finishIcon.setVisibility(View.GONE);
        }
        // New listeners are made on every bind so a recycled row carries the current group's
        // position; each one also takes that group's key and merged life at bind time.
        holder.finishIcon.setOnClickListener(new StateActionClickListener(groupPosition));
        holder.editIcon.setOnClickListener(new StateActionClickListener(groupPosition));
        holder.deleteIcon.setOnClickListener(new StateActionClickListener(groupPosition));

        return contentView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 构造生命周期
     */
    List<LifeSpan> buildCycles(List<GetCompStateEvent.CompStateLife> cycles) {
        // Maps each life to pixel offsets with startPx = (start - minStart) * scale and endPx =
        // (end - minStart + 1) * scale, so the end unit is included. With minStart 0 and scale
        // 9.84, a life from 10 to 19 gives startPx 98 and endPx 196.
        List<LifeSpan> lifeList = new ArrayList<>();

        LifeSpan time;
        long resolvedStart;
        long resolvedEnd;
        for (GetCompStateEvent.CompStateLife lifeCycle : cycles) {
            time = new LifeSpan();
            // With showTime on, an end of -1 becomes the current time through resolveOpenEnd, so
            // running lives reach the present.
            resolvedEnd = resolveEnd(lifeCycle.endDate);
            if (lifeCycle.endDate == -1) {
                time.ongoing = true;
            } else {
                time.ongoing = false;
            }
            // A scale of -1 stretches every span across the full timeline width; scale is assigned
            // only in recalculate.
            if (scale == -1) {
                // 没有划分生命周期
                time.startPx = 0;
                time.endPx = (int) timelineWidth;
            } else {
                resolvedStart = resolveStart(lifeCycle.startDate);
                time.startPx = (int) ((resolvedStart - minStart) * scale);
                time.endPx = (int) ((resolvedEnd - minStart + 1) * scale);
            }
            lifeList.add(time);
        }
        return lifeList;
    }

    /**
     * 是否属于当前状态
     */
    private boolean isCurrentState(String stateKey) {
        // currentStateKeys must be non-null; the check is a plain list lookup by equals.
        if(currentStateKeys.contains(stateKey)) {
            return true;
        }
        return false;
    }

    /**
     * The pixel span of one life on the timeline; ongoing is true when the life's end date is -1.
     */
    public class LifeSpan {
        public int startPx;
        public int endPx;
        public boolean ongoing;
    }

    // 按开始时间降序排列
    class StartDateComparator implements Comparator<GetCompStateEvent.CompStateLife> {
        /**
         * startDate is a boxed Long, and == on two Longs compares identity, so longValue is used
         * to test equality; a later start returns -1 and sorts first.
         */
        @Override
        public int compare(GetCompStateEvent.CompStateLife lhs, GetCompStateEvent.CompStateLife rhs) {
            if (lhs.startDate.longValue() == rhs.startDate.longValue()) {
                return 0;
            } else if (lhs.startDate < rhs.startDate) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Bound to one group; its fields are filled in when the row is bound and are not read again at
     * click time.
     */
    class StateActionClickListener implements View.OnClickListener {

        int position;
        GetCompStateEvent.CompStateInfo stateInfo;
        String stateKey;
        GetCompStateEvent.CompStateLife summaryLife;

        public StateActionClickListener(int position) {
            this.position = position;
            this.stateInfo = stateInfos.get(position);
            this.stateKey = stateInfo.stateKey;
            // This merged life goes to onFinish and onEdit: the earliest start, and the latest end
            // or -1 if any life is ongoing.
            this.summaryLife = mergeLifes(stateInfo.stateDates);
        }

        @Override
        public void onClick(View v) {
            // Each action checks its own named permission first; without it a no-permission dialog
            // is shown and the callback is skipped.
            int resId = v.getId();
            if(resId == R.id.iv_state_finish) {//完成状态
                if(actionListener != null) {
                    if(!PermissionManager.getInstance().isFunctionAllowed("查看完成状态")) {//没有查看完成状态权限
                        PermissionManager.getInstance().showNoPermissionDialog(activity, "查看完成状态");
                        return;
                    }
                    actionListener.onFinish(stateKey, summaryLife);
                }
            } else if(resId == R.id.iv_state_edit) {//编辑状态
                if(actionListener != null) {
                    if(!PermissionManager.getInstance().isFunctionAllowed("编辑构件状态")) {//没有编辑状态权限
                        PermissionManager.getInstance().showNoPermissionDialog(activity, "编辑构件状态");
                        return;
                    }
                    actionListener.onEdit(stateKey, summaryLife);
                }
            } else if(resId == R.id.iv_state_delete) {//删除状态
                if(actionListener != null) {
                    if(!PermissionManager.getInstance().isFunctionAllowed("删除构件状态")) {//没有删除状态权限
                        PermissionManager.getInstance().showNoPermissionDialog(activity, "删除构件状态");
                        return;
                    }
                    // Removal passes only the key, not the merged life.
                    actionListener.onRemove(stateKey);
                }
            }
        }
    }

    /**
     * 返回带有开始时间和结束时间的汇总生命周期
     */
    private GetCompStateEvent.CompStateLife mergeLifes(List<GetCompStateEvent.CompStateLife> compStateLifeList) {
        // For example, lives (100, 200) and (150, -1) give (100, -1), and lives (100, 200) and
        // (150, 300) give (100, 300). The -1 test comes first because max would otherwise pick a
        // real date over -1.
        List<Long> startTimes = new ArrayList<>();
        List<Long> endTimes = new ArrayList<>();
        for(GetCompStateEvent.CompStateLife summaryTime : compStateLifeList) {
            startTimes.add(summaryTime.startDate);
            endTimes.add(summaryTime.endDate);
        }
        GetCompStateEvent.CompStateLife summaryTime = new GetCompStateEvent.CompStateLife();
        summaryTime.startDate = Collections.min(startTimes);
        // The cast boxes -1 as a Long so it can equal the Long entries; an Integer -1 would never
        // match them.
        if(endTimes.contains((long)-1)){
            summaryTime.endDate = -1L;
        } else {
            summaryTime.endDate = Collections.max(endTimes);
        }
        return summaryTime;
    }

    /**
     * 统计信息
     */
    public void recalculate(boolean onlyUpDateShowTime) {

        // With no states, scale, minStart and maxEnd keep their old values and the list is only
        // refreshed.
        if(stateInfos == null || stateInfos.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        timestamps.clear();
        // Set before any timestamps are resolved, because resolveStart and resolveEnd read
        // showTime.
        this.showTime = onlyUpDateShowTime;
        for (GetCompStateEvent.CompStateInfo stateInfo : stateInfos) {
            List<GetCompStateEvent.CompStateLife> compStateDates = stateInfo.stateDates;
            for(GetCompStateEvent.CompStateLife compStateDate : compStateDates) {
                long startTime = resolveStart(compStateDate.startDate);
                long endTime = resolveEnd(compStateDate.endDate);

                timestamps.add(startTime);
                timestamps.add(endTime);
            }
        }

        minStart = Collections.min(timestamps);
        maxEnd = Collections.max(timestamps);
        // The +1 matches the included end unit in buildCycles and keeps the divisor at least 1,
        // even when all timestamps are equal; for example, minStart 0, maxEnd 99 and a width of
        // 984 give a scale of 9.84.
        scale = timelineWidth / (maxEnd - minStart + 1);
        notifyDataSetChanged();
    }

    private void sortLifes(List<GetCompStateEvent.CompStateLife> compStateDates) {
        Collections.sort(compStateDates, new StartDateComparator());
    }

    public void setShowTime(boolean onlyUpDateShowTime) {
        // The assignment here matters when the list is empty, because recalculate then returns
        // before it sets showTime.
        showTime = onlyUpDateShowTime;
        recalculate(onlyUpDateShowTime);
    }

    /**
     * 转换成有效的结束时间
     */
    private long resolveOpenEnd(long data) {
        // -1 marks an open end and is replaced by Utils.currentTimeMillis.
        if (data == -1) {
            return Utils.currentTimeMillis();
        } else {
            return data;
        }
    }

    private long resolveStart(long startData) {
        if (showTime) {
            return startData;
        } else {
            // Without time display, both ends go through Utils.daysSince, and open ends of -1 are
            // passed in unchanged.
            return Utils.daysSince(startData);
        }
    }

    private long resolveEnd(long endData) {
        if (showTime) {
            return resolveOpenEnd(endData);
        } else {
            return Utils.daysSince(endData);
        }
    }

    class StateDetailHolder {
        View colorBar;
        TextView nameView;
        TextView dateView;
        ImageView finishIcon;
        ImageView editIcon;
        ImageView deleteIcon;
    }

    class LifeCycleHolder {
        RelativeLayout rowLayout;
        TextView startDateView;
        TextView endDateView;
        LifeCycleView lifeCycleView;
    }

    /**
     * Implemented by the host to act on the row buttons; calls come only after the matching
     * permission check passes.
     */
    public interface StateActionCallback {
        void onRemove(String stateKey);
        void onFinish(String stateKey, GetCompStateEvent.CompStateLife compStateLife);
        void onEdit(String stateKey, GetCompStateEvent.CompStateLife compStateLife);
    }

}

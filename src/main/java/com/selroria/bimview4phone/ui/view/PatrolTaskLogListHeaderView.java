/*
 * Header for a patrol task's log list. It inflates its layout once and caches the text fields.
 * setData fills them from one RsTaskVO: patrol people joined by commas, a start-to-end date range,
 * and a frequency text built from the cycle type. Taps on the locate area go to the optional
 * listener, and setEmptyViewVisible shows or hides the empty-list notice.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetPatrolTaskDetailEvent;
import com.selroria.bimview4phone.events.PatrolEntity;

import app.compinfo.BVPhoneTool;
import app.util.DateUtils;

/**
 * 巡检更多任务日志界面顶部视图
 */
public class PatrolTaskLogListHeaderView extends LinearLayout {
    public interface OnEventListener {
        void onLocateClick();
    }

    private TextView projectText;
    private TextView taskNameText;
    private TextView typeText;
    private TextView personText;
    private TextView remarkText;
    private TextView dateText;
    private TextView frequencyText;
    private RelativeLayout locateGraphLayout;
    private TextView emptyText;
    private OnEventListener listener;
    public PatrolTaskLogListHeaderView(Context context) {
        this(context, null);
    }

    public PatrolTaskLogListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatrolTaskLogListHeaderView(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setEventListener(OnEventListener eventListener) {
        listener = eventListener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        inflater.inflate(R.layout.header_patroltask_detail, this);
        projectText = (TextView) findViewById(R.id.tv_patrol_project);
        taskNameText = (TextView) findViewById(R.id.tv_patrol_taskname);
        typeText = (TextView) findViewById(R.id.tv_patrol_type);
        personText = (TextView) findViewById(R.id.tv_patrol_person);
        remarkText = (TextView) findViewById(R.id.tv_patrol_remark);
        dateText = (TextView) findViewById(R.id.tv_patrol_date);
        frequencyText = (TextView) findViewById(R.id.tv_patrol_frequency);
        locateGraphLayout = (RelativeLayout) findViewById(R.id.rlyt_locate_graph);
        locateGraphLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocateClick();
                }
            }
        });
        // The empty notice sits inside the header, so the list can show it while the header stays
        // in place.
        emptyText = (TextView) findViewById(R.id.tv_empty);
    }

    public void setEmptyViewVisible(boolean isVisible) {
        emptyText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setData(GetPatrolTaskDetailEvent.RsTaskVO data) {
        // A null task is ignored and the fields keep their earlier values.
        if (data == null) return;
        projectText.setText(data.ppIdName);
        taskNameText.setText(data.taskName);
        typeText.setText(data.rsMarkName);
        // With no users, the person text is not touched, so an earlier value may remain.
        if (null != data.rsTaskUserList && !data.rsTaskUserList.isEmpty()) {
            StringBuilder patrolPersonStr = new StringBuilder();

            for (PatrolEntity.RsTaskUserVO lub : data.rsTaskUserList) {
                // The real name is preferred and the user name is the fallback; a user with
                // neither is skipped.
                if (!TextUtils.isEmpty(lub.realName)) {
                    patrolPersonStr.append(lub.realName);
                    patrolPersonStr.append(",");
                } else if (!TextUtils.isEmpty(lub.userName)) {
                    patrolPersonStr.append(lub.userName);
                    patrolPersonStr.append(",");
                }
            }
            // Drops the trailing comma: Ann and Bo give "Ann,Bo," and then "Ann,Bo". Math.max
            // keeps this at an empty string when every user was skipped.
            personText.setText(patrolPersonStr.toString().substring(0, Math.max(0, patrolPersonStr.length() - 1)));
        }
        remarkText.setText(data.remark);
        // Both ends go through the same year-month-day formatter, joined into one range text.
        dateText.setText(String.format("%s至%s", DateUtils.formatYearMonthDay(data.startTimeMills), DateUtils.formatYearMonthDay(data.endTimeMills)));
        // From the format strings below, types 1, 2 and 3 are day, week and month cycles; any
        // other value shows the not-enabled text.
        switch (data.cycleType) {
            case 1:
                // The count after the period is always 1, so a frequency of 2 shows as "2天1次".
                // When the frequency is 0 or less, the earlier text stays.
                if (data.cycleFrequency > 0) {
                    frequencyText.setText(String.format("%d天%d次", data.cycleFrequency, 1));
                }
                break;
            case 2:
                if (data.cycleFrequency > 0) {
                    frequencyText.setText(String.format("%d周%d次", data.cycleFrequency, 1));
                }
                // For weekly cycles, a non-empty exact-date list replaces the frequency text set
                // just above.
                if (!TextUtils.isEmpty(data.cycleExactDate)) {
                    if(data.cycleExactDate.contains(",")){
                        String[] mutableDays = data.cycleExactDate.split(",");
                        StringBuilder reallyDays = new StringBuilder();
                        for(String s : mutableDays){
                            // Each entry must be an integer string, because Integer.parseInt
                            // rejects anything else; it is then turned into a Chinese numeral, so
                            // "1,3" lists two numerals separated by "、".
                            reallyDays.append(BVPhoneTool.toChineseNumeral(Integer.parseInt(s)));
                            reallyDays.append("、");
                        }
                        // The separator is one character, so cutting the last character removes
                        // only the trailing "、".
                        frequencyText.setText("每周" + reallyDays.toString().substring(0, reallyDays.length() - 1));
                    }else {
                        frequencyText.setText("每周" + BVPhoneTool.toChineseNumeral(Integer.parseInt(data.cycleExactDate)));
                    }
                }
                break;
            case 3:
                if (data.cycleFrequency > 0) {
                    frequencyText.setText(String.format("%d月%d次", data.cycleFrequency, 1));
                }
                if (!TextUtils.isEmpty(data.cycleExactDate)) {
                    if(data.cycleExactDate.contains(",")){
                        String[] mutableDays = data.cycleExactDate.split(",");
                        StringBuilder reallyDays = new StringBuilder();
                        for(String s : mutableDays){
                            // Monthly days are copied as written and not parsed, so "1,15" becomes
                            // "每月1、15号".
                            reallyDays.append(s);
                            reallyDays.append("、");
                        }
                        frequencyText.setText("每月" + reallyDays.toString().substring(0, reallyDays.length() - 1) + "号");
                    }else {
                        frequencyText.setText("每月" + data.cycleExactDate + "号");
                    }
                }
                break;
            default:
                frequencyText.setText("未启用");
                break;
        }
    }
}

/*
 * A header panel for a consumption record: the recorder's avatar and name, a type label, a start
 * and end date, and optional department and project rows. One of the bind methods fills it, and
 * all of them go through bindData. Passing -1 for a time means today, shown as today's date and
 * stored as today's start or end in milliseconds. setEditable(true) turns both date rows into
 * pickers that check the new value against the other bound and write back to startTime and
 * endTime, which getStartTime and getEndTime return. Department and project clicks are only
 * forwarded to OnChooseListener.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.bimview4phone.R;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mobileui.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.cache.SessionCache;
import app.datacache.ConsumptionAttrCache;
import app.image.loader.AppImageCache;
import app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConsumptionHeaderView extends LinearLayout {

    private Context context;

    private DisplayImageOptions imageOptions;

    private LinearLayout userLayout;

    private CircleImageView avatarView;

    private TextView usernameText;

    private View headerDivider;

    private TextView typeText;

    private LinearLayout startTimeLayout;

    private TextView startTimeText;

    private ImageView startTimeIcon;

    private LinearLayout endTimeLayout;

    private TextView endTimeText;

    private ImageView endTimeIcon;

    private LinearLayout deptLayout;

    private TextView deptText;

    private LinearLayout projectLayout;

    private TextView projectText;

    /**
     * Epoch milliseconds of the selected range, set by bindData and by the date pickers, and read
     * by the start and end validation checks.
     */
    private long startTime;

    private long endTime;

    public interface OnChooseListener {
        void onDeptClick();

        void onRecordTypeClick();
    }

    private OnChooseListener chooseListener;

    public ConsumptionHeaderView(Context context) {
        this(context, null);
    }

    public ConsumptionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsumptionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void bindDept(int consumptionType, String deptName) {
        // No recorder and -1 times, so the user row is hidden and both dates default to today.
        bindData(consumptionType, null, null, -1, -1, deptName);
    }

    public void bindWithProject(int consumptionType, String recorderAvatar, String recorderName, long startTime, long endTime, String projectName) {
        // bindData receives a null deptName and so hides the project row; the lines below must run
        // afterwards to show it again as a read-only label.
        bindData(consumptionType, recorderAvatar, recorderName, startTime, endTime, null);
        projectLayout.setVisibility(VISIBLE);
        setProjectName(projectName);
        projectText.setClickable(false);
        projectText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void bindWithUser(int consumptionType, final String recorderAvatar, final String recorderName, long startTime, long endTime) {
        // The divider is hidden only in this variant; the other bind methods leave its visibility
        // alone.
        bindData(consumptionType, recorderAvatar, recorderName, startTime, endTime, null);
        headerDivider.setVisibility(GONE);
    }

    public void bindData(int consumptionType, final String recorderAvatar, final String recorderName, long startTime, long endTime, String deptName) {
        // A null name hides the whole user row, so the avatar is not loaded either.
        if (recorderName == null) {
            userLayout.setVisibility(GONE);
        } else {
            userLayout.setVisibility(VISIBLE);
            usernameText.setText("录入人 ："+ recorderName);
            // A null avatar id is replaced by an empty string before the image cache is called;
            // the placeholder options are set in initViews.
            String loadAvatarUuid = recorderAvatar == null ? "" : recorderAvatar;
            AppImageCache.getInstance().displayImage2(loadAvatarUuid, avatarView, imageOptions);
        }

        typeText.setText(ConsumptionAttrCache.getInstance().getTypeName(consumptionType));

        // Dates are always shown as year.month.day with dots, the same shape that formatDate
        // produces for picker results.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        // -1 is the "no value" marker: the text shows today's date and the field stores today's
        // start boundary rather than the current instant.
        if (startTime != -1) {
            startTimeText.setText(format.format(new Date(startTime)));
            this.startTime = startTime;
        } else {
            startTimeText.setText(format.format(new Date()));
            this.startTime = DateUtils.todayStartMillis();
        }

        if (endTime != -1) {
            endTimeText.setText(format.format(new Date(endTime)));
            this.endTime = endTime;
        } else {
            endTimeText.setText(format.format(new Date()));
            this.endTime = DateUtils.todayEndMillis();
        }

        // deptName only decides visibility. When it is non-empty, the text shown comes from the
        // session's current organisation, not from the argument.
        if (TextUtils.isEmpty(deptName)) {
            deptLayout.setVisibility(GONE);
            projectLayout.setVisibility(GONE);
        } else {
            setDeptName(SessionCache.getInstance2().getCurrentOrg().getName());
            deptLayout.setVisibility(VISIBLE);
            projectLayout.setVisibility(VISIBLE);
        }

        // The listeners are replaced on every bind, so rebinding never stacks duplicate callbacks.
        deptText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.onDeptClick();
                }
            }
        });

        projectText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.onRecordTypeClick();
                }
            }
        });
    }

    public void setEditable(boolean editable) {
        // Editable mode shows the picker icons and attaches click handlers; each handler reads the
        // current startTime or endTime when it is clicked.
        if (editable) {
            startTimeText.setTextColor(Color.parseColor("#808080"));
            endTimeText.setTextColor(Color.parseColor("#808080"));

            startTimeIcon.setVisibility(VISIBLE);
            endTimeIcon.setVisibility(VISIBLE);
            startTimeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an LbBaseActivity, because its support FragmentManager
                    // hosts the picker; any other context throws ClassCastException on click.
                    new DateSelectDialog.Builder(((LbBaseActivity) context).getSupportFragmentManager())
                            .setShowType(DateSelectDialog.ShowType.DAY)
                            .setInit(true)
                            .setStartStamp(startTime)
                            .setListener(new DateSelectDialog.SelectListener() {
                                @Override
                                public void onDateSelectComplete(WheelMainFragment.DateType dateType, String showStr, long startDateMillis, long endDateMillis) {
                                    // A start later than the current end is rejected with a toast
                                    // and nothing changes; a start equal to the end is allowed.
                                    if (startDateMillis > endTime) {
                                        Toast.makeText(context, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    startTime = startDateMillis;
                                    // The picker's display string is normalised to dotted form; if
                                    // formatDate cannot parse it, the raw string is shown instead.
                                    String startDate = formatDate(showStr);
                                    startTimeText.setText(startDate != null ? startDate : showStr);
                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .build();
                }
            });
            endTimeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DateSelectDialog.Builder(((LbBaseActivity) context).getSupportFragmentManager())
                            .setShowType(DateSelectDialog.ShowType.DAY)
                            .setInit(true)
                            .setEndStamp(endTime)
                            .setListener(new DateSelectDialog.SelectListener() {
                                @Override
                                public void onDateSelectComplete(WheelMainFragment.DateType dateType, String showStr, long startDateMillis, long endDateMillis) {
                                    // The end may be at most one day past the current moment, so a
                                    // choice a few days ahead is rejected before the start check
                                    // runs.
                                    if (endDateMillis > System.currentTimeMillis() + DateUtils.daysToMillis(1)) {
                                        Toast.makeText(context, "结束时间不能大于今天", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // An end equal to the start passes, allowing a one-day range.
                                    if (endDateMillis < startTime) {
                                        Toast.makeText(context, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    endTime = endDateMillis;
                                    String endDate = formatDate(showStr);
                                    endTimeText.setText(endDate != null ? endDate : showStr);
                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .build();
                }
            });
        } else {
            // Read-only mode hides the icons and makes the date rows non-clickable.
            startTimeText.setTextColor(Color.parseColor("#333333"));
            endTimeText.setTextColor(Color.parseColor("#333333"));
            startTimeIcon.setVisibility(GONE);
            endTimeIcon.setVisibility(GONE);
            startTimeLayout.setClickable(false);
            endTimeLayout.setClickable(false);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setDeptName(String name) {
        deptText.setText(name);
    }

    /**
     * A null name shows the placeholder prompt in the lighter colour that is also used for
     * editable dates.
     */
    public void setProjectName(String name) {
        if (name == null) {
            projectText.setText("请选择");
            projectText.setTextColor(Color.parseColor("#808080"));
        } else {
            projectText.setText(name);
            projectText.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void setOnChooseListener(OnChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, the method returns before any child view is looked up and
        // every view field stays null.
        if (inflater == null) {
            return;
        }

        inflater.inflate(R.layout.header_consumption, this);
        userLayout = (LinearLayout) findViewById(R.id.llyt_user);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);
        usernameText = (TextView) findViewById(R.id.tv_username);
        headerDivider = (View) findViewById(R.id.view_header_consumption);
        typeText = (TextView) findViewById(R.id.tv_header_consumption_type);
        startTimeLayout = (LinearLayout) findViewById(R.id.llyt_header_consumption_start_time);
        startTimeText = (TextView) findViewById(R.id.tv_header_consumption_start_time);
        startTimeIcon = (ImageView) findViewById(R.id.iv_header_consumption_start_time);
        endTimeLayout = (LinearLayout) findViewById(R.id.llyt_header_consumption_end_time);
        endTimeText = (TextView) findViewById(R.id.tv_header_consumption_end_time);
        endTimeIcon = (ImageView) findViewById(R.id.iv_header_consumption_end_time);
        deptLayout = (LinearLayout) findViewById(R.id.llyt_top);
        deptText = (TextView) findViewById(R.id.tv_location);
        projectLayout = (LinearLayout) findViewById(R.id.llyt_header_consumption_project);
        projectText = (TextView) findViewById(R.id.tv_header_consumption_project);

        // The same drawable is used for both the loading and the failure image of the avatar.
        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    private String formatDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // Each CJK date unit becomes a dot, so a trailing dot remains after the day. Input that
        // already uses dots goes through unchanged.
        String newTime = time.replace("年", ".").replace("月", ".").replace("日", ".");
        if (!newTime.contains(".")) {
            return null;
        }
        // split drops the trailing empty piece, so month 5 and day 7 give three parts: year, "5",
        // "7". Any other count returns null.
        String[] times = newTime.split("\\.");
        // Month must be 1 to 12 and day 1 to 31; the year is not range-checked. A non-numeric part
        // makes Integer.parseInt throw NumberFormatException out of this method.
        if (times.length != 3 || (Integer.parseInt(times[1]) < 1 || Integer.parseInt(times[1]) > 12)
                || (Integer.parseInt(times[2]) < 1 || Integer.parseInt(times[2]) > 31)) {
            return null;
        }
        // Month and day are zero-padded to two digits, so year y with month 5 and day 7 becomes
        // y.05.07.
        return String.format(Locale.CHINESE, "%d.%02d.%02d", Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2]));
    }
}

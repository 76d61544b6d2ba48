/*
 * Shows a patrol task's details in a popup anchored to the right side of the screen, dimming the
 * activity window while it is open. The content view is inflated once, in the constructor. Each
 * showDetail fills the shared text views from the task result and then opens a new PopupWindow
 * around that content. The dismiss listener undoes the dimming.
 */
package app.filter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetPatrolTaskDetailEvent;
import com.selroria.bimview4phone.events.PatrolEntity;

import app.compinfo.BVPhoneTool;
import app.util.DateUtils;
import app.util2.DensityUtils;

public class PatrolTaskPopup {

    private TextView nameText, rateText, dateText, projectText, typeText, personText, remarkText;
    private PopupWindow popupWindow;
    private View contentView;
    private LayoutInflater inflater;
    private Activity activity;

    public PatrolTaskPopup(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public void initViews() {
        inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.view_patrol_task_detail, null);
        projectText = contentView.findViewById(R.id.tv_task_project);
        nameText = contentView.findViewById(R.id.tv_task_name);
        typeText = contentView.findViewById(R.id.tv_task_type);
        personText = contentView.findViewById(R.id.tv_task_person);
        remarkText = contentView.findViewById(R.id.tv_patrol_remark);
        dateText = contentView.findViewById(R.id.tv_task_date);
        rateText = contentView.findViewById(R.id.tv_task_rate);
    }

    /**
     * result must not be null; its fields are read without a check.
     */
    public void showDetail(View parentView, GetPatrolTaskDetailEvent.RsTaskVO result) {
        if (TextUtils.isEmpty(result.ppIdName)) {
            projectText.setText("");
        } else {
            projectText.setText(result.ppIdName);
        }
        nameText.setText(result.taskName);
        typeText.setText(result.rsMarkName);
        StringBuilder person = new StringBuilder();
        // With a null or empty user list, personText is not touched and keeps whatever it last
        // showed. Each user adds realName, or userName if realName is empty; users with neither
        // are skipped.
        if (result.rsTaskUserList != null && !result.rsTaskUserList.isEmpty()) {
            for (PatrolEntity.RsTaskUserVO rsTaskUserVO : result.rsTaskUserList) {
                if (!TextUtils.isEmpty(rsTaskUserVO.realName)) {
                    person.append(rsTaskUserVO.realName);
                    person.append(",");
                } else if (!TextUtils.isEmpty(rsTaskUserVO.userName)) {
                    person.append(rsTaskUserVO.userName);
                    person.append(",");
                }
            }
            // Drops the trailing comma; for example, users "A" and "B" build "A,B," and show
            // "A,B".
            personText.setText(person.length() > 0 ? person.toString().substring(0,person.length()-1) : "");
        }
        remarkText.setText(result.remark);

        dateText.setText(String.format("%s至%s", DateUtils.formatYearMonthDay(result.startTimeMills), DateUtils.formatYearMonthDay(result.endTimeMills)));

        // Any cycleType other than 1, 2 or 3 shows the default text. In cases 1 to 3, a
        // cycleFrequency of 0 or below leaves rateText unchanged unless exact dates replace it.
        switch (result.cycleType) {
            default:
                rateText.setText("未启用");
                break;
            case 1:
                if (result.cycleFrequency > 0) {
                    // The second count is always 1; for example, cycleFrequency 3 gives "3天1次".
                    rateText.setText(String.format("%d天%d次", result.cycleFrequency, 1));
                }
                break;
            case 2:
                if (result.cycleFrequency > 0) {
                    rateText.setText(String.format("%d周%d次", result.cycleFrequency, 1));
                }
                // Exact dates override the frequency text set just above. Each comma-separated
                // entry must parse as an int, or parseInt throws NumberFormatException, and an
                // empty entry such as in "1,,3" fails too.
                if (!TextUtils.isEmpty(result.cycleExactDate)) {
                    if (result.cycleExactDate.contains(",")) {
                        StringBuilder cycle = new StringBuilder();
                        for (String date : result.cycleExactDate.split(",")) {
                            cycle.append(BVPhoneTool.toChineseNumeral(Integer.parseInt(date)));
                            cycle.append("、");
                        }
                        // Removes the final "、" separator before adding the prefix.
                        rateText.setText("每周" + cycle.toString().substring(0,cycle.length()-1));
                    } else {
                        rateText.setText("每周" + BVPhoneTool.toChineseNumeral(Integer.parseInt(result.cycleExactDate)));
                    }
                }
                break;
            case 3:
                if (result.cycleFrequency > 0) {
                    rateText.setText(String.format("%d月%d次", result.cycleFrequency, 1));
                }
                if (!TextUtils.isEmpty(result.cycleExactDate)) {
                    if (result.cycleExactDate.contains(",")) {
                        StringBuilder cycle = new StringBuilder();
                        for (String date : result.cycleExactDate.split(",")) {
                            cycle.append(date);
                            cycle.append("、");
                        }
                        // Monthly dates are used as they stand; for example, "5,20" gives
                        // "每月5、20号".
                        rateText.setText("每月" + cycle.toString().substring(0,cycle.length()-1) + "号");
                    } else {
                        rateText.setText("每月" + result.cycleExactDate + "号");
                    }
                }
                break;
        }


        // Width is the screen width minus (48dp − 10dp), and height is the screen height minus
        // 20dp. The final true makes the popup focusable.
        popupWindow = new PopupWindow(contentView,
                DensityUtils.getScreenSize(activity).first - (DensityUtils.dp2px(activity, 48) - DensityUtils.dp2px(activity, 10)),
                DensityUtils.getScreenSize(activity).second - DensityUtils.dp2px(activity, 20), true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        popupWindow.showAtLocation(parentView, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);

        DensityUtils.hideSystemBars(activity);

        if (popupWindow.isShowing()) {
            // Lowering the alpha of the activity window to 0.5 dims everything behind the popup
            // until the dismiss listener below sets it back to 1.0.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.alpha = 0.5f;
            activity.getWindow().setAttributes(params);
        }

        // popupWindow消失屏幕变为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });
    }


}

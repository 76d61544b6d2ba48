/*
 * Slides a filter panel in and out horizontally and handles taps on its options, with a custom
 * date-range entry that hands off to a date dialog. A tap on the custom entry closes the panel and
 * builds a DateSelectDialog seeded with the last accepted range. Both dialog callbacks reopen the
 * panel. A valid range writes an encoded key into the group's selected option and is kept in
 * startMillis/endMillis. Choosing any other option clears that range before the base selection
 * runs.
 */
package app.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.module.ModuleType;
import app.permission.FilterOptions;
import app.util.ToastUtils2;
import app.util2.DensityUtils;

import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.mylubancommon.ui.view.FilterPanel;

public class DateFilterPanel extends FilterPanel {
    /**
     * Last accepted custom range, in the dialog's millisecond stamps. When both are -1 no custom
     * range exists, which is how the tap handler decides whether to seed the dialog.
     */
    private long startMillis = -1,endMillis = -1;
    /**
     * Used only to build the date dialog.
     */
    private FragmentManager fragmentManager;

    public DateFilterPanel(Context context, RelativeLayout panelContainer, ModuleType mModuleType, FragmentManager fragmentManager) {
        super(context, panelContainer, mModuleType);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void bindChildClick() {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Tapping an option already marked selected goes to the base toggle instead of
                // selecting it again.
                if(filterConditions.get(groupPosition).options.get(childPosition).selected) {
                    toggleChildren(groupPosition, childPosition);
                }else{
                    FilterOptions.FilterOption selectedOption = filterConditions.get(groupPosition).options.get(childPosition);
                    // The custom entry is recognized by the display half (second) of its
                    // startRange being "自定义" (custom). Its key half (first) is used later to build
                    // the encoded value.
                    final String key = selectedOption.startRange.second;
                    if ("自定义".equals(key)) {
                        // The panel slides away while the dialog is up; both dialog callbacks call
                        // openPanel to bring it back.
                        closePanel();

                        // The dialog is seeded only when a custom range was accepted before; a
                        // fresh start has both fields at -1.
                        boolean isNeedInit;
                        if(startMillis == -1 && endMillis == -1)
                            isNeedInit = false;
                        else
                            isNeedInit = true;

                        new DateSelectDialog.Builder(fragmentManager)
                                .setShowType(DateSelectDialog.ShowType.CUSTOM)
                                .setInit(isNeedInit)
                                .setStartStamp(startMillis)
                                .setEndStamp(endMillis)
                                .setListener(new DateSelectDialog.SelectListener() {
                                    @Override
                                    public void onDateSelectComplete(WheelMainFragment.DateType type, String selected, long startDateTimeMillis, long endDateTimeMillis) {
                                        // An inverted range is rejected with a toast and leaves
                                        // the selection and the stored range unchanged, but the
                                        // panel still reopens below.
                                        if (startDateTimeMillis > endDateTimeMillis) {
                                            ToastUtils2.showToast(context, "开始时间不能大于结束时间");
                                        } else {
                                            final FilterOptions.FilterOption selectedOption = filterConditions.get(groupPosition).options.get(childPosition);
                                            final String key = selectedOption.startRange.first;
                                            // The group's selected option gets a startRange whose
                                            // first is key#start#end and whose second is the
                                            // dialog's display text. For example, key k with
                                            // stamps 1000 and 2000 gives "k#1000#2000".
                                            filterConditions.get(groupPosition).selectedOption.startRange = new Pair<>(key + "#" + startDateTimeMillis + "#" + endDateTimeMillis, selected);
                                            adapter.notifyDataSetChanged();
                                            expandableList.collapseGroup(groupPosition);

                                            // The range is stored only after it passes the check,
                                            // so the next dialog opens on it.
                                            startMillis = startDateTimeMillis;
                                            endMillis = endDateTimeMillis;
                                        }
                                        openPanel();
                                    }

                                    @Override
                                    public void onDismiss() {
                                        openPanel();
                                    }
                                }).build();
                    } else {
                        // Picking a preset clears the custom range, so a later custom tap starts
                        // unseeded.
                        startMillis = -1;
                        endMillis = -1;
                        onChildSelected(groupPosition, childPosition);
                    }
                }
                // Returning false leaves the click unconsumed for the list's default handling.
                return false;
            }
        });
    }

    /**
     * Slides mainLayout from the screen width less dip2px(context, 48) back to 0 over 500 ms. For
     * example, width 1080 and 144 from dip2px start it at 936. Does nothing before filterLayout
     * exists, and the context must be an Activity or the cast throws.
     */
    public void openPanel() {
        if(filterLayout == null)
            return;

        ObjectAnimator openAnim = ObjectAnimator.ofFloat(mainLayout, "translationX", ((Integer)DensityUtils.getScreenSize((Activity)context).first - DensityUtils.dip2px(context,48)), 0);
        openAnim.setDuration(500);
        openAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cover is re-enabled and the flags updated only once the slide finishes.
                coverView.setEnabled(true);
                animating = false;
                shown = true;
            }
        });
        openAnim.start();
    }

    /**
     * Mirror of openPanel: slides mainLayout from 0 out to the same offset over 500 ms. It is
     * skipped before filterLayout exists or while the animating flag is set.
     */
    public void closePanel() {
        if (filterLayout == null || animating)
            return;
        ObjectAnimator closeAnim = ObjectAnimator.ofFloat(mainLayout, "translationX", 0, ((Integer)DensityUtils.getScreenSize((Activity)context).first - DensityUtils.dip2px(context,48)));
        closeAnim.setDuration(500);
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The cover is disabled as soon as the slide-out begins.
                coverView.setEnabled(false);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shown = false;
            }
        });
        closeAnim.start();
    }
}

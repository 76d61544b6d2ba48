/*
 * A date-aware filter panel in which picking the option labeled 自定义 hides the panel and opens a
 * DateSelectDialog for a custom start and end time instead of selecting the option directly. A
 * valid range is written into the group's selected option as a key#start#end string with the
 * dialog's display text. The range is also remembered so the next dialog opens on it, while any
 * other option clears that memory and goes through selectChild. Both dialog outcomes slide the
 * panel back in, and the slide methods move filterPanel horizontally while updating the inherited
 * animating and showing flags.
 */
package com.selroria.mylubancommon.ui.view;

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

import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.mylubancommon.events.Common;

import java.util.List;

import app.util.ToastUtils2;

import app.util2.DensityUtils;

public class DynamicGroupDateFilterView extends DynamicFilterView {

  /**
   * -1 in both fields means no custom range is remembered; the dialog gets setInit(true) as soon
   * as either field holds a value.
   */
  private long selectedStartMillis = -1;
  private long selectedEndMillis = -1;
  private FragmentManager fragmentManager;

  /**
   * 构造函数，传入参数对象
   *
   * @param context  上下文对象
   * @param rootView 筛选面板容器布局
   */
  public DynamicGroupDateFilterView(Context context, RelativeLayout rootView,
                                    List<Common.DynamicGroup> filterConditions,
                                    FragmentManager fragmentManager) {
    super(context, rootView, filterConditions);
    this.fragmentManager = fragmentManager;
  }

  @Override
  protected void bindChildClickListener() {
    filterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        // Matches on the option's display text, the second element of startRange, not on its key.
        if (tempConditions.get(groupPosition).options.get(childPosition).startRange.second.equals("自定义")) {
          slideOutPanel();

          boolean isInit;
          if (selectedStartMillis == -1 && selectedEndMillis == -1) {
            isInit = false;
          } else {
            isInit = true;
          }

          new DateSelectDialog.Builder(DynamicGroupDateFilterView.this.fragmentManager).setShowType(DateSelectDialog.ShowType.CUSTOM)
                  .setInit(isInit)
                  .setStartStamp(selectedStartMillis)
                  .setEndStamp(selectedEndMillis)
                  .setListener(new DateSelectDialog.SelectListener() {
                    @Override
                    public void onDateSelectComplete(WheelMainFragment.DateType type, String selectedText, final long startDateMillis, final long endDateMillis) {
                      // A reversed range only shows a toast: the selection and the remembered
                      // times stay as they were, yet the panel still slides back in.
                      if (startDateMillis > endDateMillis) {
                        ToastUtils2.showToast(context, "开始时间不能大于结束时间");
                      } else {
                        String itemValue = tempConditions.get(groupPosition).options.get(childPosition).startRange.first;
                        String startTime = startDateMillis + "";
                        String endTime = endDateMillis + "";
                        // Joins the key and both times with #; for example, key k with times 1000
                        // and 2000 gives k#1000#2000, paired with the dialog's text for display.
                        tempConditions.get(groupPosition).selectedOption.startRange =
                                new Pair<>(itemValue + "#" + startTime + "#" + endTime, selectedText);
                        filterAdapter.notifyDataSetChanged();
                        filterList.collapseGroup(groupPosition);
                        selectedStartMillis = startDateMillis;
                        selectedEndMillis = endDateMillis;
                      }
                      slideInPanel();
                    }

                    @Override
                    public void onDismiss() {
                      slideInPanel();
                    }
                  })
                  .build();
        } else {
          selectedStartMillis = -1;
          selectedEndMillis = -1;
          selectChild(groupPosition, childPosition);
        }
        // Returning false tells ExpandableListView the click was not handled here.
        return false;
      }
    });
  }

  /**
   * 动画显示筛选面板
   */
  public void slideInPanel() {
    // Unlike slideOutPanel, this method does not check animating before starting.
    if (filterContainer == null) {
      return;
    }

    // Slides from an X offset of screen width minus 48 dp back to 0 over 500 ms; context must be
    // an Activity for getScreenSize.
    ObjectAnimator openAnimation = ObjectAnimator.ofFloat(filterPanel, "translationX", ((Integer) DensityUtils.getScreenSize((Activity) context).first) - DensityUtils.dp2px(context, 48), 0);
    openAnimation.setDuration(500);
    openAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        coverView.setEnabled(true);
        animating = false;
        showing = true;
      }

      @Override
      public void onAnimationStart(Animator animation) {
        animating = true;
      }
    });
    openAnimation.start();
  }

  /**
   * 动画隐藏筛选面板
   */
  public void slideOutPanel() {
    if (filterContainer == null) {
      return;
    }

    // The close's end never clears animating, so within this class only a finished slideInPanel
    // does; repeated slide-outs are skipped until the panel is back.
    if (animating) {
      return;
    }

    ObjectAnimator closeAnimation = ObjectAnimator.ofFloat(filterPanel, "translationX", 0, ((Integer) DensityUtils.getScreenSize((Activity) context).first) - DensityUtils.dp2px(context, 48));
    closeAnimation.setDuration(500);
    closeAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        showing = false;
      }

      @Override
      public void onAnimationStart(Animator animation) {
        // The cover view stays disabled while the panel is out and is re-enabled only when
        // slideInPanel finishes.
        coverView.setEnabled(false);
        animating = true;
      }
    });
    closeAnimation.start();
  }
}

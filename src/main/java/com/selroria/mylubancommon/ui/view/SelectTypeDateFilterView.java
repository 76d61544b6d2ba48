/*
 * A time filter panel in which choosing the option labeled 自定义 hides the panel and opens a
 * DateSelectDialog rather than selecting the option at once. When the chosen start is not after
 * the end, the group's selectedOption receives the option key and both times joined by #, along
 * with the dialog's text. The times are kept so the next dialog opens on them, while picking any
 * other option forgets them and calls onChildSelected. Whether the dialog completes or is
 * dismissed, the panel slides back in, and the slide methods animate mainLayout's translationX
 * while setting the inherited animating and shown flags.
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

import app.module.ModuleType;

import app.util.ToastUtils2;

import app.util2.DensityUtils;

/**
 * 按时间筛选面板
 */

public class SelectTypeDateFilterView extends FilterPanel {

  /**
   * Both fields at -1 mean no custom range has been chosen; if either holds a time the dialog
   * opens with setInit(true) on the last range.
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
  public SelectTypeDateFilterView(Context context, RelativeLayout rootView, ModuleType sType,
                                  FragmentManager fragmentManager) {
    super(context, rootView, sType);
    this.fragmentManager = fragmentManager;
  }

  @Override
  protected void bindChildClick() {
    expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        // Tests the option's display label, the second element of startRange, rather than its key.
        if (filterConditions.get(groupPosition).options.get(childPosition).startRange.second.equals("自定义")) {
          slideOutPanel();
          boolean isInit;
          if (selectedStartMillis == -1 && selectedEndMillis == -1) {
            isInit = false;
          } else {
            isInit = true;
          }
          new DateSelectDialog.Builder(SelectTypeDateFilterView.this.fragmentManager).setShowType(DateSelectDialog.ShowType.CUSTOM)
                  .setInit(isInit)
                  .setStartStamp(selectedStartMillis)
                  .setEndStamp(selectedEndMillis)
                  .setListener(new DateSelectDialog.SelectListener() {
                    @Override
                    public void onDateSelectComplete(WheelMainFragment.DateType type, String selectedText, final long startDateMillis, final long endDateMillis) {
                      // When the start is after the end only a toast appears: nothing is stored,
                      // but the panel is still slid back in.
                      if (startDateMillis > endDateMillis) {
                        ToastUtils2.showToast(context, "开始时间不能大于结束时间");
                      } else {
                        String itemValue = filterConditions.get(groupPosition).options.get(childPosition).startRange.first;
                        String startTime = startDateMillis + "";
                        String endTime = endDateMillis + "";
                        // 以"#"拼接键值与起止时间
                        filterConditions.get(groupPosition).selectedOption.startRange =
                                new Pair<>(itemValue + "#" + startTime + "#" + endTime, selectedText);
                        adapter.notifyDataSetChanged();
                        expandableList.collapseGroup(groupPosition);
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
          onChildSelected(groupPosition, childPosition);
        }
        // false means ExpandableListView treats the click as not handled.
        return false;
      }
    });
  }

  /**
   * 动画显示筛选面板
   */
  public void slideInPanel() {
    // No check of animating here, so this can start while a close is still running.
    if (filterLayout == null) {
      return;
    }

    // Animates from screen width minus 48 dp to 0 over 500 ms; the cast requires context to be an
    // Activity.
    ObjectAnimator openAnimation = ObjectAnimator.ofFloat(mainLayout, "translationX", ((Integer) DensityUtils.getScreenSize((Activity) context).first) - DensityUtils.dp2px(context, 48), 0);
    openAnimation.setDuration(500);
    openAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        coverView.setEnabled(true);
        animating = false;
        shown = true;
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
    if (filterLayout == null) {
      return;
    }

    // animating is left true when a close ends and is cleared here only by slideInPanel's end, so
    // further slide-outs are ignored until the panel returns.
    if (animating) {
      return;
    }

    ObjectAnimator closeAnimation = ObjectAnimator.ofFloat(mainLayout, "translationX", 0, ((Integer) DensityUtils.getScreenSize((Activity) context).first) - DensityUtils.dp2px(context, 48));
    closeAnimation.setDuration(500);
    closeAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        shown = false;
      }

      @Override
      public void onAnimationStart(Animator animation) {
        // The cover view is disabled from the start of the close until the next open finishes.
        coverView.setEnabled(false);
        animating = true;
      }
    });
    closeAnimation.start();
  }
}

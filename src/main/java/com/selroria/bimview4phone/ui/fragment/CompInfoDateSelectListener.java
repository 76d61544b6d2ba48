/*
 * Checks a date picked for one component attribute row and writes it back to the fragment. The
 * picker's display string is first normalised to a zero-padded year-month-day value. A start date
 * is then checked against the end-date row that follows it, and an end date against the start-date
 * row before it. If the order is wrong, a dialog is shown and its button reopens the picker on the
 * same row; otherwise the value goes to applyChoiceResult.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.AlertDialog;

import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;

import java.util.Locale;

import app.compinfo.CompInfoBuilder;

class CompInfoDateSelectListener implements DateSelectDialog.SelectListener {
    /**
     * groupPosition indexes fragment.entities and childPosition indexes that group's mItemList, so
     * both must still match the loaded data when the picker returns.
     */
    final CompInfoFragment fragment;
    final int groupPosition;
    final int childPosition;


    CompInfoDateSelectListener(CompInfoFragment fragment, int groupPosition, int childPosition) {
        this.fragment = fragment;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onDateSelectComplete(WheelMainFragment.DateType dateType, String showStr, long startDateMillis, long endDateMillis) {
        // This row's key is compared after stripMarker, while the neighbour checks below compare
        // the neighbour's raw key including the "※" prefix.
        final String ik = CompInfoBuilder.stripMarker(this.fragment.entities.get(groupPosition).mItemList.get(childPosition).ik);

        // A display string such as "2024年3月5日" becomes "2024-3-5" and splits into 2024, 3 and 5;
        // the format call then pads it to "2024-03-05".
        final String[] date = showStr.replace("年", "-").replace("月", "-").replace("日", "").split("-");
        final String iv = String.format(Locale.CHINA, "%d-%02d-%02d", Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));

        if (ik.equals("开始时间")) {
            // The order check runs only when a next row exists, its value is neither empty nor
            // "*多种*", and its raw key is exactly "※结束时间".
            if (childPosition < this.fragment.entities.get(groupPosition).mItemList.size() - 1) {
                final String next = this.fragment.entities.get(groupPosition).mItemList.get(childPosition + 1).iv;
                if (!next.isEmpty() && !next.equals("*多种*")
                        && this.fragment.entities.get(groupPosition).mItemList.get(childPosition + 1).ik.equals("※结束时间")
                ) {
                    final int endTime = fragment.parseDateKey(next);

                    final int startTime = fragment.parseDateKey(iv);
                    if (startTime > endTime) {
                        new AlertDialog.Builder(this.fragment.activity)
                                .setTitle("编辑时间错误")
                                .setMessage("开始时间不得晚于结束时间")
                                .setPositiveButton("确定", new StartTimeErrorClickListener(this))
                                .show().setCanceledOnTouchOutside(true);
                        // Returning here skips applyChoiceResult, so the row keeps its previous
                        // value.
                        return;
                    }
                }
            }
        } else if (ik.equals("结束时间")) {
            if (childPosition > 0) {
                final String prev = this.fragment.entities.get(groupPosition).mItemList.get(childPosition - 1).iv;
                if (!prev.isEmpty() && !prev.equals("*多种*")
                        && this.fragment.entities.get(groupPosition).mItemList.get(childPosition - 1).ik.equals("※开始时间")
                ) {
                    final int startTime = fragment.parseDateKey(prev);

                    final int endTime = fragment.parseDateKey(iv);
                    if (endTime < startTime) {
                        new AlertDialog.Builder(this.fragment.activity)
                                .setTitle("编辑时间错误")
                                .setMessage("结束时间不得早于开始时间")
                                .setPositiveButton("确定", new EndTimeErrorClickListener(this))
                                .show().setCanceledOnTouchOutside(true);
                        return;
                    }
                }
            }
        }

        // Value type 2 is stored as the item's type, and the list is refreshed.
        fragment.applyChoiceResult(iv, this.groupPosition, this.childPosition, 2);
    }

    @Override
    public void onDismiss() {
    }
}

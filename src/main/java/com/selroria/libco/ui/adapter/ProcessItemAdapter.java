/*
 * Binds approval processes to list rows with name, department, start time and a status-specific
 * time line with an icon. The name is shown through setKeywordText with the current search
 * keyword. For processType 3 and above, canceled and backed items are relabeled in-progress before
 * anything else is read. When hosted by ChooseProcessListActivity, rows get a checkbox that
 * toggles a short copy of the item in the activity's shared selection list, capped at 30 entries.
 */
package com.selroria.libco.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.activity.ChooseProcessListActivity;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessItemAdapter extends BaseQuickAdapter<ProcessEntity.ProcessItem, BaseViewHolder> {
	/**
	 * Search term passed to setKeywordText on every bind; setKeyword only stores it, so rows
	 * change only when they are bound again.
	 */
	private String keyword;
	private int processType;
	/**
	 * Controls only checkbox visibility; the checkbox is never set up outside
	 * ChooseProcessListActivity.
	 */
	private boolean isSelect;
	private OnItemCheckListener listener;

	public ProcessItemAdapter(int layoutResId, int processType, List<ProcessEntity.ProcessItem> data, boolean isSelect) {
		super(layoutResId, data);
		this.processType = processType;
		this.isSelect = isSelect;
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}


	@Override
	protected void convert(final BaseViewHolder helper, final ProcessEntity.ProcessItem item) {
		if (item == null) {
			return;
		}
		// The status is rewritten on the item object itself, so the change persists in the data
		// list and later binds see "in-progress".
		if (processType >= 3) {
			if (TextUtils.equals(item.processStatus, "canceled") || TextUtils.equals(item.processStatus, "backed")) {
				item.processStatus = "in-progress";
			}
		}
		// Lightweight key for the selection list; contains and remove depend on ProcessItemShort's
		// equals, since a new instance is created on each bind.
		final ProcessEntity.ProcessItemShort itemShort = new ProcessEntity.ProcessItemShort();
		itemShort.serialNum = item.serialNum;
		itemShort.name = item.name;
		itemShort.processStatus = item.processStatus;


		//关联流程的时候的多选框
		if(mContext instanceof ChooseProcessListActivity) {
			final ChooseProcessListActivity activity = (ChooseProcessListActivity) mContext;
			// The list belongs to the activity and is shared by all rows, so every toggle changes
			// the activity's selection directly.
			final ArrayList<ProcessEntity.ProcessItemShort> itemShorts = activity.getProcessItems();
			helper
					.setVisibility(R.id.iv_process_check, isSelect ? View.VISIBLE : View.GONE)
					.setImageResource(R.id.iv_process_check, itemShorts.contains(itemShort) ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck)
					.setOnClickListener(R.id.iv_process_check, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemShorts.contains(itemShort)) {
								itemShorts.remove(itemShort);
							} else {
								// Adding is refused at 30 entries with a toast, and the listener
								// is not notified. Removal is always allowed.
								if(itemShorts.size()>=30){
									Toast.makeText(mContext,"最多只能关联30个审批流程",Toast.LENGTH_SHORT).show();
									return;
								}
								itemShorts.add(itemShort);
							}
							if (listener != null) {
								listener.onSelectChanged();
							}
						}
					});
		}


		helper.setText(R.id.tv_dept_name , item.deptName);

		//审批名
		helper.setKeywordText(R.id.tv_process_name, item.name, keyword);

		//发起时间
		String creatorStr = DateUtils.formatWithTemplate(item.createTime, "yyyy.MM.dd HH:mm");
		helper.setText(R.id.tv_process_creator_time, "发起时间：" + creatorStr);

		//处理时间
		String handleTimeStr = "";
		int handleTimeStateRes = 0;
		// In-progress rows show elapsed time since creation. Other known statuses show
		// lastUpdateTime with a matching label. An unrecognized status leaves empty text and icon
		// resource 0.
		if (TextUtils.equals(item.processStatus, "in-progress")) {
			handleTimeStr += formatDuration(System.currentTimeMillis() - item.createTime);
			handleTimeStr = "处理时间：" + handleTimeStr;
			handleTimeStateRes = R.drawable.libco_process_status_processing;
		} else {
			String date = DateUtils.formatWithTemplate(item.lastUpdateTime, "yyyy.MM.dd HH:mm");
			if (TextUtils.equals(item.processStatus, "passed")) {
				handleTimeStr += date;
				handleTimeStr = "通过时间：" + handleTimeStr;
				handleTimeStateRes = R.drawable.libco_process_status_pass;
			} else if (TextUtils.equals(item.processStatus, "canceled")) {
				handleTimeStr += date;
				handleTimeStr = "撤销时间：" + handleTimeStr;
				handleTimeStateRes = R.drawable.libco_process_status_revocation;
			} else if (TextUtils.equals(item.processStatus, "backed")) {
				handleTimeStr += date;
				handleTimeStr = "退回时间：" + handleTimeStr;
				handleTimeStateRes = R.drawable.libco_process_status_back;
			}
		}
		helper.setText(R.id.tv_process_handle_time, handleTimeStr);
		helper.setImageResource(R.id.iv_process_handle_state, handleTimeStateRes);

	}

	/**
	 * Splits a millisecond span into whole days, hours and minutes and drops zero parts. Example:
	 * 90,061,000 ms gives 1501 minutes, which becomes 1 day, 61 minutes left, 1 hour and 1 minute:
	 * "1天1小时1分钟". Anything under 60,000 ms gives "小于1分钟".
	 */
	private String formatDuration(long duration) {
		long minute = duration / (1000 * 60);
		long totalday = minute / 1440;
		long day = totalday;
		long totalhour = minute - 60 * 24 * totalday;
		long hour = totalhour / 60;
		long min = totalhour - 60 * (totalhour / 60);
		String dayStr = "";
		if (day > 0) {
			dayStr += day + "天";
		}
		String hourStr = "";
		if (hour > 0) {
			hourStr += hour + "小时";
		}
		String minStr = "";
		if (min > 0) {
			minStr += min + "分钟";
		}
		String str = dayStr + hourStr + minStr;
		if (TextUtils.isEmpty(str)) {
			str = "小于1分钟";
		}
		return str;
	}

	public void setKeyword(String searchKey) {
		keyword = searchKey;
	}

	/**
	 * Called after each successful add or remove of a selection, so the host can refresh its
	 * count.
	 */
	public interface OnItemCheckListener {
		void onSelectChanged();
	}

}

/*
 * Shows an editable list of patrol records, one row per mark, under a header that holds the patrol
 * name, content, offline notice and a clickable location row. setPatrolData must run first: it
 * builds the adapter, the header and the mark bookkeeping that every later call uses. The lists
 * allMarks, addedMarks and unusedMarks track which marks exist, which are used by a row and which
 * can still be added. Adding, removing or switching a mark updates these lists and reports through
 * OnPatrolListener.onAddableChanged. The host forwards photo results through onPhotoResult and
 * reads the rows back with canSubmit, getRsLogDataLocalList and getAbnormalLogData.
 */
package com.selroria.bimview4phone.ui.view;

import com.chad.library2.adapter.base.BaseViewHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.datacache.PatrolMarkCache;
import app.permission.ChatConstants;
import app.session.UserSession;
import app.userlog.PatrolGroup;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PatrolInfoListView extends RecyclerView {
	private OnPatrolListener listener;
	/**
	 * Indexed by PatrolInfo.result, so result 0 shows the PASS name and result 1 shows the ERROR
	 * name; any other result value would fall outside this array.
	 */
	private final String[] stateNames = new String[]{
			AddPatrolEvent.PatrolState.PASS.nameOf(),
			AddPatrolEvent.PatrolState.ERROR.nameOf()
	};
	/**
	 * Marks in the order passed to setPatrolData; filterMarks uses this order for every mark
	 * picker.
	 */
	private List<String> allMarks;
	private List<String> addedMarks;
	List<String> unusedMarks;
	/**
	 * Starts empty and only gains entries in removeInfo, which keeps a removed row's markId so
	 * that addMark can reuse it in mode 1.
	 */
	private Map<String, String> markIdMap;
	private PatrolInfoAdapter adapter;
	private TextView locationTv;
	/**
	 * Mode 1 makes the mark row not clickable; mode 2 lets the mark be switched and hides the
	 * header arrow.
	 */
	private int mode = 1;
	private Context context;
	/**
	 * Set by the photo view's add button together with pendingPatrolInfo, so onPhotoResult knows
	 * which row started the photo request.
	 */
	private com.chad.library2.adapter.base.BaseViewHolder currentHelper;
	private PatrolEntity.PatrolInfo pendingPatrolInfo;

	public PatrolInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setPatrolInfoListViewListener(OnPatrolListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing when patrolInfos is null or empty, and then no onAddableChanged call is made.
	 * Otherwise marks must be non-null, because its size decides whether rows get a delete button.
	 * For example, marks [A, B, C] with one row marked A gives addedMarks [A], unusedMarks [B, C]
	 * and onAddableChanged(true).
	 */
	public void setPatrolData(int mode, List<PatrolEntity.PatrolInfo> patrolInfos,
							  List<String> marks, String patrolName,
							  String patrolContent, String locationName, boolean isPatrolOffline) {
		if (patrolInfos != null && !patrolInfos.isEmpty()) {

			this.mode = mode;
			allMarks = new ArrayList<>();
			addedMarks = new ArrayList<>();
			unusedMarks = new ArrayList<>();
			markIdMap = new HashMap<>();
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			this.setLayoutManager(layoutManager);
			adapter = new PatrolInfoAdapter(R.layout.view_patrol_info_edit, patrolInfos, marks.size() > 1);
			this.setAdapter(adapter);
			// Must follow setAdapter, because initHeader attaches the header to the adapter that
			// was just created.
			initHeader(patrolName, patrolContent, locationName, isPatrolOffline);
			for (PatrolEntity.PatrolInfo patrolInfo : patrolInfos) {
				addedMarks.add(patrolInfo.mark);
			}
			for (String mark : marks) {
				allMarks.add(mark);
				if (!addedMarks.contains(mark)) {
					unusedMarks.add(mark);
				}
			}
			if (listener != null) {
				listener.onAddableChanged(!unusedMarks.isEmpty());
			}
		}
	}

	/**
	 * Header is added to the adapter, so row items start at adapter position 1. Empty name or
	 * location values fall back to placeholder text, and empty content hides its view.
	 */
	private void initHeader(String patrolName, String patrolContent, String locationName, boolean isOffline) {
		final LinearLayout inflate = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.header_add_patrol, null);
		final TextView tvPatrolOfflineDesc = inflate.findViewById(R.id.tv_patrol_offline_desc);
		final TextView tvPatrolName = inflate.findViewById(R.id.tv_patrol_name);
		final TextView tvPatrolContent = inflate.findViewById(R.id.tv_patrol_content);
		locationTv = inflate.findViewById(R.id.tv_locationName);
		final ImageView ivArrow = inflate.findViewById(R.id.iv_arrow);
		if (mode == 2) {
			ivArrow.setVisibility(INVISIBLE);
		}
		final LinearLayout locationNameLlyt = inflate.findViewById(R.id.llyt_location);
		locationNameLlyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLocationClick();
				}
			}
		});
		adapter.addHeaderView(inflate);
		tvPatrolOfflineDesc.setVisibility(isOffline ? VISIBLE : GONE);
		tvPatrolName.setText(TextUtils.isEmpty(patrolName) ? "暂无该信息" : patrolName);
		if (TextUtils.isEmpty(patrolContent)) {
			tvPatrolContent.setVisibility(GONE);
		} else {
			tvPatrolContent.setVisibility(VISIBLE);
			tvPatrolContent.setText(patrolContent);
		}
		locationTv.setText(TextUtils.isEmpty(locationName) ? "获取地理位置" : locationName);
	}

	/**
	 * No effect until initHeader has assigned locationTv.
	 */
	public void setLocationName(String locationName) {
		if (locationTv != null) {
			locationTv.setText(locationName);
		}
	}

	/**
	 * Passes the activity result to the photo view of the row whose add button was tapped last,
	 * then copies that view's attachments into the row's PatrolInfo.
	 */
	public void onPhotoResult(int requestCode, int resultCode, Intent data) {
		if (currentHelper != null & pendingPatrolInfo != null) {
			final LBPhotoView lbPhotoView = currentHelper.getView(R.id.lbpv_patrol);
			lbPhotoView.onActivityResult(requestCode, resultCode, data);
			pendingPatrolInfo.photoInfos = lbPhotoView.getAttachment();
		}
	}

	/**
	 * Binds each PatrolInfo to a row and wires its mark, state, remark and photo controls. The
	 * delete button is shown only when more than one mark exists.
	 */
	class PatrolInfoAdapter extends com.chad.library2.adapter.base.BaseQuickAdapter<PatrolEntity.PatrolInfo, BaseViewHolder> {
		private boolean showDeleteBtn;

		public PatrolInfoAdapter(int layoutResId, List<PatrolEntity.PatrolInfo> data, boolean showDeleteBtn) {
			super(layoutResId, data);
			this.showDeleteBtn = showDeleteBtn;
		}

		@Override
		protected void convert(final com.chad.library2.adapter.base.BaseViewHolder baseAdapterHelper,
							   final PatrolEntity.PatrolInfo patrolInfo) {
			final ImageView deleteIv = baseAdapterHelper.getView(R.id.iv_patrol_info_delete);
			final RelativeLayout markRlyt = baseAdapterHelper.getView(R.id.rlyt_patrol_info_mark);
			final TextView markTv = baseAdapterHelper.getView(R.id.tv_patrol_info_mark);
			final RelativeLayout stateRlyt = baseAdapterHelper.getView(R.id.rlly_patrol_info_state);
			final TextView stateTv = baseAdapterHelper.getView(R.id.tv_patrol_info_state);
			final EditText detailEdt = baseAdapterHelper.getView(R.id.et_patrol_info_detail);
			final TextView detailLimitTv = baseAdapterHelper.getView(R.id.tv_patrol_info_detail_limit);
			final LBPhotoView photoView = baseAdapterHelper.getView(R.id.lbpv_patrol);
			final TextView titleTv = photoView.getHeaderView().findViewById(R.id.tv_title);
			titleTv.setText("图片（必须上传现场照片）");
			SpannableStringBuilder builder = new SpannableStringBuilder(titleTv.getText().toString());
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.comment_dialog_tv_uncheck));
			// Colors the title from its third character to its end.
			builder.setSpan(span, 2, titleTv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleTv.setText(builder);
			photoView.setOnItemOperateListener(new LBPhotoView.OnItemOperateListener() {
				@Override
				public void onOpen(AttachmentItem item, int pos) {
				}

				@Override
				public void onRemove(AttachmentItem item, int pos) {
					// Photo removal and renaming are both reported through collectAddLog with
					// their own action values.
					collectAddLog(ChatConstants.ApproveAction.PHOTO_DELETE_PATROL.getValue());
				}

				@Override
				public void onRename(AttachmentItem item, int pos) {
					collectAddLog(ChatConstants.ApproveAction.PHOTO_RENAME_PATROL.getValue());
				}
			});

			switch (mode) {
				case 1:
					markRlyt.setClickable(false);
					break;
				case 2:
					// A usable row gets a picker of its current mark plus the unused marks. A row
					// that is not usable gets a half-size icon and a prompt to switch the mark or
					// delete the row.
					if (patrolInfo.isUsable) {
						Drawable unInspect = mContext.getResources().getDrawable(R.drawable.iv_arrow_down_small);
						unInspect.setBounds(0, 0, unInspect.getMinimumWidth(), unInspect.getMinimumHeight());
						markTv.setCompoundDrawables(null, null, unInspect, null);
						markTv.setCompoundDrawablePadding(16);
						markRlyt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								List<String> marks = new ArrayList<>();
								marks.add(patrolInfo.mark);
								marks.addAll(unusedMarks);
								showMarkDialog(markTv, filterMarks(marks), patrolInfo);
							}
						});
					} else {
						Drawable unInspect = mContext.getResources().getDrawable(R.drawable.download_doc_faild);
						unInspect.setBounds(0, 0, unInspect.getMinimumWidth() / 2, unInspect.getMinimumHeight() / 2);
						markTv.setCompoundDrawables(unInspect, null, null, null);
						markTv.setCompoundDrawablePadding(16);
						markRlyt.setOnClickListener(new MarkClickListener(patrolInfo, markTv));
					}
					break;
			}
			markTv.setText(patrolInfo.mark == null ? "请选择" : patrolInfo.mark);
			deleteIv.setVisibility(showDeleteBtn ? VISIBLE : GONE);
			deleteIv.setOnClickListener(new DeleteInfoClickListener(patrolInfo));
			stateTv.setText(stateNames[patrolInfo.result]);
			stateRlyt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showStateDialog(stateTv, patrolInfo);
				}
			});
			// Row views are recycled, so the watcher from a previous binding is removed first.
			// Otherwise edits would also write into whichever item that view showed before.
			Object oldWatcher = detailEdt.getTag(R.id.et_patrol_info_detail);
			if (oldWatcher instanceof TextWatcher) {
				detailEdt.removeTextChangedListener((TextWatcher) oldWatcher);
			}
			// Text is set while no watcher is attached, so binding never writes back into the
			// data.
			if (!TextUtils.isEmpty(patrolInfo.remark)) {
				detailEdt.setText(patrolInfo.remark);
			} else {
				detailEdt.setText("");
			}
			TextWatcher detailWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					detailLimitTv.setText(charSequence.length() + "/150");
					// At 150 characters the label reads "150/150", and the span over indexes 0 to
					// 3 colors the leading "150".
					if (charSequence.length() == 150) {
						SpannableStringBuilder builder = new SpannableStringBuilder(detailLimitTv.getText().toString());
						ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.common_main_txt_select_color));
						builder.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						detailLimitTv.setText(builder);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					// position is offset by one for the header view
					getData().get(baseAdapterHelper.getLayoutPosition() - 1).remark = s.toString();
				}
			};
			detailEdt.addTextChangedListener(detailWatcher);
			detailEdt.setTag(R.id.et_patrol_info_detail, detailWatcher);
			photoView.replaceAttachments(patrolInfo.photoInfos);
			photoView.setOnAddClickListener(new LBPhotoView.OnAddClickListener() {
				@Override
				public void onAddClick() {
					// Remembers this row and item for the onPhotoResult call that follows the
					// photo request.
					currentHelper = baseAdapterHelper;
					pendingPatrolInfo = patrolInfo;
				}
			});
		}

		/**
		 * Handles taps on a row whose mark is not usable. With no unused marks the dialog only
		 * offers deletion; otherwise it offers a switch (positive button) or a deletion (negative
		 * button).
		 */
		class MarkClickListener implements OnClickListener {
			private final PatrolEntity.PatrolInfo patrolInfo;
			private final TextView markTv;

			MarkClickListener(PatrolEntity.PatrolInfo patrolInfo, TextView markTv) {
				this.patrolInfo = patrolInfo;
				this.markTv = markTv;
			}

			@Override
			public void onClick(View v) {
				if (unusedMarks.isEmpty()) {
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage("没有当前类型的任务，请切换或者删除").setPositiveButton("删除", new DeleteMarkConfirmListener()).show()
							.setCanceledOnTouchOutside(true);
				} else {
					new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage("没有当前类型的任务，请切换或者删除")
							.setPositiveButton("切换", new SwitchMarkListener())
							.setNegativeButton("删除", new DeleteMarkCancelListener()).show()
							.setCanceledOnTouchOutside(true);
				}
			}

			class DeleteMarkConfirmListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeInfo(patrolInfo);
				}
			}

			class DeleteMarkCancelListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeInfo(patrolInfo);
				}
			}

			/**
			 * Offers only unused marks, in allMarks order; the row's current mark is left out.
			 */
			class SwitchMarkListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showMarkDialog(markTv, filterMarks(unusedMarks), patrolInfo);
				}
			}
		}

		/**
		 * Asks for confirmation before removeInfo drops the row.
		 */
		class DeleteInfoClickListener implements OnClickListener {
			private final PatrolEntity.PatrolInfo patrolInfo;

			DeleteInfoClickListener(PatrolEntity.PatrolInfo patrolInfo) {
				this.patrolInfo = patrolInfo;
			}

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定删除该组巡检信息？").setPositiveButton("确定", new DeleteInfoConfirmListener())
						.setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
			}

			class DeleteInfoConfirmListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeInfo(patrolInfo);
				}
			}
		}
	}

	/**
	 * Adds at most 5 rows and needs at least one unused mark. The picker lists unusedMarks in
	 * allMarks order, and picking one creates a row with a random UUID id, which removeInfo later
	 * matches on.
	 */
	public void addMark() {
		if (adapter.getData().size() == 5) {
			Toast.makeText(context, "最多添加5组", Toast.LENGTH_SHORT).show();
			return;
		}
		if (unusedMarks == null || unusedMarks.isEmpty()) {
			Toast.makeText(context, "没有标识可添加", Toast.LENGTH_SHORT).show();
			return;
		} else if (addedMarks.contains(unusedMarks.get(0))) {
			Toast.makeText(context, "该标识已存在，请重新选择标识", Toast.LENGTH_SHORT).show();
			return;
		}
		final String[] marks = new String[unusedMarks.size()];
		final List<String> list = filterMarks(unusedMarks);
		for (int i = 0; i < list.size(); i++) {
			marks[i] = list.get(i);
		}
		new AlertDialog.Builder(context).setItems(marks, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String addMark = list.get(which);
				PatrolEntity.PatrolInfo patrolInfo = new PatrolEntity.PatrolInfo();
				patrolInfo.id = UUID.randomUUID().toString();
				patrolInfo.mark = addMark;
				if (mode == 1) {
					// In mode 1 the markId is only found if the mark was removed earlier and saved
					// in markIdMap. Other modes look it up in PatrolMarkCache by enterprise id,
					// then by mark name.
					patrolInfo.markId = markIdMap.get(addMark);
				} else {
					patrolInfo.markId = PatrolMarkCache.getInstance().markNameMaps.get(UserSession.getInstance().getEnterpriseId()).get(addMark);
				}
				adapter.addData(patrolInfo);
				addedMarks.add(addMark);
				// Keeps the lists disjoint: the chosen mark moves from unusedMarks to addedMarks.
				unusedMarks.remove(addMark);
				if (listener != null) {
					listener.onAddableChanged(!unusedMarks.isEmpty());
				}
				smoothScrollToPosition(addedMarks.size() + 1);
			}
		}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Returns one entry per row, in row order, or an empty list when there are no rows. photoInfos
	 * is assigned by reference, so each entry shares its list with the row.
	 */
	public ArrayList<PatrolEntity.RsLogDataLocal> getRsLogDataLocalList() {
		ArrayList<PatrolEntity.RsLogDataLocal> patrolInfos = new ArrayList<>();
		if (!adapter.getData().isEmpty()) {
			for (PatrolEntity.PatrolInfo patrolInfo : adapter.getData()) {
				PatrolEntity.RsLogDataLocal logData = new PatrolEntity.RsLogDataLocal();
				logData.rsMarkId = patrolInfo.markId;
				logData.result = patrolInfo.result;
				logData.remark = patrolInfo.remark;
				logData.rsMarkName = patrolInfo.mark;
				logData.photoInfos = patrolInfo.photoInfos;
				patrolInfos.add(logData);
			}
		}
		return patrolInfos;
	}

	/**
	 * Checks rows in order and stops at the first one with an empty markId or no photos. It shows
	 * a toast and scrolls to that row, at index plus one for the header; for example, a second row
	 * with no photos scrolls to position 2.
	 */
	public boolean canSubmit() {
		if (adapter.getData().isEmpty()) {
			Toast.makeText(context, "至少添加一组巡检记录", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			for (int i = 0; i < adapter.getData().size(); i++) {
				if (TextUtils.isEmpty(adapter.getData().get(i).markId)) {
					Toast.makeText(context, "巡检类型不能为空", Toast.LENGTH_SHORT).show();
					smoothScrollToPosition(i + 1);
					return false;
				}
				if (adapter.getData().get(i).photoInfos.isEmpty()) {
					Toast.makeText(context, "巡检【" + adapter.getData().get(i).mark + "】照片不能为空", Toast.LENGTH_SHORT).show();
					smoothScrollToPosition(i + 1);
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * True when any row has result 1, which is the ERROR state in stateNames.
	 */
	public boolean hasAbnormalResult() {
		List<PatrolEntity.PatrolInfo> data = adapter.getData();
		for (PatrolEntity.PatrolInfo datum : data) {
			if (datum.result == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses only rows with result 1. Each non-empty remark becomes a "【mark】remark" line, joined by
	 * newlines; for example, A with "x" and B with an empty remark give "【A】x". Photos are
	 * deduplicated by path, a later photo with the same path replaces an earlier one, and the
	 * returned order follows HashMap iteration.
	 */
	public Pair<String, List<AttachmentItem>> getAbnormalLogData() {
		String description = "";
		List<AttachmentItem> removePics = new ArrayList<>();
		Map<String, AttachmentItem> picsMap = new HashMap<>();
		for (PatrolEntity.PatrolInfo datum : adapter.getData()) {
			if (datum.result == 1) {
				if (datum.remark != null && !datum.remark.equals("")) {
					String des = "【" + datum.mark + "】" + datum.remark;
					if (description.equals("")) {
						description += des;
					} else {
						description += "\n" + des;
					}
				}
				List<AttachmentItem> photoInfos = (List<AttachmentItem>) (List) datum.photoInfos;
				if (photoInfos != null) {
					for (AttachmentItem photoInfo : (List<AttachmentItem>) (List) photoInfos) {
						((Map) picsMap).put(photoInfo.path, photoInfo);
					}
				}
			}
		}
		Set<Map.Entry<String, AttachmentItem>> entries = picsMap.entrySet();
		for (Map.Entry<String, AttachmentItem> entry : entries) {
			((List) removePics).add((AttachmentItem) entry.getValue());
		}
		return new Pair<>(description, (List<AttachmentItem>) (List) removePics);
	}

	/**
	 * The picked index is stored directly as result, so it always matches a stateNames index.
	 */
	private void showStateDialog(final TextView stateTv, final PatrolEntity.PatrolInfo patrolInfo) {
		new AlertDialog.Builder(context).setItems(stateNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stateTv.setText(stateNames[which]);
				patrolInfo.result = which;
			}
		}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Finds the first row with the same id. Its mark goes back to unusedMarks only if it is one of
	 * allMarks, and its markId is saved for a later addMark. notifyDataSetChanged rebinds every
	 * row so that the positions used by the text watchers stay correct.
	 */
	final void removeInfo(PatrolEntity.PatrolInfo patrolInfo) {
		for (Iterator<PatrolEntity.PatrolInfo> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
			PatrolEntity.PatrolInfo next = iterator.next();
			if (next.id.equals(patrolInfo.id)) {
				addedMarks.remove(patrolInfo.mark);
				if (allMarks.contains(patrolInfo.mark)) {
					unusedMarks.add(patrolInfo.mark);
					markIdMap.put(patrolInfo.mark, patrolInfo.markId);
				}
				iterator.remove();
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onAddableChanged(!unusedMarks.isEmpty());
				}
				return;
			}
		}
	}

	/**
	 * Picking the row's current mark changes nothing. Any other pick moves the new mark from
	 * unused to added and the old mark from added back to unused, but the old mark only returns if
	 * the row was usable. The row is then marked usable and given the new markId from
	 * PatrolMarkCache.
	 */
	final void showMarkDialog(final TextView markTv, final List<String> marks, final PatrolEntity.PatrolInfo patrolInfo) {
		new AlertDialog.Builder(context).setItems(marks.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!patrolInfo.mark.equals(marks.get(which))) {
					addedMarks.add(marks.get(which));
					addedMarks.remove(patrolInfo.mark);
					unusedMarks.remove(marks.get(which));
					if (patrolInfo.isUsable) {
						unusedMarks.add(patrolInfo.mark);
					}
					patrolInfo.mark = marks.get(which);
					patrolInfo.markId = PatrolMarkCache.getInstance().markNameMaps.get(UserSession.getInstance().getEnterpriseId()).get(marks.get(which));
					markTv.setText(marks.get(which));
					patrolInfo.isUsable = true;
					adapter.notifyDataSetChanged();
					if (listener != null) {
						listener.onAddableChanged(!unusedMarks.isEmpty());
					}
				}
			}
		}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Returns the marks in allMarks order that also appear in marksToFilter; for example, allMarks
	 * [A, B, C] and input [C, X, A] give [A, C]. Marks not in allMarks, such as X, are dropped.
	 */
	final List<String> filterMarks(List<String> marksToFilter) {
		List<String> result = new ArrayList<>();
		for (String mark : allMarks) {
			if (marksToFilter.contains(mark)) {
				result.add(mark);
			}
		}
		return result;
	}

	// static join point describing collectAddLog, passed to the logging aspect
	private static final org.aspectj.lang.JoinPoint.StaticPart jpStaticPart;
	static {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("PatrolInfoListView.java",
				PatrolInfoListView.class);
		jpStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2",
				"collectAddLog", "com.selroria.bimview4phone.ui.view.PatrolInfoListView",
				"java.lang.String", "function", "", "void"), 534);
	}
	/**
	 * Builds a join point for this call from the static part and the function value, then hands
	 * both to PatrolGroup to be logged.
	 */
	private void collectAddLog(String function) {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpStaticPart, this, this, function);
		PatrolGroup.getInstance().logPatrolCloseFunction(joinPoint, function);
	}

	/**
	 * onAddableChanged receives whether any unused mark is left after setup, an add, a removal or
	 * a mark switch. onLocationClick fires when the header location row is tapped.
	 */
	public interface OnPatrolListener {
		void onAddableChanged(boolean addable);

		void onLocationClick();
	}
}

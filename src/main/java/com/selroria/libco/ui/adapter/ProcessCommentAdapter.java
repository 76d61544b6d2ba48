/*
 * Binds each approval-history comment to a timeline row. A row shows the commentator, a time, the
 * message, an operation icon, an optional description line and an optional read-only attachment
 * strip. Icon and description are chosen from the comment's numeric operationType. The pass icon
 * also depends on the process status passed to the constructor and on the row's position in the
 * adapter data. Attachments are converted into AttachmentItem objects: images are shown as
 * thumbnails and other files as document entries. Documents open through the service returned by
 * ServiceLocator.
 */
package com.selroria.libco.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import core.AppContext;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.activity.OpinionAllContentActivity;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.TailTextView;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.image.loader.AppImageCache;
import org.ServiceLocator;
import util.CollectionUtils;
import app.util.TextValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProcessCommentAdapter extends BaseQuickAdapter<ProcessEntity.ProcessComment, BaseViewHolder> {

	/**
	 * Image-loader options built once and shared by every avatar load; the same placeholder
	 * drawable is passed for both option arguments.
	 */
	private DisplayImageOptions options;
	/**
	 * Status of the whole process. Only getOperateIconRes reads it, and only the value "passed"
	 * changes the result.
	 */
	private String processStatus;

	public ProcessCommentAdapter(int layoutResId, List<ProcessEntity.ProcessComment> datas, String processStatus) {
		super(layoutResId, datas);
		options = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
		this.processStatus = processStatus;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final ProcessEntity.ProcessComment item) {
		// Type 9 is the system entry that getOperationDesc labels as automatic copying, so its row
		// has no commentator block. The else branch is needed because recycled holders may keep
		// GONE from an earlier type-9 row.
		if (item.operationType != null && item.operationType == 9) {
			helper.setVisibility(R.id.llyt_user, View.GONE);
		} else {
			helper.setVisibility(R.id.llyt_user, View.VISIBLE);
		}
		// If there is no portrait uuid, the placeholder is set explicitly so a recycled view does
		// not keep a previous user's avatar. The chain below hides the top connector line on the
		// first row and the bottom one on the last row. The name falls back from realName to
		// userName. commentTime is read as epoch milliseconds, and a null time yields an empty
		// string.
		CircleImageView civUserAvatar = (CircleImageView) helper.getView(R.id.civ_process_history_user_avatar);
		if (item.commentator != null && !TextUtils.isEmpty(item.commentator.portraitUuid)) {
			AppImageCache.getInstance().displayImage2(item.commentator.portraitUuid, civUserAvatar, options);
		} else {
			civUserAvatar.setImageResource(R.drawable.dyna_ph);
		}
		// 上下的竖线
		helper.setVisibility(R.id.view_top, helper.getLayoutPosition() == 0 ? View.INVISIBLE : View.VISIBLE)
				.setVisibility(R.id.view_bottom, helper.getLayoutPosition() == getData().size() - 1 ? View.INVISIBLE : View.VISIBLE)
				.setText(R.id.tv_process_history_user_name, item.commentator != null ? (TextUtils.isEmpty(item.commentator.realName) ? item.commentator.userName : item.commentator.realName) : "")
				.setImageResource(R.id.iv_process_history_operate, getOperateIconRes(item, helper.getLayoutPosition()))
				.setText(R.id.tv_process_history_time, item.commentTime != null ? new SimpleDateFormat("yyyy.MM.dd    HH:mm:ss", Locale.CHINA).format(new Date(item.commentTime)) : "")
				.setVisibility(R.id.tv_process_history_content, TextUtils.isEmpty(item.commentMsg) ? View.GONE : View.VISIBLE)
				.setText(R.id.tv_process_history_content, item.commentMsg);
		// 点击展示全部
		TailTextView contentTv = (TailTextView) helper.getView(R.id.tv_process_history_content);
		// Opens the full-text screen with the whole message. It needs the top activity from
		// AppContext and does nothing if there is none.
		contentTv.setOnTailClickListener(new TailTextView.OnTailClickListener() {
			@Override
			public void onTailClick() {
				Activity topActivity = AppContext.getInstance().getTopActivity();
				if (topActivity != null) {
					OpinionAllContentActivity.enter(topActivity, item.commentMsg);
				}
			}
		});

		// getOperationDesc returns null for most types; the line is hidden then, so an empty
		// description never takes up space.
		String content = getOperationDesc(item);
		if (TextUtils.isEmpty(content)) {
			helper.setVisibility(R.id.tv_process_history_desc, View.GONE);
		} else {
			helper.setVisibility(R.id.tv_process_history_desc, View.VISIBLE)
					.setText(R.id.tv_process_history_desc, content);
		}

		LBAttachmentView attachmentView = (LBAttachmentView) helper.getView(R.id.lbav_history);
		// The header view is hidden on every bind, before the items are added.
		if (item.attachments != null && !item.attachments.isEmpty()) {
			attachmentView.setVisibility(View.VISIBLE);
			View tipView = attachmentView.getHeaderView();
			tipView.setVisibility(View.GONE);
			bindAttachments(attachmentView, item.attachments);
		} else {
			attachmentView.setVisibility(View.GONE);
		}
	}

	// 获取操作图标
	private int getOperateIconRes(ProcessEntity.ProcessComment item, int position) {
		// Maps operationType to a drawable and returns 0 for null or unlisted types (including 9),
		// so the icon view gets resource 0. Position matters for types 1 and 5.
		if (item != null && item.operationType != null) {
			switch (item.operationType) { // 操作类型  1.创建  4.撤销  5.提交|通过
				case 1: {
					// A creation entry at the top of the list is the original creation; any later
					// type-1 entry is shown as a resubmission.
					return position == 0 ? R.drawable.iv_process_operate_create : R.drawable.iv_process_operate_commit_again;
				}
				case 4:
					return R.drawable.iv_process_operate_cancel;
				case 5: { // 要通过图标
					boolean pass = !TextUtils.isEmpty(processStatus) && processStatus.equals("passed");
					// A submit counts as last if it is the final row, or the second-to-last row
					// when the final row is a type-9 system entry. Example: with four rows, status
					// "passed", and row 3 of type 9, the type-5 row at position 2 gets the pass
					// icon and earlier submits get the commit icon.
					boolean isLastSubmit = position == getData().size() - 1 || (position == getData().size() - 2 && getData().get(getData().size() - 1).operationType == 9);
					return (pass && isLastSubmit) ? R.drawable.iv_process_operate_pass : R.drawable.iv_process_operate_commit;
				}
				case 6:
					return R.drawable.iv_process_operate_back;
				case 7:
					return R.drawable.iv_process_operate_cc;
				case 8:
					return R.drawable.iv_process_operate_comment;
				case 10:
					return R.drawable.iv_process_operate_transfer;
			}
		}
		return 0;
	}

	// 获取操作描述
	private String getOperationDesc(ProcessEntity.ProcessComment item) {
		// Builds the grey description line. Type 6 gives "returned to" plus the node name, but
		// only when the name is non-empty. Types 7 and 9 give a copied-to prefix plus the
		// receivers. Type 10 gives a transfer sentence.
		if (item != null && item.operationType != null) {
			if (item.operationType == 6) { // 退回
				if (!TextUtils.isEmpty(item.nextFlowNodeName)) {
					return "退回至" + item.nextFlowNodeName;
				}
			} else if (item.operationType == 7) { // 抄送
				StringBuilder sb = new StringBuilder("抄送至：");
				appendReceivers(item.nextReceivers, sb);
				return sb.substring(0, sb.length());
			} else if (item.operationType == 9) { // 系统
				StringBuilder sb = new StringBuilder("系统自动抄送至：");
				appendReceivers(item.nextReceivers, sb);
				return sb.substring(0, sb.length());
			} else if (item.operationType == 10) { // 转交
				// Without a target user no sentence is built and null is returned. The "from" part
				// is optional, so the text can start directly with "转交给".
				if (item.transferToUser != null) {
					StringBuilder sb = new StringBuilder();
					if (item.transferFromUser != null) {
						sb.append("将");
						sb.append(!TextUtils.isEmpty(item.transferFromUser.realName) ? item.transferFromUser.realName : item.transferFromUser.userName);
					}
					sb.append("转交给");
					sb.append(!TextUtils.isEmpty(item.transferToUser.realName) ? item.transferToUser.realName : item.transferToUser.userName);
					return sb.substring(0, sb.length());
				}
			}
		}
		// Reached for other types and for the cases above whose data is missing; convert hides the
		// line on null.
		return null;
	}

	/**
	 * Appends receiver names separated by ";", using realName and falling back to userName.
	 * Example: receivers A and B after "抄送至：" give "抄送至：A;B". A null or empty list appends "无人员"
	 * instead, so types 7 and 9 always return some text.
	 */
	private void appendReceivers(List<ProcessEntity.ApprovalUser> receivers, StringBuilder sb) {
		if (sb == null) {
			return;
		}
		if (!CollectionUtils.isEmpty(receivers)) {
			ProcessEntity.ApprovalUser receiver;
			for (int i = 0; i < receivers.size(); i++) {
				receiver = receivers.get(i);
				if (receiver != null) {
					sb.append(TextUtils.isEmpty(receiver.realName) ? receiver.userName : receiver.realName);
					if (i < receivers.size() - 1) {
						sb.append(";");
					}
				}
			}
		} else {
			sb.append("无人员");
		}
	}

	/**
	 * Fills the attachment view in read-only mode and installs a listener that only reacts to open
	 * events. An image attachment becomes type 1 only when it also has a thumbnail uuid; any other
	 * attachment becomes a type-2 document.
	 */
	private void bindAttachments(final LBAttachmentView attachmentView, final List<ProcessEntity.GetApprovalAttachment> attachmentEntities) {
		if (attachmentEntities == null || attachmentEntities.isEmpty()) {
			return;
		}
		attachmentView.setEditable(false);
		List<AttachmentItem> attachmentInfos = new ArrayList<>();
		for (ProcessEntity.GetApprovalAttachment attachmentEntity : attachmentEntities) {
			if (attachmentEntity == null) {
				continue;
			}
			AttachmentItem attachmentInfo = new AttachmentItem();
			attachmentInfo.name = attachmentEntity.name;
			attachmentInfo.size = attachmentEntity.size;
			boolean isPic = TextValidator.isImageSuffix(attachmentEntity.extension);
			// The Pair carries the full uuid first and the thumbnail uuid second for image
			// display.
			if (isPic && !TextUtils.isEmpty(attachmentEntity.thumbnailUuid)) {
				attachmentInfo.type = 1;
				attachmentInfo.source = new Pair<>(attachmentEntity.uuid, attachmentEntity.thumbnailUuid);
			} else {
				attachmentInfo.type = 2;
				attachmentInfo.source = toDocInfo(attachmentEntity);
			}
			((List) attachmentInfos).add(attachmentInfo);
		}
		attachmentView.addAttachments((List) attachmentInfos);
		// Add, rename and remove are left empty because the view was set non-editable above.
		attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
			@Override
			public void onAdd() {

			}

			@Override
			public void onRename(AttachmentItem item, int position) {
			}

			@Override
			public void onRemove(AttachmentItem item, int position) {
			}

			@Override
			public void onOpen(AttachmentItem item, int position) {
				// Type 1 previews photos starting at the tapped position. Type 2 opens the
				// document only if its source really is a BvDocInfo and a BIM service is
				// registered; otherwise the tap is ignored.
				switch (item.type) {
					case 1:
						attachmentView.previewWebPhoto(position);
						break;
					case 2:
						Object source = item.source;
						if (source != null && source instanceof AddAttachBaseAdapter.BvDocInfo) {
							AddAttachBaseAdapter.BvDocInfo file = (AddAttachBaseAdapter.BvDocInfo) source;
							IBimService bimService = ServiceLocator.getBimService();
							if (bimService != null) {
								bimService.openDocInfo(file);
							}
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Copies name, size, extension and uuid into a document descriptor and marks it for preview,
	 * which the type-2 open path passes to the BIM service.
	 */
	private AddAttachBaseAdapter.BvDocInfo toDocInfo(ProcessEntity.GetApprovalAttachment file) {
		AddAttachBaseAdapter.BvDocInfo docInfo = new AddAttachBaseAdapter.BvDocInfo();
		docInfo.extension = file.extension;
		docInfo.filename = file.name;
		docInfo.filesize = file.size;
		docInfo.fileuuid = file.uuid;
		docInfo.isPreview = true;
		return docInfo;
	}

}

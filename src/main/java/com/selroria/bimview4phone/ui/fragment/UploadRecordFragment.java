/*
 * Shows the document upload queue kept by DocUploadMgr and keeps it current as the manager reports
 * compression and upload events through the IDocUploadObserver callbacks. The fragment registers
 * as an observer in onCreate and unregisters in onDestroy, but the callbacks use adapter and
 * recordListView, which are set only once onCreateView has run. Each callback finds the matching
 * DocUploadItem in uploadItems, adjusts its progress and status, and either redraws that one row
 * or re-sorts and redraws the whole list. Finished items leave the list, and when the list becomes
 * empty after a success the UploadFinishListener is told.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.network.projdoc.upload.DocUploadMgr;
import com.selroria.bimview4phone.network.projdoc.upload.IDocUploadObserver;
import com.selroria.bimview4phone.ui.view.SlideListView;
import com.selroria.lubanmobile.ui.fragment.BaseFragment;
import com.selroria.mylubancommon.events.DocUploadEvent.UploadDocLocalInfo;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DOC_UPLOAD_STATUS;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DocData;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DocUploadInfo;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DocUploadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import app.adapter3.UploadRecordAdapter;
import app.adapter3.UploadRecordAdapter.UploadActionListener;

import app.util2.FileUtils;
import app.util2.Md5Utils;

public class UploadRecordFragment extends BaseFragment implements
		IDocUploadObserver {

	private UploadRecordAdapter adapter;

	private Button cancelButton;
	private TextView uploadLeftText;
	private LinearLayout emptyLayout;
	private SlideListView recordListView;
	private LinearLayout cancelUploadLayout;

	/**
	 * Rows shown by the adapter. initView replaces this initial empty list with the one returned
	 * by DocUploadMgr.getUploadList, and every later change mutates that list in place so the
	 * adapter keeps seeing it.
	 */
	private List<DocUploadItem> uploadItems = new ArrayList<DocUploadEntity.DocUploadItem>();

	private UploadFinishListener uploadFinishListener;
	/**
	 * Set by any onSuccess call, even one that matches no row, and never reset afterwards.
	 */
	private boolean uploadSucceeded;

	public interface UploadFinishListener {

		void onAllUploaded();

	}

	public void setUploadFinishListener(UploadFinishListener listener) {
		uploadFinishListener = listener;
	}

	/**
	 * Serialises the DocData built from the local info to JSON with Gson and hands it to the
	 * manager together with the file paths. New items are appended after existing rows without
	 * re-sorting. A null result adds nothing. The adapter must already exist, so this needs
	 * onCreateView to have run.
	 */
	public void startUploadFromLocalInfo(UploadDocLocalInfo data) {
		DocData docData = DocUploadEntity.makeDocDataByUploadDocInfo(
				data.uploadDocInfo, data.uploadMode);
		Gson gson = new Gson();
		String jsonData = gson.toJson(docData);

		DocUploadInfo docUploadInfo = new DocUploadInfo();
		docUploadInfo.filePaths = data.uploadFileList;
		docUploadInfo.docData = jsonData;

		List<DocUploadItem> startedItems = DocUploadMgr.getInstance().startUpload(docUploadInfo);
		if (startedItems != null) {
			uploadItems.addAll(startedItems);
		}

		adapter.notifyDataSetChanged();
		updateUploadStatusView();
	}

	public boolean isUploadSucceeded() {
		return uploadSucceeded;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DocUploadMgr.getInstance().addObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_upload_record,
				container, false);
		bindView(contentView);
		initView();
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DocUploadMgr.getInstance().removeObserver(this);
	}

	private void bindView(View v) {
		recordListView = (SlideListView) v.findViewById(R.id.lv_upload_record_list);
		cancelUploadLayout = (LinearLayout) v.findViewById(R.id.llyt_cancel_upload);
		cancelButton = (Button) v.findViewById(R.id.btn_upload_cancel);
		uploadLeftText = (TextView) v.findViewById(R.id.tv_upload_left);
		emptyLayout = (LinearLayout) v.findViewById(R.id.llyt_upload_empty);
	}

	private void initView() {
		// sortByStatus is applied to the manager's list, so items in other states (for example
		// SUCCESS) are dropped from it here.
		uploadItems = DocUploadMgr.getInstance().getUploadList();
		sortByStatus(uploadItems);

		adapter = new UploadRecordAdapter(getActivity(), uploadItems);
		recordListView.setAdapter(adapter);
		adapter.setListener(new UploadActionListener() {

			@Override
			public void onDelete(int pos) {
				// The guard skips positions from a list that has since shrunk, so a stale row
				// index never reaches get or remove.
				if (pos < uploadItems.size()) {
					DocUploadItem deleteItem = uploadItems.get(pos);
					// The manager cancels the task before the row is removed, and
					// updateUploadStatusView then refreshes the count text or shows the empty
					// layout.
					DocUploadMgr.getInstance().cancelUpload(deleteItem);
					uploadItems.remove(pos);
					adapter.notifyDataSetChanged();
					updateUploadStatusView();
				}
			}

			@Override
			public boolean onContentTouch() {
				// Returning true consumes the touch: the first tap on content only closes an open
				// slide, and a tap with every row closed passes through.
				if (recordListView.isAllItemClosed()) {
					return false;
				}
				recordListView.closeSlide();
				return true;
			}

			@Override
			public void onStatusClick(int pos) {
				recordListView.closeSlide();
				if (pos < uploadItems.size()) {	//安全性判断，处理数据更新不及时可能导致的异常
					DocUploadItem item = uploadItems.get(pos);
					if (item.getUploadStatus() == DOC_UPLOAD_STATUS.FAIL.ordinal()) {
						// A retry goes ahead only if the raw file still exists, and for types 2
						// and 5 the thumbnail too. Otherwise the row is removed and its upload
						// cancelled.
						boolean isWrongFile = false;
						if (item.getRawFileType() == 2 ||
								item.getRawFileType() == 5) {
							if (!FileUtils.isFileExist(item.getThumbFilePath()) || !FileUtils.isFileExist(item.getRawFilePath())) {
								isWrongFile = true;
							}
						} else if (!FileUtils.isFileExist(item.getRawFilePath())) {
							isWrongFile = true;
						}

						if (isWrongFile) {
							Toast.makeText(getActivity(), "文件被删除！", Toast.LENGTH_SHORT).show();
							if (uploadItems.contains(item)) {
								uploadItems.remove(item);
								adapter.notifyDataSetChanged();
								DocUploadMgr.getInstance().cancelUpload(item);
								updateUploadStatusView();
							}
							return;
						}

						// The retried item is marked WAITING locally but not re-sorted, so it
						// stays among the failed rows until the next event triggers sortByStatus.
						DocUploadMgr.getInstance().restartUpload(item);
						item.setUploadStatus(DOC_UPLOAD_STATUS.WAITING.ordinal());
						// getChildAt takes an index among visible children, so the list position
						// is offset by the first visible position; for example, item 7 with the
						// list scrolled to 5 is child 2.
						adapter.refreshItem(recordListView.getChildAt(uploadItems.indexOf(item) - recordListView.getFirstVisiblePosition()), uploadItems.indexOf(item));
					}

				}
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
						.setTitle(
								getActivity().getResources().getString(
										R.string.prompt_title))
						.setMessage("是否终止上传操作")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int w) {
										// After the manager cancels every upload, the local list
										// is cleared so the empty layout appears.
										DocUploadMgr.getInstance()
												.cancelAllUpload(true);
										uploadItems.clear();
										adapter.notifyDataSetChanged();
										updateUploadStatusView();
									}
								}).setNegativeButton("取消", null).show()
						.setCanceledOnTouchOutside(true);
			}
		});

		updateUploadStatusView();
	}

	@Override
	public void onStart(String preId, String docDataId, long size, int progress) {
		// The manager reports docDataId as the MD5 of raw file path plus doc data id, so each row
		// rebuilds that key to find its match. The task id stored here is what onProgress and
		// onSuccess later match on. Start progress is scaled to 90%, for example 40 becomes 36.
		for (DocUploadItem item : uploadItems) {
			if (docDataId
					.equals(Md5Utils.stringMd5(item.getRawFilePath() + item.getDocDataId()))
					&& item.getUploadStatus() != DOC_UPLOAD_STATUS.FAIL.ordinal()) {
				item.taskId = preId;
				item.fileSize = size;
				item.progress = (int) (progress * 0.9);
				item.optTime = System.currentTimeMillis();
			}
		}
		// optTime was just updated, so re-sorting moves the started item to the end of its status
		// group.
		sortByStatus(uploadItems);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onProgress(String id, int progress) {
		for (DocUploadItem item : uploadItems) {
			if (id.equals(item.taskId) && item.getUploadStatus() != DOC_UPLOAD_STATUS.FAIL.ordinal()) {
				// A completed transfer shows a random 95 to 99 (nextInt(5) gives 0 to 4) rather
				// than 100, which is left for onSuccess.
				if (progress >= 100) {
					item.progress = new Random().nextInt(5) + 95;
				} else {
					// Progress is scaled to 95%. VIDEO_THUMB items are then mapped into 70 to
					// 98.5: for example 50 gives 47, then 47 × 0.3 + 70 = 84.1, stored as 84.
					item.progress = (int) (progress * 0.95);
					if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO_THUMB.ordinal()) {
						item.progress = (int) (item.progress * 0.3 + 70);
					}
				}
				item.setUploadStatus(DOC_UPLOAD_STATUS.UPLOADING.ordinal());
				adapter.refreshItem(recordListView.getChildAt(uploadItems.indexOf(item) - recordListView.getFirstVisiblePosition()), uploadItems.indexOf(item));
			}
		}
	}

	@Override
	public void onSuccess(String id, String docDataId) {
		DocUploadItem removeItem = null;
		// Only the first row matching both task id and doc data id is completed, because of the
		// break. It is drawn at 100 and then removed from the list.
		for (DocUploadItem item : uploadItems) {
			if (id.equals(item.taskId) && docDataId.equals(item.getDocDataId())
					&& item.getUploadStatus() != DOC_UPLOAD_STATUS.FAIL.ordinal()) {
				item.setUploadStatus(DOC_UPLOAD_STATUS.SUCCESS.ordinal());
				item.progress = 100;
				adapter.refreshItem(recordListView.getChildAt(uploadItems.indexOf(item) - recordListView.getFirstVisiblePosition()), uploadItems.indexOf(item));
				removeItem = item;
				break;
			}
		}
		if (removeItem != null) {
			uploadItems.remove(removeItem);
			adapter.notifyDataSetChanged();
			updateUploadStatusView();
		}

		uploadSucceeded = true;

		// Fires whenever a success leaves the list empty, including a success that matched no row
		// while the list was already empty.
		if (uploadItems.isEmpty() && uploadFinishListener != null) {
			uploadFinishListener.onAllUploaded();
		}
	}

	@Override
	public void onFail(String id, String docDataId, String errString) {
		for (DocUploadItem item : uploadItems) {
			// Unlike the other callbacks, this match does not skip items already in FAIL, so a
			// repeated failure refreshes their optTime and moves them to the end of the failed
			// group.
			if (id.equals(item.taskId) && docDataId.equals(item.getDocDataId())) {
				item.setUploadStatus(DOC_UPLOAD_STATUS.FAIL.ordinal());
				item.progress = 0;
				item.optTime = System.currentTimeMillis();
			}
		}
		sortByStatus(uploadItems);
		adapter.notifyDataSetChanged();

		// The toast shows the manager's error text as it is, once per failure event.
		Toast.makeText(getActivity(), errString, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPreProgress(String md5, int progress) {
		for (DocUploadItem item : uploadItems) {
			if (md5.equals(item.preTaskId) && item.getUploadStatus() != DOC_UPLOAD_STATUS.FAIL.ordinal()) {
				// Compression fills the first 70% of the bar, for example 80 becomes 56, and it is
				// matched by the preTaskId that onPreOnstart stored.
				item.progress = (int) (progress * 0.7);
				item.setUploadStatus(DOC_UPLOAD_STATUS.COMPRESSING.ordinal());
				adapter.refreshItem(recordListView.getChildAt(uploadItems.indexOf(item) - recordListView.getFirstVisiblePosition()), uploadItems.indexOf(item));
			}
		}
	}

	@Override
	public void onPreSuccess(String md5, String id) {
	}

	@Override
	public void onPreFail(String id, String errString) {
		for (DocUploadItem item : uploadItems) {
			String itemMd5 = Md5Utils.stringMd5(item.filePath + item.getRawFileType());
			if (errString.equals(itemMd5) && item.getUploadStatus() != DOC_UPLOAD_STATUS.FAIL.ordinal()) {
				// The item is redrawn as COMPRESS_FAIL with zero progress but not re-sorted. It
				// moves into the failed group only at the next sortByStatus.
				item.setUploadStatus(DOC_UPLOAD_STATUS.COMPRESS_FAIL.ordinal());
				item.progress = 0;
				adapter.refreshItem(recordListView.getChildAt(uploadItems.indexOf(item) - recordListView.getFirstVisiblePosition()), uploadItems.indexOf(item));
			}
		}
	}

	@Override
	public void onPreOnstart(String preTaskTag, String origionFilePath) {
		for (DocUploadItem item : uploadItems) {
			// The second argument is compared with the MD5 of filePath joined with the raw file
			// type. On a match, preTaskTag is stored so that onPreProgress can find this row.
			String itemMd5 = Md5Utils.stringMd5(item.filePath + item.getRawFileType());
			if (origionFilePath.equals(itemMd5) && item.getUploadStatus() != DOC_UPLOAD_STATUS.FAIL.ordinal()) {
				item.setUploadStatus(DOC_UPLOAD_STATUS.COMPRESSING.ordinal());
				item.preTaskId = preTaskTag;
				adapter.refreshItem(recordListView.getChildAt(uploadItems.indexOf(item) - recordListView.getFirstVisiblePosition()), uploadItems.indexOf(item));
			}
		}
	}

	private void updateUploadStatusView() {
		if (uploadItems.isEmpty()) {
			cancelUploadLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
            // Counts above 99 are shown as "99+".
            uploadLeftText.setText("还有" + (uploadItems.size() > 99 ? "99+" : uploadItems.size()) + "份文件等待上传");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(uploadLeftText.getText().toString());
            ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.common_main_txt_select_color));
            // The span skips the 2-character prefix and the 7-character suffix, so only the count
            // is coloured. For example, 5 items give a 10-character text with span [2,3), and 120
            // items give "99+" at [2,5).
            stringBuilder.setSpan(color, 2, uploadLeftText.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            uploadLeftText.setText(stringBuilder);

			cancelUploadLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		// Any row left slid open is closed, since its position may now point at a different item.
		recordListView.closeSlide();
	}

	/*
	 * 根据任务状态将list排序：上传中/压缩中 > 等待上传 > 失败/压缩失败，
	 * 其他状态的task不再保留在list中；各组内按optTime排序。
	 */
	public static void sortByStatus(List<DocUploadItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}

		// Items whose status is none of UPLOADING, COMPRESSING, WAITING, FAIL or COMPRESS_FAIL
		// fall into no bucket and are therefore lost when the list is rebuilt below.
		List<DocUploadItem> uploadingItems = new ArrayList<>();
		List<DocUploadItem> waitingItems = new ArrayList<>();
		List<DocUploadItem> failItems = new ArrayList<>();

		for (DocUploadItem type : items) {
			if (type.getUploadStatus() == DOC_UPLOAD_STATUS.UPLOADING
					.ordinal()
					|| type.getUploadStatus() == DOC_UPLOAD_STATUS.COMPRESSING
							.ordinal()) {
				uploadingItems.add(type);
			} else if (type.getUploadStatus() == DOC_UPLOAD_STATUS.WAITING
					.ordinal()) {
				waitingItems.add(type);
			} else if (type.getUploadStatus() == DOC_UPLOAD_STATUS.FAIL
					.ordinal()
					|| type.getUploadStatus() == DOC_UPLOAD_STATUS.COMPRESS_FAIL
							.ordinal()) {
				failItems.add(type);
			}
		}

		sortByOptTime(uploadingItems);
		sortByOptTime(waitingItems);
		sortByOptTime(failItems);

		// The caller's list is rebuilt in place rather than replaced, so an adapter holding the
		// same list sees the new order after notifyDataSetChanged.
		items.clear();
		items.addAll(uploadingItems);
		items.addAll(waitingItems);
		items.addAll(failItems);
	}

	/**
	 * 根据操作时间optTime升序排序
	 * @param items
	 */
	public static void sortByOptTime(List<DocUploadItem> items) {
		if (items == null || items.isEmpty())
			return;

		// Collections.sort is stable, so items with equal optTime keep their previous relative
		// order. Comparing explicitly avoids the overflow that subtracting two long times and
		// casting to int could cause.
		Collections.sort(items, new Comparator<DocUploadItem>() {

			@Override
			public int compare(DocUploadItem lhs, DocUploadItem rhs) {
				if (lhs.optTime < rhs.optTime) {
					return -1;
				} else if (lhs.optTime > rhs.optTime) {
					return 1;
				} else {
					return 0;
				}
			}

		});

	}

}

/*
 * Shows pending document uploads taken from DocUploadMgr and keeps them current by being an upload
 * observer from onCreate to onDestroy. uploadItems is the list given to the adapter. Each callback
 * finds its entry either by task id or by an MD5 of a file path plus a second field, then updates
 * the status and a scaled progress, and redraws one row or the whole list. Compression fills 0–70,
 * upload fills 0–94 (70–98 for video thumbnails), completion shows 95–99, and success removes the
 * row. Edit mode from the base class adds checkboxes, select-all and delete; delete cancels the
 * checked uploads in the manager and reloads the list.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.network.projdoc.upload.DocUploadMgr;
import com.selroria.bimview4phone.network.projdoc.upload.IDocUploadObserver;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.adapter3.DocUploadAdapter;

import app.util2.FileUtils;

import app.util2.Md5Utils;

/**
 * 上传管理页
 */
public class UploadManageFragment extends FileManageBaseFragment implements
        IDocUploadObserver, DocUploadAdapter.OnRetryClickListener {

    private DocUploadAdapter adapter;
    /**
     * refreshList(true) refills this list from the manager. Callbacks change entries in place and
     * then redraw.
     */
    private List<DocUploadEntity.DocUploadItem> uploadItems = new ArrayList<>();

    public static UploadManageFragment newInstance() {
        Bundle bundle = new Bundle();

        UploadManageFragment fragment = new UploadManageFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than only while the view exists; it
        // is removed again in onDestroy.
        DocUploadMgr.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DocUploadMgr.getInstance().removeObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_upload_manage, null);
        bindView(root);
        initView();
        return root;
    }

    private void bindView(View root) {
        recyclerView = root.findViewById(R.id.rv_content);
        bottomBar = root.findViewById(R.id.include);
        deselectAllButton = root.findViewById(R.id.all_cancle_tv);
        selectAllButton = root.findViewById(R.id.all_select_tv);
        deleteButton = root.findViewById(R.id.delete_select);
        errorView = root.findViewById(R.id.view_empty);
        // Runs after all of the base-class view fields above have been assigned.
        bindActions();
    }

    protected void initView() {
        adapter = new DocUploadAdapter(R.layout.listitem_upload_manage, uploadItems, getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        refreshList(true);
    }

    private List<DocUploadEntity.DocUploadItem> getUploadList() {

        return DocUploadMgr.getInstance().getUploadList();
    }

    /**
     * With false it only redraws the in-memory list after a local change such as a sort or a
     * removal. An empty list shows the hint, leaves edit mode, and reports 0 through
     * notifyUploadCount.
     */
    private void refreshList(boolean needRefreshDatas) {

        if (needRefreshDatas) {
            uploadItems.clear();
            uploadItems.addAll(getUploadList());
        }
        adapter.setNewData(uploadItems);

        notifyUploadCount(adapter.getData().size());
        if (adapter.getData().isEmpty()) {
            showErrorView(true, "你的上传列表为空哦~", R.drawable.hint_content_empty);
            exitEditMode();
        } else {
            showErrorView(false, "", -1);
        }
    }

    private void retryUpload(DocUploadEntity.DocUploadItem item, int position) {

        // Only FAIL and COMPRESS_FAIL items can be retried; retrying any other status does
        // nothing.
        if (item.getUploadStatus() == DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()
                || item.getUploadStatus() == DocUploadEntity.DOC_UPLOAD_STATUS.COMPRESS_FAIL.ordinal()) {

            // Both the raw file and the thumbnail must still exist. If either is gone, the task is
            // cancelled in the manager and its row is dropped instead of restarted.
            if (!FileUtils.isFileExists(item.getRawFilePath())
                    || !FileUtils.isFileExists(item.getThumbFilePath())) {
                Toast.makeText(getActivity(), "文件被删除！", Toast.LENGTH_SHORT).show();

                if (uploadItems.contains(item)) {
                    DocUploadMgr.getInstance().cancelUpload(item);
                    uploadItems.remove(item);
                    refreshList(false);
                }
                return;
            }

            DocUploadMgr.getInstance().restartUpload(item);

            // Marked WAITING locally right after the restart, so the row shows as queued until
            // onStart reports it.
            item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.WAITING.ordinal());

            adapter.setData(position, item);
        }
    }

    /**
     * Builds a new list of every adapter item whose isCheck is set; the delete and the selected
     * count both use it.
     */
    public List<DocUploadEntity.DocUploadItem> getCheckedItems() {
        //过滤出选中的任务
        List<DocUploadEntity.DocUploadItem> checkedItems = new ArrayList<>();
        for (DocUploadEntity.DocUploadItem item : adapter.getData()) {
            if (item.isCheck) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }



    @Override
    public void onStart(String taskId, String onlyId, long totalFileSize, int startProgress) {
        // Matched by an MD5 of the raw path plus the document data id, and entries marked FAIL are
        // skipped. The starting progress is scaled by 0.9, so a start at 50 shows 45.
        for (DocUploadEntity.DocUploadItem item : uploadItems) {
            String toCompareOnlyId = Md5Utils.stringMd5(item.getRawFilePath() + item.getDocDataId());
            if (onlyId.equals(toCompareOnlyId)
                    && item.getUploadStatus() != DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()) {
                item.taskId = taskId;
                item.fileSize = totalFileSize;
                item.progress = (int) (startProgress * 0.9);
                item.optTime = System.currentTimeMillis();

                break;
            }
        }
        // The status order changes as tasks start, so the list is re-sorted and fully redrawn.
        UploadRecordFragment.sortByStatus(uploadItems);
        refreshList(false);
    }

    @Override
    public void onProgress(String taskId, int progress) {

        for (int i = 0; i < uploadItems.size(); i++) {
            DocUploadEntity.DocUploadItem item = uploadItems.get(i);
            if (taskId.equals(item.taskId)
                    && item.getUploadStatus() != DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()) {
                if (progress >= 100) {
                    // At 100 or more the row shows a value from 95 to 99 until onSuccess removes
                    // it.
                    item.progress = new Random().nextInt(5) + 95;
                } else {
                    // Upload progress is scaled to 95%, so 60 shows 57. For a video thumbnail it
                    // is then moved into 70–98: 57 × 0.3 + 70 = 87.1, which shows as 87.
                    item.progress = (int) (progress * 0.95);

                    if (item.getRawFileType() == DocUploadEntity.DOC_TYPE.VIDEO_THUMB.ordinal()) {
                        item.progress = (int) (item.progress * 0.3 + 70);//压缩视频进度
                    }
                }

                item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.UPLOADING.ordinal());

                // Only rows from the first visible position on are redrawn. Rows above it still
                // get their item updated, but their drawing is left as it was.
                int firstVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (i - firstVisibleItem >= 0) {
                    adapter.setData(i, item);
                }
                break;
            }
        }
    }

    @Override
    public void onSuccess(String taskId, String onlyId) {

        for (int i = 0; i < uploadItems.size(); i++) {
            DocUploadEntity.DocUploadItem item = uploadItems.get(i);
            // Success needs both the task id and the document data id to match, so a task id alone
            // is not enough.
            if (taskId.equals(item.taskId) && onlyId.equals(item.getDocDataId())
                    && item.getUploadStatus() != DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()) {
                item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.SUCCESS.ordinal());
                item.progress = 100;
                adapter.setData(i, item);
                // Removing at i assumes that adapter data and uploadItems line up by index;
                // refreshList hands uploadItems to the adapter, which keeps them in step.
                adapter.remove(i);
                break;
            }
        }
        if (adapter.getData().isEmpty()) {
            showErrorView(true, "你的上传列表为空哦~", R.drawable.hint_content_empty);
        } else {
            showErrorView(false, "", -1);
        }
        notifyUploadCount(adapter.getData().size());

    }

    @Override
    public void onFail(String taskId, String onlyId, String tag) {

        for (DocUploadEntity.DocUploadItem item : uploadItems) {
            // Unlike the other callbacks, this one matches failed entries too. It resets the
            // progress to 0, stamps optTime, re-sorts, and shows the given tag as a toast.
            if (taskId.equals(item.taskId) && onlyId.equals(item.getDocDataId())) {
                item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal());
                item.progress = 0;
                item.optTime = System.currentTimeMillis();
                break;
            }
        }

        UploadRecordFragment.sortByStatus(uploadItems);
        refreshList(false);

        Toast.makeText(getActivity(), tag, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreProgress(String taskId, int progress) {

        for (int i = 0; i < uploadItems.size(); i++) {
            DocUploadEntity.DocUploadItem item = uploadItems.get(i);
            if (taskId.equals(item.preTaskId)
                    && item.getUploadStatus() != DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()) {
                // Compression fills only the first 70%, so 50 shows 35.
                item.progress = (int) (progress * 0.7);
                item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.COMPRESSING.ordinal());
                adapter.setData(i, item);
                break;
            }
        }
    }

    @Override
    public void onPreSuccess(String taskId, String onlyId) {

    }

    @Override
    public void onPreFail(String taskId, String onlyId) {

        for (int i = 0; i < uploadItems.size(); i++) {
            DocUploadEntity.DocUploadItem item = uploadItems.get(i);
            // The compression phase identifies an item by filePath plus the raw file type, not by
            // the raw path plus the data id that onStart uses.
            String toCompareOnlyId = Md5Utils.stringMd5(item.filePath + item.getRawFileType());
            if (onlyId.equals(toCompareOnlyId)
                    && item.getUploadStatus() != DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()) {
                item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.COMPRESS_FAIL.ordinal());
                item.progress = 0;
                adapter.setData(i, item);
                break;
            }
        }
    }


    @Override
    public void onPreOnstart(String taskId, String onlyId) {

        // There is no break here, so every non-failed entry with the same id gets this preTaskId.
        for (int i = 0; i < uploadItems.size(); i++) {
            DocUploadEntity.DocUploadItem item = uploadItems.get(i);
            String toCompareOnlyId = Md5Utils.stringMd5(item.filePath + item.getRawFileType());
            if (onlyId.equals(toCompareOnlyId)
                    && item.getUploadStatus() != DocUploadEntity.DOC_UPLOAD_STATUS.FAIL.ordinal()) {
                item.setUploadStatus(DocUploadEntity.DOC_UPLOAD_STATUS.COMPRESSING.ordinal());
                item.preTaskId = taskId;
                adapter.setData(i, item);
            }
        }
    }

    @Override
    public void onRetry(DocUploadEntity.DocUploadItem docUploadItem, int position) {
        retryUpload(docUploadItem, position);
    }


    @Override
    protected int getSelectedCount() {
        return getCheckedItems().size();
    }


    @Override
    protected boolean isAllSelected() {
        // Outside edit mode this is always false. In edit mode an empty list counts as all
        // selected, and null entries are ignored.
        if (!editMode) {
            return false;
        }

        List<DocUploadEntity.DocUploadItem> items = adapter.getData();
        for (DocUploadEntity.DocUploadItem item : items) {
            if (item != null && !item.isCheck) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void handleItemClick(int position) {

        // The check is toggled only in edit mode, but the base click handling runs in both modes.
        if (editMode) {
            DocUploadEntity.DocUploadItem item = (DocUploadEntity.DocUploadItem) adapter.getData().get(position);
            item.isCheck = !item.isCheck;
            adapter.setData(position, item);
        }
        super.handleItemClick(position);
    }


    @Override
    protected void enterEditMode() {
        super.enterEditMode();
        adapter.setCheckMode(true);
    }


    @Override
    public void exitEditMode() {
        // Check mode is turned off in the adapter before the base class leaves edit mode.
        adapter.setCheckMode(false);
        super.exitEditMode();
    }


    @Override
    public void selectAll(boolean allCheck) {
        List<DocUploadEntity.DocUploadItem> items = adapter.getData();
        if (items != null && !items.isEmpty()) {
            for (DocUploadEntity.DocUploadItem item : items) {
                item.isCheck = allCheck;
            }
            // Every flag is rewritten and the adapter is reset with the same list, so all rows
            // redraw.
            adapter.setNewData(items);
        }
        super.selectAll(allCheck);
    }


    @Override
    public void onDeleteConfirmed() {
        // Each checked upload is cancelled in the manager, and the list is then reloaded from it.
        // Nothing changes when no item is checked.
        super.onDeleteConfirmed();
        List<DocUploadEntity.DocUploadItem> toDeleteItems = getCheckedItems();
        if (toDeleteItems != null && !toDeleteItems.isEmpty()) {//确定删除，则执行删除
            for (DocUploadEntity.DocUploadItem item : toDeleteItems) {
                DocUploadMgr.getInstance().cancelUpload(item);
            }
            refreshList(true);
        }
    }


}

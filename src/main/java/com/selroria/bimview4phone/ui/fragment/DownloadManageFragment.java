/*
 * Lists a user's project-document downloads for one page type, split into an in-progress section
 * and a finished section, each a header row followed by one row per record from ProjDocDownloadMgr
 * that passes the source and filter checks. Download progress arrives through the manager's
 * observer callbacks, which patch matching rows in place or rebuild the whole list, and a local
 * broadcast also forces a rebuild. The inherited edit mode adds checkboxes for selecting and
 * deleting several rows at once. Tapping a finished file opens it, and a document-detail panel is
 * loaded through a job whose result comes back as an event.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.activity.OfflineFileActivity;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.events.GetProjDocEvent.DocInfo;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.jobs.GetDocDetailInfoJob;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord.PROJ_DOC_STATUS;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord.ProjDocDownloadItem;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import app.adapter3.DownloadRecordAdapter;
import app.cache.FilterGroupCache;
import app.compinfo.DocOpener;
import app.module.ModuleType;
import app.storage.StorageHelper;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageFragment extends FileManageBaseFragment
        implements DownloadRecordAdapter.DownloadActionListener, IProjDocDownloadObserver {

    /**
     * The three argument keys must match the ones read back in onCreate, or the fragment starts
     * with null keyword, false check mode and null page type.
     */
    public static DownloadManageFragment newInstance(String keyword, boolean isCheck, PageType pageType) {
        Bundle bundle = new Bundle();
        bundle.putString("arg1", keyword);
        bundle.putBoolean("arg2", isCheck);
        bundle.putSerializable("page_type", pageType);
        DownloadManageFragment fragment = new DownloadManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads the manager's records and rebuilds the rows. It needs onCreateView to have run
     * already, because refreshList dereferences the adapter without a null check.
     */
    public void filterByKeyword(String keyword) {
        this.keyword = keyword;
        ProjDocDownloadMgr.Instance().initDownloadRecordEnterprise(-100);
        refreshList();
    }

    /**
     * The adapter check lets callers set filters before the view exists; the stored params are
     * then applied by the first refreshList, normally from onResume.
     */
    public void setFilterParams(FileItemInfo filterParams) {
        this.filterParams = filterParams;
        if (adapter != null) {
            ProjDocDownloadMgr.Instance().initDownloadRecordEnterprise(-100);
            refreshList();
        }
    }

    public enum PageType {
        DOC, DRAWING
    }

    private String keyword;
    private boolean checkMode;
    private PageType pageType;
    private FileItemInfo filterParams;

    /**
     * Always false here, whatever checkMode holds.
     */
    public boolean isCheckable() {
        return false;
    }

    /**
     * Row payload pairing a download record with its checkbox state. buildGroups creates fresh
     * instances with checked false, so every list rebuild clears the selection.
     */
    public static class DownloadItem {
        public boolean checked;
        public ProjDocDownloadItem doc;

        public DownloadItem(ProjDocDownloadItem bvDownloadFileBean) {
            this.doc = bvDownloadFileBean;
        }
    }

    /**
     * A section entry is either a header built from a title with no payload, or an item wrapping a
     * DownloadItem. Code here tells the two apart by testing t for null.
     */
    public static class DownloadGroup extends com.chad.library2.adapter.base.entity.SectionEntity<DownloadItem> {

        public DownloadGroup(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public DownloadGroup(DownloadItem bvDownloadFileBean) {
            super(bvDownloadFileBean);
        }
    }

    private DownloadRecordAdapter adapter;

    private LocalBroadcastManager localBroadcastManager;
    private FileUpdateReceiver receiver;

    /**
     * Positions are indexes into the adapter's flat list, headers included. In edit mode a tap
     * only flips the checkbox; otherwise only rows already marked FILE_EXIST react.
     */
    @Override
    protected void handleItemClick(int position) {
        DownloadGroup item = adapter.getData().get(position);

        if (editMode) {
            item.t.checked = !item.t.checked;
            adapter.setData(position, item);
        } else {
            ProjDocDownloadItem doc = item.t.doc;
            if (doc.fileStatus == PROJ_DOC_STATUS.FILE_EXIST) {
                openDownloadedFile(doc);
            }
        }
        super.handleItemClick(position);
    }

    /**
     * The observer and the broadcast receiver registered here are both released in onDestroy, so
     * these registrations must stay paired with those calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在这里注册服务
        ProjDocDownloadMgr.Instance().addObserver(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new FileUpdateReceiver();
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("dwg_file_update_notify"));

        Bundle arguments = getArguments();
        if (arguments != null) {
            keyword = arguments.getString("arg1");
            checkMode = arguments.getBoolean("arg2");
            pageType = (PageType) arguments.getSerializable("page_type");
        }
    }

    /**
     * Reloads the records and rebuilds on every resume, so the list is first filled here rather
     * than in initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        ProjDocDownloadMgr.Instance().initDownloadRecordEnterprise(-100);
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在这里取消注册服务
        ProjDocDownloadMgr.Instance().removeObserver(this);
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_manage, container, false);
        bindView(view);
        initView();
        return view;
    }

    /**
     * Fills the widget fields the base class works with. bindActions runs last so it sees every
     * field already assigned.
     */
    private void bindView(View view) {
        recyclerView = view.findViewById(R.id.rv_download);
        bottomBar = view.findViewById(R.id.include);
        deselectAllButton = view.findViewById(R.id.all_cancle_tv);
        selectAllButton = view.findViewById(R.id.all_select_tv);
        deleteButton = view.findViewById(R.id.delete_select);
        errorView = view.findViewById(R.id.view_empty);
        bindActions();
    }

    /**
     * The adapter starts with an empty list, so the tab count pushed below is 0 until onResume
     * calls refreshList.
     */
    protected void initView() {
        ProjDocDownloadMgr.Instance().initDownloadRecordEnterprise(-100);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadRecordAdapter(R.layout.download_doc_list_item, R.layout.listitem_download_group, new ArrayList<DownloadGroup>(), this, getActivity(), keyword);
        recyclerView.setAdapter(adapter);

        if (getActivity() != null && getActivity() instanceof OfflineFileActivity) {
            if (pageType == PageType.DOC) {
                ((OfflineFileActivity) getActivity()).updateDownloadTabText(getDownloadCount());
            } else if (pageType == PageType.DRAWING) {
                ((OfflineFileActivity) getActivity()).updateUploadTabText(getDownloadCount());
            }
        }

        if (checkMode) {
            enterEditMode();
        }
    }

    /**
     * The in-progress section always comes before the finished section in the flat list.
     */
    private List<DownloadGroup> buildAllGroups() {
        // 0: downloading, 1: download finished
        List<DownloadGroup> groups = buildGroups(0);
        groups.addAll(buildGroups(1));
        return groups;
    }

    /**
     * Keeps a record only if it passes every active check. DOC keeps downloadSource null or 1,
     * DRAWING keeps null or anything other than 1, so records with a null source show on both
     * pages. filterParams.fileName is a case-insensitive substring match, filePath must equal
     * deptId, and fileId must equal ProjName. localId and serverId, when not -1, are lower and
     * upper bounds on the parsed completedTime.
     */
    private List<DownloadGroup> buildGroups(int status) {
        List<ProjDocDownloadItem> downloadItems = ProjDocDownloadMgr.Instance().getFileDownloadList(status);
        List<ProjDocDownloadItem> dbInfos = new ArrayList<>();

        for (ProjDocDownloadItem downloadItem : downloadItems) {
            if (pageType == PageType.DOC) {
                if (downloadItem.downloadSource != null && downloadItem.downloadSource != 1) {
                    continue;
                }
            } else if (pageType == PageType.DRAWING) {
                if (downloadItem.downloadSource != null && downloadItem.downloadSource == 1) {
                    continue;
                }
            }

            // A record with a null FileName passes the name check. Every record that passes pushes
            // the filter text into the adapter as its keyword.
            if (filterParams != null && !TextUtils.isEmpty(filterParams.fileName)) {
                if (downloadItem.FileName == null || downloadItem.FileName.toLowerCase().contains(filterParams.fileName.toLowerCase())) {
                    adapter.setKeyWord(filterParams.fileName);
                } else {
                    continue;
                }
            } else if (filterParams != null) {
                adapter.setKeyWord(filterParams.fileName);
            }
            if (filterParams != null && !TextUtils.isEmpty(filterParams.filePath)) {
                // A null deptId passes this check.
                if (downloadItem.deptId == null || downloadItem.deptId.equals(filterParams.filePath)) {

                } else {
                    continue;
                }
            }
            if (filterParams != null && !TextUtils.isEmpty(filterParams.fileId)) {
                // An empty ProjName fails this check, unlike the null cases of the name and deptId
                // checks.
                if (!TextUtils.isEmpty(downloadItem.ProjName) && filterParams.fileId.equals(downloadItem.ProjName)) {

                } else {
                    continue;
                }
            }
            if (filterParams != null && filterParams.localId != -1) {
                if (DateUtils.parseDateTime(downloadItem.completedTime) < filterParams.localId) {
                    continue;
                }
            }
            if (filterParams != null && filterParams.serverId != -1) {
                if (DateUtils.parseDateTime(downloadItem.completedTime) > filterParams.serverId) {
                    continue;
                }
            }

            dbInfos.add(downloadItem);
        }

        // Example: three records pass for status 0, giving one header titled with count 3 plus
        // three item rows, four entries in all. If none pass, the section is left out entirely,
        // header included.
        List<DownloadGroup> groups = new ArrayList<>();
        if (!dbInfos.isEmpty()) {
            String sectionName = "";
            if (status == 0) {
                sectionName = String.format("正在下载(%s)", dbInfos.size());
            } else if (status == 1) {
                sectionName = String.format("下载完成(%s)", dbInfos.size());
            }
            groups.add(new DownloadGroup(true, sectionName));
            for (ProjDocDownloadItem downloadItem : dbInfos) {
                groups.add(new DownloadGroup(new DownloadItem(downloadItem)));
            }
        }

        return groups;
    }

    /**
     * Replaces the adapter data with newly built rows, which drops any checkbox state. When
     * nothing is left it shows the empty view and leaves edit mode.
     */
    private void refreshList() {
        adapter.setNewData(buildAllGroups());

        if (getActivity() != null && getActivity() instanceof OfflineFileActivity) {
            if (pageType == PageType.DOC) {
                ((OfflineFileActivity) getActivity()).updateDownloadTabText(getDownloadCount());
            } else if (pageType == PageType.DRAWING) {
                ((OfflineFileActivity) getActivity()).updateUploadTabText(getDownloadCount());
            }
        }

        if (adapter.getData().isEmpty()) {
            showErrorView(true, "你的下载列表为空哦~", R.drawable.hint_content_empty);
            exitEditMode();
        } else {
            showErrorView(false, "", -1);
        }
    }

    /**
     * Finds the rows whose record the manager currently holds under the given taskId. The match
     * goes through a DocID lookup because rows keep their own copy of each record. It updates the
     * row's status and copies progress from the manager's record, then redraws the row. The status
     * passes through its int value before being stored.
     */
    private void updateTaskStatus(String taskId, PROJ_DOC_STATUS status, int progress) {
        List<DownloadGroup> downloadGroups = adapter.getData();

        DownloadGroup item;
        DownloadItem data;
        for (int i = 0; i < downloadGroups.size(); i++) {
            item = downloadGroups.get(i);
            if (item.t == null) continue;
            data = item.t;
            ProjDocDownloadItem projDocDownload = data.doc;
            ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(projDocDownload.DocID);

            if (downloadItem != null && downloadItem.taskId.equals(taskId)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                projDocDownload.fileStatus = PROJ_DOC_STATUS.valueOf(status.value());
                projDocDownload.progress = downloadItem.progress;
                // 利用最新的data
                adapter.setData(i, item);
            }
        }
    }

    /**
     * Reacts only to the same action used in the IntentFilter registered in onCreate, by reloading
     * records and rebuilding the list.
     */
    class FileUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dwg_file_update_notify")) {
                ProjDocDownloadMgr.Instance().initDownloadRecordEnterprise(-100);
                refreshList();
            }
        }
    }

    /**
     * Header rows are skipped because their t is null. The result follows list order.
     */
    public List<ProjDocDownloadItem> getSelectedItems() {
        List<ProjDocDownloadItem> items = new ArrayList<>();
        List<DownloadGroup> groups = adapter.getData();
        for (DownloadGroup group : groups) {
            if (group.t == null) continue;
            if (group.t.checked) {
                items.add(group.t.doc);
            }
        }
        return items;
    }

    /**
     * Counts item rows only. Example: two headers and five items give 5.
     */
    private int getDownloadCount() {
        int count = 0;
        List<DownloadGroup> groups = adapter.getData();
        for (DownloadGroup group : groups) {
            if (group.t != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * If the computed path is missing, it tries the other form of the extension. If the path
     * contains ".ext" that part is stripped, otherwise ".ext" is appended. When neither file
     * exists, the stored record with this FileUUID is deleted, but the list is not rebuilt here.
     */
    private void openDownloadedFile(ProjDocDownloadItem doc) {
        String filePath = ProjDocUtils.getFilePath(doc.FileUUID, doc.FileName);
        if (!FileUtils.isFileExists(filePath)) {
            if (filePath.contains("." + doc.FileExt)) {
                filePath = FileUtils.removeExtension(filePath);
            } else {
                filePath = filePath + "." + doc.FileExt;
            }
        }
        if (!FileUtils.isFileExists(filePath)) {
            Toast.makeText(getActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
            ProjDocDownload projDocDownload = BVPhoneDBHelper.getInstance().getProjDocDownloadDao().queryBuilder()
                    .where(ProjDocDownloadDao.Properties.FileUUID.eq(doc.FileUUID)).unique();
            if (projDocDownload != null) {
                BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(projDocDownload);
            }
            return;
        }
        DocOpener.openDocInDept(getActivity(), toDocInfo(doc, filePath), doc.deptId);
    }

    /**
     * A null item gives an empty DocInfo. A null ProjID maps to 0 and a null fileType to 1.
     * Example: FileName "plan" with FileExt "pdf" becomes filename "plan.pdf", while "plan.pdf"
     * stays as it is.
     */
    private DocInfo toDocInfo(ProjDocDownloadItem item, String localPath) {
        DocInfo docInfo = new DocInfo();
        if (item == null) {
            return docInfo;
        }
        docInfo.docId = item.DocID;
        docInfo.ppid = item.ProjID != null ? item.ProjID.longValue() : 0;
        docInfo.filename = item.FileName.contains("." + item.FileExt) ? item.FileName : item.FileName + "." + item.FileExt;
        docInfo.enterpriseId = item.enterpriseId;
        docInfo.fileuuid = item.FileUUID;
        docInfo.extension = item.FileExt;
        docInfo.filesize = item.fileSize;
        docInfo.fileType = item.fileType != null ? item.fileType.intValue() : 1;
        docInfo.docType = (int) item.DocType;
        docInfo.thumbnailUuid = item.thumbnailUuid;
        docInfo.weaveTime = item.weaveTime;
        docInfo.tags = item.docTagList;
        docInfo.modifyUser = item.UpdatePerson;
        return docInfo;
    }

    public void showEditMode() {
        enterEditMode();
    }

    /**
     * Relies on the status cached in each row, which the observer callbacks keep current. Failed
     * and stopped rows are restarted by their taskId.
     */
    public void restartFailedDownloads() {
        List<DownloadGroup> groups = adapter.getData();
        if (groups == null || groups.isEmpty()) {
            return;
        }
        for (DownloadGroup group : groups) {
            if (group.t != null) {
                if (group.t.doc.fileStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD || group.t.doc.fileStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
                    ProjDocDownloadMgr.Instance().restartDownload(group.t.doc.taskId);
                }
            }
        }
    }

    /**
     * Stops only the rows whose cached status is downloading.
     */
    public void pauseDownloads() {
        List<DownloadGroup> groups = adapter.getData();
        if (groups == null || groups.isEmpty()) {
            return;
        }
        for (DownloadGroup group : groups) {
            if (group.t != null) {
                if (group.t.doc.fileStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
                    ProjDocDownloadMgr.Instance().stopDownload(group.t.doc.taskId);
                }
            }
        }
    }

    /**
     * The base class switches into edit mode first, and then the adapter shows the checkboxes.
     */
    @Override
    protected void enterEditMode() {
        super.enterEditMode();
        adapter.setCheckMode(true);
    }

    /**
     * Sets every item row to the same state, then passes the same list back to the adapter to
     * redraw it before the base class updates its controls.
     */
    @Override
    public void selectAll(boolean allCheck) {
        List<DownloadGroup> data = adapter.getData();
        if (data != null && !data.isEmpty()) {
            for (DownloadGroup group : data) {
                if (group.t != null) {
                    group.t.checked = allCheck;
                }
            }
            adapter.setNewData(data);
        }
        super.selectAll(allCheck);
    }

    /**
     * Runs in the reverse order of enterEditMode: the adapter drops the checkboxes first, then the
     * base class leaves edit mode.
     */
    @Override
    public void exitEditMode() {
        adapter.setCheckMode(false);
        super.exitEditMode();
    }

    /**
     * State for the detail panel. lastDocId and detailShowing block repeat requests until a
     * failure or the end of the panel's close animation resets them.
     */
    private AddAttachBaseAdapter.BvDocInfo docInfo;
    private DocDetailView proNavigation;
    private boolean detailShowing;
    private String lastDocId;

    /**
     * Ignores a request for the same doc as the last one, or any request while the panel is
     * showing. The answer arrives in onEventMainThread.
     */
    @Override
    public void onOpenDocument(AddAttachBaseAdapter.BvDocInfo item) {
        if (TextUtils.equals(lastDocId, item.docId) || detailShowing) return;
        docInfo = item;
        lastDocId = item.docId;
        GetDocDetailInfoJob job = new GetDocDetailInfoJob(item.docId);
        startJob(job);
    }

    /**
     * Delivered through the event bus enabled by shouldRegisterEventBus. On any failure it clears
     * docInfo and lastDocId so the same document can be requested again. Tags, weave time and
     * relation type are hidden only when fileType is set and not 1.
     */
    public void onEventMainThread(PdsDocEvent.GetDocDetailInfoResult result) {
        if (result.isSucc) {
            PdsDocEvent.DocDetailInfo docDetail = result.docDetail;
            if (docDetail == null) {
                docInfo = null;
                lastDocId = null;
                showToast("获取资料详情失败");
                return;
            }
            DensityUtils.initDensity(getActivity());
            proNavigation = new DocDetailView(getActivity(), (RelativeLayout) getActivity().findViewById(R.id.pro_navigation), docDetail);
            if (docInfo != null && docInfo.fileType != null && docInfo.fileType != 1) {
                proNavigation.setShowTags(false);
                proNavigation.setShowWeaveTime(false);
                proNavigation.setShowRelType(false);
            }
            // show() returning false counts as a failure and brings up the toast below.
            detailShowing = proNavigation.show();
            proNavigation.setAnimaEndListener(new DocDetailView.OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    detailShowing = false;
                    docInfo = null;
                    lastDocId = null;
                }
            });
            if (!detailShowing) {
                showToast("获取资料详情失败");
            }
        } else {
            docInfo = null;
            lastDocId = null;
            showToast("获取资料详情失败");
        }
    }

    public DocDetailView getProNavigation() {
        return proNavigation;
    }

    /**
     * The action depends on the row's cached status: downloading rows are stopped, failed or
     * stopped rows are restarted, and finished rows are opened. Any other status does nothing.
     * Stop and restart use the manager's own record for this DocID.
     */
    @Override
    public void onStatusIconClick(ProjDocDownloadItem projDocInfo, com.chad.library2.adapter.base.BaseViewHolder helper) {

        String docID = projDocInfo.DocID;
        String fileUUID = projDocInfo.FileUUID;
        String fileExt = projDocInfo.FileExt;
        PROJ_DOC_STATUS downloadStatus = projDocInfo.fileStatus;
        String projDocName;
        // A name with no extension gets ".ext" appended. Example: "plan" with ext "pdf" becomes
        // "plan.pdf".
        if (FileUtils.getFileExtension(projDocInfo.FileName) != null) {
            projDocName = projDocInfo.FileName;
        } else {
            projDocName = projDocInfo.FileName + "." + fileExt;
        }

        if (downloadStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docID);
            if (downloadItem != null) {
                ProjDocDownloadMgr.Instance().stopDownload(downloadItem.taskId);
            }
        } else if (downloadStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD || downloadStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
            ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docID);
            if (downloadItem != null) {
                ProjDocDownloadMgr.Instance().restartDownload(downloadItem.taskId);
            }
        } else if (downloadStatus == PROJ_DOC_STATUS.FILE_EXIST) {
            // Tries the name first and then the name with ".ext" added once more. Example:
            // "plan.pdf" is tried, then "plan.pdf.pdf". If both fail, the record with this
            // FileUUID is deleted and the list rebuilt.
            String filePath = ProjDocUtils.getFilePath(fileUUID, projDocName);
            boolean openStatus = ProjDocUtils.openFile(filePath, getActivity());
            if (!openStatus) {
                filePath = ProjDocUtils.getFilePath(fileUUID, projDocName + "." + fileExt);
                openStatus = ProjDocUtils.openFile(filePath, getActivity());
            }
            if (!openStatus) {
                Toast.makeText(getActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
                ProjDocDownload projDocDownload = BVPhoneDBHelper.getInstance().getProjDocDownloadDao().queryBuilder()
                        .where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUID)).unique();
                if (projDocDownload != null) {
                    BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(projDocDownload);
                }
                refreshList();
            }

        }
    }

    /**
     * The list is rebuilt only when the manager still holds a record for this DocID; otherwise
     * nothing happens.
     */
    @Override
    public void onDeleteDownload(ProjDocDownloadItem projDocDownload, com.chad.library2.adapter.base.BaseViewHolder helper) {
        ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(projDocDownload.DocID);
        if (downloadItem != null) {
            ProjDocDownloadMgr.Instance().deleteDownload(downloadItem.taskId);
            refreshList();
        }
    }

    /**
     * The progress arguments -2 and -1 have no effect, since updateTaskStatus takes progress from
     * the manager's record.
     */
    @Override
    public void OnStart(String taskId) {
        updateTaskStatus(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_ING, -2);
    }

    @Override
    public void onProgress(String taskId, int progress) {
        updateTaskStatus(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_ING, progress);
    }

    @Override
    public void OnStop(String taskId) {
        updateTaskStatus(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP, -1);
    }

    @Override
    public void OnCancle(String taskId) {

    }

    @Override
    public void onFailed(String taskId, String errMsg) {
        // Only this exact message removes the task and turns its row back to FILE_ENABLE_DOWNLOAD.
        // Any other error, null included, marks the row failed.
        if (errMsg != null && errMsg.compareTo("Non Wify Network User Cancled Download") == 0) {
            ProjDocDownloadMgr.Instance().deleteDownload(taskId);
            updateTaskStatus(taskId, PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD, -1);
        } else {
            updateTaskStatus(taskId, PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD, -1);
        }
    }

    /**
     * A full rebuild rather than a row update, because the record has to move from the in-progress
     * section to the finished section.
     */
    @Override
    public void onSuccess(String taskId) {
        refreshList();
    }

    @Override
    public void onDownloadCountChanged(int downloadCount) {

    }

    /**
     * Selection is read after super.onDeleteConfirmed and before refreshList, since the rebuild
     * would clear every checkbox. Each selected task is removed from the manager and its FileUUID
     * folder under the project docs path is deleted. Afterwards a single FilterResult with depId
     * "deptid" is stored for both offline module types.
     */
    @Override
    public void onDeleteConfirmed() {
        super.onDeleteConfirmed();
        List<ProjDocDownloadItem> selectData = getSelectedItems();
        if (selectData == null || selectData.isEmpty()) return;
        for (ProjDocDownloadItem item : selectData) {
            if (item != null) {
                ProjDocDownloadMgr.Instance().deleteDownload(item.taskId);
                FileUtils.deleteFile(StorageHelper.getProjectDocsPath() + "/" + item.FileUUID, true);
            }
        }
        refreshList();
        FilterConditionEvent.FilterResult filterResult = new FilterConditionEvent.FilterResult();
        filterResult.depId = "deptid";
        FilterGroupCache.getInstance().putFilterResult(filterResult, ModuleType.OFFLINE_FILE_DRAWING);
        FilterGroupCache.getInstance().putFilterResult(filterResult, ModuleType.OFFLINE_FILE_DOC);
    }

    /**
     * Walks the whole list on every call.
     */
    @Override
    protected int getSelectedCount() {
        return getSelectedItems().size();
    }

    /**
     * Outside edit mode this is always false. Inside edit mode it is true when no item row is
     * unchecked, which includes a list with no items.
     */
    @Override
    protected boolean isAllSelected() {
        if (!editMode) return false;
        for (DownloadGroup group : adapter.getData()) {
            if (group.t != null && !group.t.checked) {
                return false;
            }
        }
        return true;
    }
}

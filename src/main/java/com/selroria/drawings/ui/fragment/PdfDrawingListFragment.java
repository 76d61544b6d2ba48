/*
 * Shows a paged list of PDF drawings for either one department project or the current
 * organization, with per-row download, open and delete actions. Refreshes and load-more requests
 * go through loadPdfDrawings, which builds a GetPdfDrawingListJob. Results come back on the event
 * bus in onEventMainThread, which replaces or appends rows depending on loadMode. Download
 * progress arrives through the IProjDocDownloadObserver callbacks, which rewrite the matching
 * row's status. initData must run after initView so the adapter exists, and it registers the
 * observer that onDestroy removes.
 */
package com.selroria.drawings.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.permission.RefreshMode;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.drawings.R;
import com.selroria.drawings.job.GetPdfDrawingListJob;
import com.selroria.drawings.job.GetRecentlyPdfDrawingJob;
import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.drawings.ui.activity.PDFDrawingReadActivity;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.PdsDocEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import org.ServiceLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.cache.SessionCache;
import app.drawing.state.DrawingStateCache;
import app.drawing2.DrawingTool;
import app.drawings.list.DrawingListAdapter;
import app.drawings.list.DwgMenuAdapter;
import util.CollectionUtils;
import app.util.ProjDocUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.NetworkUtil2;

import listener.OnItemClickListener;

public class PdfDrawingListFragment extends BaseDeptDrawingListFragment implements IProjDocDownloadObserver {
    /**
     * Selects the request shape: 1 is department mode, filtered by ppid and deptId; 2 is
     * organization mode, built from the current org. It stays 1 when the fragment has no
     * arguments.
     */
    private int listType = 1;
    private Integer ppid;
    private String deptId;
    private DrawingListAdapter adapter;
    /**
     * Set just before each request so that onEventMainThread knows whether to replace the list
     * (REFRESH) or append a page (LOAD).
     */
    private RefreshMode loadMode;
    /**
     * Kept after onOpen creates it so that callers can reach the popup through getDocDetailPopup;
     * it is null until the first open.
     */
    private DocDetailView docDetailPopup;

    /**
     * Organization-mode factory; it stores only the list type, so initView later reads ppid as
     * Bundle's int default 0 and deptId as null.
     */
    public static PdfDrawingListFragment newOrgInstance() {
        Bundle data = new Bundle();
        data.putInt("PDFDRAWINGLIST_TYPE", 2);
        PdfDrawingListFragment listFragment = new PdfDrawingListFragment();
        listFragment.setArguments(data);
        return listFragment;
    }

    /**
     * Department-mode factory; ppid is unboxed into the Bundle as an int and read back the same
     * way in initView.
     */
    public static PdfDrawingListFragment newDeptInstance(String deptId, Integer ppid) {
        Bundle data = new Bundle();
        data.putInt("PDFDRAWINGLIST_TYPE", 1);
        data.putInt("PdfDrawingListFragment.ppid", ppid);
        data.putString("PdfDrawingListFragment.deptId", deptId);
        PdfDrawingListFragment listFragment = new PdfDrawingListFragment();
        listFragment.setArguments(data);
        return listFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needRefresh comes from the base class; when the page becomes visible with it set, the
        // filter and rows are cleared and refreshPending makes the next request go out as an init
        // load.
        if (isVisibleToUser && needRefresh) {
            filterParam = null;
            adapter.setNewData(new ArrayList());
            adapter.clearErrorMsg();
            refreshPending = true;
            needRefresh = false;
            startRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the recent-drawings section from local download records on every resume, but
        // only when no filter is active and no reset refresh is still outstanding.
        if (!filtered && !refreshPending) {
            OrgInfo orgInfo = SessionCache.getInstance().getCurrentOrg();
            // Only an org at level 2 gets this local rebuild; other levels keep whatever the last
            // server result left in the list.
            if (orgInfo.getLevel() == 2) {
                List<PdfDrawingEvent.PdfDrawingEntity> newInfos = new ArrayList<PdfDrawingEvent.PdfDrawingEntity>();
                List<ProjDocDownload> temps = DrawingTool.getRecentPdfs(orgInfo.getTargetId(), ppid, orgInfo.getLevel(), orgInfo.getId());
                if (!CollectionUtils.isEmpty(temps)) {
                    for (ProjDocDownload dwgDownload : temps) {
                        // Each local download record is paired with its cached PDF state, looked
                        // up by doc id, before conversion into a list entity.
                        PdfDrawingEvent.PdfDrawingEntity info = GetRecentlyPdfDrawingJob.toPdfDrawingEntity(dwgDownload, DrawingStateCache.getInstance().getPdfState(dwgDownload.getDocID()));
                        newInfos.add(info);
                    }
                }
                List<MultiItemEntity> entities = new ArrayList<MultiItemEntity>();
                // The double cast only retypes the entity list so addAll accepts it; all rows are
                // tagged as recent-menu entries.
                entities.addAll((Collection<? extends MultiItemEntity>) (Collection) DrawingTool.toPdfEntities(newInfos, DwgMenuAdapter.TYPE_RECENT_MENU));
                if (adapter != null) {
                    adapter.replaceResults((List) entities);
                }
            }
        }
    }

    @Override
    public void applyFilter(Common.FilterParam filterParam, boolean filtered) {
        // The adapter keyword becomes empty when the filter is cleared (null param) and is set
        // before the base class applies the filter.
        adapter.setKeyword(filterParam == null ? "" : filterParam.searchKey);
        super.applyFilter(filterParam, filtered);
    }

    @Override
    protected void initView() {
        // Without arguments the defaults stay: listType 1 and null ppid/deptId.
        Bundle data = getArguments();
        if (data != null) {
            listType = data.getInt("PDFDRAWINGLIST_TYPE");
            ppid = data.getInt("PdfDrawingListFragment.ppid");
            deptId = data.getString("PdfDrawingListFragment.deptId");
        }

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-to-refresh passes refreshPending as isInit, so a refresh triggered by a
                // reset is flagged as initial while a plain pull is not.
                loadMode = RefreshMode.REFRESH;
                loadPdfDrawings(refreshPending, null);
            }
        });

        adapter = new DrawingListAdapter(new ArrayList<MultiItemEntity>(), getActivity(), new DrawingListAdapter.DwgActionListener() {
            @Override
            public void onOpen(PdfDrawingEvent.PdfDrawingEntity dwgInfo) {
                IBimService bimService = ServiceLocator.getBimService();
                // Opening the detail popup is abandoned silently when no BIM service is available.
                if (bimService == null) {
                    return;
                }

                DensityUtils.getScreenWidth(getActivity());
                // The popup is attached to the activity's llyt_root, so the hosting activity
                // layout must contain that RelativeLayout.
                docDetailPopup = new DocDetailView(getActivity(), (RelativeLayout) getActivity().findViewById(R.id.llyt_root), toDocDetailInfo(dwgInfo));
                docDetailPopup.setShowTags(false);
                docDetailPopup.setShowWeaveTime(false);
                docDetailPopup.setShowRelType(false);
                docDetailPopup.show();
            }

            @Override
            public void onStatusClick(int adapeterType, final PdfDrawingEvent.PdfDrawingEntity dwgInfo, View statusView) {
                String docid = "";
                // Rows without a pdfKey are ignored, because the key serves as the file UUID when
                // resolving download state.
                if (dwgInfo == null || TextUtils.isEmpty(dwgInfo.pdfKey)) {
                    return;
                }

                if (dwgInfo.pdfId != null) {
                    docid = dwgInfo.pdfId + "";
                }
                String fileUUID = dwgInfo.pdfKey;
                String suffix = "pdf";
                DownloadRecord.PROJ_DOC_STATUS status = ProjDocUtils.resolveDocStatus(adapeterType, docid, fileUUID);
                String docName;
                // A ".pdf" suffix is added only when the name has no extension; for example "plan"
                // becomes "plan.pdf", while "plan.pdf" is kept as is.
                if (FileUtils.getFileExtension(dwgInfo.pdfName) != null) {
                    docName = dwgInfo.pdfName;
                } else {
                    docName = dwgInfo.pdfName + "." + suffix;
                }

                // Only the downloadable state starts a download here; every other state (existing,
                // downloading, stopped, failed) is passed to handleDownloadStatus with the
                // resolved name.
                if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
                    openOrDownloadFile(adapeterType, dwgInfo, statusView);
                } else {
                    handleDownloadStatus(status, docid, fileUUID, suffix, docName);
                }
            }

            @Override
            public void onCancelDownload(PdfDrawingEvent.PdfDrawingEntity dwgInfo, BaseViewHolder holder) {
                // Resets the row's visuals right away, before the manager confirms; the later
                // OnCancle callback then rewrites the row's status to downloadable.
                if (holder != null) {
                    holder.setVisibility(R.id.cancle_down_btn, View.GONE);
                    holder.setImageResource(R.id.file_status_ic, R.drawable.download_alldoc_selector);
                    holder.setVisibility(R.id.doew, View.GONE);
                }
                String docId = "";
                // dwgInfo must be non-null here; a missing pdfId yields an empty doc id, which
                // then matches no download item.
                if (dwgInfo.pdfId != null) {
                    docId = dwgInfo.pdfId.intValue() + "";
                }

                DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
                if (downloadItem != null) {
                    ProjDocDownloadMgr.Instance().deleteDownload(downloadItem.taskId);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Load-more fires when two items remain before the end of the list.
        adapter.setAutoLoadMoreSize(2);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more is refused while a refresh is running, so a page from the old cursor
                // cannot be appended onto freshly replaced data.
                if (refreshLayout.isRefreshing()) {
                    adapter.loadMoreComplete();
                    return;
                }
                loadMode = RefreshMode.LOAD;

                List<PdfDrawingEvent.PdfDrawingEntity> currentList = adapter.getDwgEntities();
                // The paging cursor is the modifyTime of the last drawing row; an empty list sends
                // null, which loadPdfDrawings treats as a first page.
                Long lastTime = currentList.isEmpty() ? null : currentList.get(currentList.size() - 1).modifyTime;

                loadPdfDrawings(false, lastTime);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = (MultiItemEntity) adapter.getData().get(position);
                // Item type 2 is a drawing row; other row types ignore clicks.
                if (item.getItemType() == 2) {
                    DrawingListAdapter.DwgEntity dwgEntity = (DrawingListAdapter.DwgEntity) item;
                    PdfDrawingEvent.PdfDrawingEntity dwgInfo = dwgEntity.drawingInfo;
                    int itemType = dwgEntity.localFlag;
                    // Recent rows branch on their server update state: NORMAL opens or downloads,
                    // DELETE offers to remove the local copy, and any other state does nothing.
                    if (itemType == DwgMenuAdapter.TYPE_RECENT_MENU) {
                        switch (dwgInfo.updateStatus) {
                            case NORMAL:
                                openOrDownloadFile(dwgEntity.localFlag, dwgInfo, view);
                                break;
                            case DELETE:
                                showDeleteMissingFileDialog(dwgInfo);
                                break;
                        }
                    } else if (itemType == DwgMenuAdapter.TYPE_SEARCH_MENU) {
                        openOrDownloadFile(itemType, dwgInfo, view);
                    }
                }
            }
        });
    }

    public DocDetailView getDocDetailPopup() {
        return docDetailPopup;
    }

    /**
     * Opens the reader when the file is already local; otherwise it starts a download, but only if
     * the resolved status allows downloading. Rows that are already downloading, stopped or failed
     * do nothing here.
     */
    private void openOrDownloadFile(int type, PdfDrawingEvent.PdfDrawingEntity dwgInfo, View sharedView) {
        if (dwgInfo == null || TextUtils.isEmpty(dwgInfo.pdfKey)) {
            // A null entity or empty pdfKey shows an error toast instead.
            Toast.makeText(getActivity(), "文件异常", Toast.LENGTH_SHORT).show();
        } else {
            String docId = dwgInfo.pdfId == null ? null : dwgInfo.pdfId + "";
            DownloadRecord.PROJ_DOC_STATUS realStatus = ProjDocUtils.resolveDocStatus(type, docId, dwgInfo.pdfKey);
            if (realStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                PDFDrawingReadActivity.open(getActivity(), dwgInfo, true);
            } else {
                docId = dwgInfo.pdfId == null ? null : dwgInfo.pdfId + "";
                // The status is resolved a second time with the same inputs before the
                // downloadable check.
                DownloadRecord.PROJ_DOC_STATUS status = ProjDocUtils.resolveDocStatus(type, docId, dwgInfo.pdfKey);
                if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
                    ProjDocDownloadDao projDocDownloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
                    ProjDocDownload dwgItem = projDocDownloadDao.queryBuilder().where(ProjDocDownloadDao.Properties.DocID.eq(docId)).unique();
                    // Carries a positive last-open time from the local database record into the
                    // entity, so the new download record keeps it.
                    if (dwgItem != null && dwgItem.getLastOpenTime() != null && dwgItem.getLastOpenTime() > 0) {
                        dwgInfo.lastOpenTime = dwgItem.getLastOpenTime();
                    }

                    String taskId = ProjDocDownloadMgr.Instance().startDownload(DrawingTool.pdfToProjDocAttr(dwgInfo));
                    // A null task id means no download started, so the cancel button stays hidden.
                    if (taskId != null) {
                        ImageView cancleDown = (ImageView) sharedView.findViewById(R.id.cancle_down_btn);
                        cancleDown.setVisibility(View.VISIBLE);
                        // Slides the cancel button in from 46dp to the right back to its place
                        // over 300 ms.
                        ObjectAnimator translation = ObjectAnimator.ofFloat(cancleDown, "translationX", new float[]{DensityUtils.dip2px(getActivity(), 46.0f), 0.0f});
                        translation.setDuration(300);
                        translation.start();
                    }
                }
            }

        }
    }

    /**
     * Used for recent rows whose file the server no longer has; confirming deletes the local file
     * and then removes the row by pdfId. The dialog has no negative button.
     */
    private void showDeleteMissingFileDialog(final PdfDrawingEvent.PdfDrawingEntity dwgInfo) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("服务器找不到对应文件，是否删除？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProjDocDownloadMgr.Instance().deleteExistFile(dwgInfo.pdfId + "");
                        adapter.removeByPdfId(dwgInfo.pdfId + "");
                    }
                }).show();
    }

    /**
     * Maps a list entity onto the detail popup's model with a fixed "pdf" suffix and nodeType 5; a
     * null input returns an empty info object.
     */
    public PdsDocEvent.DocDetailInfo toDocDetailInfo(PdfDrawingEvent.PdfDrawingEntity projDocTemp) {
        PdsDocEvent.DocDetailInfo projDocInfo = new PdsDocEvent.DocDetailInfo();
        if (projDocTemp == null) {
            return projDocInfo;
        }

        projDocInfo.docid = projDocTemp.pdfId + "";
        projDocInfo.suffix = "pdf";
        projDocInfo.docName = projDocTemp.pdfName;
        projDocInfo.fileSize = projDocTemp.pdfSize;
        projDocInfo.fileUuid = projDocTemp.pdfKey;
        projDocInfo.updater = projDocTemp.modifyUser;
        projDocInfo.updateTime = projDocTemp.modifyTime;
        // nodeId becomes an empty string when the entity has no ppid.
        projDocInfo.nodeId = (projDocTemp.ppid != null ? projDocTemp.ppid + "" : "");
        projDocInfo.nodeType = 5;
        projDocInfo.nodeName = projDocTemp.projName;

        return projDocInfo;
    }

    /**
     * Builds the request from the list mode, the active filter and the paging cursor, then starts
     * the job; its result arrives in onEventMainThread.
     */
    private void loadPdfDrawings(boolean isInit, Long lastTime) {
        PdfDrawingEvent.GetPdfDrawingArg pdfDrawingArg = new PdfDrawingEvent.GetPdfDrawingArg();
        pdfDrawingArg.isInit = isInit;

        PdfDrawingEvent.GetPdfDrawingParam pdfDrawingParam = new PdfDrawingEvent.GetPdfDrawingParam();
        // Department mode scopes the request twice: by deptId and by a group entry of type 410
        // whose key is the ppid, or empty when ppid is null.
        if (listType == 1) {
            pdfDrawingArg.ppid = ppid;

            pdfDrawingParam.deptId = deptId;
            if (pdfDrawingParam.groups == null) {
                pdfDrawingParam.groups = new ArrayList<Common.DynamicGroupParam>();
            }

            Common.DynamicGroupParam dynamicGroupParam = new Common.DynamicGroupParam();
            dynamicGroupParam.type = 410;
            Common.DynamicItemParam itemParam = new Common.DynamicItemParam();
            itemParam.key = ppid == null ? "" : ppid.toString();
            dynamicGroupParam.value = itemParam;
            pdfDrawingParam.groups.add(dynamicGroupParam);
        } else if (listType == 2) {
            OrgInfo orgInfo = SessionCache.getInstance().getCurrentOrg();
            pdfDrawingParam.deptId = orgInfo.getTargetId();
            pdfDrawingParam.nodeId = orgInfo.getId();
            pdfDrawingParam.nodeType = orgInfo.getLevel();
        }

        // The search key is sent only when it is non-empty; filter groups are appended after the
        // mode's own group, skipping any with a null value or an empty key.
        Common.FilterParam filterParam = this.filterParam;
        if (filterParam != null) {
            if (!TextUtils.isEmpty(filterParam.searchKey)) {
                pdfDrawingParam.searchKey = this.filterParam.searchKey;
            }
            if (filterParam.groupParamList != null && !filterParam.groupParamList.isEmpty()) {
                for (int i = 0; i < this.filterParam.groupParamList.size(); i++) {
                    Common.DynamicGroupParam dynamicGroupParam = this.filterParam.groupParamList.get(i);
                    if (dynamicGroupParam == null || dynamicGroupParam.value == null || TextUtils.isEmpty(dynamicGroupParam.value.key)) {
                        continue;
                    }

                    if (pdfDrawingParam.groups == null) {
                        pdfDrawingParam.groups = new ArrayList<Common.DynamicGroupParam>();
                    }
                    pdfDrawingParam.groups.add(dynamicGroupParam);
                }
            }
        }

        // Pages are 12 items; the result handler uses the same 12 to decide when paging has ended.
        pdfDrawingParam.pageSize = 12;
        pdfDrawingParam.lastTime = lastTime;
        // count is 0 for a first page. For load-more it is the number of loaded rows sharing the
        // cursor time, so the boundary is given by both timestamp and how many rows at that
        // timestamp are already held.
        pdfDrawingParam.count = lastTime == null ? 0 : countTrailingSameTime(adapter.getDwgEntities());

        pdfDrawingArg.param = pdfDrawingParam;
        pdfDrawingArg.isFiltered = filtered;
        pdfDrawingArg.isLoadMore = lastTime != null;

        GetPdfDrawingListJob mJob = new GetPdfDrawingListJob(pdfDrawingArg);
        startJob(mJob);
    }

    public void onEventMainThread(PdfDrawingEvent.GetPdfDrawingResult event) {
        // The refresh spinner is stopped for every result, success or failure.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();

        if (event.isSucc) {
            if (jobStateListener != null) {
                jobStateListener.onStateChanged(true);
            }
            // Clearing refreshPending lets onResume rebuild the recent section again and makes
            // later pulls non-init.
            refreshPending = false;

            if (loadMode == RefreshMode.REFRESH) {
                // An empty refresh clears the rows and shows the "no PDF drawings found" hint.
                if (event.pdfDrawingList.isEmpty()) {
                    adapter.setNewData(new ArrayList());
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到PDF图纸", null);
                } else {
                    adapter.setNewData(event.pdfDrawingList);

                    // Only search-type rows are counted against the page size, because a refresh
                    // result can also carry recent rows; for example 3 recent plus 10 search rows
                    // gives 10 < 12, so paging ends.
                    List<PdfDrawingEvent.PdfDrawingEntity> currEntities = DrawingTool.getPdfInfosByType(event.pdfDrawingList, DwgMenuAdapter.TYPE_SEARCH_MENU);
                    if (currEntities.size() < 12) {
                        adapter.loadMoreEnd();
                    }
                }
            } else if (loadMode == RefreshMode.LOAD) {
                adapter.loadMoreComplete();
                if (!event.pdfDrawingList.isEmpty()) {
                    adapter.addData(event.pdfDrawingList);
                }
                // Any load-more page shorter than 12, including an empty one, marks the end of
                // paging.
                if (event.pdfDrawingList.size() < 12) {
                    adapter.loadMoreEnd();
                }
            }
        } else {
            int netType = NetworkUtil2.getNetworkType(requireActivity());
            // The state listener is told false only when getNetworkType returns -1; any other
            // failure still reports true.
            if (netType == -1) {
                if (jobStateListener != null) {
                    jobStateListener.onStateChanged(false);
                }
            } else {
                if (jobStateListener != null) {
                    jobStateListener.onStateChanged(true);
                }
            }

            // Failures already handled elsewhere get no further UI here.
            if (!event.isExceptionHandled) {
                if (loadMode == RefreshMode.REFRESH) {
                    // A refresh failure on an empty list shows an error view whose retry starts a
                    // new refresh; with rows already shown, the rows are kept, paging is closed
                    // and a toast is shown instead.
                    if (adapter.getData().isEmpty()) {
                        adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, event.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                            @Override
                            public void onNetRetry() {
                                startRefresh();
                            }
                        });
                    } else {
                        adapter.loadMoreEnd();
                        Toast.makeText(getActivity(), event.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (loadMode == RefreshMode.LOAD) {
                    // A failed page lets the adapter offer load-more again, and the error is shown
                    // as a toast.
                    adapter.loadMoreFail();
                    Toast.makeText(getActivity(), event.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Number of trailing entries sharing the last entry's modify time, sent as the paging count
    private int countTrailingSameTime(List<PdfDrawingEvent.PdfDrawingEntity> dwgInfos) {
        if (dwgInfos == null || dwgInfos.isEmpty()) {
            return 0;
        }

        long lastTime = dwgInfos.get(dwgInfos.size() - 1).modifyTime;
        int count = 1;
        int index = dwgInfos.size();
        while (index > 0 && (index - 2 >= 0) && (dwgInfos.get(index - 2).modifyTime == lastTime)) {
            index -= 1;
            count += 1;
        }

        return count;
    }

    /**
     * Same reset as the visibility path in setUserVisibleHint, without checking or clearing
     * needRefresh.
     */
    public void resetAndRefresh() {
        filterParam = null;
        adapter.setNewData(new ArrayList());
        adapter.clearErrorMsg();
        refreshPending = true;
        startRefresh();
    }

    @Override
    public void initData() {
        // The observer is registered before the download records are initialised and the first
        // refresh starts.
        ProjDocDownloadMgr.Instance().addObserver(this);
        // Department mode initialises download records for ppid only when it is set; organization
        // mode initialises them for the current org id.
        if (listType == 1) {
            if (ppid != null) {
                ProjDocDownloadMgr.Instance().initDownloadRecord((long) ppid.intValue());
            }
        } else if (listType == 2) {
            ProjDocDownloadMgr.Instance().initDownloadRecordDept(SessionCache.getInstance().getCurrentOrg().getId());
        }
        startRefresh();
    }

    /**
     * Finds the first row whose pdfKey equals the task id, so download task ids are expected to
     * equal file keys. It sets that row's status, takes progress from the manager's item for the
     * row's pdfId (or -1 when there is none) and redraws only that row.
     */
    private void updateItemStatus(String taskId, DownloadRecord.PROJ_DOC_STATUS status) {
        if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        List<MultiItemEntity> data = (List<MultiItemEntity>) (List) adapter.getData();
        for (int i = 0; i < data.size(); ++i) {
            MultiItemEntity multiItemEntity = (MultiItemEntity) data.get(i);
            if (multiItemEntity.getItemType() == 2) {
                DrawingListAdapter.DwgEntity dwgEntity = (DrawingListAdapter.DwgEntity) multiItemEntity;
                PdfDrawingEvent.PdfDrawingEntity item = dwgEntity.drawingInfo;
                DownloadRecord.ProjDocDownloadItem docDownloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(item.pdfId != null ? item.pdfId.intValue() + "" : "");
                String itemTaskId = item.pdfKey;
                if (TextUtils.equals(itemTaskId, taskId)) {
                    item.status = status;
                    item.progress = docDownloadItem != null ? docDownloadItem.progress : -1;
                    // A finished download (status exists and progress 100) also resets the update
                    // state to NORMAL, so a later click opens the file.
                    if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST && item.progress == 100) {
                        item.updateStatus = PdfDrawingEvent.UpdateStatus.NORMAL;
                    }
                    adapter.setData(i, dwgEntity);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer here matches the registration in initData.
        ProjDocDownloadMgr.Instance().removeObserver(this);
    }

    @Override
    public void onDownloadCountChanged(int count) {
    }

    @Override
    public void OnStart(String taskId) {
        updateItemStatus(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void onProgress(String taskId, int progress) {
        // The progress argument is not used; updateItemStatus reads the current progress from the
        // download manager instead.
        updateItemStatus(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void OnStop(String taskId) {
        updateItemStatus(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP);
    }

    @Override
    public void OnCancle(String taskId) {
        // A cancelled download makes the row downloadable again.
        updateItemStatus(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD);
    }

    @Override
    public void onFailed(String taskId, String errMsg) {
        updateItemStatus(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD);
    }

    @Override
    public void onSuccess(String taskId) {
        updateItemStatus(taskId, DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Event bus registration is needed, or onEventMainThread never receives job results.
        return true;
    }
}

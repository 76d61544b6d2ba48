/*
 * Base for the department drawing list tabs: it inflates a layout holding a MaterialRefreshLayout
 * around a RecyclerView, binds both, and only then calls the subclass's initView. It keeps the
 * filter state and two refresh flags for subclasses, turns a filter change into an automatic
 * refresh, and maps a file's download status to a stop, restart or open action. Subclasses report
 * load success through the JobStateListener set by their container.
 */
package com.selroria.drawings.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.selroria.drawings.R;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;

import app.util.ProjDocUtils;

public abstract class BaseDeptDrawingListFragment extends BVLazyLoadingFragment {

    protected MaterialRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Set from outside through setNeedRefresh, for example by DeptDrawingListFragment when a
     * different tab is refreshed.
     */
    protected boolean needRefresh = false;
    /**
     * Starts true and is set true again by applyFilter when a filter is cleared.
     */
    protected boolean refreshPending = true;

    protected Common.FilterParam filterParam;
    protected boolean filtered;
    protected JobStateListener jobStateListener;

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dwg_list, null);
        // Views must be bound before initView runs, since subclasses use refreshLayout and
        // recyclerView there.
        bindView(v);
        initView();
        return v;
    }

    private void bindView(View v) {
        refreshLayout = v.findViewById(R.id.mrl_dwg_list);
        recyclerView = v.findViewById(R.id.rv_dwg_list);
        recyclerView.setLayoutManager(new RvWrapContentLinearLayoutManager(getActivity()));
    }

    protected abstract void initView();

    public void applyFilter(Common.FilterParam filterParam, boolean filtered) {

        // Only the change from filtered to unfiltered raises refreshPending; applying or changing
        // a filter leaves it as it was.
        if (this.filtered && !filtered) {
            refreshPending = true;
        }
        this.filtered = filtered;
        this.filterParam = filterParam;
        startRefresh();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    protected void startRefresh() {
        // Guards calls made before CreateRootView has bound the views; in that case nothing is
        // refreshed.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * A file that is downloading is stopped, a failed or stopped download is restarted, and an
     * existing file is opened; any other status does nothing. Stop and restart look the download
     * item up by fileId and do nothing when none is found.
     */
    protected void handleDownloadStatus(DownloadRecord.PROJ_DOC_STATUS mStatus, String fileId, String fileUUId, String suffix, String osFileName) {
        if (mStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(fileId);
            if (downloadItem != null) {
                ProjDocDownloadMgr.Instance().stopDownload(downloadItem.taskId);
            }
        } else if (mStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD || mStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
            DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(fileId);
            if (downloadItem != null) {
                ProjDocDownloadMgr.Instance().restartDownload(downloadItem.taskId);
            }
        } else {
            if (mStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
                boolean fileOpened;
                String filePath = ProjDocUtils.getFilePath(fileUUId, osFileName);
                fileOpened = ProjDocUtils.openFile(filePath, getActivity());

                // 按原文件名打开失败时，再带上后缀重试
                if (!fileOpened) {
                    // Example: osFileName "plan" with suffix "dwg" is retried as "plan.dwg" under
                    // the same fileUUId.
                    filePath = ProjDocUtils.getFilePath(fileUUId, osFileName + "." + suffix);
                    fileOpened = ProjDocUtils.openFile(filePath, getActivity());
                }

                if (!fileOpened) {
                    Toast.makeText(getActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
                    // The download row for this fileUUId is removed, since the file it points to
                    // could not be opened; unique() yields null when no row matches, which the
                    // check below handles.
                    ProjDocDownload projDocDownload = BVPhoneDBHelper.getInstance()
                            .getProjDocDownloadDao()
                            .queryBuilder()
                            .where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUId)).unique();
                    if (projDocDownload != null) {
                        BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(projDocDownload);
                    }
                }
            }
        }
    }

    public void setJobStateListener(JobStateListener listener) {
        this.jobStateListener = listener;
    }

    /**
     * Called with the outcome of a load; DeptDrawingListFragment uses it to show or hide its
     * offline hint.
     */
    public interface JobStateListener {
        void onStateChanged(boolean success);
    }
}

/*
 * Shows a pull-to-refresh list of drawing files and drives each file's download lifecycle from row
 * clicks. Subclasses build the layout in createContentView and must set listView and adapter,
 * which updateItemStatus and the click handlers rely on. onCreateView then registers a local
 * broadcast receiver and adds the fragment as an observer of the shared download manager. Row
 * clicks resolve a file's current status and then start, stop, restart, cancel or open the
 * download, while the manager's callbacks flow into updateItemStatus to redraw the matching row.
 * onDestroy undoes both registrations.
 */
package com.selroria.drawings.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.drawings.R;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import org.AuthChecker;
import org.ServiceLocator;

import java.util.List;

import adapter.AdapterViewHolder;

import app.drawing2.DrawingTool;
import app.drawings.list.DwgListAdapter2;
import app.enums.DocAuthType;
import app.permission.ChatConstants;
import app.util.ProjDocUtils;
import app.util2.DensityUtils;
import app.util2.FileUtils;

import drawing.logging.DrawingUserOperLogger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class DwgFileBaseFragment extends BVBaseFragment implements DwgListAdapter2.OnDwgActionListener,
        IProjDocDownloadObserver {
    protected PullToRefreshListView listView;
    protected DwgListAdapter2 adapter;
    /**
     * Passed to AuthChecker as the permission flag when a download is requested.
     */
    protected boolean canAuth;
    protected View contentView;
    /**
     * Must be non-null before a detail or file-status click, because both read its ppid for
     * collectLog.
     */
    protected ProjInfo projInfo;
    protected LocalBroadcastManager localBroadcastHelper;
    private DwgFileUpdateReceiver updateReceiver;
    private DocDetailView detailPopup;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createContentView(inflater);
        initView();
        return contentView;
    }

    /**
     * Runs on every onCreateView, so the old receiver is unregistered first to avoid handling each
     * broadcast twice after the view is recreated.
     */
    protected void initView(){
        localBroadcastHelper = LocalBroadcastManager.getInstance(getActivity());
        if (updateReceiver != null) {
            localBroadcastHelper.unregisterReceiver(updateReceiver);
        }
        updateReceiver = new DwgFileUpdateReceiver();
        localBroadcastHelper.registerReceiver(updateReceiver, new IntentFilter("dwg_file_update_notify"));
        ProjDocDownloadMgr.Instance().addObserver(this);

    }

    class DwgFileUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, so this check only repeats it; setRefreshing
            // shows the pull indicator, and through it the list's refresh listener runs.
            if (intent.getAction().equals("dwg_file_update_notify")) {
                if(listView != null){
                    listView.setRefreshing();
                }
            }
        }
    }



    @Override
    public void onDocDetailClick(GetDwgFileListEvent.DwgInfo docInfo) {
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService == null) {
            return;
        }

        // The detail popup attaches to the activity's llyt_root view, so the hosting activity must
        // contain a RelativeLayout with that id or the cast fails.
        DensityUtils.prepareWindow(getActivity());
        detailPopup = new DocDetailView(getActivity(), (RelativeLayout) getActivity().findViewById(R.id.llyt_root),
                DrawingTool.toDocDetailInfo(docInfo));
        detailPopup.setShowTags(false);
        detailPopup.show();
        collectLog(projInfo.ppid, ChatConstants.ApproveAction.DETAIL_DRAWING.getValue());

    }

    @Override
    public void onFileStatusClick(int adapterType, final GetDwgFileListEvent.DwgInfo docInfo, final AdapterViewHolder helper) {
        collectLog(projInfo.ppid, ChatConstants.ApproveAction.DOWNLOAD_DRAWING.getValue());
        String DocId = docInfo.docId;
        String fileUUID = docInfo.fileUUID;
        String ext = docInfo.extension;
        DownloadRecord.PROJ_DOC_STATUS status = ProjDocUtils.resolveDocStatus(adapterType, DocId, fileUUID);
        String defaultdwgName = docInfo.fileName;
        // A name with no extension gets the document's extension appended, so "plan" with
        // extension "dwg" becomes "plan.dwg"; a name that already has one is kept.
        if (FileUtils.getExtension(defaultdwgName) == null) {
            defaultdwgName = docInfo.fileName + "." + ext;
        }
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
            onItemClick(adapterType, docInfo, helper);
        } else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(DocId);
            ProjDocDownloadMgr.Instance().stopDownload(item.taskId);
        } else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD || status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
            DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(DocId);
            ProjDocDownloadMgr.Instance().restartDownload(item.taskId);
        } else if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
            String projDocPath = ProjDocUtils.getFilePath(fileUUID, defaultdwgName);
            boolean bResult = ProjDocUtils.openFile(projDocPath, getActivity());
            if (!bResult) {
                // 文件扩展名可能查询不正确，在按照扩展名后缀查询一次
                projDocPath = ProjDocUtils.getFilePath(fileUUID, defaultdwgName + "." + ext);
                bResult = ProjDocUtils.openFile(projDocPath, getActivity());
            }
            if (!bResult) {
                Toast.makeText(getActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();

                // When neither path opens, the stored download record for this file UUID is
                // removed, so the database no longer lists the file as downloaded.
                ProjDocDownload projDoc = (ProjDocDownload)
                        BVPhoneDBHelper.getInstance().getProjDocDownloadDao().
                                queryBuilder().where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUID)).unique();
                if (projDoc != null) {
                    BVPhoneDBHelper.getInstance().getProjDocDownloadDao().delete(projDoc);
                }
            }

        }
    }

    @Override
    public void onCancelDownloadClick(GetDwgFileListEvent.DwgInfo docInfo, AdapterViewHolder helper) {
        // Resets the row at once to the download icon, before the manager reports anything, then
        // refreshes the whole list.
        helper.setVisible(R.id.cancle_down_btn, false);
        helper.setImageResource(R.id.file_status_ic, R.drawable.download_alldoc_selector);
        helper.setVisible(R.id.doew, false);
        DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docInfo.docId);
        if (item != null)
            ProjDocDownloadMgr.Instance().deleteDownload(item.taskId);
        listView.setRefreshing();
    }

    @Override
    public void onUpdateClick(GetDwgFileListEvent.DwgInfo docInfo, AdapterViewHolder helper) {

    }

    @Override
    public void onDeleteClick(final GetDwgFileListEvent.DwgInfo docInfo, AdapterViewHolder helper) {
        // Only the positive button is set, so dismissing the dialog leaves the file and the list
        // untouched.
        new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("服务器找不到对应文件，是否删除？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProjDocDownloadMgr.Instance().deleteExistFile(docInfo.docId);
                onFileDeleted();
            }
        }).show();
    }

    /**
     * Hook for subclasses to reload after a confirmed delete; empty by default.
     */
    protected void onFileDeleted() {

    }

    protected abstract View createContentView(LayoutInflater inflater);

    @Override
    public void onItemClick(int adapterType, GetDwgFileListEvent.DwgInfo docInfo, AdapterViewHolder helper) {
        // Does nothing when the file is already local; otherwise it acts only for
        // FILE_ENABLE_DOWNLOAD, so running, stopped or failed downloads are ignored here.
        if (!(ProjDocUtils.resolveDocStatus(adapterType, docInfo.docId, docInfo.fileUUID) == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST)) {
            String DocId = docInfo.docId;
            DownloadRecord.PROJ_DOC_STATUS status = ProjDocUtils.resolveDocStatus(adapterType, DocId, docInfo.fileUUID);
            if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) {
                // A failed permission check returns before any database read or download starts.
                if (!AuthChecker.checkAuth(getActivity(), canAuth, docInfo.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD)) {
                    return;
                }
                ProjDocDownloadDao projDocDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
                ProjDocDownload projDoc = (ProjDocDownload)
                        projDocDao.queryBuilder().where(ProjDocDownloadDao.Properties.DocID.eq(docInfo.docId)).unique();

                // Carries over a previously recorded positive open time, so the new download's
                // attributes keep it instead of the list's value.
                if (projDoc != null && projDoc.getLastOpenTime() != null && projDoc.getLastOpenTime() > 0) {
                    docInfo.lastOpenTime = projDoc.getLastOpenTime();
                }

                // A null task id means no download was queued, and the cancel button stays hidden.
                String taskid = ProjDocDownloadMgr.Instance().startDownload(DrawingTool.toProjDocAttr(docInfo));
                if (taskid != null) {
                    ImageView canclBtn = (ImageView) helper.getView(R.id.cancle_down_btn);
                    canclBtn.setVisibility(View.VISIBLE);
                    // Slides the cancel button in from 46 dp to the right of its place to 0 over
                    // 300 ms.
                    ObjectAnimator.ofFloat(canclBtn, "translationX",
                            new float[]{DensityUtils.dpToPx(getActivity(), 46.0F), 0}).setDuration(300).start();
                }
            }
        }
    }

    @Override
    public void OnStart(String taskid) {
        updateItemStatus(taskid, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }


    /**
     * The progress argument is not used; updateItemStatus reads the progress stored on the
     * manager's item instead.
     */
    @Override
    public void onProgress(String taskid, int progress) {
        updateItemStatus(taskid, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING);
    }

    @Override
    public void OnStop(String taskid) {
        updateItemStatus(taskid, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP);
    }

    /**
     * A cancelled task returns its row to the downloadable state rather than the stopped state.
     */
    @Override
    public void OnCancle(String taskid) {
        updateItemStatus(taskid, DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD);
    }

    @Override
    public void onFailed(String taskid,String msg) {
        updateItemStatus(taskid, DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD);
    }

    @Override
    public void onSuccess(String taskid) {
        updateItemStatus(taskid, DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST);
        
    }

    @Override
    public void onDownloadCountChanged(int totalUndo) {

    }

    /**
     * Scans every list item and matches by looking up each item's download record by doc id and
     * comparing its task id, so an item with no record is skipped. The model is always updated,
     * but the row view is rebound directly only when it is on screen; an off-screen row picks up
     * the new status when the adapter next binds it. Example: with first visible position 3, item
     * 5 maps to child 5 + 1 - 3 = 3.
     */
    protected void updateItemStatus(String taskid, DownloadRecord.PROJ_DOC_STATUS status) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            GetDwgFileListEvent.DwgInfo item = (GetDwgFileListEvent.DwgInfo) adapter.getData().get(i);
            DownloadRecord.ProjDocDownloadItem docuDownloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(item.docId);
            if (docuDownloadItem != null && docuDownloadItem.taskId.equals(taskid)) {
                item.status = status;
                item.progress = docuDownloadItem.progress;
                ListView listV = listView.getRefreshableView();
                // the list has a header view, so item i sits at child position i + 1
                View visiableview = listV.getChildAt(i + 1 - listV.getFirstVisiblePosition());
                if (visiableview != null) {
                    AdapterViewHolder holder = (AdapterViewHolder) visiableview.getTag();
                    adapter.bindDownloadState(holder, status, docuDownloadItem.progress);
                }

            }
        }
    }

    /**
     * Counts how many items at the end of the list share the last item's modify time, and the list
     * must not be empty. Example: times [5, 7, 7, 7] give last = 7; indexes 2 and 1 match, raising
     * the count to 3, and index 0 breaks the loop, returning 3. A single item returns 1.
     */
    protected int countTrailingSameTime(List<GetDwgFileListEvent.DwgInfo> data) {
        long last = data.get(data.size() - 1).modifyTimeMills;
        int trailingSameTimeCount = 1;
        // The loop index only steps back through i - 2; the bound check stops the walk at the
        // list's first element.
        for (int i = data.size(); i > 0; i--) {
            if (i-2>=0&&data.get(i - 2).modifyTimeMills == last) {
                trailingSameTimeCount++;
            } else {
                break;
            }
        }
        return trailingSameTimeCount;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only in onDestroy, while initView runs on each view creation, so the receiver and
        // observer stay registered until the fragment itself is destroyed.
        localBroadcastHelper.unregisterReceiver(updateReceiver);
        ProjDocDownloadMgr.Instance().removeObserver(this);
        // Clears a static list shared with RecentlyOpenDwgFragment whenever any fragment of this
        // type is destroyed.
        List<String> pendingTaskIds = RecentlyOpenDwgFragment.pendingTaskIds;
        if(pendingTaskIds!=null){
            pendingTaskIds.clear();
        }
    }

    // AspectJ join point for collectLog, handed to the operation logger
    private static JoinPoint.StaticPart collectLogStaticPart = null;

    static {
        initJoinPointFactory();
    }


    /**
     * Builds one static description of collectLog, with its declaring class, parameter types and
     * names, once when the class loads.
     */
    private static void initJoinPointFactory() {
        Factory factory = new Factory("DwgFileBaseFragment.java", DwgFileBaseFragment.class);
        collectLogStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.drawings.ui.fragment.DwgFileBaseFragment", "int:java.lang.String", "ppid:function", "", "void"), 361);
    }

    private void collectLog(int ppid, String function) {
        // Wraps this call and its ppid and function arguments in a join point, so the logger
        // receives them in the shape it expects.
        JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this, Conversions.intObject(ppid), function);
        DrawingUserOperLogger.getInstance().logWithPpid(joinPoint, ppid, function);
    }
}

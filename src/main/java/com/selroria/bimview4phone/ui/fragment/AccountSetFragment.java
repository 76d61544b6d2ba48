/*
 * Builds the account page: a header with the user's name and role, a menu list with an offline
 * badge, and a portrait refreshed from the server. The constructor prepares data before any view
 * exists: session fields, the menu list and the portrait id stored in the database.
 * onActivityCreated then binds views to that same list and starts UpdateUiJob. The job's result
 * can schedule an app upgrade and a portrait download. Download callbacks are filtered by
 * portraitTaskId and relayed through a Handler to handleMessage, which applies or discards the
 * file. portraitTaskId is empty when no download is pending.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter3.AccountSetAdapter;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util.AppConfig;
import util.CollectionUtils;
import app.util.ProjectHelper;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.Logger;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.activity.DocTrendActivity;
import com.selroria.bimview4phone.ui.activity.SettingActivity;
import com.selroria.bimview4phone.ui.activity.UploadListActivity;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.UserInfo;
import com.selroria.mylubancommon.database.UserInfoDao;
import com.selroria.mylubancommon.jobs.UpdateUiJob;
import com.selroria.mylubancommon.offline.data.CheckResDataUpdateJob;
import com.selroria.mylubancommon.offline.data.OfflineDataMgr;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import news.ActivityEventBus;

import download.DownloadJob2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.PendingSyncHelper;
import org.ServiceLocator;

import core.AppContext;

import router.Router;

public class AccountSetFragment extends BVBaseFragment implements Handler.Callback, AdapterView.OnItemClickListener, DownloadJob2.DownloadObserver, ActivityEventBus.CompanyNewsListener {
    private String userName;
    private String realName;
    private AccountSetAdapter menuAdapter;
    private boolean hasAppUpdate;
    /**
     * Built once in initData; the adapter is given this same list, so flag changes show after
     * notifyDataSetChanged.
     */
    private List<MineMenuBadgeItem> menuItems;
    private ListView functionList;
    /**
     * MD5 of the portrait last saved in the user's database row; compared with the server's MD5 to
     * skip downloading an unchanged image.
     */
    private String headIconFileId;
    private String cameraPhotoPath;
    private String cropPhotoPath;
    private String roleName;
    private Handler handler;
    private String portraitTaskId;
    /**
     * Path the current portrait download writes to; set to null after its temporary file is
     * removed.
     */
    private String portraitTempPath;

    public AccountSetFragment() {
        // Registration lasts for the whole instance, not just the view, and is undone in
        // onDestroy.
        ActivityEventBus.getInstance().register(this);
        // A Handler built without a Looper argument uses the constructing thread's Looper, so
        // download callbacks are replayed on that thread through handleMessage.
        this.handler = new Handler(this);
        this.portraitTaskId = "";
        // Runs before any view exists, so it prepares only data.
        this.initData();
    }

    public void refreshUserInfo() {
        // menuAdapter is set only in initViews, so null means the views are not bound yet and the
        // lookups below would fail.
        if (menuAdapter == null) {
            return;
        }
        this.realName = UserSession.getInstance().getRealName();
        this.roleName = UserSession.getInstance().getRoleName();
        this.userName = UserSession.getInstance().getUserName();
        TextView tvRealName = this.getActivity().findViewById(R.id.account_set_realname);
        TextView tvUserRole = this.getActivity().findViewById(R.id.account_set_user_role);
        TextView tvUserName = this.getActivity().findViewById(R.id.account_set_userName);
        // Shows the login name when the real name is empty.
        tvRealName.setText(TextUtils.isEmpty(this.realName) ? this.userName : this.realName);
        tvUserRole.setText(this.roleName);
        tvUserName.setText(this.userName);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with removeObserver in onDestroy.
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);

        // Failures while binding views are logged instead of crashing the host activity.
        try {
            this.initViews();
            this.requestUpdateUi();
        } catch (Exception e) {
            Logger.logExceptionWithMessage("garin", "exception occurs on onActivityCreated!", e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_set, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
        ActivityEventBus.getInstance().unregister(this);
        this.cancelPortraitDownload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume because the pending-sync count can change while other screens
        // are open.
        this.updateOfflineBadge(PendingSyncHelper.pendingTotal() > 0);
        String photo_path = ProjectHelper.getTempFilePath();
        if (photo_path != null) {
            Bitmap picture = BitmapFactory.decodeFile(photo_path);
            Activity context = this.requireActivity();
            ImageView iv = context.findViewById(R.id.account_set_head_image);
            iv.setImageBitmap(picture);
        }

    }

    private void updateOfflineBadge(boolean isShow) {
        // Updates only the first item of type 19, refreshes the list, then stops; if there is no
        // such item, nothing happens.
        if (!CollectionUtils.isEmpty(menuItems)) {
            for (MineMenuBadgeItem menuBadgeItem : menuItems) {
                if (menuBadgeItem.type == 19) {
                    menuBadgeItem.showBadge = isShow;
                    if (menuAdapter != null) {
                        menuAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }

    }

    /**
     * The order of the adds is the on-screen order, and type codes are matched again in
     * onItemClick and updateOfflineBadge. Type 14 is left out in custom builds.
     */
    private void buildMenuItems() {
        this.menuItems = new ArrayList<>();
        MineMenuBadgeItem item = new MineMenuBadgeItem();
        item.type = 13;
        item.title = "我的关注";
        item.iconRes = R.drawable.ic_mine_attention;
        this.menuItems.add(item);
        if (!AppConfig.isCustomBuild()) {
            item = new MineMenuBadgeItem();
            item.type = 14;
            item.title = "我的客服";
            item.iconRes = R.drawable.ic_mine_service;
            this.menuItems.add(item);
        }

        item = new MineMenuBadgeItem();
        item.type = 19;
        item.title = "离线管理";
        item.iconRes = R.drawable.ic_mine_offline;
        boolean hasPendingData = PendingSyncHelper.pendingTotal() > 0;
        // If syncs are already pending, the badge is shown anyway. Otherwise an async resource
        // check is started, whose CheckResUpdateRes result is handled by the onEventMainThread
        // method below.
        if (!hasPendingData) {
            OfflineDataMgr.Instance().syncCheckAllResDataUpdate(null, this.eventBus);
        }

        item.showBadge = hasPendingData;
        this.menuItems.add(item);
        item = new MineMenuBadgeItem();
        item.type = 15;
        item.title = "上传列表";
        item.iconRes = R.drawable.ic_mine_upload;
        this.menuItems.add(item);
        item = new MineMenuBadgeItem();
        item.type = 18;
        item.title = "资料动态";
        item.iconRes = R.drawable.ic_mine_dynamic;
        this.menuItems.add(item);
        item = new MineMenuBadgeItem();
        item.type = 11;
        item.title = "设置";
        item.iconRes = R.drawable.ic_mine_setting;
        this.menuItems.add(item);
    }

    protected void initData() {
        // Fixed paths in the current storage directory; both files are deleted when a downloaded
        // portrait is applied.
        this.cameraPhotoPath = StorageHelper.getCurrentDirPath() + "/cameraPhote.jpg";
        this.cropPhotoPath = StorageHelper.getCurrentDirPath() + "/cropPhote.jpg";
        UserInfoDao userDAO;
        try {
            this.realName = UserSession.getInstance().getRealName();
            this.roleName = UserSession.getInstance().getRoleName();
            this.userName = UserSession.getInstance().getUserName();
            this.buildMenuItems();

            // Nested try so a database failure still keeps the session fields and the menu.
            // headIconFileId then stays null, and TextUtils.equals(null, md5) is false, so a
            // portrait with a non-empty MD5 will be downloaded.
            try {
                userDAO = BVPhoneDBHelper.getInstance().getUserInfoDao();
                List<UserInfo> lstUsers = userDAO.queryBuilder().where(UserInfoDao.Properties.UserName.eq(this.userName)).list();
                if (lstUsers != null && lstUsers.size() > 0) {
                    this.headIconFileId = (lstUsers.get(0)).getUserIconFileID();
                }
            } catch (Exception e) {
                Logger.error("AccountSetFragment", Logger.stackTraceToString(e));
            }
        } catch (Exception e) {
            Logger.logExceptionWithMessage("garin", "initData failed!", e);
        }

    }

    protected void initViews() {
        this.functionList = this.requireActivity().findViewById(R.id.account_set_function_list);
        // The adapter is given menuItems itself, which later badge updates modify.
        this.menuAdapter = new AccountSetAdapter(this.requireActivity(), R.layout.listitem_account_set, this.menuItems);
        this.functionList.setAdapter(this.menuAdapter);
        this.functionList.setOnItemClickListener(this);
        LinearLayout parent = this.requireActivity().findViewById(R.id.account_set_parent);
        // consumeTouch always returns true, so touches that reach the parent layout stop there.
        parent.setOnTouchListener((view, event) -> consumeTouch(view, event));
        final LinearLayout mineTopView = this.requireActivity().findViewById(R.id.llyt_mine_top);
        // Deferred with post until the view is laid out; adds the status bar height as top padding
        // so the header sits below it.
        mineTopView.post(() -> applyStatusBarPadding(mineTopView));
        mineTopView.setOnClickListener(view -> openMineAccount(view));
        refreshUserInfo();
    }

    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private void applyStatusBarPadding(LinearLayout mineTopView) {
        mineTopView.setPadding(0, DensityUtils.getStatusBarHeight(this.requireActivity()), 0, 0);
    }

    private void openMineAccount(View view) {
        Router.getInstance().build("/Mine/MineAccountActivity").navigate(this.getContext());
    }

    public void onEventMainThread(CheckResDataUpdateJob.CheckResUpdateRes result) {
        // The badge shows if any resource has an update or any sync is still pending.
        this.updateOfflineBadge(result.hasResUpdate || PendingSyncHelper.pendingTotal() > 0);
    }

    private void requestUpdateUi() {
        AccountSetEvent.UpdateUIArg arg = new AccountSetEvent.UpdateUIArg();
        arg.checkAppUpdatArg = ProjectHelper.buildUpdateArg();
        this.startJob(new UpdateUiJob(arg));
    }

    public void onEventMainThread(AccountSetEvent.UpdateUIResult result) {
        if (result != null && result.success) {
            if (result.updateRes != null) {
                final CheckAppUpdateParam.CheckAppUpdateRes updateRes = result.updateRes;
                // Remembered so onItemClick can tell the settings screen an update exists; the
                // upgrade itself starts 1000 ms later on the main handler.
                this.hasAppUpdate = true;
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectHelper.doAppUpgrade(updateRes);
                    }
                }, 1000L);
            }

            // Downloads only when the server gives a non-empty MD5 and there is either no temp
            // image or the MD5 differs from the stored one. Example: stored "a", server "a", temp
            // image present means skipped; stored "a", server "b" means downloaded.
            if (result.portraiDownloadInfo != null && !TextUtils.isEmpty(result.portraiDownloadInfo.fileMD5) && (ProjectHelper.getTempFilePath() == null || !TextUtils.equals(this.headIconFileId, result.portraiDownloadInfo.fileMD5))) {
                this.downloadPortrait(result.portraiDownloadInfo);
            }
        } else {
            Logger.warn("AccountSetFragment", "asyUpdateUI faild");
        }

    }

    protected void downloadPortrait(FileMetaInfo info) {
        // A random UUID name keeps successive downloads from writing to the same file.
        String tempFileName = StorageHelper.getCurrentDirPath() + "/" + UUID.randomUUID().toString() + ".jpg";
        FileMetaInfo fileMetaInfo = info;
        // info and fileMetaInfo are the same object; when no fileUUID is given, the MD5 is used as
        // the download key.
        if (fileMetaInfo.fileUUID == null || fileMetaInfo.fileUUID.isEmpty()) {
            info.fileUUID = info.fileMD5;
        }

        FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.fileUUID = fileMetaInfo.fileUUID;
        fileKeyInfo.fileType = info.fileType;
        FileInfo fileInfo = new FileInfo();
        fileInfo.fileMetaInfo = fileMetaInfo;
        fileInfo.fileKeyInfo = fileKeyInfo;
        fileInfo.finalFileName = tempFileName;
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);
        // Kept so that onSuccess and onFailed can ignore callbacks for other tasks.
        this.portraitTaskId = LbDownloadMgrProxy.startDownloadJob(fileInfo);
        this.portraitTempPath = tempFileName;
        if (this.portraitTaskId == null || this.portraitTaskId.isEmpty()) {
            // keep the task id non-null so later isEmpty() checks stay safe
            this.portraitTaskId = "";
            this.deleteTempPortrait("启动下载头像任务失败");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list holds MineMenuBadgeItem objects, a subclass of MineMenuItem, so this cast reads
        // their type.
        MineMenuItem item = (MineMenuItem) adapterView.getItemAtPosition(position);
        switch (item.type) {
            case 11:
                Intent intent = new Intent(this.getActivity(), SettingActivity.class);
                Bundle bundle = new Bundle();
                // The update flag reaches SettingActivity inside a Bundle stored under
                // key_setting_extra.
                bundle.putBoolean("key_has_update", this.hasAppUpdate);
                intent.putExtra("key_setting_extra", bundle);
                this.startActivity(intent);
                break;
            case 13:
                Router.getInstance().build("/Mine/MineFollowActivity").navigation();
                break;
            case 14:
                IMineService mineService = ServiceLocator.getMineService();
                if (mineService != null) {
                    mineService.refreshMine();
                }
                break;
            case 15:
                this.startActivity(new Intent(this.getActivity(), UploadListActivity.class));
                break;
            case 18:
                startActivity(new Intent(requireActivity(), DocTrendActivity.class));
                break;
            case 19:
                Router.getInstance().build("/Mine/OfflineManageActivity").navigation();
                break;
            default:
                break;
        }

    }

    private void applyDownloadedPortrait(String updateFilePath, String newFileMd5) {
        this.cancelPortraitDownload();

        try {
            UserInfoDao userDAO = BVPhoneDBHelper.getInstance().getUserInfoDao();
            UserInfo entity = userDAO.queryBuilder().where(UserInfoDao.Properties.UserName.eq(this.userName)).unique();
            if (entity != null) {
                entity.setUserIconFileID(newFileMd5);
                userDAO.update(entity);
            }
        } catch (Exception e) {
            Logger.error("AccountSetFragment", Logger.stackTraceToString(e));
            // On a database failure it returns before any file is touched, so headIconFileId keeps
            // its old value and a later result will offer the download again.
            return;
        }

        this.headIconFileId = newFileMd5;
        // Old cached portraits (the user picture, camera shot and crop) are removed before the
        // downloaded file is copied into the user picture path and the downloaded copy is deleted.
        String imagePath = StorageHelper.getUserPicPath();
        if (FileUtils.exists(imagePath)) {
            FileUtils.delete(imagePath);
        }

        if (FileUtils.exists(this.cameraPhotoPath)) {
            FileUtils.delete(this.cameraPhotoPath);
        }

        if (FileUtils.exists(this.cropPhotoPath)) {
            FileUtils.delete(this.cropPhotoPath);
        }

        FileUtils.copyFile(updateFilePath, imagePath);
        if (FileUtils.exists(updateFilePath)) {
            FileUtils.delete(updateFilePath);
        }
        // The header image is updated only if the copy actually produced the file.
        if (FileUtils.exists(imagePath)) {
            Bitmap picture = BitmapFactory.decodeFile(imagePath);
            Activity context = this.requireActivity();
            ImageView iv = context.findViewById(R.id.account_set_head_image);
            iv.setImageBitmap(picture);
        }

    }

    @Override
    public void onApplyDownloadSuccess(String taskId, FileMetaInfo fileInfo) {
    }

    @Override
    public void onProgress(String taskId, int percent) {
    }

    @Override
    public void onSuccess(String taskId, FileInfo fileInfo) {
        // The download manager reports every task to each observer; only the current portrait task
        // is relayed. what=1 means success and what=0 means failure, matching handleMessage.
        if (taskId.equals(this.portraitTaskId)) {
            Intent intent = new Intent();
            intent.putExtra("taskId", taskId);
            intent.putExtra("fileInfo", fileInfo);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = intent;
            // Relayed through the handler so the file and view work runs on its Looper thread, not
            // on the callback's thread.
            this.handler.sendMessage(msg);
        }

    }

    @Override
    public void onFailed(String taskId, String errMsg) {
        if (taskId.equals(this.portraitTaskId)) {
            Intent intent = new Intent();
            intent.putExtra("taskId", taskId);
            intent.putExtra("errMsg", errMsg);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = intent;
            this.handler.sendMessage(msg);
        }

    }

    @Override
    public void onCancel(String taskId) {
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // If the download was cancelled or cleared after the message was posted, the id is
                // empty and the message is ignored.
                if (this.portraitTaskId.isEmpty()) {
                    return false;
                }

                Intent dataError = (Intent) message.obj;
                String errMsg = dataError.getStringExtra("errMsg");
                this.deleteTempPortrait(errMsg);
                this.portraitTaskId = "";
                break;
            case 1:
                if (this.portraitTaskId.isEmpty()) {
                    return false;
                }

                Intent dataSuccess = (Intent) message.obj;
                FileInfo fileInfo = (FileInfo) dataSuccess.getSerializableExtra("fileInfo");
                // finalFileName is the temp path set in downloadPortrait; fileMD5 becomes the new
                // stored portrait id.
                this.applyDownloadedPortrait(fileInfo.finalFileName, fileInfo.fileMetaInfo.fileMD5);
                this.portraitTaskId = "";
        }

        return true;
    }

    protected void cancelPortraitDownload() {
        // Does nothing when no download is pending; otherwise it cancels the task and marks none
        // pending.
        if (!this.portraitTaskId.isEmpty()) {
            LbDownloadMgrProxy.getFileDownloadJobMgr().cancel(this.portraitTaskId);
            this.portraitTaskId = "";
        }

    }

    protected void deleteTempPortrait(String errMsg) {
        // Removes the ".tmp" file next to the download path and forgets the path; does nothing if
        // no path is set.
        if (this.portraitTempPath != null && !this.portraitTempPath.isEmpty()) {
            FileUtils.delete(this.portraitTempPath + ".tmp");
            this.portraitTempPath = null;
        }
    }

    @Override
    public void onCompanyNews(DocTrendEntity.CompanyNewsRes res) {
        int msgNum = 0;
        if (res.list != null && !res.list.isEmpty()) {
            for (DocTrendEntity.CoEnterpriseInfo info : res.list) {
                // Only entries from enterprises other than the user's own are counted.
                if (info.enterpriseId.intValue() != UserSession.getInstance().getEnterpriseId()) {
                    msgNum += info.coCount.intValue() + info.trendsCount.intValue();
                }
            }
        }
    }

    public static class MineMenuBadgeItem extends AccountSetFragment.MineMenuItem {
        public boolean showBadge;
        /**
         * Default used when no drawable is assigned; buildMenuItems sets one for every item it
         * creates.
         */
        public int iconRes = -1;

        public MineMenuBadgeItem() {
        }
    }

    public static class MineMenuItem {
        public String title;
        /**
         * The default -1 matches no case in onItemClick, so clicking an item whose type was never
         * set does nothing.
         */
        public int type = -1;

        public MineMenuItem() {
        }
    }
}

/*
 * Shows the settings screen as a list of typed SettingItem rows and runs the action tied to each
 * row. initView builds the rows and attaches the adapter and click handling. It then starts a
 * background cache size calculation and a user config fetch. Row values are later patched in place
 * by the onEventMainThread handlers and adapter callbacks, each followed by notifyDataSetChanged.
 * Rows are found by their type code through findItemIndex, so the items list is the state shared
 * by the adapter, the click handling and these handlers.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import router.Router;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.UserConfigEvent;
import com.selroria.bimview4phone.include.IBimServiceImpl;
import com.selroria.bimview4phone.jobs.ClearCacheJob;
import com.selroria.bimview4phone.jobs.GetUserConfigJob;
import com.selroria.bimview4phone.jobs.SetUserConfigJob;
import com.selroria.bimview4phone.ui.fragment.AccountSetFragment;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.login.AccountSetLogoutJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lbcommon.userlog.LogService;
import com.selroria.mylubancommon.policy.PrivacyPolicyActivity;
import com.selroria.mylubancommon.policy.UserAgreementActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.adapter3.SettingAdapter;
import core.AppContext;
import app.util2.FileUtils;
import app.util2.NetworkUtil2;
import app.permission.ChatConstants.ApproveAction;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.userlog.UserLog;
import app.util.AppConfig;
import app.util.AppPrefs;
import app.util.ProjectHelper;

/**
 * Registered as the adapter's send-message button listener, so a tap there on the blockStatus row
 * toggles the server-side setting through onSendMsBtClick.
 */
public class SettingActivity extends MyLubanBaseActivity implements SettingAdapter.OnSendMsBtListener {
    private ListView listView;
    private SettingAdapter adapter;
    /**
     * Backing list for the adapter; its order is the on-screen row order, and handlers look rows
     * up in it by type code.
     */
    private List<SettingItem> items = new ArrayList<SettingItem>();
    /**
     * Last cache size shown in the cache row, in bytes; initData sets it to -1 so the first
     * updateCacheSizeText call never matches it and always updates the row.
     */
    private long cachedSize;
    /**
     * Reused request map; saveBlockStatus clears it before each write so only the blockStatus key
     * is sent.
     */
    private Map<String, String> userConfig;
    /**
     * Mirror of the server value, updated only from successful config events, so a toggle always
     * sends the opposite of the last confirmed state.
     */
    private boolean blockStatus;
    private TopBar topBar;

    @Override
    protected void bindView() {
        super.bindView();
        // The layout must be set before the findViewById lookups below, or they find no views.
        setContentView(R.layout.fragment_setting);

        this.listView = (ListView) findViewById(R.id.lv_setting);
        topBar = (TopBar) findViewById(R.id.topbar);

        initTopBar();
    }

    private void initTopBar() {
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "设置", R.drawable.topbar_bg2);
    }

    /**
     * Row model whose value type depends on the row: a size string for the cache row once
     * updateCacheSizeText runs, an int limit for the download-size row, Booleans for toggles and
     * the update row, and "true"/"false" strings for the blockStatus row.
     */
    public static final class SettingItem extends AccountSetFragment.MineMenuItem {

        public Object value;
    }

    /**
     * Rebuilds the row set from preferences and session state; the type code decides what a click
     * does. Types 7, 21 and 20 are left out on custom builds, so code looking up those types must
     * not assume they exist.
     */
    private void initData() {
        this.userConfig = new HashMap<>();
        cachedSize = -1L;
        SettingItem item;

        // clean cache
        item = new SettingItem();
        item.type = 2;
        item.title = AppContext.getContext().getString(R.string.CLEAR_CACHE);
        item.value = items.add(item);

        // 小文件下载提示
        item = new SettingItem();
        item.type = 5;
        item.title = AppContext.getContext().getString(R.string.NOWIFY_FILE_DOWNLOAD_TIP_FILE_SIZE);
        item.value = AppPrefs.getNoWifiFileLimitSize();
        items.add(item);

        // GPS定位
        item = new SettingItem();
        item.type = 4;
        item.title = AppContext.getContext().getString(R.string.GPS_LOCATION);
        items.add(item);

        // 免打扰
        item = new SettingItem();
        // Placeholder until the loadUserConfig result replaces it with the server value.
        item.type = 10;
        item.value = "false";
        item.title = AppContext.getContext().getString(R.string.NO_DISTURB);
        items.add(item);

        // 水印
        item = new SettingItem();
        item.type = 23;
        item.value = AppPrefs.isWatermarkSupported();
        item.title = AppContext.getContext().getString(R.string.WATERMARK);
        items.add(item);

        // WIFI自动下载
        item = new SettingItem();
        item.type = 17;
        item.value = AppPrefs.getBooleanValue("is_wifi_auto_download", true);
        item.title = AppContext.getContext().getString(R.string.WIFI_AUTO_DOWNLOAD);
        items.add(item);

        // feedback
        item = new SettingItem();
        item.type = 6;
        item.title = AppContext.getContext().getString(R.string.FEEDBACK);
        items.add(item);


        // 用户协议
        if (!AppConfig.isCustomBuild()) {
            item = new SettingItem();
            item.type = 7;
            item.title = AppContext.getContext().getString(R.string.USER_AGREEMENT);
            items.add(item);

            // 隐私政策
            item = new SettingItem();
            item.type = 21;
            item.title = AppContext.getContext().getString(R.string.PRIVACY_POLICY);
            items.add(item);
        }

        // check update
        item = new SettingItem();
        item.type = 8;
        item.title = AppContext.getContext().getString(R.string.CHECK_UPDATE);
        // Starts from the session's cached update flag; a successful update check rewrites it.
        item.value = UserSession.getInstance().hasNewVersion();
        items.add(item);

        // 修改密码
        if (!AppConfig.isCustomBuild()) {
            item = new SettingItem();
            item.type = 20;
            item.title = AppContext.getContext().getString(R.string.MODIFY_PASSWORD);
            items.add(item);
        }

        // logout
        item = new SettingItem();
        item.type = 9;
        item.title = AppContext.getContext().getString(R.string.LOGOUT);
        items.add(item);
    }

    /**
     * Order matters: items must be filled before initListView builds the adapter, and
     * refreshCacheSize and the event handlers read rows through that adapter, so it must exist
     * first.
     */
    @Override
    protected void initView() {
        // init data and load data
        initData();
        initListView();

        // update views information
        refreshCacheSize();
        initDiskLimit();
        loadUserConfig();
    }

    private void initListView() {
        adapter = new SettingAdapter(this, items);
        adapter.setSendMsBtListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types with no case here (4, 5, 10, 17, 23) do nothing on a row tap; the
                // download-size row is driven by the progress listener and the blockStatus row by
                // onSendMsBtClick.
                final SettingItem item = (SettingItem) parent.getItemAtPosition(position);
                switch (item.type) {
                    case 2:
                        clearCache(true);
                        break;

                    case 6:
                        openFeedback();
                        break;

                    case 7:
                        openUserAgreement();
                        break;

                    case 8:
                        checkUpdate();
                        break;

                    case 9:
                        logout();
                        break;

                    case 20:
                        openModifyPassword();
                        break;

                    case 21:
                        openPrivacyPolicy();
                        break;
                }
            }
        });
    }

    /**
     * Resets the cache text at once (a size of 0 formats to an empty label), then fills in the
     * real size when the background task finishes.
     */
    private void refreshCacheSize() {
        updateCacheSizeText(0);
        startCacheCalculation();
    }

    /**
     * Progress changes from the adapter are saved and written straight into the visible row's text
     * view instead of rebinding the whole list.
     */
    private void initDiskLimit() {
        adapter.setProgressChangedListener(new SettingAdapter.OnProgressChangedListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {

                SettingItem itemData = items.get(position);
                // Only the no-WiFi download-size row (type 5) reacts; progress reported for any
                // other row is ignored.
                if (itemData.type != 5)
                    return;

                AppPrefs.saveNoWifiFileLimitSize(progress);
                itemData.value = progress;
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible position; e.g. position 3 with row 2 on top gives child 1.
                int firstPos = listView.getFirstVisiblePosition();
                TextView tv = (TextView) listView.getChildAt(position - firstPos).findViewById(R.id.account_set_list_second_text);
                // Label mapping: 0 shows "始终", above 20 shows "永不", otherwise the threshold, e.g.
                // 5 shows ">5M".
                if (progress == 0)
                    tv.setText("始终");
                else
                    tv.setText(progress > 20 ? "永不" : String.format(">%dM", progress));
            }
        });
    }

    /**
     * Total bytes of the image cache, project file and project document directories;
     * clearCacheFiles empties the same three paths. Being static, both can run without an activity
     * instance.
     */
    public static long calculateCacheSize() {
        long item1 = FileUtils.getDirSize(StorageHelper.getImageCachePath());
        long item2 = FileUtils.getDirSize(StorageHelper.getProjectFilePath());
        long item3 = FileUtils.getDirSize(StorageHelper.getProjectDocsPath());

        return (item1 + item2 + item3);
    }

    public static void clearCacheFiles() {
        FileUtils.deleteDir(StorageHelper.getImageCachePath(), false);
        FileUtils.deleteDir(StorageHelper.getProjectFilePath(), false);
        FileUtils.deleteDir(StorageHelper.getProjectDocsPath(), false);
    }

    /**
     * Guard so only one CacheSizeTask runs at a time; it is read and written on the main thread,
     * since onPostExecute runs there.
     */
    private boolean cacheTaskRunning = false;

    protected class CacheSizeTask extends AsyncTask<String, Void, Long> {

        @Override
        protected Long doInBackground(String... params) {
            // The directory walk runs on the task's background thread, not the main thread.
            long size = calculateCacheSize();
            return new Long(size);
        }

        @Override
        protected void onPostExecute(Long cacheSize) {
            updateCacheSizeText(cacheSize);
            cacheTaskRunning = false;
        }
    }

    protected void updateCacheSizeText(long cacheSize) {
        // Skips the row update and the low-space check when the size is unchanged.
        if (cachedSize == cacheSize)
            return;

        cachedSize = cacheSize;
        String strSize = cachedSize > 0 ? FileUtils.formatFileSize(cachedSize) : "";
        // The cache row (type 2) is always added by initData, so the index is found.
        int index = findItemIndex(items, 2);
        SettingItem ref = (SettingItem) listView.getAdapter().getItem(index);
        ref.value = strSize;
        adapter.notifyDataSetChanged();

        // 提示清理缓存
        if (AppPrefs.getTipDiskSpaceNotEnough() && cachedSize > 0) {
            // Reached only when the user has not yet been asked and there is something to clear.
            long freeDiskSpaceSize = NetworkUtil2.getFreeDiskSpace();
            final int cacheLimitSize = 1;
            // Free bytes are converted to gigabytes and truncated; e.g. 900 MB free gives about
            // 0.88, stored as 0, which is below the 1 GB limit.
            int freeDiskSpaceSizeG = (int) (freeDiskSpaceSize / 1024f / 1024f / 1024f);
            if (freeDiskSpaceSizeG < cacheLimitSize) {
                // The flag is cleared before the dialog shows, so the prompt appears at most once
                // until the preference is set again.
                AppPrefs.setTipDiskSpaceNotEnough(false);
                // Posted on the app handler with a 200 ms delay rather than shown at once.
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.prompt_title)).setMessage(String.format("您的剩余磁盘空间不足%dG，是否清理缓存？", cacheLimitSize)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes false so no second confirmation is asked; the user
                                // already agreed in this dialog.
                                clearCache(false);
                            }
                        }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
                    }
                }, 200);
            }
        }
    }

    public void startCacheCalculation() {
        // 计算仍在进行时不重复启动
        if (cacheTaskRunning) {
            return;
        }

        CacheSizeTask cacheSize = new CacheSizeTask();
        cacheSize.execute();

        // Setting the flag after execute is enough, since onPostExecute runs on the main thread
        // and cannot run before this method returns.
        cacheTaskRunning = true;
    }

    /**
     * Logs the cache size before anything is deleted; with bShowTip true the user must confirm
     * first, otherwise the clear job starts at once.
     */
    protected void clearCache(boolean bShowTip) {
        collectLog(ApproveAction.CLEAR_CACHE.getValue(), calculateCacheSize());
        if (bShowTip) {
            new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.prompt_title)).setMessage("清除后需要重新下载相关数据（含离线数据）").setPositiveButton("清除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startClearCacheJob();
                }
            }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
        } else {
            startClearCacheJob();
        }
    }

    /**
     * The busy indicator stays up until onEventMainThread(ClearCacheRes) dismisses it.
     */
    protected void startClearCacheJob() {
        startJob(new ClearCacheJob());
        showBusyIndicator("正在清理缓存", null);
    }

    /**
     * On success also wipes WebView state: cookies, its two database files and its cache, then
     * empties the cache row.
     */
    public void onEventMainThread(AccountSetEvent.ClearCacheRes res) {
        dismissBusyIndicator();

        if (res.success) {
            // CookieSyncManager.createInstance is called before CookieManager is used, as older
            // Android versions require.
            CookieSyncManager.createInstance(AppContext.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

            // clear WebView cache
            AppContext.getContext().deleteDatabase("webview.db");
            AppContext.getContext().deleteDatabase("webviewCache.db");

            // A temporary WebView is created only to call clearCache(true), which also removes its
            // disk cache files, and is then destroyed.
            WebView webView = new WebView(AppContext.getContext());
            webView.clearCache(true);
            webView.destroy();

            // Setting the field to 0 means a later updateCacheSizeText(0) returns early instead of
            // redoing the row update.
            cachedSize = 0L;
            int index = findItemIndex(items, 2);
            SettingItem ref = (SettingItem) adapter.getItem(index);
            ref.value = "";
            adapter.notifyDataSetChanged();

        } else {
            Toast.makeText(this, res.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opting in is what delivers job results to the onEventMainThread handlers in this activity.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    private void openFeedback() {
        collectLog(ApproveAction.FEEDBACK.getValue(), -1L);
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    protected void logout() {
        // User logs are cleared before the logout job starts, whatever its outcome.
        LogService.getInstance().clearAllLog();//清理用户日志
        AccountSetEvent.LogoutArg arg = new AccountSetEvent.LogoutArg();
        startJobWithBusyIndicator(new AccountSetLogoutJob(arg), "正在退出登录");
    }

    /**
     * Runs for any logout result, success or not, releasing the BIM service after the busy
     * indicator closes.
     */
    public void onEventMainThread(AccountSetEvent.LogoutRes result) {
        dismissBusyIndicator();
        IBimServiceImpl.getBimService().releaseBim();
    }

    protected void checkUpdate() {
        collectLog(ApproveAction.CHECK_UPDATE.getValue(), -1L);
        CheckAppUpdateParam.CheckAppUpdatArg arg = ProjectHelper.buildUpdateArg();
        startJobWithBusyIndicator(new CheckAppUpdateJob(arg), "正在检查版本更新");
    }

    /**
     * A non-null data means a newer version exists; the flag goes to both the session and the
     * update row before the upgrade starts.
     */
    public void onEventMainThread(AccountSetEvent.CheckAppUpdateResV2 result) {
        dismissBusyIndicator();

        if (result.success) {
            int index = findItemIndex(items, 8);
            UserSession.getInstance().setHasNewVersion(result.data != null);
            SettingItem itemData = (SettingItem) adapter.getItem(index);
            itemData.value = new Boolean(result.data != null);
            adapter.notifyDataSetChanged();

            CheckAppUpdateParam.CheckAppUpdateRes data = result.data;
            if (data != null)  // update needed
            {
                ProjectHelper.doAppUpgrade(data);
            } else {
                Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, result.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private void openUserAgreement() {
        collectLog(ApproveAction.USER_ARGEEMENT.getValue(), -1L);
        Intent intent = new Intent(this, UserAgreementActivity.class);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    private void openModifyPassword() {
        Router.getInstance().build("/Main/ModifyPasswordActivity")
                .navigation(this);
    }

    /**
     * Linear search for the first row with the given type code; returns -1 when no row matches,
     * e.g. type 20 on a custom build.
     */
    private int findItemIndex(List<SettingItem> listdata, int type) {
        for (int i = 0; i < listdata.size(); i++) {
            if (listdata.get(i).type == type) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sends the inverse of the last confirmed state; the local field changes only when
     * SetConfigRes reports success.
     */
    @Override
    public void onSendMsBtClick() {
        boolean isSendNotifiedMs = !blockStatus;
        saveBlockStatus(isSendNotifiedMs);
    }

    private void saveBlockStatus(boolean isSendNotifiedMs) {
        userConfig.clear();
        userConfig.put("blockStatus", isSendNotifiedMs ? "true" : "false");

        SetUserConfigJob job = new SetUserConfigJob(userConfig);
        startJob(job);
    }

    /**
     * Fetches the stored user config with a null argument; the result arrives as UserConfigRes.
     */
    private void loadUserConfig() {
        GetUserConfigJob job = new GetUserConfigJob(null);
        startJob(job);
    }

    /**
     * Copies the server's blockStatus string into the row and derives the boolean field from it,
     * matching "true" exactly.
     */
    public void onEventMainThread(UserConfigEvent.UserConfigRes res) {
        if (res.isSucc) {
            int index = findItemIndex(items, 10);
            SettingItem ref = (SettingItem) adapter.getItem(index);
            ref.value = res.configMap.get("blockStatus");
            adapter.notifyDataSetChanged();
            blockStatus = ref.value.equals("true");

        } else {
            // No toast when the event marks the failure as already handled, so the user gets no
            // second message.
            if (!res.isExceptionHandled) {
                showToast("获取相关信息失败");
            }
        }
    }

    /**
     * Uses res.isSendMs from the event rather than the requested value, so the row shows what the
     * result reports.
     */
    public void onEventMainThread(UserConfigEvent.SetConfigRes res) {
        if (res.isSucc) {
            int index = findItemIndex(items, 10);
            SettingItem ref = (SettingItem) adapter.getItem(index);
            ref.value = res.isSendMs ? "true" : "false";
            blockStatus = res.isSendMs;
            adapter.notifyDataSetChanged();

            showToast("设置成功");
        } else {
            showToast("设置失败");
        }
    }

    // AspectJ join point for collectLog
    private static JoinPoint.StaticPart joinPoint;

    static {
        // Runs when the class loads, so the join point is ready before any collectLog call.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Builds a method-execution join point from collectLog's signature: a String and a long
        // parameter, void return.
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.SettingActivity", "java.lang.String:long", "function:size", "", "void"), 497);
    }

    /**
     * Wraps each call in a JoinPoint carrying this instance and both arguments, with size boxed,
     * and hands it to UserLog with the raw values; callers pass -1 when no size applies.
     */
    private void collectLog(String function, long size) {
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, function, Conversions.longObject(size));
        UserLog.getInstance().record(jp, function, size);
    }
}

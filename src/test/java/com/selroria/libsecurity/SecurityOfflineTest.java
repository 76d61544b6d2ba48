package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openList;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.fillAndCommit;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitUntilFinished;
import static com.selroria.libsecurity.SecurityCheckFlowTest.tap;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selroria.libsecurity.offline.OfflineSecurityInspectParam;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.ui.activity.OfflineAddSecurityInspectActivity;
import com.selroria.libsecurity.ui.activity.OnlineAddSecurityInspectActivity;
import com.selroria.mine.ui.activity.OfflineRecordActivity;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
import com.selroria.mylubancommon.ui.view.DeptProjectFilterTopBar;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import stubshadows.ShadowNetworkUtils;

/** The offline check library package and offline records: downloaded on WiFi, used with no network, kept in greenDAO. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityOfflineTest extends StandInTest {

    /** Jobs 31 and 28: on WiFi the list downloads the safety package; with no network "+" records a check kept offline. */
    @Test
    public void packageDownloadedOnWifiThenACheckIsRecordedOffline() {
        recordOffline();
        List<OfflineSecurityInspectParam> kept = SIOfflineBusiDataMgr.Instance().getAllRecrod(SIOfflineBusiDataMgr.TYPE);
        assertEquals(1, kept.size());
        assertEquals("离线记录部位", kept.get(0).checkItems.get(0).checkPosition);
    }

    /** Job 30: back online, the list's banner leads to the offline records; the record opened is uploaded and leaves the device. */
    @Test
    public void offlineRecordIsUploadedWhenOnline() {
        ActivityController<SecurityListActivity> list = recordOffline();

        network(ConnectivityManager.TYPE_WIFI);
        list.restart().resume();
        pause();
        tap(list.get().findViewById(com.selroria.libsecurity.R.id.rlyt_nonetwork));
        OfflineRecordActivity records = open(OfflineRecordActivity.class);
        tap(waitForText(records, "立杆基础"));
        OnlineAddSecurityInspectActivity upload = open(OnlineAddSecurityInspectActivity.class);
        waitForText(upload, "离线记录部位");
        upload.findViewById(com.selroria.libsecurity.R.id.tv_commit).performClick();
        waitUntilFinished(upload);
        assertTrue(SIOfflineBusiDataMgr.Instance().getAllRecrod(SIOfflineBusiDataMgr.TYPE).isEmpty());
        ActivityController<SecurityListActivity> again = openList();
        waitForText(again.get(), "未设置扫地杆");
    }

    /** Job 28: with no network and no package downloaded, "+" warns where to download it. */
    @Test
    public void offlineAddWithoutThePackageWarns() {
        network(ConnectivityManager.TYPE_MOBILE);
        SecurityListActivity list = openList().get();
        network(-1);
        ((DeptProjectFilterTopBar) list.findViewById(com.selroria.libsecurity.R.id.topbar_security_list)).getSecondBtn().performClick();
        assertEquals("您的离线数据包未下载，请在有网环境下\n在【我的】-【离线管理】中下载使用", waitForDialogMessage());
    }

    /**
     * With no network the list's banner lies between its bar and the checks, holding its word; a finger on it offers
     * the offline add (here: the package is not downloaded).
     */
    @Test
    public void theNoNetworkBannerLiesBetweenTheBarAndTheChecksAndTakesAFinger() {
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<SecurityListActivity> list = openList();
        waitForText(list.get(), "立杆基础");
        list.pause().stop();
        network(-1);
        list.restart().resume();
        pause();
        SecurityListActivity screen = list.get();
        android.view.View bar = screen.findViewById(com.selroria.libsecurity.R.id.topbar_security_list);
        android.view.View banner = screen.findViewById(com.selroria.libsecurity.R.id.rlyt_nonetwork);
        android.widget.TextView word = screen.findViewById(com.selroria.libsecurity.R.id.tv_nonetwork);
        LaidOut.apart(bar, banner);
        LaidOut.below(bar, banner);
        LaidOut.below(banner, screen.findViewById(com.selroria.libsecurity.R.id.content));
        assertTrue(word.isShown() && word.getText().length() > 0 && LaidOut.at(banner).contains(LaidOut.at(word)));
        LaidOut.tap(screen, word);
        assertEquals("您的离线数据包未下载，请在有网环境下\n在【我的】-【离线管理】中下载使用", waitForDialogMessage());
    }

    /** On WiFi the list downloads the package; offline, "+" records a check kept on the device; the list, stopped. */
    static ActivityController<SecurityListActivity> recordOffline() {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<SecurityListActivity> list = openList();
        for (int i = 0; i < 150 && !SIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull(); i++) pause();
        assertTrue(SIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull());
        network(-1);
        ((DeptProjectFilterTopBar) list.get().findViewById(com.selroria.libsecurity.R.id.topbar_security_list)).getSecondBtn().performClick();
        OfflineAddSecurityInspectActivity add = open(OfflineAddSecurityInspectActivity.class);
        list.pause().stop();
        fillAndCommit(add, "离线记录部位");
        return list;
    }

    /** Sets the device's active network: a connected network of the type, or none for -1. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

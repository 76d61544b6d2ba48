package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openAdd;
import static com.selroria.libsecurity.SecurityCheckFlowTest.openList;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pickProject;
import static com.selroria.libsecurity.SecurityCheckFlowTest.tap;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitForItem;
import static com.selroria.libsecurity.SecurityOfflineTest.network;
import static com.selroria.testsupport.AppDriver.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.RN.LocalModule;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.ui.activity.OfflineAddSecurityInspectActivity;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
import com.selroria.mylubancommon.ui.view.DeptProjectFilterTopBar;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import stubshadows.ShadowNetworkUtils;
import stubserver.StubServer;

/**
 * Job 32: the check-item picker page asks the native side for the library's items and rules (LocalModule →
 * ISecurityServiceImpl), answered from the stand-in online and from the downloaded package offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityLookupTest extends StandInTest {

    /** Online: the item's 检查分项 opens the picker for the project's category; its items and rules come from the stand-in. */
    @Test
    public void pickerGetsItemsAndRulesOnline() {
        pickerOpened(openAdd(openList().get()));
        String items = bridge("getSecurityInspectCheckItems");
        assertTrue(items, items.startsWith("resolve") && items.contains("未设置扫地杆"));
        String rules = bridge("getSecurityInspectCheckRules", JavaOnlyArray.of("hd-3"));
        assertTrue(rules, rules.startsWith("resolve") && rules.contains("JGJ130-2011 6.3.2"));
    }

    /** Offline: with the package downloaded and no network, the same calls are answered from the package. */
    @Test
    public void pickerGetsItemsAndRulesFromThePackageOffline() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        SecurityListActivity list = openList().get();
        for (int i = 0; i < 150 && !SIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull(); i++) pause();
        network(-1);
        ((DeptProjectFilterTopBar) list.findViewById(com.selroria.libsecurity.R.id.topbar_security_list)).getSecondBtn().performClick();
        pickerOpened(open(OfflineAddSecurityInspectActivity.class));
        server.stop();
        String items = bridge("getSecurityInspectCheckItems");
        assertTrue(items, items.startsWith("resolve") && items.contains("未设置扫地杆"));
        String rules = bridge("getSecurityInspectCheckRules", JavaOnlyArray.of("hd-3"));
        assertTrue(rules, rules.startsWith("resolve") && rules.contains("JGJ130-2011 6.3.2"));
        server = StubServer.start(0);
    }

    /** A rule lookup without ids is refused before anything is asked. */
    @Test
    public void ruleLookupWithoutIdsIsRefused() {
        AppDriver.logIn(SecurityCheckFlowTest.server());
        assertTrue(bridge("getSecurityInspectCheckRules", new JavaOnlyArray()).startsWith("reject"));
    }

    private static void pickerOpened(android.app.Activity add) {
        pickProject(add);
        tap(waitForItem(add));
    }

    /**
     * Calls the page's native method as the bridge does (by reflection on the module) and waits for its promise:
     * "resolve: value" or "reject: ...".
     */
    private static String bridge(String name, Object... args) {
        String[] out = new String[1];
        Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, m, a) -> out[0] = m.getName() + ": " + (a == null || a.length == 0 ? "" : a[a.length > 1 ? 1 : 0]));
        try {
            LocalModule module = new LocalModule(new ReactApplicationContext(AppDriver.app()));
            for (Method m : LocalModule.class.getDeclaredMethods())
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    Object[] all = new Object[args.length + 1];
                    System.arraycopy(args, 0, all, 0, args.length);
                    all[args.length] = promise;
                    m.invoke(module, all);
                }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 200 && out[0] == null; i++) pause();
        assertNotNull(name + " not answered", out[0]);
        return out[0];
    }
}

package com.selroria.libdisclosure;

import static com.selroria.notice.NoticeFlowTest.openModule;
import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.notice.NoticeFlowTest.waitForToast;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.selroria.iworks.entp.R;
import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libdisclosure.ui.activity.DisclosurePageActivity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

/** Disclosure tasks (person_co.md 44, 45, 47, 48): the home tile's three tabs, a task's detail and its steps. */
@RunWith(RobolectricTestRunner.class)
public class DisclosureFlowTest {

    private StubServer server;
    private DisclosurePageActivity page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
        AppDriver.logIn(server);
        openModule("45acc5d6f6b3a2ea5a4851427080ccb4");
        page = open(DisclosurePageActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTabsListTheUsersTasksByState() {
        waitForText(page, "脚手架搭设安全交底");
        waitForText(page, "临时用电交底");
        assertNull(findText(page.getWindow().getDecorView(), "基础钢筋施工技术交底"));
        tap(waitForText(page, "计划中"));
        waitForText(page, "基础钢筋施工技术交底");
        tap(waitForText(page, "已交底"));
        waitForText(page, "消防设施交底");
    }

    @Test
    public void theDiscloserUrgesTheReceivers() {
        DisclosureDetailActivity detail = detail(null, "塔吊安装交底");
        tap(waitForText(detail, "催办"));
        waitForToast("催办成功");
    }

    @Test
    public void aReceiverConfirmsReceipt() {
        DisclosureDetailActivity detail = detail(null, "临时用电交底");
        tap(waitForText(detail, "确认"));
        waitForToast("确认成功");
        for (int i = 0; i < 50 && detail.findViewById(R.id.tv_bottom_button).isShown(); i++) AppDriver.pause();
        assertFalse(detail.findViewById(R.id.tv_bottom_button).isShown());
    }

    /** Opens the task named name from the list (on tab, when given). */
    private DisclosureDetailActivity detail(String tab, String name) {
        if (tab != null) tap(waitForText(page, tab));
        tap(waitForText(page, name));
        DisclosureDetailActivity detail = open(DisclosureDetailActivity.class);
        waitForText(detail, name);
        return detail;
    }
}

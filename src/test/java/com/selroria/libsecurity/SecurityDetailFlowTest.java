package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openList;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.tap;
import static com.selroria.libsecurity.SecurityCheckFlowTest.type;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitUntilFinished;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.selroria.libsecurity.ui.activity.SecurityInspectDetailActivity;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubshadows.ShadowNetworkUtils;

/** A check's detail opened from the list row, edited in place and deleted, against the server stand-in's store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityDetailFlowTest extends StandInTest {

    /** Job 33: a row opens the detail with the check's project, item and position from the store. */
    @Test
    public void rowOpensTheDetailOfTheCheck() {
        SecurityInspectDetailActivity detail = openDetail(openList().get(), "立杆基础");
        waitForText(detail, "3号楼北侧");
        waitForText(detail, "滨江综合体项目");
        waitForText(detail, "立杆基础不平整、不坚实");
    }

    /**
     * The check's items lie under the bar; in 编辑 its 添加检查项 and 通过/保存 lie side by side at the foot, each with a
     * word, and a finger on 添加检查项 adds an item.
     */
    @Test
    public void editShowsAddAndCommitSideBySideAndAFingerOnAddAddsAnItem() {
        SecurityInspectDetailActivity detail = openDetail(openList().get(), "安全技术交底");
        waitForText(detail, "项目部");
        View bar = detail.findViewById(com.selroria.libsecurity.R.id.topbar);
        com.selroria.testsupport.LaidOut.below(bar, detail.findViewById(com.selroria.libsecurity.R.id.mrl_inspect_detail));
        menu(detail, "编辑");
        android.widget.TextView add = detail.findViewById(com.selroria.libsecurity.R.id.tv_add);
        android.widget.TextView commit = detail.findViewById(com.selroria.libsecurity.R.id.tv_commit);
        com.selroria.testsupport.LaidOut.apart(bar, add, commit);
        assertEquals("添加检查项", add.getText().toString());
        assertTrue(commit.getText().length() > 0);
        android.graphics.Rect a = com.selroria.testsupport.LaidOut.at(add), c = com.selroria.testsupport.LaidOut.at(commit);
        assertTrue(a.right <= c.left && a.top == c.top && c.bottom <= detail.getWindow().getDecorView().getHeight());
        androidx.recyclerview.widget.RecyclerView items = detail.findViewById(com.selroria.libsecurity.R.id.rv_security_inspect);
        int before = items.getAdapter().getItemCount();
        com.selroria.testsupport.LaidOut.tap(detail, add);
        assertEquals(before + 1, items.getAdapter().getItemCount());
    }

    /** Job 34: 编辑 in the menu, a changed position saved with 通过; the store's detail has the change. */
    @Test
    public void editSavesTheChangedPosition() {
        SecurityInspectDetailActivity detail = openDetail(openList().get(), "安全技术交底");
        waitForText(detail, "项目部");
        menu(detail, "编辑");
        type(detail, com.selroria.libsecurity.R.id.et_inspect_part, "项目部会议室");
        detail.findViewById(com.selroria.libsecurity.R.id.tv_commit).performClick();
        for (int i = 0; i < 100 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) pause();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        SecurityInspectDetailActivity again = Robolectric.buildActivity(SecurityInspectDetailActivity.class,
                detail.getIntent()).setup().get();
        waitForText(again, "项目部会议室");
    }

    /** Job 35: 删除 in the menu, confirmed; the detail closes and the list no longer has the check. */
    @Test
    public void deleteRemovesTheCheckFromTheList() {
        ActivityController<SecurityListActivity> list = openList();
        SecurityInspectDetailActivity detail = openDetail(list.get(), "立杆基础");
        list.pause().stop();
        waitForText(detail, "3号楼北侧");
        menu(detail, "删除");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除后会同步删除对应整改流程且不可恢复，是否删除", SecurityCheckFlowTest.message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinished(detail);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        waitForText(list.get(), "安全技术交底");
        for (int i = 0; i < 100 && findText(list.get().getWindow().getDecorView(), "立杆基础") != null; i++) pause();
        assertNull(findText(list.get().getWindow().getDecorView(), "立杆基础"));
    }

    /** Job 36: 分享 offers the targets; WeChat is handed the check's share link and its first photo's download address. */
    @Test
    @Config(shadows = ShadowSharePlatform.class)
    public void shareHandsTheLinkAndFirstPhotoToWeChat() {
        shareFrom("安全技术交底", "项目部");
        assertEquals("Wechat", ShadowSharePlatform.target);
        assertEquals("交底记录齐全", ShadowSharePlatform.shared.getText());
        assertEquals("安全技术交底", ShadowSharePlatform.shared.getTitle());
        assertTrue(ShadowSharePlatform.shared.getUrl(), ShadowSharePlatform.shared.getUrl().contains("/share.html?tp=1&id="));
        assertTrue(ShadowSharePlatform.shared.getImageUrl(),
                ShadowSharePlatform.shared.getImageUrl().endsWith("/rs/fileaddress/download/f0000000000000000000000000000003"));
    }

    /** A check without a photo is shared at once, with no picture address. */
    @Test
    @Config(shadows = ShadowSharePlatform.class)
    public void shareWithoutAPhotoHasNoPictureAddress() {
        shareFrom("立杆基础", "3号楼北侧");
        assertEquals("立杆基础不平整、不坚实", ShadowSharePlatform.shared.getText());
        assertNull(ShadowSharePlatform.shared.getImageUrl());
    }

    /** Opens the check's detail, taps 分享 and then 微信好友 (with WeChat installed); waits for what WeChat is handed. */
    private static void shareFrom(String row, String shown) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(weChat);
        SecurityInspectDetailActivity detail = openDetail(openList().get(), row);
        waitForText(detail, shown);
        menu(detail, "分享");
        View weChatItem = null;
        for (int i = 0; i < 100 && weChatItem == null; i++, pause()) {
            PopupWindow targets = shadowOf(AppDriver.app()).getLatestPopupWindow();
            weChatItem = targets == null ? null : findText(targets.getContentView(), "微信好友");
        }
        tap(weChatItem);
        for (int i = 0; i < 200 && ShadowSharePlatform.shared == null; i++) pause();
        assertTrue(ShadowSharePlatform.shared != null);
    }

    static SecurityInspectDetailActivity openDetail(SecurityListActivity list, String row) {
        tap(waitForText(list, row));
        Intent intent = waitForStart(SecurityInspectDetailActivity.class);
        return Robolectric.buildActivity(SecurityInspectDetailActivity.class, intent).setup().get();
    }

    /** Taps the top bar's more button and the menu entry named item. */
    static void menu(android.app.Activity screen, String item) {
        tap(screen.findViewById(com.selroria.libsecurity.R.id.ibtn3_topbar));
        PopupWindow popup = org.robolectric.Shadows.shadowOf(com.selroria.testsupport.AppDriver.app()).getLatestPopupWindow();
        tap(findText(popup.getContentView(), item));
    }
}

/*
 * Works the native group-membership screens the way the React Native group settings page opens
 * them. setUp logs in and builds a LocalModule on a ReactApplicationContext. Each test calls
 * pushToNativePage with a screen key and a JSON string built around MEMBERS. With the same key,
 * the "add" flag chooses between adding and removing members.
 */
package com.selroria.libim;

import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.RN.LocalModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selroria.libim.ui.activity.AddIMGroupMemberActivity;
import com.selroria.libim.ui.activity.RemoveMemberActivity;
import com.selroria.libim.ui.activity.SelectNewGroupOwnerActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * A group's members from the RN group settings page (person_co.md 39, 40): the page hands its group to
 * LocalModule.pushToNativePage, the native screens add, remove or hand over, the IM server keeps the change.
 */
@RunWith(RobolectricTestRunner.class)
public class ImGroupMembersTest extends StandInTest {

    /**
     * Holds the inside of a JSON object without its braces, so tests can put their own fields in
     * front. The logged-in user is the admin, and the group's two members are that user and one
     * other.
     */
    private static final String MEMBERS = "\"groupId\":\"g-site-1001\",\"enterpriseId\":1001,\"enterpriseName\":\"示例建设集团\","
            + "\"adminUserName\":\"stub.user\",\"allMembers\":[{\"userId\":\"stub.user\",\"userName\":\"stub.user\",\"realName\":\"测试用户\"},"
            + "{\"userId\":\"li.si\",\"userName\":\"li.si\",\"realName\":\"李四\"}]";

    private LocalModule page;

    @Before
    public void setUp() throws Exception {
        AppDriver.logIn(server);
        page = new LocalModule(new ReactApplicationContext(AppDriver.app()));
    }

    @Test
    public void aPickedContactJoinsTheGroupAndTheMembersAloneAreRefused() {
        page.pushToNativePage("AddIMGroupMember", "{\"add\":true," + MEMBERS + "}");
        AddIMGroupMemberActivity add = open(AddIMGroupMemberActivity.class);
        // Both current members count as ticked, so the button reads (2). Pressing it with no new
        // pick is refused with a toast.
        tap(waitForText(add, "确定 (2)"));
        waitForToast("请选择要添加的成员");
        ImContactsTest.firstEdit(add.findViewById(com.selroria.iworks.entp.R.id.csl_organization_list)).setText("王");
        tap(waitForText(add, "王五"));
        // A third pick raises the count to 3, and the addition is accepted.
        tap(waitForText(add, "确定 (3)"));
        waitForToast("添加成功");
    }

    @Test
    public void aTickedMemberLeavesTheGroup() {
        page.pushToNativePage("AddIMGroupMember", "{\"add\":false," + MEMBERS + "}");
        RemoveMemberActivity remove = open(RemoveMemberActivity.class);
        tap(waitForText(remove, "李四"));
        // The remove button counts the ticked members in full-width parentheses.
        tap(waitForText(remove, "删除（1）"));
        waitForToast("移除成功");
    }

    @Test
    public void theOwnerHandsTheGroupToAMember() {
        page.pushToNativePage("TransferOwner", "{" + MEMBERS + "}");
        SelectNewGroupOwnerActivity select = open(SelectNewGroupOwnerActivity.class);
        tap(waitForText(select, "李四"));
        assertEquals("确认选择李四为新群主?", waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes once the handover goes through, which this polls for up to 200
        // pauses.
        for (int i = 0; i < 200 && !select.isFinishing(); i++) AppDriver.pause();
        assertTrue(select.isFinishing());
    }
}

/*
 * Covers the shared pickers and pages reached from a logged-in home screen. setUp waits until the
 * session's department groups and org node 1101 are cached, because the project and node pickers
 * read those caches. Each test starts its screen through the screen's own start method and
 * captures the intent. It builds the screen with AppDriver.open and then checks what the screen
 * returns or starts. Other tests cover the contact list's labels, the guide's flag in AppPrefs,
 * and the privacy dialog's two pages.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.ui.fragment.PrivacyPolicyDialogFragment;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.policy.PrivacyPolicyActivity;
import com.selroria.mylubancommon.policy.UserAgreementActivity;
import com.selroria.mylubancommon.ui.activity.ChooseDeptActivity;
import com.selroria.mylubancommon.ui.activity.ChooseDeptOrgActivity;
import com.selroria.mylubancommon.ui.activity.ContactListActivity;
import com.selroria.mylubancommon.ui.activity.NewFunctionGuideActivity;
import com.selroria.mylubancommon.ui.view.CommonSearchLayout;
import com.selroria.testsupport.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import adapter.DeptExpandableAdapter;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.testsupport.StandInTest;
import app.cache.SessionCache;
import app.cache.OrgTreeCache;
import app.util.AppPrefs;

/**
 * The shared pickers and pages: project pick from the session's departments, node pick in the stand-in's
 * tree, a contact list, the once-only new-function guide and the privacy dialog's two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPickersTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
        // Polls up to 100 pauses until both caches are filled; a picker opened earlier would show
        // an empty tree.
        for (int i = 0; i < 100 && (SessionCache.getInstance2().getDeptGroups().isEmpty()
                || OrgTreeCache.INSTANCE.getOrgByIdHash().get("1101") == null); i++) AppDriver.pause();
    }

    @Test
    public void aProjectPickedFromTheSessionsDepartmentsComesBack() {
        ChooseDeptActivity.start(home, 10);
        ChooseDeptActivity screen = AppDriver.open(ChooseDeptActivity.class);
        ExpandableListView list = screen.findViewById(R.id.elv_choose_dept);
        // The name is read from the adapter's first child of group 0, so the test does not fix a
        // department name.
        String name = ((DeptExpandableAdapter) list.getExpandableListAdapter()).getChild(0, 0).deptName;
        AppDriver.waitForText(screen, name);
        // Flat position 1 is the row right after group 0's header, which is child (0, 0) when that
        // group shows expanded.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The result code equals the request code 10 passed to start, and the picked node comes
        // back serialized under ChooseDeptActivity.deptInfo.
        assertEquals(10, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals(name, ((app.permission.DeptTreeData.DeptNode)
                data.getSerializableExtra("ChooseDeptActivity.deptInfo")).deptName);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSectionOfTheStandInsTreeIsFoundAndHandedToTheUploadPage() {
        // Opens the node picker on org 1101, the node that setup waited for.
        ChooseDeptOrgActivity.start(home, 2, "1101", 2);
        ChooseDeptOrgActivity screen = AppDriver.open(ChooseDeptOrgActivity.class);
        RecyclerView rows = screen.findViewById(R.id.rv_choose_dept_org);
        BaseQuickAdapter<OrgInfo, ?> adapter = (BaseQuickAdapter<OrgInfo, ?>) rows.getAdapter();
        // Waits until rows exist and the first one has its children loaded, since the search below
        // filters within them.
        for (int i = 0; i < 100 && (adapter.getItemCount() == 0 || adapter.getData().get(0).getChildren() == null); i++) AppDriver.pause();
        assertEquals("滨江综合体项目", adapter.getData().get(0).getName());
        CommonSearchLayout search = screen.findViewById(R.id.csl_choose_dept_org);
        // Typing filters the rows; one pause lets the filter apply, leaving one match for 机电.
        search.getEditText().setText("机电");
        AppDriver.pause();
        assertEquals(1, adapter.getData().size());
        // The adapter's click listener is called directly with position 0, the one remaining
        // match.
        adapter.getOnItemClickListener().onItemClick(adapter, rows, 0);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.selroria.bimview4phone.ui.activity.UpLoadDocActivity", upload.getComponent().getClassName());
        // The upload page must get the extras the picker sets: type 7, and the picked node, whose
        // id 110102 lies under 1101.
        assertEquals(7, upload.getIntExtra("type_key_on_new_intent", 0));
        assertEquals("110102", ((OrgInfo)
                upload.getSerializableExtra("key_on_new_intent_dept_org")).getId());

        // A term that matches nothing empties the list instead of keeping the last match.
        search.getEditText().setText("无此节点");
        AppDriver.pause();
        assertTrue(adapter.getData().isEmpty());
    }

    @Test
    public void theContactListShowsTheContactsItIsHanded() {
        ArrayList<ContactResponseResult.Contact> contacts = new ArrayList<>();
        // This contact has only a user name and the leave flag. The list must fall back to the
        // user name and add the 已离职 suffix, giving li.si(已离职).
        ContactResponseResult.Contact left = new ContactResponseResult.Contact();
        left.userName = "li.si";
        left.isLeave = true;
        ContactResponseResult.Contact zhang = new ContactResponseResult.Contact();
        zhang.userName = "zhang.san";
        // With a real name set, the list shows 张三 rather than zhang.san.
        zhang.realName = "张三";
        contacts.add(zhang);
        contacts.add(left);
        ContactListActivity.start(home, "接收交底人列表", contacts);
        ContactListActivity screen = AppDriver.open(ContactListActivity.class);
        AppDriver.waitForText(screen, "接收交底人列表");
        AppDriver.waitForText(screen, "张三");
        AppDriver.waitForText(screen, "li.si(已离职)");
    }

    @Test
    public void theNewFunctionGuideShowsOnceForItsFlag() {
        // The first tap on the mine tab starts the guide. Its extra key is spelled is_frist_enter
        // and holds the flag name is_first_enter_setting.
        home.findViewById(R.id.tab_mine).performClick();
        Intent intent = AppDriver.waitForStart(NewFunctionGuideActivity.class);
        assertEquals("is_first_enter_setting", intent.getStringExtra("is_frist_enter"));
        NewFunctionGuideActivity guide = org.robolectric.Robolectric.buildActivity(NewFunctionGuideActivity.class, intent).setup().get();
        guide.findViewById(R.id.ibtn_iknow).performClick();
        assertTrue(guide.isFinishing());
        // Tapping 我知道了 clears the flag, so the guide is not shown on later visits.
        assertFalse(AppPrefs.getFlag("is_first_enter_setting"));

        // Switching tabs away, then draining the started-activity queue, leaves only intents
        // started by the second tap on mine to check.
        home.findViewById(R.id.tab_application).performClick();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) AppDriver.pause();
        home.findViewById(R.id.tab_mine).performClick();
        AppDriver.pause();
        // Each intent started after the second tap must lack the guide's flag; an empty queue also
        // passes.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertFalse("is_first_enter_setting".equals(next.getStringExtra("is_frist_enter")));
    }

    @Test
    public void thePrivacyDialogOpensTheAgreementAndThePolicy() {
        PrivacyPolicyDialogFragment dialog = PrivacyPolicyDialogFragment.newInstance();
        dialog.show(home.getSupportFragmentManager(), "");
        // The dialog is created on the looper, so a pause is needed before getDialog returns it.
        AppDriver.pause();
        dialog.getDialog().findViewById(R.id.tv_user_agreement).performClick();
        UserAgreementActivity agreement = AppDriver.open(UserAgreementActivity.class);
        AppDriver.waitForText(agreement, "用户协议");
        dialog.getDialog().findViewById(R.id.tv_privacy_policy).performClick();
        PrivacyPolicyActivity policy = AppDriver.open(PrivacyPolicyActivity.class);
        AppDriver.waitForText(policy, "隐私政策");
        // The policy page loads into a WebView; the assert compares the address last handed to it.
        assertEquals("https://down.software.example/Privacy.html",
                shadowOf((android.webkit.WebView) policy.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
    }
}

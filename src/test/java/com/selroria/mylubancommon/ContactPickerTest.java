/*
 * Opens ChooseContactActivity through its static start method with a project id and checks what it
 * hands back to the caller. Each test logs in, then waits for the org tree's top branch label,
 * which the server serves for that project. It then searches, taps, and reads the result intent's
 * extras: the picked contact list in single choice, or the sign contact names after sections are
 * toggled.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.activity.ChooseContactActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;


/**
 * The contact picker (ChooseContactActivity, org tree tab) over a project's people from the stand-in: a search
 * narrows the tree, a tap in single choice hands the person back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
    }

    @Test
    public void aSearchedPersonIsHandedBackToTheCaller() {
        // Arguments are positional; the boolean pair is true,false here for a single pick, and
        // 1101 is the project whose tree the server returns.
        ChooseContactActivity.start(home, 2, "选择负责人", null, null, null, null, true, false, "1101", null, null);
        ChooseContactActivity screen = AppDriver.open(ChooseContactActivity.class);
        AppDriver.waitForText(screen, "华东分公司(1)");

        ((EditText) screen.findViewById(R.id.cedt_search)).setText("李");
        View name = AppDriver.waitForText(screen, "李工(li.gong)");
        while (!(name.getParent() instanceof RecyclerView)) name = (View) name.getParent();
        name.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        ArrayList<ContactResponseResult.Contact> picked = result.getParcelableArrayListExtra("selectContactListKey");
        assertEquals(1, picked.size());
        assertEquals("li.gong", picked.get(0).userName);
    }

    @Test
    public void uncheckingOneSectionKeepsTheSignOfACreatorInAnother() {
        ArrayList<ContactResponseResult.Contact> creators = new ArrayList<>();
        creators.add(new ContactResponseResult.Contact(null, "sun.jd", "孙机电"));
        // sun.jd is passed both as a creator and as an existing signer.
        ArrayList<String> signers = new ArrayList<>(Collections.singletonList("sun.jd"));
        ChooseContactActivity.start(home, 2, "选择签收人", null, null, creators, signers, false, true, "1101", null, null);
        ChooseContactActivity screen = AppDriver.open(ChooseContactActivity.class);
        AppDriver.waitForText(screen, "华东分公司(1)");

        ((EditText) screen.findViewById(R.id.cedt_search)).setText("土建");
        // The section's check is clicked twice, turning it on and then off, with a pause after
        // each so the list can rebind.
        for (int i = 0; i < 2; i++) {
            View row = AppDriver.waitForText(screen, "土建(1)");
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            row.findViewById(R.id.iv_cc_user_organ_check).performClick();
            AppDriver.pause();
        }
        screen.findViewById(R.id.tv_confirm_choose).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        // Unchecking the section must not drop the sign of sun.jd, whose entry came in as a
        // creator.
        assertEquals(Collections.singletonList("sun.jd"), result.getStringArrayListExtra("key_sign_contacts"));
    }

    @Test
    public void aProjectTheServerDoesNotKnowShowsNoTree() {
        ChooseContactActivity.start(home, 2, "选择负责人", null, null, null, null, true, false, "no-such-project", null, null);
        ChooseContactActivity screen = AppDriver.open(ChooseContactActivity.class);
        // For a project id the server does not know, the screen shows the not-found message
        // instead of a tree.
        AppDriver.waitForText(screen, "项目不存在");
    }
}

/*
 * Drives the two-step person edit on Robolectric without logging in. The router builds an intent
 * for the base-info path with a PersonInfo as an extra, and the base screen is built from that
 * intent. Tapping next on it queues the intent that is then used to build the work-info screen.
 * The person moves between screens only through intent extras, so each assertion checks what
 * survived a hop.
 */
package com.selroria.lib_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selroria.lib_person.bean.PersonInfo;
import com.selroria.lib_person.ui.activity.EditPersonBaseInfoActivity;
import com.selroria.lib_person.ui.activity.EditPersonWorkInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

/** Editing a person: the base-info screen, opened by its route path, hands the person on to the work-info screen. */
@RunWith(RobolectricTestRunner.class)
public class EditPersonFlowTest {

    @Test
    public void baseInfoNextOpensWorkInfoWithTheSamePerson() {
        PersonInfo person = new PersonInfo();
        person.setName("张三");
        person.setPhone("13800000000");
        person.setProjectName("滨江综合体项目");
        // The path must resolve to EditPersonBaseInfoActivity. The router's intent is only
        // recorded, so building the activity from it here is what actually opens the screen.
        EditPersonBaseInfoActivity base = Robolectric.buildActivity(EditPersonBaseInfoActivity.class,
                openByPath("/person/EditPersonBaseInfoActivity", person)).setup().get();
        assertEquals("张三", base.personInfo.getName());

        base.findViewById(R.id.tv_next).performClick();
        // getNextStartedActivity removes the queued intent and gives null when nothing was
        // started, which the second test relies on.
        Intent next = shadowOf(base).getNextStartedActivity();
        assertEquals(EditPersonWorkInfoActivity.class.getName(), next.getComponent().getClassName());
        EditPersonWorkInfoActivity work = Robolectric.buildActivity(EditPersonWorkInfoActivity.class, next).setup().get();
        assertEquals("13800000000", work.personInfo.getPhone());
    }

    @Test
    public void baseInfoWithoutAPhoneStaysOnTheScreen() {
        PersonInfo person = new PersonInfo();
        person.setName("李四");
        EditPersonBaseInfoActivity base = Robolectric.buildActivity(EditPersonBaseInfoActivity.class,
                openByPath("/person/EditPersonBaseInfoActivity", person)).setup().get();
        // Only a name is set, so the click must not start the next step.
        base.findViewById(R.id.tv_next).performClick();
        assertNull(shadowOf(base).getNextStartedActivity());
    }

    /** The intent the app's router starts for path, with the person as its "personInfo" extra. */
    private static Intent openByPath(String path, PersonInfo person) {
        // A bare Activity gives the router a context to navigate from; its shadow records the
        // resulting intent instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().build(path).withParcelable("personInfo", person).navigation(from);
        return shadowOf(from).getNextStartedActivity();
    }
}

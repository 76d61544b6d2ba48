package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BimRoutes;
import stubserver.StubServer;

/** Collaborations: create, view and act on one, add an update, sign. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoWorkTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void coTabButtonCreatesACollaboration() {
        CreateCooperationActivity create = openCreate();
        ((EditText) create.findViewById(R.id.et_theme)).setText("3F楼板渗水");
        ((EditText) create.findViewById(R.id.et_desc)).setText("3F卫生间楼板渗水");
        create.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) pause();
        assertTrue(create.isFinishing());
        JsonObject co = collaboration("3F楼板渗水");
        assertEquals("t-quality", co.get("typeId").getAsString());
        assertEquals("stub.user", co.get("creator").getAsString());
    }

    @Test
    public void anEmptyThemeIsRefused() {
        CreateCooperationActivity create = openCreate();
        create.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitForDialogMessage().contains("协作主题不应为空"));
        assertEquals(3, BimRoutes.data(server).getAsJsonArray("collaborations").size());
    }

    /** The co tab's "new co-work" button, once the page has read the types. */
    private CreateCooperationActivity openCreate() {
        HomeActivity home = logIn(server);
        MainActivity main = Taps.tile(home, "协作", MainActivity.class);
        waitForText(main, "1F砌体墙开裂");
        main.findViewById(R.id.ib_right2).performClick();
        CreateCooperationActivity create = open(CreateCooperationActivity.class);
        waitForText(create, "质量问题");
        return create;
    }

    private JsonObject collaboration(String name) {
        for (JsonElement c : BimRoutes.data(server).getAsJsonArray("collaborations"))
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) return c.getAsJsonObject();
        throw new AssertionError(name + " not in the store");
    }
}

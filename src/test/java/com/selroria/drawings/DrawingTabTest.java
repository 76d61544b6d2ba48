package com.selroria.drawings;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The 图纸 module of home's application tab: its DWG and PDF tabs list the stand-in's drawings of the current org. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTabTest {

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
    public void dwgTabListsTheDwgDrawingsOfTheCurrentOrg() {
        MainActivity main = openDrawings();
        waitForText(main, "主楼一层平面图");
        waitForText(main, "地下室给排水平面图");
        assertNull(findText(main.getWindow().getDecorView(), "研发楼立面图"));
    }

    @Test
    public void pdfTabListsThePdfDrawingsOfTheCurrentOrg() {
        MainActivity main = openDrawings();
        click(waitForText(main, "PDF图纸"));
        waitForText(main, "主楼结构总说明");
        assertNull(findText(main.getWindow().getDecorView(), "研发楼基础平面图"));
    }

    private MainActivity openDrawings() {
        HomeActivity home = logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        click(waitForText(home, "图纸"));
        return open(MainActivity.class);
    }

    private static void click(View view) {
        View v = view;
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        (v == null ? view : v).performClick();
    }
}

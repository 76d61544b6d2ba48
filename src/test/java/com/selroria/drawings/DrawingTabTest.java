package com.selroria.drawings;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.drawings.common.DrawingDefine;
import com.selroria.drawings.ui.activity.DwgFileListActivity;
import com.selroria.drawings.ui.activity.DwgOpenUploadActivity;
import com.selroria.drawings.ui.activity.PDFDrawingReadActivity;
import com.selroria.drawings.ui.view.DrawingSurfaceView;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @Test
    public void aPdfDrawingDownloadsThenOpensWithItsCollaborationAndProcessMarkers() {
        MainActivity main = openDrawings();
        click(waitForText(main, "PDF图纸"));
        PDFDrawingReadActivity reader = Robolectric.buildActivity(PDFDrawingReadActivity.class,
                tapUntilOpened(waitForText(main, "主楼结构总说明"), PDFDrawingReadActivity.class)).setup().get();
        waitForText(reader, "协作：1F砌体墙开裂（第1页）");
        waitForText(reader, "流程：主楼结构变更审批（第1页）");
        waitForText(reader, "1/1");
    }

    @Test
    public void aDwgDrawingDownloadsThenOpensOnTheRendererWithItsCollaborationPins() {
        MainActivity main = openDrawings();
        DwgOpenUploadActivity dwg = Robolectric.buildActivity(DwgOpenUploadActivity.class,
                tapUntilOpened(waitForText(main, "主楼一层平面图"), DwgOpenUploadActivity.class)).setup().get();
        waitForText(dwg, "主楼一层平面图.dwg");
        DrawingSurfaceView drawing = dwg.findViewById(R.id.surface_drawing);
        List<String> pins = new ArrayList<>();
        for (int i = 0; i < 100 && pins.isEmpty(); i++) {
            pause();
            for (DrawingDefine.MakerPushpin pin : drawing.getAllMakerPushpinAttr()) pins.add(pin.unique);
        }
        assertEquals(List.of("9002"), pins);
    }

    @Test
    public void projectPageDrawingsModuleListsThatProjectsDrawings() {
        HomeActivity home = logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        click(waitForText(home, "工程"));
        MainActivity main = open(MainActivity.class);
        click(waitForText(main, "滨江综合体-主楼土建.SG"));
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        click(waitForText(page, "图纸"));
        DwgFileListActivity drawings = open(DwgFileListActivity.class);
        waitForText(drawings, "主楼一层平面图");
        assertNull(findText(drawings.getWindow().getDecorView(), "地下室给排水平面图"));
    }

    private MainActivity openDrawings() {
        HomeActivity home = logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        click(waitForText(home, "图纸"));
        return open(MainActivity.class);
    }

    /** The first tap downloads the file from the stand-in; a tap once it is there opens the screen; its intent. */
    private static Intent tapUntilOpened(TextView row, Class<?> screen) {
        for (int i = 0; i < 100; i++) {
            click(row);
            pause();
            Intent started = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (started != null && screen.getName().equals(started.getComponent().getClassName())) return started;
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }

    private static void click(View view) {
        View v = view;
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        (v == null ? view : v).performClick();
    }
}

package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.os.Build;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.bimview4phone.ui.qrcode.QRCodeActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The project page's top-bar buttons: the module's filter, and its action (scan, upload). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopBarButtonsTest extends StandInTest {

    private MainActivity openModule(String name) {
        return Taps.tile(logIn(server), name, MainActivity.class);
    }

    @Test
    public void coFilterShowsOnlyThePickedType() {
        MainActivity main = openModule("协作");
        waitForText(main, "临边防护缺失");
        main.findViewById(R.id.ib_right).performClick();
        waitForText(main, "协作类型");
        ExpandableListView panel = main.findViewById(R.id.elv_filter);
        tapRow(panel, "协作类型");
        tapRow(panel, "质量问题");
        main.findViewById(R.id.btn_yes_filter).performClick();
        for (int i = 0; i < 300 && AppDriver.findText(main.getWindow().getDecorView(), "临边防护缺失") != null; i++) pause();
        waitForText(main, "1F砌体墙开裂");
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "临边防护缺失"));
    }

    @Test
    public void patrolScanOpensTheScanner() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openModule("巡检");
        main.findViewById(R.id.ib_right2).performClick();
        open(QRCodeActivity.class);
    }

    @Test
    public void patrolScanWithoutTheCameraSendsToSettings() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = openModule("巡检");
        main.findViewById(R.id.ib_right2).performClick();
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            pause();
            asked = shadowOf(main).getLastRequestedPermission();
        }
        // The user refuses the camera in the system's prompt.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(waitForDialogMessage().contains("需要调用摄像头"));
    }

    @Test
    public void docTabUploadButtonOpensTheUploadForm() {
        hostIsX86();
        MainActivity main = openModule("资料");
        waitForText(main, "施工图纸");
        main.findViewById(R.id.ib_right2).performClick();
        UpLoadDocActivity upload = open(UpLoadDocActivity.class);
        waitForText(upload, "开始上传(0/100)");
    }

    /**
     * The test device says x86: the form's video compressor (the served FFmpeg library) reads the CPU to pick its
     * binary, and for ARM it first loads a 32-bit ARM native library that neither an x86_64 nor an aarch64 host loads.
     */
    public static void hostIsX86() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
    }

    /**
     * In the screen's open filter panel: opens group, then parent's 展开, picks its child row and confirms; waits
     * until gone, a row the filter leaves out, has left the screen.
     */
    public static void pickInFilter(android.app.Activity screen, String group, String parent, String child, String gone) {
        waitForText(screen, group);
        ExpandableListView panel = screen.findViewById(R.id.elv_filter);
        tapRow(panel, group);
        waitForText(screen, parent);
        AppDriver.findText(panel, "展开").performClick();
        tapRow(panel, "    " + child);
        screen.findViewById(R.id.btn_yes_filter).performClick();
        for (int i = 0; i < 300 && AppDriver.findText(screen.getWindow().getDecorView(), gone) != null; i++) pause();
        assertNull(AppDriver.findText(screen.getWindow().getDecorView(), gone));
    }

    /** Taps the row of the list that shows text. */
    public static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < 100; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (AppDriver.findText(row, text) != null) {
                    int pos = list.getPositionForView(row);
                    list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                    pause();
                    return;
                }
            }
            pause();
        }
        throw new AssertionError(text + " not in the list");
    }
}

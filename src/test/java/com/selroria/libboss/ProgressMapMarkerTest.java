package com.selroria.libboss;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.Taps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.ui.activity.ProgressDetailActivity;
import com.selroria.libboss.ui.activity.ProgressGeneralActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The progress map's department markers as a user taps them against the server stand-in: a province marker shows
 * its departments, and a department picked there is searched for its BIM project (the BIM service's search job),
 * whose progress page opens; a department without projects is said to have none.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressMapMarkerTest extends StandInTest {

    /** Shanghai's province marker: the stand-in places 滨江 (1101) and 地铁三号线 (1102) there. */
    private static final LatLng SHANGHAI = new LatLng(31.23, 121.47);

    @Test
    public void pickedDepartmentOpensItsLatestProjectsProgress() throws Exception {
        ProgressGeneralActivity map = tile(AppDriver.logIn(server), "进度总览", ProgressGeneralActivity.class);
        pickFromMarker(map, "滨江综合体项目");
        Intent intent = waitForStart(ProgressDetailActivity.class);
        ProgressEntity.ProgressDetailInitArg arg =
                (ProgressEntity.ProgressDetailInitArg) intent.getSerializableExtra("ProgressDetailActivity.initArg");
        // the department's most recently updated BIM project in the stand-in's store
        assertEquals(5101, arg.ppid);
        assertEquals("滨江综合体-主楼土建", arg.projName);
        waitForText(Robolectric.buildActivity(ProgressDetailActivity.class, intent).setup().get(), "滨江综合体项目");
    }

    @Test
    public void departmentWithoutProjectsIsSaid() throws Exception {
        ProgressGeneralActivity map = tile(AppDriver.logIn(server), "进度总览", ProgressGeneralActivity.class);
        pickFromMarker(map, "地铁三号线项目");
        waitForToast("当前项目部无工程，请上传后重试");
        assertNull(Shadows.shadowOf(map).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the marker art decodes as on a device
    public void searchKeepsTheMatchingDepartments() {
        ProgressGeneralActivity map = tile(AppDriver.logIn(server), "进度总览", ProgressGeneralActivity.class);
        waitForText(map, "4");
        EditText search = map.findViewById(R.id.et_search);
        search.setText("地铁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(map, "共找到1条结果");
    }

    /**
     * The filter button's tap opens the drawer over the map with both of the stand-in's groups and their options, each
     * option sized to its word, the page hidden behind them; a tap on 30%-50% then 确定 closes the drawer, the button
     * shows its filtered picture and the map keeps only 地铁三号线 (35%) at Shanghai.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFilterDrawerShowsBothGroupsAndFiltersTheMapByProgress() {
        ProgressGeneralActivity map = tile(AppDriver.logIn(server), "进度总览", ProgressGeneralActivity.class);
        waitForText(map, "4");
        View button = map.findViewById(R.id.view_menu_btn);
        LaidOut.tap(map, button);
        DrawerLayout drawers = map.findViewById(R.id.dlyt_progressgeneral);
        View drawer = map.findViewById(R.id.rightmenu_frame);
        String[] words = {"项目状态", "在建", "竣工", "进度", "30%-50%", "50%-80%"};
        View[] shown = new View[words.length];
        slide(map, drawers, drawer, true);
        for (int i = 0; i < words.length; i++) {
            shown[i] = findText(drawer, words[i]);
            assertTrue(words[i] + " not in the drawer", shown[i] != null);
        }
        LaidOut.apart(shown);
        LaidOut.hides(drawer, shown);
        for (View option : new View[] {shown[1], shown[2], shown[4], shown[5]})
            assertEquals(((TextView) option).getText() + "'s cell holds its word alone", option.getHeight(), ((View) option.getParent()).getHeight());

        LaidOut.tap(map, shown[4]);
        LaidOut.tap(map, findText(drawer, "确定"));
        slide(map, drawers, drawer, false);
        assertTrue("the drawer closes", !drawers.isDrawerVisible(drawer));
        assertEquals(((GradientDrawable) map.getDrawable(R.drawable.progressmap_filtered)).getColor().getDefaultColor(),
                ((GradientDrawable) ((ImageView) button).getDrawable()).getColor().getDefaultColor());
        waitForText(map, "共找到1条结果");
        assertEquals(Arrays.asList(SHANGHAI), markerPositions(map));
    }

    /** Draws the window's frames, which the host doesn't, so that the drawer slides until it is open (or closed). */
    private static void slide(ProgressGeneralActivity screen, DrawerLayout drawers, View drawer, boolean open) {
        View root = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 300 && (open ? !drawers.isDrawerOpen(drawer) : drawers.isDrawerVisible(drawer)); i++) {
            root.draw(new Canvas(frame));
            pause();
        }
    }

    /** Where the map's markers stand. */
    private static List<LatLng> markerPositions(ProgressGeneralActivity screen) {
        AMap aMap = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        List<?> overlays = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(aMap, "mapDelegate"), "b"), "f");
        List<LatLng> out = new ArrayList<>();
        for (Object overlay : overlays) if (overlay instanceof IMarker) out.add(new Marker((IMarker) overlay).getPosition());
        return out;
    }

    /** Taps Shanghai's marker once the map has placed it, then the detail link of dept's page in the dialog. */
    private static void pickFromMarker(ProgressGeneralActivity map, String dept) {
        waitForText(map, "4");
        tapMarker(map, SHANGHAI);
        View title = null;
        for (int i = 0; i < 300 && title == null; i++) {
            pause();
            DialogFragment dialog = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("progressDeptDialog");
            if (dialog != null && dialog.getDialog() != null) title = findText(dialog.getDialog().getWindow().getDecorView(), dept);
        }
        if (title == null) fail(dept + " not shown in the marker's dialog");
        while (!(title.getParent() instanceof ViewPager)) title = (View) title.getParent();
        View detail = findText(title, "查看详情");
        assertTrue("the page's 查看详情 shows with a size", detail != null && detail.getWidth() > 0 && detail.getHeight() > 0);
        detail.performClick();
    }

    /**
     * Plays the host's tap on the marker the screen placed at position, as the map SDK does on a hit: it wraps the
     * overlay in a Marker and hands it to the click listeners it keeps under the listener type.
     */
    private static void tapMarker(ProgressGeneralActivity screen, LatLng position) {
        AMap aMap = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        Object delegate = ReflectionHelpers.getField(aMap, "mapDelegate");
        List<?> overlays = ReflectionHelpers.getField(ReflectionHelpers.getField(delegate, "b"), "f");
        for (Object overlay : overlays) {
            Marker marker = new Marker((IMarker) overlay);
            if (!position.equals(marker.getPosition())) continue;
            List<AMap.OnMarkerClickListener> listeners = ReflectionHelpers.callInstanceMethod(
                    ReflectionHelpers.getField(delegate, "v"), "a",
                    ClassParameter.from(int.class, AMap.OnMarkerClickListener.class.hashCode()));
            for (AMap.OnMarkerClickListener listener : listeners) listener.onMarkerClick(marker);
            return;
        }
        fail("no marker at " + position);
    }
}

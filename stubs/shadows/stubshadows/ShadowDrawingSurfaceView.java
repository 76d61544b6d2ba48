// Robolectric shadow standing in for the native DWG renderer behind DrawingSurfaceView (the dwg_* methods of
// libluban_drawings / libdrawingproxy, loaded through DrawingAssets.loadLibraries). It draws nothing: each handle
// keeps a plain in-memory drawing (the layers and layouts the file's text names on its "LAYERS=a,b" and "LAYOUTS=模型,c"
// lines, else one layer "0" and the model layout; the markers and pushpins placed on it, lengths and
// areas measured between tapped points), screen and
// drawing positions are the same, and saving copies the loaded file to the new path.
package stubshadows;

import android.os.Handler;
import android.os.Looper;

import app.drawing.DrawingCallback;

import com.selroria.drawings.common.DrawingDefine;
import com.selroria.drawings.ui.view.DrawingSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawings are kept in a static map keyed by handle and shared by all views until reset.
 * dwg_create numbers handles from 1, and any other dwg_* call on a handle it has not seen gets a
 * new empty drawing from doc(). Only dwg_release and reset drop drawings. Panning, zooming, view
 * size and selection calls change nothing. dwg_get_error always gives 0, and the list of missing
 * fonts is always empty.
 */
@Implements(DrawingSurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowGLSurfaceView {

    /** Markers within this many pixels of a tap are hit. */
    private static final int HIT_RADIUS = 20;

    private static class Doc {
        String path;
        final ArrayList<DrawingDefine.Layer> layers = new ArrayList<>();
        final ArrayList<DrawingDefine.Layout> layouts = new ArrayList<>();
        final Map<Long, DrawingDefine.Maker> markers = new LinkedHashMap<>();
        long activeLayout;
        long nextMarkerId = 1;
        int measureMode;
        boolean modified;
        Object view;
        final ArrayList<double[]> measurePoints = new ArrayList<>();
    }

    private static final Map<Long, Doc> docs = new HashMap<>();
    private static long nextHandle = 1;

    @Resetter
    public static void reset() {
        docs.clear();
        nextHandle = 1;
    }

    private static Doc doc(long ptr) {
        Doc d = docs.get(ptr);
        if (d == null) {
            d = new Doc();
            docs.put(ptr, d);
        }
        return d;
    }

    @Implementation
    protected static long dwg_create() {
        long handle = nextHandle++;
        docs.put(handle, new Doc());
        return handle;
    }

    @Implementation
    protected static boolean dwg_set_initArg(long ptr, Object argInfo) {
        return argInfo != null;
    }

    @Implementation
    protected static boolean dwg_load(long ptr, Object argInfo, Object listener) {
        String path = argInfo == null ? null : ((DrawingDefine.LoadInfo) argInfo).filePath;
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        Doc d = doc(ptr);
        d.path = path;
        d.view = listener;
        d.layers.clear();
        d.layouts.clear();
        d.markers.clear();
        String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return false;
        }
        long id = 1;
        for (String name : names(text, "LAYERS=", "0")) {
            DrawingDefine.Layer layer = new DrawingDefine.Layer();
            layer.id = id++;
            layer.name = name;
            layer.color = 0xFFFFFF;
            layer.visible = true;
            d.layers.add(layer);
        }
        for (String name : names(text, "LAYOUTS=", "模型")) {
            DrawingDefine.Layout layout = new DrawingDefine.Layout();
            layout.id = id++;
            layout.name = name;
            layout.isAcitive = d.layouts.isEmpty();
            d.layouts.add(layout);
        }
        DrawingDefine.Layout model = d.layouts.get(0);
        d.activeLayout = model.id;
        d.modified = false;
        return true;
    }

    /** The comma-separated names on the text's line starting with key, or the one fallback name. */
    private static List<String> names(String text, String key, String fallback) {
        for (String line : text.split("\n")) {
            if (line.startsWith(key) && line.length() > key.length()) return Arrays.asList(line.substring(key.length()).trim().split(","));
        }
        return Arrays.asList(fallback);
    }

    /** Nothing is drawn, so there is no frame to wait for. */
    @Implementation
    protected void waitUpdateCompleted() {
    }

    @Implementation
    protected static void dwg_release(long ptr) {
        docs.remove(ptr);
    }

    @Implementation
    protected static void dwg_adjust_view_size(long ptr, int width, int height) {
    }

    @Implementation
    protected static boolean dwg_refresh(long ptr, boolean isDiff) {
        return doc(ptr).path != null;
    }

    @Implementation
    protected static void dwg_pan_view(long ptr, int x, int y, int centerx, int centery) {
    }

    @Implementation
    protected static void dwg_zoom_view(long ptr, double value) {
    }

    @Implementation
    protected static void dwg_pan_point_to_center_and_zoom(long ptr, double x, double y, double z) {
    }

    @Implementation
    protected static boolean dwg_save(long ptr, String path) {
        Doc d = doc(ptr);
        if (d.path == null || path == null) {
            return false;
        }
        try {
            if (!new File(d.path).getCanonicalPath().equals(new File(path).getCanonicalPath())) {
                Files.copy(new File(d.path).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            return false;
        }
        d.modified = false;
        return true;
    }

    @Implementation
    protected static Object dwg_screen_pos_to_dwg_pos(long ptr, int screenx, int screeny) {
        DrawingDefine.DwgPoint point = new DrawingDefine.DwgPoint();
        point.x = screenx;
        point.y = screeny;
        return point;
    }

    @Implementation
    protected static Object dwg_hint(long ptr, int x, int y) {
        DrawingDefine.HitResult result = new DrawingDefine.HitResult();
        for (DrawingDefine.Maker marker : doc(ptr).markers.values()) {
            if (marker.dwgPoint != null && Math.abs(marker.dwgPoint.x - x) <= HIT_RADIUS
                    && Math.abs(marker.dwgPoint.y - y) <= HIT_RADIUS) {
                result.isSucc = true;
                result.id = marker.id;
                result.name = marker instanceof DrawingDefine.MakerPushpin ? "EntityMakerPushpin" : "EntityMakerText";
                break;
            }
        }
        return result;
    }

    /**
     * Length mode (1) reports the distance and angle of two points, then starts over; area mode (2) reports the
     * area and perimeter of the points so far. One point alone reports 0 and 0. The view's DrawingCallback hears it.
     */
    @Implementation
    protected static void dwg_set_measure_point(long ptr, int x, int y) {
        Doc d = doc(ptr);
        if (d.measureMode != 1 && d.measureMode != 2) return;
        d.measurePoints.add(new double[] {x, y});
        List<double[]> pts = d.measurePoints;
        double v1 = 0, v2 = 0;
        int n = pts.size();
        if (d.measureMode == 1 && n == 2) {
            double dx = pts.get(1)[0] - pts.get(0)[0], dy = pts.get(1)[1] - pts.get(0)[1];
            v1 = Math.hypot(dx, dy);
            v2 = Math.toDegrees(Math.atan2(Math.abs(dy), Math.abs(dx)));
            pts.clear();
        } else if (d.measureMode == 2 && n >= 2) {
            for (int i = 0; i < n; i++) {
                double[] a = pts.get(i), b = pts.get((i + 1) % n);
                v1 += a[0] * b[1] - b[0] * a[1];
                v2 += n == 2 && i == 1 ? 0 : Math.hypot(b[0] - a[0], b[1] - a[1]);
            }
            v1 = Math.abs(v1) / 2;
        }
        DrawingDefine.MeasureInfo info = new DrawingDefine.MeasureInfo(d.measureMode, v1, v2, null);
        DrawingCallback callback = d.view == null ? null : ReflectionHelpers.getField(d.view, "notify");
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onMeasureChanged(info));
    }

    @Implementation
    protected static void dwg_enter_measure_mode(long ptr, int mode) {
        doc(ptr).measureMode = mode;
        doc(ptr).measurePoints.clear();
    }

    @Implementation
    protected static void dwg_exit_measure_mode(long ptr) {
        doc(ptr).measureMode = 0;
    }

    @Implementation
    protected static int dwg_get_current_measure_mode(long ptr) {
        return doc(ptr).measureMode;
    }

    @Implementation
    protected static void dwg_set_active_layouts(long ptr, long layoutid) {
        Doc d = doc(ptr);
        for (DrawingDefine.Layout layout : d.layouts) {
            layout.isAcitive = layout.id == layoutid;
            if (layout.isAcitive) {
                d.activeLayout = layoutid;
            }
        }
    }

    @Implementation
    protected static long dwg_get_active_layoutid(long ptr) {
        return doc(ptr).activeLayout;
    }

    @Implementation
    protected static void dwg_set_layer_visible(long ptr, long lid, boolean visible, boolean bUpdate) {
        for (DrawingDefine.Layer layer : doc(ptr).layers) {
            if (layer.id == lid) {
                layer.visible = visible;
            }
        }
    }

    @Implementation
    protected static ArrayList dwg_get_layouts(long ptr) {
        return new ArrayList<>(doc(ptr).layouts);
    }

    @Implementation
    protected static ArrayList dwg_get_layers(long ptr) {
        return new ArrayList<>(doc(ptr).layers);
    }

    @Implementation
    protected static void dwg_set_entity_select_state(long ptr, long entityid, boolean isSel) {
    }

    private static long addMarker(Doc d, double x, double y, double z, Object marker, boolean record) {
        if (!(marker instanceof DrawingDefine.Maker)) {
            return 0;
        }
        DrawingDefine.Maker m = (DrawingDefine.Maker) marker;
        m.id = d.nextMarkerId++;
        m.dwgPoint = new DrawingDefine.DwgPoint();
        m.dwgPoint.x = x;
        m.dwgPoint.y = y;
        m.dwgPoint.z = z;
        d.markers.put(m.id, m);
        if (record) {
            d.modified = true;
        }
        return m.id;
    }

    @Implementation
    protected static long dwg_insert_marker(long ptr, int screenx, int screeny, Object marker) {
        return addMarker(doc(ptr), screenx, screeny, 0, marker, true);
    }

    @Implementation
    protected static long dwg_insert_marker_on_dwgPos(long ptr, double x, double y, double z, boolean isTempE, boolean bRecord, boolean bUpdate, Object marker) {
        return addMarker(doc(ptr), x, y, z, marker, bRecord);
    }

    @Implementation
    protected static boolean dwg_set_marker(long ptr, long makerId, Object markerAttrInfo) {
        Doc d = doc(ptr);
        DrawingDefine.Maker old = d.markers.get(makerId);
        if (old == null || !(markerAttrInfo instanceof DrawingDefine.Maker)) {
            return false;
        }
        DrawingDefine.Maker m = (DrawingDefine.Maker) markerAttrInfo;
        m.id = makerId;
        if (m.dwgPoint == null) {
            m.dwgPoint = old.dwgPoint;
        }
        d.markers.put(makerId, m);
        d.modified = true;
        return true;
    }

    @Implementation
    protected static Object dwg_get_maker_attr(long ptr, long markerId) {
        return doc(ptr).markers.get(markerId);
    }

    @Implementation
    protected static void dwg_delete_marker(long ptr, long markerId, boolean isUpdate) {
        if (doc(ptr).markers.remove(markerId) != null) {
            doc(ptr).modified = true;
        }
    }

    @Implementation
    protected static ArrayList dwg_get_all_markerpushpinattr(long ptr) {
        ArrayList<DrawingDefine.MakerPushpin> pins = new ArrayList<>();
        for (DrawingDefine.Maker marker : doc(ptr).markers.values()) {
            if (marker instanceof DrawingDefine.MakerPushpin) {
                pins.add((DrawingDefine.MakerPushpin) marker);
            }
        }
        return pins;
    }

    @Implementation
    protected static boolean dwg_set_markerpushpin(long ptr, long markerId, Object markerPushpinAttr) {
        return markerPushpinAttr instanceof DrawingDefine.MakerPushpin && dwg_set_marker(ptr, markerId, markerPushpinAttr);
    }

    @Implementation
    protected static boolean dwg_set_marker_positon(long ptr, long markerId, int x, int y, int preX, int preY) {
        DrawingDefine.Maker m = doc(ptr).markers.get(markerId);
        if (m == null || !m.enableMoved) {
            return false;
        }
        if (m.dwgPoint == null) {
            m.dwgPoint = new DrawingDefine.DwgPoint();
        }
        m.dwgPoint.x += x - preX;
        m.dwgPoint.y += y - preY;
        doc(ptr).modified = true;
        return true;
    }

    @Implementation
    protected static ArrayList dwg_get_miss_fontnamelist(long ptr) {
        return new ArrayList<String>();
    }

    @Implementation
    protected static boolean dwg_is_drawing_modify(long ptr) {
        return doc(ptr).modified;
    }

    @Implementation
    protected static boolean dwg_is_modelspace_layout_active(long ptr) {
        Doc d = doc(ptr);
        return !d.layouts.isEmpty() && d.layouts.get(0).id == d.activeLayout;
    }

    @Implementation
    protected static void dwg_clear_modify_record(long ptr) {
        doc(ptr).modified = false;
    }

    @Implementation
    protected static int dwg_get_error(long ptr) {
        return 0;
    }
}

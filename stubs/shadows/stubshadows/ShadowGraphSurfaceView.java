// Robolectric shadow standing in for the native BIM 3D renderer behind GraphSurfaceView (the graph_* methods of
// libsmart_graph / libgraphproxy, loaded through GraphFileHelper.loadNativeLibraries). It draws nothing: each
// handle keeps a plain in-memory model read from the loaded .lbg file's text, one line a component:
// "COMP=handle;floor;class;subclass;name;left,top,right,bottom" (the file starts with "LBG"); a component's
// key is its line number from 1, and its screen box is the rectangle named. A load shows the floor named (or
// all), narrowed to the list's matches for a white list (type 1) or with them selected (type 2); a tap selects
// the shown component under it (area mode: those in the dragged box), a tap on a camera marker clicks it; the
// view hears it through its JNI* callbacks as from the native side. The surface is "created" when the view is
// attached to its window.
package stubshadows;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.graph.GraphSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

@Implements(GraphSurfaceView.class)
public class ShadowGraphSurfaceView extends ShadowSurfaceView {

    /** Camera markers within this many pixels of a tap are hit. */
    private static final int HIT_RADIUS = 20;

    @RealObject
    private GraphSurfaceView realView;

    private static class Comp {
        long key;
        String handle, floor, cls, sub, name;
        int left, top, right, bottom;
    }

    private static class Model {
        final List<Comp> comps = new ArrayList<>();
        final LinkedHashSet<Long> shown = new LinkedHashSet<>();
        final LinkedHashSet<Long> selected = new LinkedHashSet<>();
        final Map<String, double[]> markers = new HashMap<>();
        GraphDefine.ViewPortAttr viewPort;
        int operType = 1;
        int lastError;
        boolean partMode;
        Object view;
        int downX, downY;
    }

    private static final Map<Long, Model> models = new HashMap<>();
    private static long nextHandle = 1;

    @Resetter
    public static synchronized void reset() {
        models.clear();
        nextHandle = 1;
    }

    private static synchronized Model model(long ptr) {
        Model m = models.get(ptr);
        if (m == null) models.put(ptr, m = new Model());
        return m;
    }

    /** Calls one of the view's JNI* callbacks, as the native side does. */
    private static void tell(Model m, String method, ClassParameter<?>... args) {
        if (m.view != null) ReflectionHelpers.callInstanceMethod(GraphSurfaceView.class, m.view, method, args);
    }

    /** The surface comes with the window: its holder's callbacks hear surfaceCreated. */
    @Override
    @Implementation
    protected void onAttachedToWindow() {
        model(ReflectionHelpers.<Long>getField(realView, "graph_ptr")).view = realView;
        SurfaceHolder holder = getFakeSurfaceHolder();
        // Unlike Android, where the framework delivers surfaceCreated and then surfaceChanged once
        // the surface exists, this posts only surfaceCreated to the main looper for each callback
        // registered at attach time, so the callbacks run only when the main looper is idled and
        // never hear surfaceChanged.
        for (SurfaceHolder.Callback c : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
            new Handler(Looper.getMainLooper()).post(() -> c.surfaceCreated(holder));
        }
    }

    @Implementation
    protected static synchronized long graph_create() {
        long handle = nextHandle++;
        models.put(handle, new Model());
        return handle;
    }

    @Implementation
    protected static synchronized void graph_release(long ptr) {
        models.remove(ptr);
    }

    @Implementation
    protected static void graph_set_initArg(long ptr, Object initArg) {
    }

    @Implementation
    protected static boolean graph_bind(long ptr, Object context, Object surface) {
        return models.containsKey(ptr);
    }

    @Implementation
    protected static void graph_unbind(long ptr, int flags) {
    }

    @Implementation
    protected static void graph_update_view(long ptr) {
    }

    @Implementation
    protected static GraphDefine.LoadResult graph_LoadLbgV2(long ptr, Object loadData, Object callback) {
        GraphDefine.LoadInfoV2 info = (GraphDefine.LoadInfoV2) loadData;
        Model m = model(ptr);
        m.view = callback;
        GraphDefine.LoadResult result = new GraphDefine.LoadResult();
        String text;
        try {
            text = new String(Files.readAllBytes(new File(info.projFilePath).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            m.lastError = 1;
            return result;
        }
        if (!text.startsWith("LBG")) {
            m.lastError = 1;
            return result;
        }
        synchronized (m) {
            m.comps.clear();
            m.shown.clear();
            m.selected.clear();
            m.markers.clear();
            long key = 1;
            for (String line : text.split("\n")) {
                if (!line.startsWith("COMP=")) continue;
                String[] f = line.substring(5).trim().split(";");
                String[] box = f[5].split(",");
                Comp c = new Comp();
                c.key = key++;
                c.handle = f[0];
                c.floor = f[1];
                c.cls = f[2];
                c.sub = f[3];
                c.name = f[4];
                c.left = Integer.parseInt(box[0].trim());
                c.top = Integer.parseInt(box[1].trim());
                c.right = Integer.parseInt(box[2].trim());
                c.bottom = Integer.parseInt(box[3].trim());
                m.comps.add(c);
            }
            String floor = info.singleFloorName == null ? "" : info.singleFloorName;
            List<GraphDefine.NValue> list = info.list == null ? new ArrayList<>() : info.list;
            for (Comp c : m.comps) {
                if (!floor.isEmpty() && !floor.equals(c.floor)) continue;
                boolean match = false;
                for (GraphDefine.NValue v : list) match |= matches(c, v);
                if (info.listType == 1 && !list.isEmpty() && !match) continue;
                m.shown.add(c.key);
                if (info.listType == 2 && match) m.selected.add(c.key);
            }
            m.lastError = 0;
        }
        tell(m, "JNINoticePercent", ClassParameter.from(int.class, 100));
        result.loadSuccess = true;
        result.isEmptyProj = m.shown.isEmpty();
        return result;
    }

    /** Whether the component is the one a load list's value names (by its node type). */
    private static boolean matches(Comp c, GraphDefine.NValue v) {
        String raw = v.rawVal == null ? "" : v.rawVal;
        switch (v.type) {
            case 2: return raw.equals(c.cls);
            case 3: return raw.equals(c.cls + "#$" + c.sub);
            case 4: return raw.equals(c.cls + "#$" + c.sub + "#$" + c.name);
            case 5: return raw.equals(c.sub + "#$" + c.name);
            case 6: return raw.equals(c.handle) || raw.equals(c.floor + "#$" + c.handle) || raw.equals("#$" + c.handle);
            case 15: return raw.equals(c.floor + "#$" + c.name);
            default: return false;
        }
    }

    @Implementation
    protected static void graph_touchDown(long ptr, int pointerSize, int[] xArray, int[] yArray, long[] idArray, int tapCount) {
        Model m = model(ptr);
        m.downX = xArray[0];
        m.downY = yArray[0];
    }

    @Implementation
    protected static void graph_touchMove(long ptr, int pointerSize, int[] xArray, int[] yArray, long[] idArray) {
    }

    /** A tap (or, in area mode, a drag) ends here: markers first, then the selection changes. */
    @Implementation
    protected static void graph_touchUp(long ptr, int pointerSize, int[] xArray, int[] yArray, long[] idArray) {
        Model m = model(ptr);
        int x = xArray[0], y = yArray[0];
        boolean tap = Math.abs(x - m.downX) <= HIT_RADIUS && Math.abs(y - m.downY) <= HIT_RADIUS;
        if (tap) {
            for (Map.Entry<String, double[]> e : m.markers.entrySet()) {
                if (Math.abs(e.getValue()[0] - x) <= HIT_RADIUS && Math.abs(e.getValue()[1] - y) <= HIT_RADIUS) {
                    tell(m, "JNIGraphOnClickMaker", ClassParameter.from(String.class, e.getKey()));
                    return;
                }
            }
        }
        if (!tap && m.operType != 0) return;
        int l = Math.min(x, m.downX), t = Math.min(y, m.downY), r = Math.max(x, m.downX), b = Math.max(y, m.downY);
        LinkedHashSet<Long> now = new LinkedHashSet<>();
        synchronized (m) {
            for (Comp c : m.comps) {
                if (!m.shown.contains(c.key)) continue;
                boolean hit = m.operType == 0 && !tap ? c.left <= r && l <= c.right && c.top <= b && t <= c.bottom
                        : c.left <= x && x <= c.right && c.top <= y && y <= c.bottom;
                if (hit) {
                    now.add(c.key);
                    if (m.operType != 0 || tap) break;
                }
            }
        }
        if (now.size() > 10000) {
            tell(m, "JNIGraphSelectedTooMany");
            return;
        }
        tell(m, "JNIGraphSelectedChangedBegin");
        synchronized (m) {
            for (Long k : m.selected) if (!now.contains(k)) tell(m, "JNIGraphSelectedChanged", ClassParameter.from(long.class, k), ClassParameter.from(boolean.class, false));
            for (Long k : now) if (!m.selected.contains(k)) tell(m, "JNIGraphSelectedChanged", ClassParameter.from(long.class, k), ClassParameter.from(boolean.class, true));
            m.selected.clear();
            m.selected.addAll(now);
        }
        tell(m, "JNIGraphSelectedChangedEnd");
    }

    @Implementation
    protected static void graph_touchesCancel(long ptr) {
    }

    @Implementation
    protected static void graph_WaitTouchEventCompleted(long ptr) {
    }

    @Implementation
    protected static void graph_CancleLoad(long ptr) {
    }

    @Implementation
    protected static void graph_SetOperType(long ptr, int type) {
        model(ptr).operType = type;
    }

    @Implementation
    protected static int graph_GetOperType(long ptr) {
        return model(ptr).operType;
    }

    private static Comp comp(Model m, long key) {
        for (Comp c : m.comps) if (c.key == key) return c;
        return null;
    }

    @Implementation
    protected static GraphDefine.CompInfo graph_GetCompInfo(long ptr, long key) {
        Model m = model(ptr);
        synchronized (m) {
            Comp c = comp(m, key);
            if (c == null) return null;
            GraphDefine.CompInfo info = new GraphDefine.CompInfo();
            info.guid = c.handle;
            info.isPartGUIDValid = true;
            info.floor = c.floor;
            info.floorAlias = c.floor;
            info.bigCatalog = c.cls;
            info.bigCatalogAlias = c.cls;
            info.smallCatalog = c.sub;
            info.compName = c.name;
            info.isGraphPartMode = m.partMode;
            return info;
        }
    }

    @Implementation
    protected static long[] graph_GetCurSelGraph(long ptr) {
        Model m = model(ptr);
        synchronized (m) {
            long[] keys = new long[m.selected.size()];
            int i = 0;
            for (Long k : m.selected) keys[i++] = k;
            return keys;
        }
    }

    @Implementation
    protected static ArrayList<GraphDefine.CompInfo> grpah_GetCurSelGraphCompInfo(long ptr) {
        ArrayList<GraphDefine.CompInfo> infos = new ArrayList<>();
        for (long k : graph_GetCurSelGraph(ptr)) infos.add(graph_GetCompInfo(ptr, k));
        return infos;
    }

    @Implementation
    protected static void graph_ClearSelGraph(long ptr) {
        Model m = model(ptr);
        synchronized (m) {
            m.selected.clear();
        }
    }

    @Implementation
    protected static void graph_UnSelGraph(long ptr, long[] keys, int size) {
        Model m = model(ptr);
        synchronized (m) {
            for (int i = 0; i < size; i++) m.selected.remove(keys[i]);
        }
    }

    @Implementation
    protected static long graph_HitTest(long ptr, int x, int y) {
        Model m = model(ptr);
        synchronized (m) {
            for (Comp c : m.comps) {
                if (m.shown.contains(c.key) && c.left <= x && x <= c.right && c.top <= y && y <= c.bottom) return c.key;
            }
        }
        return 0;
    }

    @Implementation
    protected static boolean graph_TreeHasInvisableNode(long ptr, int type) {
        Model m = model(ptr);
        return m.shown.size() < m.comps.size();
    }

    @Implementation
    protected static void graph_SetCameraViewType(long ptr, int viewType) {
    }

    @Implementation
    protected static void graph_EnableAxisVisable(long ptr, boolean visible) {
    }

    @Implementation
    protected static boolean graph_IsAxisVisableEnable(long ptr) {
        return true;
    }

    @Implementation
    protected static int graph_GetBIMViewerLastError(long ptr) {
        return model(ptr).lastError;
    }

    @Implementation
    protected static void graph_EnableGeoGraphSelMode(long ptr, boolean valid) {
        model(ptr).partMode = valid;
    }

    /** A camera marker sits at its x and y axis values, in screen pixels here. */
    @Implementation
    protected static boolean graph_InsertCameraMaker(long ptr, Object makerInfo, boolean zoom, boolean update) {
        GraphDefine.CameraMakerAttr a = (GraphDefine.CameraMakerAttr) makerInfo;
        if (a == null || a.unique == null) return false;
        model(ptr).markers.put(a.unique, new double[] {a.xAxis, a.yAxis});
        return true;
    }

    @Implementation
    protected static void graph_SetViewPort(long ptr, Object portAttr) {
        model(ptr).viewPort = (GraphDefine.ViewPortAttr) portAttr;
    }

    /** The view's current camera, as the last viewport set (for tests). */
    public GraphDefine.ViewPortAttr getViewPort() {
        return model(ReflectionHelpers.<Long>getField(realView, "graph_ptr")).viewPort;
    }
}

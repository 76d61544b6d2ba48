// Robolectric shadow for DrawingAssets.loadLibraries: the native DWG renderer libraries (luban_drawings,
// drawingproxy) do not exist here; ShadowDrawingSurfaceView stands in for their dwg_* methods.
package stubshadows;

import app.drawing2.DrawingAssets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DrawingAssets.class)
public class ShadowDrawingAssets {

    @Implementation
    protected static void loadLibraries() {
    }
}

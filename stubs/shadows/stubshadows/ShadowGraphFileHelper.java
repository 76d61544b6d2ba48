// Robolectric shadow for GraphFileHelper.loadNativeLibraries: the native BIM 3D renderer libraries (smart_graph,
// graphproxy and the HOOPS ones they need) do not exist here; ShadowGraphSurfaceView stands in for their graph_*
// methods.
package stubshadows;

import com.selroria.mylubancommon.graph.GraphFileHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GraphFileHelper.class)
public class ShadowGraphFileHelper {

    @Implementation
    protected static void loadNativeLibraries() {
    }
}

package app.datacache;

import com.selroria.bimview4phone.ui.fragment.CompInfoFragment;
import com.selroria.mylubancommon.events.Common;

import java.util.List;

/**
 * Hands the components picked on one screen (their floor/handle pairs and the picked components
 * themselves) to the component information screen, which takes them and then resets the holder.
 */
public class CompInfoRequester {

    private static volatile CompInfoRequester instance;

    private List<Common.FloorHandle> floorHandles;
    private CompInfoFragment.CompInfoListHolder compInfoHolder;

    public static CompInfoRequester getInstance() {
        if (instance == null) {
            synchronized (CompInfoRequester.class) {
                if (instance == null) {
                    instance = new CompInfoRequester();
                }
            }
        }
        return instance;
    }

    /** The next getInstance starts empty. */
    public static void clearInstance() {
        if (instance != null) {
            synchronized (CompInfoRequester.class) {
                instance = null;
            }
        }
    }

    /** Keeps the picked components for the component information screen. */
    public void requestCompInfos(List<Common.FloorHandle> floorHandles, CompInfoFragment.CompInfoListHolder compInfoHolder) {
        reset(floorHandles, compInfoHolder);
    }

    public void reset(List<Common.FloorHandle> floorHandles, CompInfoFragment.CompInfoListHolder compInfoHolder) {
        this.floorHandles = floorHandles;
        this.compInfoHolder = compInfoHolder;
    }

    public List<Common.FloorHandle> getFloorHandles() {
        return floorHandles;
    }

    public CompInfoFragment.CompInfoListHolder getCompInfoHolder() {
        return compInfoHolder;
    }
}

package viewport;

import android.content.res.Resources;

/**
 * dp to px with the system display metrics, for code that holds no Context.
 */
public class DensityUtil {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}

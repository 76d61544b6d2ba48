// Stand-in for android.support.v4.view.VelocityTrackerCompat (com.android.support:support-compat), used by the
// served bga-banner AAR.
package android.support.v4.view;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }
}

// Robolectric shadow for AMap's location client (com.amap.api:location, served), whose positioning needs the
// device's radios and AMap's location servers. The device's fix is handed in with setFix (a place with its
// province, city and district, as AMap reports it); startLocation reports it to the listener on the main looper.
// Without a fix nothing is reported, as with no signal.
package stubshadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private static AMapLocation fix;
    private AMapLocationListener listener;

    /** The device's current fix (null: none). */
    public static void setFix(AMapLocation location) {
        fix = location;
    }

    @Resetter
    public static void reset() {
        fix = null;
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    @Implementation
    protected void startLocation() {
        final AMapLocation f = fix;
        final AMapLocationListener l = listener;
        if (f != null && l != null) new Handler(Looper.getMainLooper()).post(() -> l.onLocationChanged(f));
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}

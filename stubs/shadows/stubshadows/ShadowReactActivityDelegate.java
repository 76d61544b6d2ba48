// Robolectric shadow for ReactActivityDelegate (com.facebook.react, React Native 0.63.4 from npm).
// The app's RN service asks a fresh delegate for its instance manager before any activity created it; in
// React Native up to 0.61 that call went straight to the application's ReactNativeHost, from 0.62 on it needs
// the delegate's onCreate first. Here it goes to the host, as the calling code expects.
package stubshadows;

import android.app.Activity;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ReactActivityDelegate.class)
public class ShadowReactActivityDelegate {
    @RealObject
    private ReactActivityDelegate realDelegate;

    @Implementation
    protected ReactInstanceManager getReactInstanceManager() {
        Activity activity = ReflectionHelpers.getField(realDelegate, "mActivity");
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }
}

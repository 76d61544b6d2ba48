// Robolectric shadow for ReactRootView (com.facebook.react, React Native 0.63.4 from npm): a stand-in for the
// React Native JavaScript runtime, which needs native libraries that Robolectric does not have. Starting an
// RN application in a root view runs no JavaScript; the view stays empty.
package stubshadows;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ReactRootView.class)
public class ShadowReactRootView extends ShadowViewGroup {
    @Implementation
    protected void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
    }
}

// Robolectric shadow for SoLoader (com.facebook.soloader, served; React Native's native-library loader).
// The app's start calls SoLoader.init, which reads the APK's native-library directory; Robolectric has none,
// so init fails. Here init only records that it ran. Loading a library still goes through the library's own
// fallback (System.loadLibrary), which fails with UnsatisfiedLinkError as there are no native libraries.
package stubshadows;

import android.content.Context;

import com.facebook.soloader.SoFileLoader;
import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(SoLoader.class)
public class ShadowSoLoader {
    private static boolean initialized;

    @Resetter
    public static void reset() {
        initialized = false;
    }

    @Implementation
    protected static void init(Context context, int flags) {
        initialized = true;
    }

    @Implementation
    protected static void init(Context context, int flags, SoFileLoader soFileLoader) {
        initialized = true;
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        initialized = true;
    }

    @Implementation
    protected static boolean isInitialized() {
        return initialized;
    }
}

// Robolectric shadow for NetworkUtils (com.blankj.utilcode, served). Its isAvailable asks the public internet (a DNS
// look-up of a public host, then a ping of a public address), which this machine cannot reach, so every screen
// that asks it would always take its offline branch. Here the answer is the device's connectivity as Robolectric's
// ConnectivityManager reports it (connected unless a test takes the network away), as on a phone with a network.
package stubshadows;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.NetworkUtils;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {

    @Implementation
    protected static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

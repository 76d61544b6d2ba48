// Stand-in for the RongCloud push entry RongPushClient (io.rong.push): keeps the vendor push configuration
// the app sets. No vendor push service is reached from this build.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }
}

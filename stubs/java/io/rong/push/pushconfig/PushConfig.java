// Stand-in for the RongCloud vendor push configuration PushConfig (io.rong.push.pushconfig): which vendor
// channels are on, with their app ids and keys.
package io.rong.push.pushconfig;

public class PushConfig {
    private boolean hwPush;
    private String miAppId;
    private String miAppKey;
    private String mzAppId;
    private String mzAppKey;

    public boolean isHWPushEnabled() {
        return hwPush;
    }

    public String getMiAppId() {
        return miAppId;
    }

    public String getMiAppKey() {
        return miAppKey;
    }

    public String getMzAppId() {
        return mzAppId;
    }

    public String getMzAppKey() {
        return mzAppKey;
    }

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            config.mzAppId = appId;
            config.mzAppKey = appKey;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}

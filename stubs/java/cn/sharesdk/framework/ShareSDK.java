// Stand-in for the share SDK entry ShareSDK (cn.sharesdk.framework): the per-platform developer settings, the
// platforms by name, and the loop-share (open-the-app-from-a-shared-link) listener. A link only arrives when
// something in the process calls deliverLoopShare.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.framework.loopshare.LoopShareResultListener;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<>();
    private static LoopShareResultListener<HashMap<String, String>> loopShareListener;

    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        devInfo.put(platformName, info);
    }

    public static HashMap<String, Object> getPlatformDevInfo(String platformName) {
        return devInfo.get(platformName);
    }

    /** A new platform object for the name, null for a name this build does not know. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (QQ.NAME.equals(name)) return new QQ();
        if (ShortMessage.NAME.equals(name)) return new ShortMessage();
        return null;
    }

    public static void prepareLoopShare(LoopShareResultListener<HashMap<String, String>> listener) {
        loopShareListener = listener;
    }

    /** Hands the parameters of an opened share link to the app's loop-share listener. */
    public static void deliverLoopShare(HashMap<String, String> params) {
        if (loopShareListener != null) loopShareListener.onResult(params);
    }
}

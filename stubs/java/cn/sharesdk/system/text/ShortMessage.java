// Stand-in for the share SDK's SMS platform (cn.sharesdk.system.text): see cn.sharesdk.framework.Platform.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return null;
    }
}

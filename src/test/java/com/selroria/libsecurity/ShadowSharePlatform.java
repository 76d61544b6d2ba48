package com.selroria.libsecurity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import cn.sharesdk.framework.Platform;

/** Test shadow of the share stand-in's Platform: keeps what a share target was handed, as its service would get it. */
@Implements(Platform.class)
public class ShadowSharePlatform {
    static Platform.ShareParams shared;
    static String target;

    @RealObject
    private Platform real;

    @Implementation
    protected void share(Platform.ShareParams params) {
        shared = params;
        target = real.getName();
    }

    @Resetter
    public static void reset() {
        shared = null;
        target = null;
    }
}

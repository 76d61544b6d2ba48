// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): remembers the context and coordinate
// system; there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static Context getContext() {
        return context;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}

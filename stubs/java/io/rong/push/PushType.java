// Stand-in for the RongCloud push channel kinds PushType (io.rong.push).
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI, MEIZU, UNKNOWN
}

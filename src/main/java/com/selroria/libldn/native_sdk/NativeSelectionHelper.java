/*
 * A process-wide enum singleton that holds the last saved reply header and the last location
 * reference for any caller to read.
 */
package com.selroria.libldn.native_sdk;

public enum NativeSelectionHelper {
    // 单例模式
    INSTANCE;

    /**
     * Both fields are public and mutable; each setter replaces the whole object instead of editing
     * the old one.
     */
    public Protocol.Response response;
    public Protocol.RefLocationResult refLocation;

    // 保存待回复请求的 fc、sn、rver
    public void setResponse(int fc, int sn, int rver) {
        response = new Protocol.Response();
        response.fc = fc;
        response.sn = sn;
        response.rver = rver;
    }

    // 保存定位结果的类型和 refId
    public void setRefLocation(int type, String refId) {
        refLocation = new Protocol.RefLocationResult();
        refLocation.type = type;
        refLocation.refId = refId;
    }
}

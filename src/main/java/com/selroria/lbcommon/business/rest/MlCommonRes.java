package com.selroria.lbcommon.business.rest;

/**
 * Envelope of the MyLuban-style interfaces: {code, msg, data}. MylubanGsonConverterFactory fills
 * data with the declared payload type.
 */
public class MlCommonRes {
    public int code;
    public String msg;
    public Object data;
}

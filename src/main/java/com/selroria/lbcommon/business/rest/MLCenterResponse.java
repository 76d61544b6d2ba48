package com.selroria.lbcommon.business.rest;

/**
 * Envelope of the center interfaces: {success, result, code, msg}. MLCenterGsonConverterFactory
 * fills result with the declared payload type.
 */
public class MLCenterResponse {
    public boolean success;
    public Object result;
    public int code;
    public String msg;
}

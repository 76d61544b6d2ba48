package com.selroria.lubanmobile.entity;

/**
 * The error body a server returns with HTTP 500: a business code and its message.
 */
public class LbExceptionInfo {
    public int infoCode;
    public String message;
}

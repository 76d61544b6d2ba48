package com.selroria.lubanmobile.entity;

/**
 * Plain holder of two public string fields, rId and Uuid, with no behavior.
 */
public class UploadResult {
    public String rId;
    public String Uuid;


}

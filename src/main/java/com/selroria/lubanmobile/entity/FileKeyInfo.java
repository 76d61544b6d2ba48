package com.selroria.lubanmobile.entity;

/**
 * What identifies a stored file when its download addresses are still to be asked for.
 */
public class FileKeyInfo implements java.io.Serializable {
    public String fileUUID;
    public Integer fileType;
}

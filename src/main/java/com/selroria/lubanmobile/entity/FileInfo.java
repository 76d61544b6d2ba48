package com.selroria.lubanmobile.entity;

/**
 * A file to download: where it ends up (finalFileName), the temporary file it is written to, and
 * either its meta info or the key to ask the meta info for.
 */
public class FileInfo implements java.io.Serializable {
    public String tempFileName;
    public String finalFileName;
    public FileMetaInfo fileMetaInfo;
    public FileKeyInfo fileKeyInfo;
}

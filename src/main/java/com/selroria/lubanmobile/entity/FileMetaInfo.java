package com.selroria.lubanmobile.entity;

import java.util.List;

/**
 * A stored file as the file server describes it (pdscommon downloadURLs): its id, name, size, MD5
 * and the addresses it can be fetched from.
 */
public class FileMetaInfo implements java.io.Serializable {
    public String fileUUID;
    public String fileName;
    public String fileMD5;
    public long fileSize;
    public Integer fileType;
    public List<String> downloadUrls;
}

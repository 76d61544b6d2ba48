package com.selroria.lubanmobile.entity;

import java.util.List;
import java.util.Map;

import upload.OssUploadParam;

/**
 * Holds upload target details: URLs, MD5, UUID, offset, OSS parameters, mode, finished flag and
 * size. Headers and extra parameters are given as key/value pair lists, plus a separate header
 * map.
 */
public class UploadUrl {
    public List<String> uploadUrls;
    public String fileMd5;
    public String fileUUID;
    public long offset;
    public OssUploadParam ossSdkParam;
    public List<MapParams> headers;
    public Map<String,String> headerMap;

    /**
     * One key/value pair, used by both the headers list and moreParams.
     */
    public static class MapParams{
        public String key;
        public String value;
    }

    public int uploadMode;

    public List<MapParams> moreParams;

    public boolean finished = false;

    public long fileSize = 0;
}

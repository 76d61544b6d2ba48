/*
 * Request and result shapes for a signature. LocalRequestArg names a file by name and path, and
 * LocalResponseResult returns a uuid. HttpRequestArg describes an image by uuid, md5, size and
 * dimensions, while HttpResponseResult has no fields. Picture adds thumbnail uuid, md5 and size.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * AddSignatureEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class AddSignatureEvent {

    public static class HttpRequestArg implements Serializable {
        public Integer height;
        public String md5;
        public String signName;
        /**
         * A primitive long, so an unset size defaults to 0 rather than null, unlike the boxed
         * width and height.
         */
        public long size;
        public String uuid;
        public Integer width;
    }

    public static class HttpResponseResult implements Serializable {
    }

    public static class LocalRequestArg implements Serializable {
        public String fileName;
        public String path;
    }

    public static class LocalResponseResult extends RestMethod.RestResult implements Serializable {
        public String uuid;
    }

    public static class Picture implements Serializable {
        public String md5;
        public String name;
        public long size;
        public String thumbnailMd5;
        public Long thumbnailSize;
        public String thumbnailUuid;
        public String uuid;
    }

}

/*
 * Result of fetching a signature image: a signPath plus the image's uuid, url, size and md5. The
 * only argument is a coid.
 */
package com.selroria.lbcommon.business.previewpdf;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;

/**
 * 获取设计用户的签名图
 */
public class GetSignatureEvent extends RestMethod.ResponseStatus {

    public SignInfo result;

    public static class Arg {
        public String coid;
    }

    public static class SignInfo implements Serializable {
        public String signPath;
        public SignatureInfo signatureInfo;
    }

    public static class SignatureInfo implements Serializable {
        public String uuid;
        public String url;
        public String size;
        public String md5;
    }
}

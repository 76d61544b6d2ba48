/*
 * Input and result of preparing a PDF for marking: the local file, an optional mark list and the
 * signature image paths.
 */
package com.selroria.lbcommon.business.previewpdf;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download.DownloadJob2;

import app.image.loader.AppImageCache;

/**
 * 打开打字模块，初始化dos标记信息
 */
public class InitPDFInfoEvent extends RestMethod.ResponseStatus {
    public FormPDFInfo result;

    public static class Arg {
        public String pdfUuid;  // PDF资料的uuid
        public String pdfName;  // PDF文件的名字
        public String coid;     // 当前图纸coId
        public String userProDocDir; // 用户目录
        public boolean shouldGetModify; // 条件成立请求dos标记接口，否则不请求
        public DownloadJob2.DownloadConfig limitArg;  // 限速配置
    }

    public static class FormPDFInfo implements Serializable {
        public String pdfName;
        /**
         * Keyed by signature uuid. InitPDFInfoJob stores null for images that already have a local
         * path and a queried ImagePath for the rest.
         */
        public Map<String, AppImageCache.ImagePath> pathCache = new HashMap<>();
        /**
         * Null when marks were not requested or the request returned no list.
         */
        public List<GetDocModifysEvent.CoDocModifyResult> coDocModifyResult;
        public GetSignatureEvent.SignInfo signInfo;
    }
}

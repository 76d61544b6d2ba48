/*
 * Holds the input and result types for compressing one picture. The input is a source path, two
 * output paths and a quality level; the result is a success flag on a REST-style status.
 */
package com.selroria.lbcommon.business.piccompress;

import com.selroria.lubanmobile.job.RestMethod;

public class CompressPictureEvent {

    public static class CompressPicArg {

        //压缩质量
        public int quality = 2;

        //原文件路径
        public String path;

        //压缩后大图路径
        public String bigImagePath;

        //压缩后小图路径
        public String thumbImagePath;
    }

    public static class CompressPicRes extends RestMethod.ResponseStatus {
        public boolean success;
    }

}

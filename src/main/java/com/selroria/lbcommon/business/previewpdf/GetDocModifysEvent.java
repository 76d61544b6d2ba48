/*
 * Result of fetching all marks on a PDF, with one CoDocModifyResult per mark: signatures, filled
 * text and checks, added text, handwriting. result stays null unless the request succeeded.
 */
package com.selroria.lbcommon.business.previewpdf;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * 获取PDF设计的所有标记信息
 * /bimco/rs/co/docModifys/{coid}/{uuid}
 */
public class GetDocModifysEvent extends RestMethod.ResponseStatus {

    public List<CoDocModifyResult> result;      // 文档修改信息

    public static class Arg {
        /**
         * coid and uuid fill the two path segments of the request. Both must be non-null, because
         * GetDocModifysJob calls getClass on each.
         */
        public String coid;  // coid
        public String uuid;  // 文件uuid
    }

    /**
     * 文档修改信息
     */
    public static class CoDocModifyResult implements Serializable {
        public Integer type;    // 操作
        // 1签名，2填空text，3填空check，4加文字，5手写， 10签名,11填空text填写，12填空check填写，13加文字填写，14手写填写 ，15正在上传
        public String signatureUuid;    // 签名图片的uuid
        public Integer page;       // 页数
        public Double xAxis;       // 坐标点x
        public Double yAxis;       // 坐标点y
        public String contents;   // 填空内容
        public Integer width;  // 标记宽度，type签名，手写使用
        public Integer height; // 标记高度，type签名，手写使用
        public String username;  // 填空人姓名
        public Long modifyTime;  // 填空时间
        public String signatureUrl; // 签名图片地址
        public Integer fontSize; // 画笔大小
        public String font;   // 画笔字体颜色
    }

}

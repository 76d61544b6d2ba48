package com.RN.model;

/**
 * Both fields start as null until set.
 */
public class OnlineFilePreviewParam {
    /**
     * 要预览的文件UUID
     */
    public String uuid;

    /**
     * 要预览的文件全名
     */
    public String name; // 名称 包含后缀
}

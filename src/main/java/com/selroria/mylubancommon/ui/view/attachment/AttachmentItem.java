package com.selroria.mylubancommon.ui.view.attachment;

import android.net.Uri;

import java.io.Serializable;

/**
 * 附件Item
 */
public class AttachmentItem implements Serializable {

    public String path;
    public String thumbPath;
    /**
     * Holds a String or Pair for photos, BvDocInfo for type 2 and CoTemplateNode for type 3.
     */
    public Object source;
    public String name;
    public long size;
    public int status;
    public int type; // 1图片、2文档、3模板
    public Uri uri;
}

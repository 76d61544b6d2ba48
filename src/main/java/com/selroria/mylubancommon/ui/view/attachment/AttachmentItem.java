/*
 * Serializable attachment record passed between the adapter and the views. The Uri field is
 * transient, so it is carried by hand as its string form after the default fields.
 */
package com.selroria.mylubancommon.ui.view.attachment;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 附件Item
 */
public class AttachmentItem implements Serializable {

    public String path;
    public String thumbPath;
    public Object source;
    public String name;
    public long size;
    public int status;
    public int type; // 1图片、2文档、3模板
    public transient Uri uri;

    /**
     * writeObject and readObject must stay in step: the extra string is written and read right
     * after the default fields, and a null uri round-trips as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uriString = (String) in.readObject();
        uri = uriString == null ? null : Uri.parse(uriString);
    }
}

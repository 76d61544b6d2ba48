package com.selroria.lbcommon.ui.previewphoto;

import java.io.Serializable;

/**
 * One picture to preview or pick: its local path (or server id), a thumbnail, the name shown,
 * its size, and the address it can be downloaded from.
 */
public class PhotoInfo implements Serializable {
    public String path;
    public String thumbPath;
    public String name;
    /**
     * What kind of picture this is (set by the screen that builds the list).
     */
    public int type;
    public long size;
    public String downURL;
}

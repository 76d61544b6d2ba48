/*
 * Serializable wrapper holding one list of PhotoInfo objects.
 */
package com.RN.model;

import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;

import java.io.Serializable;
import java.util.List;

public class PhotoList implements Serializable{
    public List<PhotoInfo> photoList;
}

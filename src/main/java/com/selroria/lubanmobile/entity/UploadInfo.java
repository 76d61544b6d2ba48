/*
 * fileSize starts at -1 and the Boolean flags start null, giving each an unset state distinct from
 * any real value.
 */
package com.selroria.lubanmobile.entity;

import java.util.List;

public class UploadInfo {
    public String fileName;
    public String fileMd5;
    public long fileSize = -1;
    public ExtraData extraData;
    public Boolean isCheckFastUpload;
    public Boolean isBPUpload;
    public  List<Integer> suportModes = null;
}

/*
 * Holds the data for uploading an edited drawing. Param groups the surface view, the file, a temp
 * path, an upload type and an EditDwgParam with name, uuid, size, md5 and doc id. The returned
 * status object reports md5, uuid, path, doc id and flags for local and server changes.
 */
package com.selroria.drawings.jobparam;

import com.selroria.drawings.ui.view.DrawingSurfaceView;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.commondata.DwgFile;

public class UploadDwgFileEvent extends RestMethod.ResponseStatus{

    /** 上传的图纸的MD5 */
    public String md5;
    /** 上传的图纸的uuid */
    public String uuid;
    public String filePath;

    /** 图纸是否上传有更新 */
    public boolean localHasModify = true;

    public boolean serverHasUpdate;

    public String docID;

    public static class Param {

        public boolean shouldCheckUpdate;
        public DrawingSurfaceView surfaceView;

        public EditDwgParam editDwgParam;
        public DwgFile dwgFile;
        public String tempPath;
        public int uploadType;
    }

    public static class EditDwgParam {
        /** 上传的图纸名称 */
        public String fileName;
        /** 上传的图纸的uuid */
        public String uuid;
        /** 上传图纸大小 */
        public Long size;
        /** 上传图纸MD5 */
        public String md5;
        public String docId;
        public Integer uploadType;
    }
}

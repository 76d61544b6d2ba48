package com.selroria.lbcommon.ui.usericon;

import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;

/**
 * A user's portrait: the download info of the portrait file, when the user has one.
 */
public class HeadIconEvent extends RestMethod.ResponseStatus {

    public FileMetaInfo fileMeta;

    public static class HeadIconParam {
        public String userName;

        public HeadIconParam(String userName) {
            this.userName = userName;
        }
    }
}

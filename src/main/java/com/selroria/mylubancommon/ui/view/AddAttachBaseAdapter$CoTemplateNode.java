package com.selroria.mylubancommon.ui.view;

import java.io.Serializable;

public class AddAttachBaseAdapter$CoTemplateNode implements Serializable {

    public String uuid;
    public String name;
    public String size;
    public String uploader;
    public String uploadTime;
    public String md5;
    public String suffix;


    /**
     * Identity is uuid alone. equals and hashCode both use it, so the other fields do not affect
     * matching.
     */
    @Override
    public boolean equals(Object obj) {
        com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter$CoTemplateNode bean = (AddAttachBaseAdapter$CoTemplateNode) obj;
        return uuid.equals(bean.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}

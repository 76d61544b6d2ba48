package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

/**
 * MaterialsEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class MaterialsEvent {

    public static class MaterialsAttr implements Serializable {
        public GetProjDocEvent.DocInfo docInfo;
        public String ik;
        public String iv;
        public ArrayList<MaterialsEvent.MaterialsAttr> subList;
    }

    public static class MaterialsChildEntity implements Serializable {
        public GetProjDocEvent.DocInfo docInfo;
        public String name;
        public String value;
    }

    public static class MaterialsGroupEntity implements Serializable {
        public String mGroupName;
    }

    public static class MaterialsParam implements Serializable {
    }

    public static class MaterialsResponseEntity implements Serializable {
        public Object attr;
    }

    public static class MaterialsResult extends RestMethod.RestResult implements Serializable {
        public List groupEntities;
    }

}

package com.selroria.libsecurity.offline.datadef;

import com.selroria.libsecurity.jobparam.SecurityInspectEvent;

import java.util.List;

/*
品类的质量数据
 */
public class ProjCategoryQIData {

    /*品类ID*/
    public String projectCategoryId;

    /*检查项*/
    public List<SecurityInspectEvent.QualityCheckItem> checkItemList;

    /*检查依据*/
    public List<SecurityInspectEvent.CheckItemReference> referenceList;
}

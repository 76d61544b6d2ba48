package com.selroria.libsecurity.offline.datadef;

import com.selroria.libsecurity.jobparam.SecurityInspectEvent;

import java.util.List;

/*
品类的安全数据
 */
public class ProjCategorySIData {

    /*品类ID*/
    public String projectCategoryId;

    /*检查项*/
    public List<SecurityInspectEvent.SecurityCheckItem> checkItemsList;

    /*检查依据*/
    public List<SecurityInspectEvent.SatuteGistItem> checkRuleList;

}

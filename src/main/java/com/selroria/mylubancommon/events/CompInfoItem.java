package com.selroria.mylubancommon.events;

/**
 * 构件属性的一项：属性名 ik、属性值 iv、上级属性 pv；type 1 表示值是文档（docInfo），2 为多值
 */
public class CompInfoItem {
    public String ik;
    public String iv;
    public String pv;
    public int type;
    public GetProjDocEvent.DocInfo docInfo;
    /** 该属性有可选值模板，可编辑 */
    public boolean hasCustomAttrList;
}

package com.selroria.mylubancommon.events;

/**
 * 自定义属性的一项：属性名 ik、值 iv、上级属性 pv、所属属性节点 cpk；type 1 表示值是文档
 */
public class CompCustomInfoItem {
    public String ik;
    public String iv;
    public String pv;
    public String cpk;
    public int type;
    public GetProjDocEvent.DocInfo docInfo;
}

package com.selroria.mylubancommon.events;

/**
 * One user-defined attribute row, with the key of the group it belongs to (cpk).
 */
public class CompCustomInfoItem {
    public String ik;
    public String iv;
    public String pv;
    public String cpk;
    public int type;
    public GetProjDocEvent.DocInfo docInfo;
}

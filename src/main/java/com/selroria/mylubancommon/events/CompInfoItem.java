package com.selroria.mylubancommon.events;

/**
 * One attribute row of a component: name (ik), value (iv), the name of the row it follows (pv),
 * value type (0 text, 1 document, 2 date) and, for documents, the document.
 */
public class CompInfoItem {
    public String ik;
    public String iv;
    public String pv;
    public int type;
    public GetProjDocEvent.DocInfo docInfo;
    /**
     * Set when the template offers a list of values for this attribute, or when several
     * components hold different values.
     */
    public boolean hasCustomAttrList;
}

/*
 * Pairs a relation type with a document list; the constructor keeps the list reference as given.
 */
package com.selroria.mylubancommon.events;

import java.util.List;

public class DocType {

    public int relType;

    public List<GetProjDocEvent.DocInfo> docList;

    public DocType(int relType, List<GetProjDocEvent.DocInfo> deptDocList) {
        this.relType = relType;
        docList = deptDocList;
    }
}

/*
 * Serializable node of a component-type tree that points at its parent through parentId. Its id,
 * parent id, label and check-state fields are tagged with the matching app.tree annotations.
 */
package com.selroria.mylubancommon.commondata;

import java.io.Serializable;

import app.tree.CheckStateField;
import app.tree.IdField;
import app.tree.LabelField;
import app.tree.ParentIdField;

public class CompTypeBean implements Serializable{
    @IdField
    public long id;
    @ParentIdField
    public long parentId;
    @LabelField
    public String name;
    @CheckStateField
    public int isCheck;

    public CompTypeBean(long id, long parentId, String name , int isCheck) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.isCheck = isCheck;
    }
}

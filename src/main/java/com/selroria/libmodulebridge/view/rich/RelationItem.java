/*
 * Relation row with type, code, name, level, count, bimBinds, dwgBind and a serial number;
 * reported as type 41 when editable and 40 otherwise.
 */
package com.selroria.libmodulebridge.view.rich;

import com.selroria.mylubancommon.events.CollaborationEntity;

import java.util.ArrayList;

/**
 * @description 关联关系
 */

public class RelationItem extends BaseRichItem {

    public int type;
    public String code;
    public String name;
    public int level;
    public Object extra;
    public int count;
    public ArrayList<CollaborationEntity.BimBind> bimBinds;
    public CollaborationEntity.DwgBind dwgBind;
    public String serialNum;

    @Override
    public int getItemType() {
        return editable ? 41 : 40;
    }
}

/*
 * Person-picker row holding chosen contacts, a group name, a multiple flag and a department id;
 * type 91 if editable, else 90.
 */
package com.selroria.libmodulebridge.view.rich;

import com.selroria.mylubancommon.events.ContactResponseResult;

import java.util.ArrayList;

/**
 * @description 人员控件
 */

public class PersonItem extends BaseRichItem {
    public ArrayList<ContactResponseResult.Contact> contacts;
    public String groupName;
    public boolean multiple;
    public String deptId;
    @Override
    public int getItemType() {
        return editable ? 91 : 90;
    }
}

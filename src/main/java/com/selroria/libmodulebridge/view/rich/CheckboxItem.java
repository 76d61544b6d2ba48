/*
 * Checkbox form row with label text and checked state; type 121 if editable, else 120.
 */
package com.selroria.libmodulebridge.view.rich;

/**
 * @description 复选框
 */

public class CheckboxItem extends BaseRichItem {
    public String text = "";
    public boolean checked;
    @Override
    public int getItemType() {
        return editable ? 121 : 120;
    }
}

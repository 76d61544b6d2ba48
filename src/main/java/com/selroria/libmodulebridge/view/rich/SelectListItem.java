/*
 * Selection row holding a value and a multi-select flag; type 31 if editable, else 30.
 */
package com.selroria.libmodulebridge.view.rich;

/**
 * @description 选择列表
 */

public class SelectListItem extends BaseRichItem {
    public Object value;
    public boolean multiSelect;
    @Override
    public int getItemType() {
        return editable ? 31 : 30;
    }
}

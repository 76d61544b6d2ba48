/*
 * Single-line text row with a length limit; type 11 if editable, else 10.
 */
package com.selroria.libmodulebridge.view.rich;

/**
 * @description 单行文本
 */

public class SingleTextItem extends BaseRichItem {
    public String text = "";
    public int maxLength;
    @Override
    public int getItemType() {
        return editable ? 11 : 10;
    }
}

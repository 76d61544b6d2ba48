/*
 * Multi-line text row with an input type and length limit; type 21 if editable, else 20.
 */
package com.selroria.libmodulebridge.view.rich;

/**
 * @description 多行文本
 */

public class MultipleTextItem extends BaseRichItem {
    public int inputType;
    public String text = "";
    public int maxLength;
    @Override
    public int getItemType() {
        return editable ? 21 : 20;
    }
}

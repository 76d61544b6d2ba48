/*
 * Numeric text row with a digit count and length limit; type 111 if editable, else 110.
 */
package com.selroria.libmodulebridge.view.rich;

/**
 * @description 数值文本
 */

public class NumTextItem extends BaseRichItem {
    public int digits;
    public String text = "";
    public int maxLength;
    @Override
    public int getItemType() {
        return editable ? 111 : 110;
    }
}

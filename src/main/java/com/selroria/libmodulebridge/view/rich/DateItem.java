/*
 * Date form row with a time and display text; type 61 if editable, else 60.
 */
package com.selroria.libmodulebridge.view.rich;

/**
 * @description 日期选择
 */

public class DateItem extends BaseRichItem {
    public long time;
    public String text = "";
    @Override
    public int getItemType() {
        return editable ? 61 : 60;
    }
}

/*
 * Adds no fields; type 131 when editable, 130 otherwise.
 */
package com.selroria.libmodulebridge.view.rich;

/**
 * @description 图片附件控件
 */

public class PhotoItem extends BaseRichItem {

    @Override
    public int getItemType() {
        return editable ? 131 : 130;
    }
}

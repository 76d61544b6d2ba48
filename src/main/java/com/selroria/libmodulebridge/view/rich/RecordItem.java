/*
 * Recording row holding a RecordResult and text; type 51 if editable, else 50.
 */
package com.selroria.libmodulebridge.view.rich;

import recorder.RecordResult;

/**
 * @description 录音控件
 */

public class RecordItem extends BaseRichItem {
    public RecordResult entity;
    public String text;

    @Override
    public int getItemType() {
        return editable ? 51 : 50;
    }
}

/*
 * Common fields for every form row shown by RichRecyclerView; subclasses return an even item type
 * when read-only and the next odd one when editable.
 */
package com.selroria.libmodulebridge.view.rich;

import com.chad.library2.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * @description 富媒体条目
 */

public class BaseRichItem implements MultiItemEntity, Serializable {

    /** 填写Key */
    public String key;
    /** 填写Title */
    public String title;
    /** 是否必填 */
    public boolean required;
    /** 是否可用 */
    public boolean enabled;
    /** 是否可编辑 */
    public boolean editable;
    /** 非编辑条目布局Id */
    public int layoutResId;
    /** 编辑条目布局Id */
    public int editLayoutResId;
    /** 自定义数据 */
    public Object tag;
    /** 表单组件的原始数据 */
    public Object componentDetail;
    /** 是否有修改历史 */
    public boolean hasHistory;
    /** 输入提示 */
    public String hint;
    /** 条目类型标记 */
    public int itemType;

    @Override
    public int getItemType() {
        // A plain BaseRichItem matches no case in RichRecyclerView.initArray, so it gets no layout
        // entry.
        return -1;
    }
}

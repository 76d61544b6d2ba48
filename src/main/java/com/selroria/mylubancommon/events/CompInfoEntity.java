package com.selroria.mylubancommon.events;

import java.util.ArrayList;
import java.util.List;

/**
 * 构件属性的一组：组名 mGroupName、组 key mAZkey（安装专业的分组键，无则为空串）和组内属性项
 */
public class CompInfoEntity {
    public String mGroupName;
    public String mAZkey = "";
    public List<CompInfoItem> mItemList = new ArrayList<>();
}

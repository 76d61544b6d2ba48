package com.selroria.mylubancommon.events;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义属性的一组（组名以※开头）：组 key mAZkey 为属性节点的 cpk
 */
public class CompCustomInfo {
    public String mGroupName;
    public String mAZkey;
    public List<CompCustomInfoItem> mItemList = new ArrayList<>();
}

package com.selroria.mylubancommon.events;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of user-defined attributes before it is merged into the component's groups.
 */
public class CompCustomInfo {
    public String mGroupName;
    public String mAZkey;
    public List<CompCustomInfoItem> mItemList = new ArrayList<>();
}

package com.selroria.mylubancommon.events;

import java.util.ArrayList;
import java.util.List;

/**
 * One attribute group of a component: its name, its key on the server (AZ key) and its rows.
 */
public class CompInfoEntity {
    public String mGroupName;
    public String mAZkey;
    public List<CompInfoItem> mItemList = new ArrayList<>();
}

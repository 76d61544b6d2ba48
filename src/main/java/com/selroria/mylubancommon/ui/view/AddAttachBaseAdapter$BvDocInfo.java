package com.selroria.mylubancommon.ui.view;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.mylubancommon.events.GetProjDocEvent;

public class AddAttachBaseAdapter$BvDocInfo extends GetProjDocEvent.DocInfo implements MultiItemEntity {
    public String tagid;
    public String openTime;
    public String deptId;
    public String deptName;
    public int type;
    public boolean isChecked;


    @Override
    public int getItemType() {
        // Always item type 0, so all entries share a single view type.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter$BvDocInfo bean = (AddAttachBaseAdapter$BvDocInfo) obj;
        return fileuuid.equals(bean.fileuuid);
    }

}

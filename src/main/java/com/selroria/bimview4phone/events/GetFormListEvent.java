package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.bimview4phone.events.GetCooperationTypeEvent.CoTypeVo;
import app.adapter3.AttachFormAdapter;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * GetFormListEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetFormListEvent extends RestMethod.ResponseStatus {
    public List<AddAttachBaseAdapter.CoTemplateNode> result;
    public List<AttachFormAdapter.FormItem> data;
    public List<CoTypeVo> types;


    public static class Arg implements Serializable {
        public String suffix;
        public String typeId;
    }

}

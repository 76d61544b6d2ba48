/*
 * Request and response types for updating a component's attributes by component name. Arg wraps a
 * CompDetailUpdateParam, which adds multi-attribute and single-attribute edit lists, a
 * single-component flag and a subType to the shared comp-name parameter. Res adds nothing to the
 * base status.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ModifyAttrEvent;
import com.selroria.mylubancommon.events.ModifySingleAttrEvent;

import java.util.List;

public class UpdateCompInfoByCompNameEvent {

    public static class Arg {
        public CompDetailUpdateParam param;
    }

    public static class Res extends RestMethod.ResponseStatus {
        
    }


    public static class CompDetailUpdateParam extends Common.CompnameResultParam {
        public List<ModifyAttrEvent.AttrModify> multiModify;
        public List<ModifySingleAttrEvent.AttrNodeModify> simpleModify;
        public boolean singleCompnent;
        public String subType;
    }
}

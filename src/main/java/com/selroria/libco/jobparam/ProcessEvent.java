/*
 * Request and result holders for two server calls: getting a flow-chart forward URL for a template
 * id and serial number, and finding approval nodes from a form's template ids and component
 * values.
 */
package com.selroria.libco.jobparam;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

public class ProcessEvent {

    public static class GetFlowCharForwardUrlParam implements Serializable {
        public String serialNum; //流程编码
        public String approvalTypeId;

        /**
         * Takes approvalTypeId first and serialNum second; both are Strings, so swapping them
         * still compiles.
         */
        public GetFlowCharForwardUrlParam(String approvalTypeId, String serialNum){
            this.approvalTypeId = approvalTypeId;
            this.serialNum = serialNum;
        }
    }

    public static class GetFlowCharForwardUrlResult extends RestMethod.RestResult {
        public String forwardUrl;
    }

    public static class GetNodeFromFormParam {
        public String formTmplId;
        public String procTmplId;
        public String serialNum; // 编辑
        public List<ProcessEntity.JsonValue> jsonValues;
    }

    public static class GetNodeFromFormResult extends RestMethod.RestResult {
        public List<ProcessEntity.NodeFromForm> nodeList;
    }
}

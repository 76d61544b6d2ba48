/*
 * Result holder whose htmlStr carries HTML text alongside the inherited response status.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

public class AnalyzeDocEvent {
    public static class AnalyzeDocResult extends RestMethod.ResponseStatus {
        public String htmlStr;
    }
}

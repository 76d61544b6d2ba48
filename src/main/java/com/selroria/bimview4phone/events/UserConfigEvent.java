/*
 * Responses for user configuration calls. One adds an isSendMs flag and the other a
 * string-to-string config map, both on top of the shared response status.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.Map;

public class UserConfigEvent {
    
    public static class SetConfigRes extends RestMethod.ResponseStatus {
        public boolean isSendMs;
    }
    
    public static class UserConfigRes extends RestMethod.ResponseStatus {
        public Map<String, String> configMap;
    }
    
}

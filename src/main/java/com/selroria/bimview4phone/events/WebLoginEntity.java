/*
 * Result types for a web login flow. The first result carries a token, the confirm and cancel
 * results carry only the base result fields, and AuthorizeInfo pairs a password with a token
 * through its constructor.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

public class WebLoginEntity {
    
    public static class WebLoginResult extends RestMethod.RestResult {
        public String token;
    }
    
    public static class WebLoginConfirmResult extends RestMethod.RestResult {
    
    }

    public static class WebLoginCancelResult extends RestMethod.RestResult {
        
    }
    
    public static class AuthorizeInfo {
        public String password;
        public String token;
        
        public AuthorizeInfo(String password, String token) {
            this.password = password;
            this.token = token;
        }
    }
    
}

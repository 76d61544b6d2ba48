/*
 * Holds the web chat address response, whose address is read from the response body, and the
 * key/value pairs sent as that request's body.
 */
package com.selroria.mine.events;

import com.selroria.lubanmobile.job.RestMethod;

public class IMCCWebChatEvent {
	
	public static class GetIMCCWebChatAddressResult extends RestMethod.ResponseStatus {
		public String address;
	}
	
	public static class IMCCWebChatParamItem {
		public String key;
		public String value;
		
		public IMCCWebChatParamItem(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
	
}

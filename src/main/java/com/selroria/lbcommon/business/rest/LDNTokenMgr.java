/*
 * Holds one shared instance with a current token string and a token map wrapped for synchronized
 * access.
 */
package com.selroria.lbcommon.business.rest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LDNTokenMgr {

    static private LDNTokenMgr _instance = new LDNTokenMgr();

    public static LDNTokenMgr Instance(){
        return _instance;
    }

    public String token;
    public Map<String, String> tokenMap = Collections.synchronizedMap(new HashMap<String, String>());;
}

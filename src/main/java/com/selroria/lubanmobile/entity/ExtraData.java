/*
 * Carries a key plus a string-to-string map of named fields, with helpers that tolerate a null map
 * when reading or writing single entries.
 */
package com.selroria.lubanmobile.entity;

import java.util.HashMap;
import java.util.Map;

public class ExtraData {
    public static final String FIELD_NAME_EPID = "epid";
    public static final String FIELD_NAME_WEBPIC_ANTI_LINK = "wpal";
    private String key = "";

    private Map<String, String> mapValues = new HashMap<>();

    public ExtraData(){}
    /**
     * Stores the caller's map itself, so later putDataField calls write into that same map.
     */
    public ExtraData(String key, Map<String, String> mapValues) {
        this.key = key;
        this.mapValues = mapValues;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, String> getMapValues() {
        return mapValues;
    }

    public void setMapValues(Map<String, String> mapValues) {
        this.mapValues = mapValues;
    }

    /**
     * Recreates an empty map if the setter or constructor left it null, so a null map does not
     * make writes fail.
     */
    public void putDataField(String key, String val){
        if (mapValues==null) mapValues=new HashMap<>();
        mapValues.put(key,val);
    }

    public String getDataField(String key){
        // Returns null both for a missing key and for a null map.
        return (mapValues!=null) ? mapValues.get(key) : null;
    }
}

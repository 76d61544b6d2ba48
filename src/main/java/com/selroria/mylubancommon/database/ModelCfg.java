/*
 * Plain holder for one MODEL_CFG row: a model file UUID with one key and one value, all strings
 * and all nullable. The constructors and setters store what they are given, null included, with no
 * checks.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the MODEL_CFG table.
 */
public class ModelCfg {

    private String modelFileUUID;
    private String key;
    private String val;

    public ModelCfg() {
    }

    /**
     * Sets only the primary key; key and val stay null.
     */
    public ModelCfg(String modelFileUUID) {
        this.modelFileUUID = modelFileUUID;
    }

    public ModelCfg(String modelFileUUID, String key, String val) {
        this.modelFileUUID = modelFileUUID;
        this.key = key;
        this.val = val;
    }

    public String getModelFileUUID() {
        return modelFileUUID;
    }

    public void setModelFileUUID(String modelFileUUID) {
        this.modelFileUUID = modelFileUUID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }


}

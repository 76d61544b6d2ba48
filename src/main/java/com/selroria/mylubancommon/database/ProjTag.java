/*
 * Holds one PROJ_TAG row: a TagID, which ProjTagDao uses as the primary key, and a TagName. Both
 * are plain strings with no logic attached.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the PROJ_TAG table.
 */
public class ProjTag {

    private String TagID;
    private String TagName;

    public ProjTag() {
    }

    public ProjTag(String TagID) {
        this.TagID = TagID;
    }

    public ProjTag(String TagID, String TagName) {
        this.TagID = TagID;
        this.TagName = TagName;
    }

    public String getTagID() {
        return TagID;
    }

    public void setTagID(String TagID) {
        this.TagID = TagID;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String TagName) {
        this.TagName = TagName;
    }


}

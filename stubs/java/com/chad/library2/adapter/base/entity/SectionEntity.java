// Stand-in for SectionEntity (BaseRecyclerViewAdapterHelper 2.x, repackaged as com.chad.library2), which no
// registry serves: a list row that is either a section header (with its title) or an item of type T.
package com.chad.library2.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}

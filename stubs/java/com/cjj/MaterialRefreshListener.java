// Stand-in for MaterialRefreshListener (com.cjj material refresh layout), which no registry serves: told when the
// user pulled to refresh (onRefresh), asked for more at the bottom (onRefreshLoadMore) and when it finished.
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {
    }
}

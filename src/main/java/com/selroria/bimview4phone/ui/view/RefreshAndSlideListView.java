/*
 * Supplies a SlideListView as the refreshable view of the pull-to-refresh wrapper, so rows can be
 * swiped open to reveal their delete buttons inside it.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 下拉刷新包着的侧滑删除列表
 */
public class RefreshAndSlideListView extends PullToRefreshAdapterViewBase<SlideListView> {

    public RefreshAndSlideListView(Context context) {
        super(context);
    }

    public RefreshAndSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SlideListView createRefreshableView(Context context, AttributeSet attrs) {
        // The wrapper's XML attributes are passed on to the inner list, so attributes set on the
        // wrapper also reach the list.
        SlideListView listView = new SlideListView(context, attrs);
        listView.setId(android.R.id.list);
        // The pull header row of the list: item clicks count it as position 0.
        listView.addHeaderView(new android.view.View(context), null, false);
        return listView;
    }
}

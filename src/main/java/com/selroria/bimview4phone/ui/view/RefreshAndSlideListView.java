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
        SlideListView listView = new SlideListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}

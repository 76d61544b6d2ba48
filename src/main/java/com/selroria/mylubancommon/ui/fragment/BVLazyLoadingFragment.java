package com.selroria.mylubancommon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that builds its view in CreateRootView and loads its data (initData) only once it is
 * first shown to the user: its view exists, it is the visible page (user-visible hint) and it is
 * not hidden. mLoaded tells whether that first load has happened.
 */
public abstract class BVLazyLoadingFragment extends BVBaseFragment {

    protected boolean mLoaded;
    private boolean viewCreated;

    public abstract View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CreateRootView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        mLoaded = false;
    }

    /**
     * Runs initData the first time the fragment is shown with its view built. Subclasses that
     * refresh on later showings override this and call super first.
     */
    protected void lazyLoad() {
        if (viewCreated && getUserVisibleHint() && !isHidden() && !mLoaded) {
            mLoaded = true;
            initData();
        }
    }
}

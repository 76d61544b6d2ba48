/*
 * Base fragment that logs which concrete subclass is being created, asks the new-feature guide to
 * show its home guide each time the fragment is shown again, and applies permission handling to
 * the fragment once its activity has been created.
 */
package com.selroria.mylubancommon.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import app.permission.NewFeatureGuide;
import app.permission.PermissionManager;

import clicks.ClickHandler;

import com.selroria.lubanmobile.ui.fragment.BaseFragment;
import com.selroria.mobileui.fragment.LbBaseFragment;

public class BVBaseFragment extends LbBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(BaseFragment.TAG, "onCreate: " + getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers the guide; hiding the fragment does nothing extra
        // here.
        if (!hidden) {
            NewFeatureGuide.getInstance().showHomeGuide(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PermissionManager.getInstance().applyFragmentPermissions(this, new ClickHandler.Builder());

    }


}

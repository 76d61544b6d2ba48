/*
 * React Native asks this package for its native modules and view managers. Each list holds exactly
 * one item, created anew with the given context on every call.
 */
package com.RN;

import com.RN.viewForRN.RNPhotoView.RNPhotoViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** The app's own bridge: LocalModule for the RN pages and the RNPhotoView attachment view. */
public class RNBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList is immutable, so callers can't add modules to the returned list.
        return Collections.<NativeModule>singletonList(new LocalModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new RNPhotoViewManager());
    }
}

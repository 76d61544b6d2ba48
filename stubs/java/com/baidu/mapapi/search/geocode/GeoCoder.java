// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode). No Baidu search service here:
// a reverse lookup asks the platform Geocoder (off the main thread) and answers on the main thread with its
// first address, or with error RESULT_NOT_FOUND and no address when it has none. One platform Geocoder serves
// the process (kept in "platform").
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private static Geocoder platform;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        new Thread(() -> {
            final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            Address address = lookup(option.location.latitude, option.location.longitude);
            if (address == null) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.setLocation(option.location);
                result.setAddress(address.getAddressLine(0));
                result.setSematicDescription(address.getFeatureName());
            }
            mainHandler.post(() -> {
                if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
            });
        }, "GeoCoder").start();
        return true;
    }

    private static Address lookup(double latitude, double longitude) {
        if (SDKInitializer.getContext() == null || !Geocoder.isPresent()) return null;
        try {
            synchronized (GeoCoder.class) {
                if (platform == null) platform = new Geocoder(SDKInitializer.getContext(), Locale.CHINA);
            }
            List<Address> list = platform.getFromLocation(latitude, longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    public void destroy() {
        destroyed = true;
    }
}

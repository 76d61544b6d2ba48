/*
 * Handles each asynchronous POI page result started by PatrolSelectLocationActivity.searchPois. It
 * first stops the refresh and load-more indicators, then uses the activity's current requestMode
 * to replace or extend either the nearby list or the search list. On failure it shows an error
 * view with a retry button, or a toast when rows are already shown. It reads and writes the
 * activity's package-visible fields directly.
 */
package com.selroria.bimview4phone.ui.activity;

import android.location.Location;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.PatrolLocationEntity;
import com.selroria.bimview4phone.events.PatrolLocationEntity.LocationInfo;

import java.util.List;

import app.adapter3.LocationAdapter;

class PoiSearchCallback implements PoiSearch.OnPoiSearchListener {

    final PatrolSelectLocationActivity activity;
    /**
     * locationInfo is pinned to row 0 on a REFRESH; location is reused by the retry button.
     */
    final PatrolLocationEntity.LocationInfo locationInfo;
    final Location location;

    PoiSearchCallback(PatrolSelectLocationActivity activity, PatrolLocationEntity.LocationInfo locationInfo, Location location) {
        this.activity = activity;
        this.locationInfo = locationInfo;
        this.location = location;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {

        // Indicators stop before the result code is checked, so they stop on success and on
        // failure alike.
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.finishRefresh();
        }

        if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.LOADMORE) {
            activity.listAdapter.loadMoreComplete();
        } else if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.SEARCH_LOADMORE) {
            activity.searchAdapter.loadMoreComplete();
        }

        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {// 搜索poi的结果
            List<PatrolLocationEntity.LocationInfo> locationInfos = activity.parsePoiResults(poiResult);
            // A refresh replaces the nearby list. Its first row, which is the pinned item if one
            // was given, becomes the selection, except on the first load when the intent supplied
            // a location. Example: the intent gave X, so the first result list is shown while X
            // stays selected; later refreshes select row 0.
            if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.REFRESH) {
                if (locationInfo != null) {
                    locationInfos.add(0, locationInfo);
                }
                if ((activity.initialLocation == null || !activity.firstLoad) && locationInfos != null && !locationInfos.isEmpty()) {
                    LocationInfo firstInfo = locationInfos.get(0);
                    activity.locationNameText.setText(firstInfo.locationName);
                    activity.addressText.setText(firstInfo.addressName);
                    activity.chosenLocation = firstInfo;
                    activity.showMarker(firstInfo);
                }
                // Cleared after any successful REFRESH, so the intent's location is protected only
                // once.
                activity.firstLoad = false;
                activity.listAdapter.setNewData(locationInfos);
                if (locationInfos == null || locationInfos.isEmpty()) {
                    activity.listAdapter.setErrorMsg(activity, R.drawable.hint_content_empty, "没有搜索到相应的位置", null);
                }
                // A page shorter than 12 ends load-more. Example: 7 results means no further page
                // is requested.
                if (locationInfos == null || locationInfos.size() < 12) {
                    activity.listAdapter.loadMoreEnd();
                }
            } else if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.LOADMORE) {
                activity.listAdapter.addData(locationInfos);

                if (locationInfos == null || locationInfos.size() < 12) {
                    activity.listAdapter.loadMoreEnd();
                }
            } else if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.SEARCH_REFRESH) {
                activity.searchAdapter.setKeyword(activity.searchKeyword);
                activity.searchAdapter.setNewData(locationInfos);
                if (locationInfos == null || locationInfos.size() < 12) {
                    activity.searchAdapter.loadMoreEnd();
                }
                if (locationInfos == null || locationInfos.isEmpty()) {
                    activity.searchAdapter.setErrorMsg(activity, R.drawable.hint_content_empty, "没有搜索到相应的位置", null);
                }
            } else if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.SEARCH_LOADMORE) {
                activity.searchAdapter.addData(locationInfos);
                if (locationInfos == null || locationInfos.size() < 12) {
                    activity.searchAdapter.loadMoreEnd();
                }
            }
        } else {
            // Refresh modes end load-more, and load-more modes mark it failed so the adapter can
            // offer another attempt.
            LocationAdapter adapter = null;
            if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.REFRESH) {
                activity.listAdapter.loadMoreEnd();
                adapter = activity.listAdapter;
            } else if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.LOADMORE) {
                activity.listAdapter.loadMoreFail();
                adapter = activity.listAdapter;
            } else if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.SEARCH_REFRESH) {
                activity.searchAdapter.loadMoreEnd();
                adapter = activity.searchAdapter;
            } else if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.SEARCH_LOADMORE) {
                activity.searchAdapter.loadMoreFail();
                adapter = activity.searchAdapter;
            }

            // The error view and its retry button appear only when the affected list has no rows;
            // retry is offered for refresh modes only.
            if (adapter.getData().isEmpty()) {
                BaseQuickAdapter.OnNetRetryListener retryListener = null;
                if (activity.requestMode == PatrolSelectLocationActivity.RequestMode.REFRESH || activity.requestMode == PatrolSelectLocationActivity.RequestMode.SEARCH_REFRESH) {
                    retryListener = new RetryListener();
                }
                adapter.setErrorMsg(activity, R.drawable.hint_net_error, "网络错误", retryListener);
            } else {
                activity.showToast("网络错误");
            }
        }
    }

    /**
     * Repeats the failed refresh at page 1 with nothing pinned at row 0. It uses the
     * location captured when the failed request was made.
     */
    class RetryListener implements BaseQuickAdapter.OnNetRetryListener {

        @Override
        public void onNetRetry() {
            // searchPois reads requestMode and searchKeyword when retry is tapped, so their values
            // at that moment decide the query and the target list.
            activity.searchPois(location, 1, null);
        }
    }

    /**
     * Left empty: only page searches through searchPOIAsyn are issued, never single-item lookups.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }
}

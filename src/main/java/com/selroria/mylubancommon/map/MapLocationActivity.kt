/*
 * Lets the user pick a point on a Baidu map and returns it to the caller as a LocationBaseInfo
 * extra under "locationInfo". Starting the lazily built LocationClient in initMapView delivers
 * fixes to the listener. The first fix is stored, reverse-geocoded and centred on, and only then
 * is the map-status listener installed, so later drags blank the label and reverse-geocode the new
 * map centre. Each geocoder reply is stored in geocodeResult and rendered by updateLocationText.
 * finishWithResult reads that same field, so the returned coordinates are those of the last
 * geocoded point, not the raw fix.
 */
package com.selroria.mylubancommon.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.databinding.MapLocationBinding
import com.selroria.mylubancommon.ui.activity.BaseDBActivity

/**定位页面*/
class MapLocationActivity : BaseDBActivity<MapLocationBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_map_location
    }

    /**百度定位客户端*/
    private val locationClient by lazy {
        // This lazy block first runs from initMapView, after all property initializers have run,
        // so locationListener is already set when it is registered here.
        LocationClient(this).apply {
            locOption = LocationClientOption().apply {
                locationMode = LocationClientOption.LocationMode.Hight_Accuracy
                setIsNeedAddress(true)
                openGps = true
            }
            registerLocationListener(locationListener)
        }
    }
    /**上一次的定位结果*/
    private var lastLocation: BDLocation? = null
    /**百度定位监听器*/
    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Only the first fix sets up the map; later fixes just refresh lastLocation for the
            // locate button. If the first callback passes null, lastLocation stays null, and the
            // next callback runs this setup again.
            if (lastLocation == null) {
                lastLocation = location
                geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(location?.latitude ?: 0.0,
                        location?.longitude ?: 0.0)))
                binding.mapViewMapLocation.map.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                    override fun onMapStatusChangeStart(mapStatus: MapStatus) {

                    }

                    // Clears geocodeResult and shows the locating text, so confirming mid-drag
                    // returns null coordinates and an empty address.
                    override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {
                        updateLocationText(null, true)
                    }

                    override fun onMapStatusChange(mapStatus: MapStatus) {

                    }

                    // The reverse-geocode reply arrives through geoCoder's listener, which updates
                    // both the label and geocodeResult.
                    override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
                        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(mapStatus.target))
                    }
                })
                // Uses lastLocation, which was set just above, so the map centres on this first
                // fix.
                moveToCurrentLocation()
            } else {
                lastLocation = location
            }
        }

    }
    /**百度地理编码对象*/
    private val geoCoder by lazy {
        GeoCoder.newInstance().apply {
            setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
                override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {

                }

                // Every reply, including a null one, replaces the stored result that
                // finishWithResult later returns.
                override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                    updateLocationText(result, false)
                }
            })
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // The back key is consumed and cancels, but the intent still carries the current location
        // extra.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(Activity.RESULT_CANCELED)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTopBar()
        initMapView()

    }

    override fun onResume() {
        binding.mapViewMapLocation.onResume()
        super.onResume()
    }

    override fun onPause() {
        binding.mapViewMapLocation.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Stops updates and unregisters the listener and geocoder before the MapView is destroyed,
        // since their callbacks write to the map and the label.
        locationClient.stop()
        binding.mapViewMapLocation.map.setMyLocationData(null)
        locationClient.unRegisterLocationListener(locationListener)
        geoCoder.destroy()
        binding.mapViewMapLocation.onDestroy()
        super.onDestroy()
    }

    private fun initTopBar() {
        binding.run {
            topBarMapLocation.setBarConfig(com.selroria.mylubancommon.R.drawable.topbar_back_selector, -1, -1, "巡检定位", R.drawable.topbar_bg2)
            topBarMapLocation.setOnFirstBtnClickListener { finishWithResult(Activity.RESULT_CANCELED) }
            topBarMapLocation.setTextBtnContent("确定")
            topBarMapLocation.setTextBtnClickListener { finishWithResult(Activity.RESULT_OK) }
        }
    }

    private fun initMapView() {
        binding.run {
            ivLocation.setOnClickListener(::onLocateClick)
            // Shows the locating text until the first reverse-geocode reply arrives.
            updateLocationText(null, true)
            mapViewMapLocation.run {
                showZoomControls(false)
                map.uiSettings.run {
                    //禁用3D效果
                    setOverlookingGesturesEnabled(false)
                    //禁用旋转手势
                    setRotateGesturesEnabled(false)
                }
            }
        }
        // This first access also builds the client through its lazy initializer.
        locationClient.start()
    }

    private fun updateLocationText(result: ReverseGeoCodeResult?, locating: Boolean) {
        geocodeResult = result
        // For example, an address "A" with description "B" shows "A，B". A blank result becomes
        // null via ifBlank, so the fallback text is shown.
        binding.tvCurrentLocation.text = if (locating) {
            "获取位置中···"
        } else {
            getAddressText().ifBlank { null } ?: "暂无位置信息"
        }
    }

    private var geocodeResult: ReverseGeoCodeResult? = null
    /**
     * Recentres at once on the cached fix, then restarts the client. Its next fix only refreshes
     * lastLocation, because the setup branch has already run.
     */
    private fun onLocateClick(view: View) {
        moveToCurrentLocation()
        locationClient.restart()
    }

    private fun moveToCurrentLocation() {
        // Does nothing until a fix has been received.
        val bdLocation = lastLocation ?: return
        binding.mapViewMapLocation.map.setMyLocationData(MyLocationData.Builder()
                .accuracy(bdLocation.radius)
                .direction(bdLocation.direction)
                .longitude(bdLocation.longitude)
                .latitude(bdLocation.latitude)
                .build()
        )
        // Centres the map on the fix at zoom level 15.
        binding.mapViewMapLocation.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(LatLng(bdLocation.latitude, bdLocation.longitude)).zoom(15f).build()))
    }


    /**
     * Returns "" when the address is blank or the location is null. Otherwise it returns the
     * address, with the semantic description appended after a full-width comma when that
     * description is not blank.
     */
    private fun getAddressText(): String {
        var address = ""
        if (geocodeResult?.address.isNullOrBlank()) {
            address = ""
        } else if (geocodeResult?.location != null) {
            address = if (geocodeResult?.sematicDescription.isNullOrBlank()) {
                geocodeResult?.address ?: ""
            } else {
                buildString {
                    append(geocodeResult?.address)
                    append('，')
                    append(geocodeResult?.sematicDescription)

                }
            }
        }
        return address
    }

    /**返回结果*/
    private fun finishWithResult(resultCode: Int) {

        // Coordinates come from the geocode result rather than lastLocation, so both are null
        // while no result is stored.
        val intent = Intent()
        intent.putExtra("locationInfo", LocationBaseInfo(
                longitude = geocodeResult?.location?.longitude,
                latitude = geocodeResult?.location?.latitude,
                address = getAddressText()
        ))
        setResult(resultCode, intent)
        finish()
    }


}

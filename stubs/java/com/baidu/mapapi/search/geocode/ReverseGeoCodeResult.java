// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode): point to address
// (formatted address, a short description of the place, and the point).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private String sematicDescription;
    private LatLng location;

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    void setSematicDescription(String sematicDescription) {
        this.sematicDescription = sematicDescription;
    }

    public LatLng getLocation() {
        return location;
    }

    void setLocation(LatLng location) {
        this.location = location;
    }
}

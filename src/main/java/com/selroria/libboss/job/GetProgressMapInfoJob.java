/*
 * Fetches department progress-map data from a REST endpoint and turns its department list into map
 * markers at three levels. doExecute makes the call and, on success, passes the departments to
 * buildMarkerMap. buildMarkerMap groups departments by province, city and county name, picks one
 * coordinate per group, and returns markers keyed 1, 2 and 3. A coordinate comes from the
 * departments' own coordinate strings via parseCoordinate, or, when none is present, from
 * fillMarkerCoordinate, which tries an in-memory cache, then a stored coordinate, then a blocking
 * AMap geocode query. The coordinate cache and the position-to-departments map are fields of the
 * job, so they persist and accumulate across calls on the same instance.
 */
package com.selroria.libboss.job;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import core.AppContext;
import retrofit2.Call;
import retrofit2.http.GET;
import app.util.ProjectHelper;

public class GetProgressMapInfoJob extends ParamJob<ProgressEntity.GetProgressMapInfoResult> {
    //存储不同位置的部门信息
    private Map<LatLng, List<ProgressEntity.ProgressDeptInfo>> positionDeptInfoMap;
    /**
     * Created lazily in fillMarkerCoordinate the first time a name needs geocoding, then reused
     * for every later query by this job.
     */
    private GeocodeSearch geocodeSearch;

    //缓存每个地址的经纬度
    private Map<String, Pair<Double, Double>> locationCoordinateCache;

    public GetProgressMapInfoJob(Object param) {
        super(param);
    }

    /**
     * Retrofit declaration for the map endpoint; doExecute finds its method by the name string, so
     * renaming the method means changing that string too.
     */
    public interface GetProgressMapInfo {
        @GET("rs/bvm/progress/map/ProessMap")
        Call<ProgressEntity.ProgressMapInfo> getProgressMapInfo() throws Exception;
    }

    @Override
    protected ProgressEntity.GetProgressMapInfoResult doExecute(Object param) throws Throwable {
        ProgressEntity.GetProgressMapInfoResult result = new ProgressEntity.GetProgressMapInfoResult();
        Method method = RestMethod.getMethod(GetProgressMapInfo.class, "getProgressMapInfo", (Object[]) null);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetProgressMapInfo.class, method);
        result.fill(netRes);
        // On failure the result carries only what fill copied from the response; markers and
        // posDeptInfoMap stay unset.
        if (!result.isSucc) {
            return result;
        }
        result.progressMapInfo = (ProgressEntity.ProgressMapInfo) netRes.result;
        //解析返回的新数据
        if (result.progressMapInfo != null) {
            // Markers are keyed by level: 1 for province, 2 for city, 3 for county. buildMarkerMap
            // fills positionDeptInfoMap as a side effect, so it must run before the next line
            // reads that field, which is still null if no county group has been built on this job.
            result.markers = buildMarkerMap(result.progressMapInfo.deptInfos);
            result.posDeptInfoMap = positionDeptInfoMap;
        }

        return result;
    }

    /**
     * 构建标记信息
     */
    private Map<Integer, List<ProgressEntity.ProgressMapMarkerInfo>> buildMarkerMap(List<ProgressEntity.ProgressDeptInfo> locationInfos) {
        Map<Integer, List<ProgressEntity.ProgressMapMarkerInfo>> markerMap = new HashMap<Integer, List<ProgressEntity.ProgressMapMarkerInfo>>();
        // Returns an empty map, not null, for a null or empty input.
        if (locationInfos == null || locationInfos.isEmpty()) {
            return markerMap;
        }
        //按照不同级别的位置进行分组
        Map<String, List<ProgressEntity.ProgressDeptInfo>> provinceLoc = new HashMap<String, List<ProgressEntity.ProgressDeptInfo>>();
        Map<String, List<ProgressEntity.ProgressDeptInfo>> cityLoc = new HashMap<String, List<ProgressEntity.ProgressDeptInfo>>();
        Map<String, List<ProgressEntity.ProgressDeptInfo>> countyLoc = new HashMap<String, List<ProgressEntity.ProgressDeptInfo>>();

        // Each department joins at most one group per level, falling back to the next coarser
        // non-empty name. Province A with no city or county lands under A at all three levels;
        // province A, city B, county C lands under A, B and C. A department with all three names
        // empty joins no group. Groups are keyed by the name text alone.
        for (int i = 0; i < locationInfos.size(); i++) {
            ProgressEntity.ProgressDeptInfo deptLocationInfo = locationInfos.get(i);
            if (!TextUtils.isEmpty(deptLocationInfo.provinceName)) {
                addToLocationGroup(provinceLoc, deptLocationInfo.provinceName, deptLocationInfo);
            }
            //根据级别把该部门及名称归档
            if (!TextUtils.isEmpty(deptLocationInfo.cityName)) {
                addToLocationGroup(cityLoc, deptLocationInfo.cityName, deptLocationInfo);
            } else if (!TextUtils.isEmpty(deptLocationInfo.provinceName)) {
                addToLocationGroup(cityLoc, deptLocationInfo.provinceName, deptLocationInfo);
            }
            if (!TextUtils.isEmpty(deptLocationInfo.countyName)) {
                addToLocationGroup(countyLoc, deptLocationInfo.countyName, deptLocationInfo);
            } else if (!TextUtils.isEmpty(deptLocationInfo.cityName)) {
                addToLocationGroup(countyLoc, deptLocationInfo.cityName, deptLocationInfo);
            } else if (!TextUtils.isEmpty(deptLocationInfo.provinceName)) {
                addToLocationGroup(countyLoc, deptLocationInfo.provinceName, deptLocationInfo);
            }
        }
        //开始构建地图标记
        if (!provinceLoc.isEmpty()) {
            List<ProgressEntity.ProgressMapMarkerInfo> provinceMarkers = new ArrayList<ProgressEntity.ProgressMapMarkerInfo>();
            Set<Map.Entry<String, List<ProgressEntity.ProgressDeptInfo>>> entrySet = provinceLoc.entrySet();
            for (Map.Entry<String, List<ProgressEntity.ProgressDeptInfo>> entry : entrySet) {
                List<ProgressEntity.ProgressDeptInfo> value = entry.getValue();
                if (value == null || value.isEmpty()) {
                    continue;
                }
                ProgressEntity.ProgressMapMarkerInfo markerInfo = new ProgressEntity.ProgressMapMarkerInfo();
                markerInfo.text = value.size() + "";
                //该位置下的部门信息
                markerInfo.deptInfoList = value;
                //标记模型获取经纬度
                String coordinateStr = "";
                // Scans for the first department with a usable coordinate string: a lone
                // department uses its county coordinate, a group of several uses the first
                // non-empty province coordinate. Null entries are skipped.
                for (int i = 0; i < value.size(); i++) {
                    ProgressEntity.ProgressDeptInfo deptLocationInfo = value.get(i);
                    if (deptLocationInfo == null) {
                        continue;
                    }
                    //多个位置用省的坐标，一个位置用具体位置的坐标
                    if (value.size() == 1) {
                        coordinateStr = (!TextUtils.isEmpty(deptLocationInfo.countyCoordinate)) ? deptLocationInfo.countyCoordinate : coordinateStr;
                    } else {
                        coordinateStr = (!TextUtils.isEmpty(deptLocationInfo.proviceCoordinate)) ? deptLocationInfo.proviceCoordinate : coordinateStr;
                    }
                    //找到合法的坐标就置为退出
                    if (!TextUtils.isEmpty(coordinateStr)) {
                        break;
                    }
                }
                // Without any coordinate string, the position is looked up by name: the joined
                // province, city and county names for a lone department, or just the province name
                // for a group. If that lookup finds nothing, longitude and latitude keep the
                // values the marker was constructed with.
                if (!TextUtils.isEmpty(coordinateStr)) {
                    //直接解析坐标
                    Pair<Double, Double> coordinatePair = parseCoordinate(coordinateStr);
                    markerInfo.longitude = coordinatePair.first;//经度
                    markerInfo.latitude = coordinatePair.second;//纬度
                } else {
                    ProgressEntity.ProgressDeptInfo deptLocationInfo = value.get(0);
                    String locationName = (value.size() == 1) ? emptyIfNull(deptLocationInfo.provinceName) + emptyIfNull(deptLocationInfo.cityName) + emptyIfNull(deptLocationInfo.countyName) : deptLocationInfo.provinceName;
                    fillMarkerCoordinate(markerInfo, locationName);
                }
                provinceMarkers.add(markerInfo);
            }
            //1: 省级标记
            markerMap.put(1, provinceMarkers);
        }


        // City groups follow the same steps with city-level choices; the list here holds city
        // markers despite its name.
        if (!cityLoc.isEmpty()) {
            List<ProgressEntity.ProgressMapMarkerInfo> provinceMarkers = new ArrayList<ProgressEntity.ProgressMapMarkerInfo>();
            Set<Map.Entry<String, List<ProgressEntity.ProgressDeptInfo>>> entrySet = cityLoc.entrySet();
            for (Map.Entry<String, List<ProgressEntity.ProgressDeptInfo>> entry : entrySet) {
                List<ProgressEntity.ProgressDeptInfo> value = entry.getValue();
                if (value == null || value.isEmpty()) {
                    continue;
                }
                ProgressEntity.ProgressMapMarkerInfo markerInfo = new ProgressEntity.ProgressMapMarkerInfo();
                markerInfo.text = value.size() + "";
                markerInfo.deptInfoList = value;
                String coordinateStr = "";
                for (int i = 0; i < value.size(); i++) {
                    ProgressEntity.ProgressDeptInfo deptLocationInfo = value.get(i);
                    if (deptLocationInfo == null) {
                        continue;
                    }

                    // A county coordinate counts only for a group of one; otherwise the first
                    // non-empty city coordinate wins. Example: a group of two where the first has
                    // only a county coordinate and the second a city coordinate ends with the
                    // second's city coordinate.
                    coordinateStr = ((value.size() == 1 && !TextUtils.isEmpty(deptLocationInfo.countyCoordinate)) ? deptLocationInfo.countyCoordinate :
                            (!TextUtils.isEmpty(deptLocationInfo.cityCoordinate)) ? deptLocationInfo.cityCoordinate : coordinateStr);
                    if (!TextUtils.isEmpty(coordinateStr)) {
                        break;
                    }
                }

                if (!TextUtils.isEmpty(coordinateStr)) {
                    //直接解析坐标
                    Pair<Double, Double> coordinatePair = parseCoordinate(coordinateStr);
                    markerInfo.longitude = coordinatePair.first;//经度
                    markerInfo.latitude = coordinatePair.second;//纬度
                } else {
                    ProgressEntity.ProgressDeptInfo deptLocationInfo = value.get(0);
                    // The name fallback for a group of several is province plus city, so
                    // same-named cities in different provinces are geocoded with their province.
                    String locationName = (value.size() == 1) ? emptyIfNull(deptLocationInfo.provinceName) + emptyIfNull(deptLocationInfo.cityName) + emptyIfNull(deptLocationInfo.countyName) : emptyIfNull(deptLocationInfo.provinceName) + emptyIfNull(deptLocationInfo.cityName);
                    fillMarkerCoordinate(markerInfo, locationName);
                }

                provinceMarkers.add(markerInfo);
            }
            //2: 市级标记
            markerMap.put(2, provinceMarkers);
        }

        // County markers use only county coordinates or the full joined name, then are merged so
        // each distinct position yields a single marker.
        if (!countyLoc.isEmpty()) {
            List<ProgressEntity.ProgressMapMarkerInfo> provinceMarkers = new ArrayList<ProgressEntity.ProgressMapMarkerInfo>();
            Set<Map.Entry<String, List<ProgressEntity.ProgressDeptInfo>>> entrySet = countyLoc.entrySet();
            for (Map.Entry<String, List<ProgressEntity.ProgressDeptInfo>> entry : entrySet) {
                List<ProgressEntity.ProgressDeptInfo> value = entry.getValue();
                if (value == null || value.isEmpty()) {
                    continue;
                }
                ProgressEntity.ProgressMapMarkerInfo markerInfo = new ProgressEntity.ProgressMapMarkerInfo();
                markerInfo.text = value.size() + "";
                markerInfo.deptInfoList = value;
                String coordinateStr = "";
                for (int i = 0; i < value.size(); i++) {
                    ProgressEntity.ProgressDeptInfo deptLocationInfo = value.get(i);
                    if (deptLocationInfo == null) {
                        continue;
                    }
                    coordinateStr = (!TextUtils.isEmpty(deptLocationInfo.countyCoordinate)) ? deptLocationInfo.countyCoordinate : coordinateStr;
                    if (!TextUtils.isEmpty(coordinateStr)) {
                        break;
                    }
                }

                if (!TextUtils.isEmpty(coordinateStr)) {
                    //直接解析坐标
                    Pair<Double, Double> coordinatePair = parseCoordinate(coordinateStr);
                    markerInfo.longitude = coordinatePair.first;//经度
                    markerInfo.latitude = coordinatePair.second;//纬度
                } else {
                    ProgressEntity.ProgressDeptInfo deptLocationInfo = value.get(0);
                    String locationName = emptyIfNull(deptLocationInfo.provinceName) + emptyIfNull(deptLocationInfo.cityName) + emptyIfNull(deptLocationInfo.countyName);
                    fillMarkerCoordinate(markerInfo, locationName);
                }

                //记录位置(此处要支持点击marker)
                if (positionDeptInfoMap == null) {
                    positionDeptInfoMap = new HashMap<LatLng, List<ProgressEntity.ProgressDeptInfo>>();
                }
                // Each county marker's coordinate is recorded against its departments, so a tapped
                // marker can be mapped back to them. A later group at the same coordinate is added to
                // the earlier list.
                LatLng positionKey = new LatLng(markerInfo.latitude, markerInfo.longitude);
                List<ProgressEntity.ProgressDeptInfo> existingDepts = positionDeptInfoMap.get(positionKey);
                if (existingDepts == null) {
                    positionDeptInfoMap.put(positionKey, value);
                } else {
                    // A new list is built instead of appending to existingDepts, because that list
                    // may be a group's own list, also held by its marker's deptInfoList.
                    List<ProgressEntity.ProgressDeptInfo> mergedDepts = new ArrayList<ProgressEntity.ProgressDeptInfo>(existingDepts);
                    mergedDepts.addAll(value);
                    positionDeptInfoMap.put(positionKey, mergedDepts);
                }

                provinceMarkers.add(markerInfo);
            }
            //对属于同一位置的部门信息，放到同一个marker上
            ArrayMap<Pair<Double, Double>, Integer> latLongMap = new ArrayMap<>();
            // Sums the counts of markers sharing a latitude/longitude pair. Example: two groups
            // both resolving to the same point with texts 2 and 3 give one entry of 5. Parsing
            // text back is exact because each text came from a list size.
            for (ProgressEntity.ProgressMapMarkerInfo mapMarkerInfo : provinceMarkers) {
                if (latLongMap.containsKey(Pair.create(mapMarkerInfo.latitude, mapMarkerInfo.longitude))) {
                    int num = latLongMap.get(Pair.create(mapMarkerInfo.latitude, mapMarkerInfo.longitude));
                    latLongMap.put(Pair.create(mapMarkerInfo.latitude, mapMarkerInfo.longitude), Integer.parseInt(mapMarkerInfo.text) + num);
                } else {
                    latLongMap.put(Pair.create(mapMarkerInfo.latitude, mapMarkerInfo.longitude), Integer.parseInt(mapMarkerInfo.text));
                }
            }

            List<ProgressEntity.ProgressMapMarkerInfo> markerInfos = new ArrayList<>();
            // Rebuilds county markers from the merged entries. The key pair holds latitude first,
            // so first and second are read back in that order. deptInfoList comes from
            // positionDeptInfoMap for the same point, which holds the merged departments of every
            // group there.
            for (Map.Entry<Pair<Double, Double>, Integer> entry : latLongMap.entrySet()) {
                ProgressEntity.ProgressMapMarkerInfo markerInfo = new ProgressEntity.ProgressMapMarkerInfo();
                markerInfo.latitude = entry.getKey().first;
                markerInfo.longitude = entry.getKey().second;
                markerInfo.text = String.valueOf(entry.getValue());
                markerInfo.deptInfoList = positionDeptInfoMap.get(new LatLng(markerInfo.latitude,markerInfo.longitude));
                markerInfos.add(markerInfo);
            }

            //3: 区县级标记
            markerMap.put(3, markerInfos);
        }
        return markerMap;
    }

    /**
     * 把字符串经度和纬度文本转为浮点数
     */
    private Pair<Double, Double> parseCoordinate(String coordinateStr) {
        if (TextUtils.isEmpty(coordinateStr)) {
            return new Pair<Double, Double>(0.0, 0.0);
        }
        // Expects "longitude,latitude" and splits at the last comma, so "116.4,39.9" gives (116.4,
        // 39.9), and a string with no comma gives (0.0, 0.0). If a part fails to parse, the
        // exception is printed and any value not yet parsed stays 0. A bad longitude leaves both
        // at 0; a bad latitude keeps the parsed longitude.
        int pos = coordinateStr.lastIndexOf(",");
        if (pos != -1) {
            double longitude = 0, latitude = 0;
            String longitudeStr = coordinateStr.substring(0, pos);
            String latitudeStr = coordinateStr.substring(pos + 1);
            try {
                longitude = Double.parseDouble(longitudeStr);
                latitude = Double.parseDouble(latitudeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new Pair<Double, Double>(longitude, latitude);
        }
        return new Pair<Double, Double>(0.0, 0.0);
    }

    /**
     * 按照位置级别进行部门信息的归档
     */
    private void addToLocationGroup(Map<String, List<ProgressEntity.ProgressDeptInfo>> map, String key, ProgressEntity.ProgressDeptInfo locationInfo) {
        if (map == null) {
            map = new HashMap<String, List<ProgressEntity.ProgressDeptInfo>>();
        }
        // Appends to the list already under key or starts a one-element list. Order within a group
        // follows the input order, so value.get(0) in buildMarkerMap is the first department read
        // for that name.
        if (map.containsKey(key)) {
            List<ProgressEntity.ProgressDeptInfo> deptLocationInfos = map.get(key);
            deptLocationInfos.add(locationInfo);
        } else {
            List<ProgressEntity.ProgressDeptInfo> deptLocationInfos = new ArrayList<ProgressEntity.ProgressDeptInfo>();
            deptLocationInfos.add(locationInfo);
            map.put(key, deptLocationInfos);
        }
    }

    /**
     * Maps both null and "" to "", so absent name parts drop out when names are concatenated.
     */
    private String emptyIfNull(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }


    /**
     * Sets a marker's longitude and latitude from a place name. It tries, in order, the in-memory
     * cache, the coordinate stored through ProjectHelper, and finally a geocode query. A null
     * marker or an empty name leaves everything untouched.
     */
    private void fillMarkerCoordinate(ProgressEntity.ProgressMapMarkerInfo markerInfo, String locationName) {
        //根据位置名称获得经纬度
        if (markerInfo == null || TextUtils.isEmpty(locationName)) {
            return;
        }
        if (locationCoordinateCache == null) {
            locationCoordinateCache = new HashMap<String, Pair<Double, Double>>();
        }
        // A cached key whose pair is null falls through to the later lookups.
        if (locationCoordinateCache.containsKey(locationName)) {
            Pair<Double, Double> locInfoPair = locationCoordinateCache.get(locationName);
            if (locInfoPair != null) {
                markerInfo.longitude = locInfoPair.first;
                markerInfo.latitude = locInfoPair.second;
                return;
            }
        }

        //从本地缓存中获取经纬度
        String coordinate = ProjectHelper.loadMapCoordinate(locationName);
        // Only geocoded results go into locationCoordinateCache; a stored coordinate is parsed
        // again on each use.
        if (!TextUtils.isEmpty(coordinate)) {
            Pair<Double, Double> coordinatePair = parseCoordinate(coordinate);
            markerInfo.longitude = coordinatePair.first;//经度
            markerInfo.latitude = coordinatePair.second;//纬度
        } else {
            //使用高德地图API获得经纬度
            if (geocodeSearch == null) {
                AppContext.getInstance();
                Context context = AppContext.getContext();
                geocodeSearch = new GeocodeSearch(context);
            }
            //name表示地址，第二个参数表示查询城市
            GeocodeQuery query = new GeocodeQuery(locationName, "");
            //同步代码直接返回地理编码结果
            List<GeocodeAddress> addressList = null;
            // getFromLocationName blocks the calling thread until the geocoder answers. An
            // AMapException is printed and treated as no result, leaving the marker's coordinates
            // unchanged.
            try {
                addressList = geocodeSearch.getFromLocationName(query);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            if (addressList != null && !addressList.isEmpty()) {
                // Only the first address is used. The result is stored in memory and through
                // ProjectHelper as "longitude,latitude", the format parseCoordinate reads, so
                // later calls for this name skip the query.
                GeocodeAddress geocodeAddress = addressList.get(0);

                if (geocodeAddress == null || geocodeAddress.getLatLonPoint() == null) {
                    return;
                }
                markerInfo.longitude = geocodeAddress.getLatLonPoint().getLongitude();
                markerInfo.latitude = geocodeAddress.getLatLonPoint().getLatitude();
                locationCoordinateCache.put(locationName, new Pair<Double, Double>(markerInfo.longitude, markerInfo.latitude));
                ProjectHelper.saveMapCoordinate(locationName, markerInfo.longitude + "," + markerInfo.latitude);
            }
        }
    }
}

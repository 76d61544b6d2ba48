/*
 * Loads every department's location from the boss server and turns the list into map markers for
 * three zoom levels: key 1 for provinces, 2 for cities and 3 for counties. doExecute calls the
 * REST interface declared at the bottom and, on success, hands the list to buildMarkers.
 * buildMarkers groups departments by region name, takes a coordinate string stored on a department
 * where one exists, and otherwise geocodes the region name through resolveMarkerCoordinate. County
 * markers that land on the same point are then merged into one. The geocoder, the place-name cache
 * and the per-point department lists are fields of the job, so every group in a build shares them.
 */
package com.selroria.libboss.job;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import app.util.ProjectHelper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.OutPutGeneralEvent;
import com.selroria.libboss.events.OutPutGeneralEvent.DeptLocationInfo;
import com.selroria.libboss.events.OutPutGeneralEvent.GetAllDeptLocationInfoResult;
import com.selroria.libboss.events.OutPutGeneralEvent.OutPutMapMarkerInfo;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import core.AppContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * @Description: 获取部门位置信息
 */
public class GetDeptLocInfosJob extends ParamJob<OutPutGeneralEvent.GetAllDeptLocationInfoResult> {

    /**
     * 地址解析
     */
    private GeocodeSearch geocodeSearch;

    /**
     * 地址，坐标缓存
     * < 地址，坐标 >
     */
    private Map<String,Pair<Double,Double>> locationCache;

    /**
     * 坐标对应的部门列表
     */
    private Map<LatLng,List<DeptLocationInfo>> deptInfosByLatLng = new HashMap<>();

    public GetDeptLocInfosJob(Object _param) {
        super(_param);
    }

    @Override
    protected GetAllDeptLocationInfoResult doExecute(Object param ) throws Throwable {
        GetAllDeptLocationInfoResult result = new GetAllDeptLocationInfoResult();

        Class<GetDeptMapInfos> clazz = GetDeptMapInfos.class;
        // The name string must match the parameterless getDeptMapInfos method declared below, or
        // the lookup finds nothing to call.
        Method method = RestMethod.getMethod(clazz, "getDeptMapInfos", null);
        // The proxy returns its outcome directly, so the request finishes before the next line
        // runs.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(clazz , method );

        // fill takes the outcome from the network result; on failure, infoList and markers are
        // left unset.
        result.fill(netRes);
        if(!result.isSucc){
            return result;
        }
        // Unchecked cast to the list type that the interface method declares as its response body.
        result.infoList = (List<DeptLocationInfo>) netRes.result;

        // Building markers can call the geocoder synchronously, so this step can take as long as
        // those network lookups.
        result.markers = buildMarkers(result.infoList);

        return result;
    }

    /**
     * 根据部门结构构谐markers
     */
    private  Map<Integer,List<OutPutMapMarkerInfo>> buildMarkers(List<DeptLocationInfo> list){

        // Keys are zoom levels: 1 province, 2 city, 3 county. A level is absent when no department
        // could be grouped at it.
        Map<Integer,List<OutPutMapMarkerInfo>> ret = new HashMap<>();

        // <省级行政单位名称,组织数>
        Map<String,List<DeptLocationInfo>> proviceMap = new HashMap<>();
        // <市级行政单位，组织数>
        Map<String,List<DeptLocationInfo>> cityMap = new HashMap<>();
        // <县级行政单位，组织数>
        Map<String,List<DeptLocationInfo>> countryMap = new HashMap<>();
        // A null or empty list gives an empty map, so the caller gets no levels at all.
        if(list==null || list.isEmpty()){
            return ret;
        }

        // 统计
        for(int i=0;i<list.size();i++){
            DeptLocationInfo dept = list.get(i);

            // 统计
            if(!TextUtils.isEmpty( dept.provinceName)){
                addToGroup(proviceMap,dept.provinceName,dept);
            }

            // A department without a city is grouped at city level under its province name. A
            // department with no names at all is grouped nowhere and gets no marker.
            if(TextUtils.isEmpty(dept.cityName)){
                // cityName 为空时按 provinceName 分组
                if(!TextUtils.isEmpty(dept.provinceName)){
                    addToGroup(cityMap,dept.provinceName,dept);
                }
            }else{
                addToGroup(cityMap,dept.cityName,dept);
            }

            // County level falls back to the city name, then the province name. Example: province
            // "A", empty city and county "C" is counted under A at levels 1 and 2 and under C at
            // level 3.
            if(TextUtils.isEmpty(dept.countyName)){
                if(!TextUtils.isEmpty(dept.cityName)){
                    addToGroup(countryMap,dept.cityName,dept);
                }else if(!TextUtils.isEmpty(dept.provinceName)){
                    addToGroup(countryMap,dept.provinceName,dept);
                }
            }else{
                addToGroup(countryMap,dept.countyName,dept);
            }
        }

        // 构造省级行政单位
        if(!proviceMap.isEmpty()){
            // Groups come from a HashMap, so marker order within a level is unspecified.
            List<OutPutMapMarkerInfo> provinceMarkers = new ArrayList<>();
            for(Iterator<Map.Entry<String, List<DeptLocationInfo>>> it = proviceMap.entrySet().iterator(); it.hasNext();){
                Map.Entry<String, List<DeptLocationInfo>> item = it.next();
                List<DeptLocationInfo> deptList = item.getValue();
                if(deptList==null || deptList.isEmpty()){
                    continue;
                }

                // 简单取一个
                OutPutMapMarkerInfo info = new OutPutMapMarkerInfo();
                // The label is the group's department count as text; the county merge below parses
                // it back with Integer.parseInt.
                info.text = "" + deptList.size();
                info.deptInfoList = deptList;

                // Coordinate strings are "longitude,latitude" text. A lone department is placed at
                // its county point and a larger group at its province point. coordinate is not
                // reset between departments, so the loop stops at the first one that has the
                // needed string.
                String coordinate = "";
                for(int i=0;i<deptList.size();i++){
                    DeptLocationInfo dept = deptList.get(i);
                    if(dept==null){
                        continue;
                    }
                    if(deptList.size()==1){
                        // 对于只有一个的组织,采用县级组织定位
                        if(!TextUtils.isEmpty(dept.countyCoordinate)){
                            coordinate = dept.countyCoordinate;
                        }
                    }else{
                        // 多个的，使用其省级坐标
                        if(!TextUtils.isEmpty(dept.proviceCoordinate)){
                            coordinate = dept.proviceCoordinate;
                        }
                    }
                    if(!TextUtils.isEmpty(coordinate)){
                        break;
                    }
                }

                // 解析省级坐标
                if(!TextUtils.isEmpty(coordinate)){
                    Pair<Double, Double> coorPoint = parseCoordinate(coordinate);
                    info.longitude = coorPoint.first;
                    info.latitude = coorPoint.second;
                } else{
                    // With no stored string, the first department's names are geocoded: the
                    // province, city and county names joined with no separator for a lone
                    // department, the province name alone for a group. Example: one department in
                    // P, Q, R is looked up as "PQR". If geocoding finds nothing, the marker's
                    // coordinates are left as they were.
                    DeptLocationInfo dept = deptList.get(0);
                    if (dept != null) {
                        String name = "";
                        if(deptList.size()==1){
                            // 只有一个的
                            name += emptyIfBlank(dept.provinceName);
                            name += emptyIfBlank(dept.cityName);
                            name += emptyIfBlank(dept.countyName);
                        }else{
                            name = dept.provinceName;
                        }
                        // 依据该部门依个位置进行解析
                        resolveMarkerCoordinate(info,name);
                    }
                }
                // 省级行政单位
                provinceMarkers.add(info);
            }
            // Level 1 is added only when at least one province group existed.
            ret.put(1, provinceMarkers);
        }

        // 构造市级行政单位
        if(!cityMap.isEmpty()){
            List<OutPutMapMarkerInfo> cityMarkers = new ArrayList<>();
            for(Iterator<Map.Entry<String, List<DeptLocationInfo>>> it = cityMap.entrySet().iterator(); it.hasNext();){
                Map.Entry<String, List<DeptLocationInfo>> item = it.next();
                List<DeptLocationInfo> deptList = item.getValue();
                if(deptList==null || deptList.isEmpty()){
                    continue;
                }

                // 简单取一个
                OutPutMapMarkerInfo info = new OutPutMapMarkerInfo();
                info.text = "" + deptList.size();
                info.deptInfoList = deptList;

                // Unlike the province level, a lone department with no county string falls through
                // to its city string, and larger groups use the city string.
                String coordinate = "";
                for(int i=0;i<deptList.size();i++){
                    DeptLocationInfo dept = deptList.get(i);
                    if(dept==null){
                        continue;
                    }
                    if(deptList.size()==1 && !TextUtils.isEmpty(dept.countyCoordinate)){
                        // 对于只有一个的组织,采用县级组织定位
                        coordinate = dept.countyCoordinate;
                    }else if (!TextUtils.isEmpty(dept.cityCoordinate)){
                        // 多个的，使用其市级坐标
                        coordinate = dept.cityCoordinate;
                    }

                    if(!TextUtils.isEmpty(coordinate)){
                        break;
                    }
                }

                // 解析市级坐标
                if(!TextUtils.isEmpty(coordinate)){
                    Pair<Double, Double> coorPoint = parseCoordinate(coordinate);
                    info.longitude = coorPoint.first;
                    info.latitude = coorPoint.second;
                } else{
                    DeptLocationInfo dept = deptList.get(0);
                    if (dept != null) {
                        // The fallback geocodes province plus city, adding county for a lone
                        // department. A group keyed by province because its departments lack a
                        // city therefore geocodes just the province name.
                        String name = "";
                        if(deptList.size()==1){
                            // 只有一个的
                            name += emptyIfBlank(dept.provinceName);
                            name += emptyIfBlank(dept.cityName);
                            name += emptyIfBlank(dept.countyName);
                        }else{
                            name += emptyIfBlank(dept.provinceName);
                            name += emptyIfBlank(dept.cityName);
                        }
                        // 依据该部门依个位置进行解析
                        resolveMarkerCoordinate(info,name);
                    }
                }
                // 市级行政单位
                cityMarkers.add(info);
            }
            ret.put(2, cityMarkers);
        }

        // 构造县级行政单位,并把单个机构的进行实际合并
        if(!countryMap.isEmpty()){
            List<OutPutMapMarkerInfo> countyMarkers = new ArrayList<>();
            for(Iterator<Map.Entry<String, List<DeptLocationInfo>>> it = countryMap.entrySet().iterator(); it.hasNext();){
                Map.Entry<String, List<DeptLocationInfo>> item = it.next();
                List<DeptLocationInfo> deptList = item.getValue();
                if(deptList==null || deptList.isEmpty()){
                    continue;
                }

                // 简单取一个
                OutPutMapMarkerInfo info = new OutPutMapMarkerInfo();
                info.text = "" + deptList.size();
                info.deptInfoList = deptList;

                // At county level, the first department's county string is used whatever the group
                // size.
                String coordinate = "";
                for(int i=0;i<deptList.size();i++){
                    DeptLocationInfo dept = deptList.get(i);
                    if(dept==null){
                        continue;
                    }
                    if(!TextUtils.isEmpty(dept.countyCoordinate)){
                        // 县级组织
                        coordinate = dept.countyCoordinate;
                    }
                    if(!TextUtils.isEmpty(coordinate)){
                        break;
                    }
                }

                // 解析县级坐标
                if(!TextUtils.isEmpty(coordinate)){
                    Pair<Double, Double> coorPoint = parseCoordinate(coordinate);
                    info.longitude = coorPoint.first;
                    info.latitude = coorPoint.second;
                } else{
                    DeptLocationInfo dept = deptList.get(0);
                    if (dept != null) {
                        // The fallback always geocodes the first department's full province, city
                        // and county name chain.
                        String name = "";
                        name += emptyIfBlank(dept.provinceName);
                        name += emptyIfBlank(dept.cityName);
                        name += emptyIfBlank(dept.countyName);

                        // 依据该部门依个位置进行解析
                        resolveMarkerCoordinate(info,name);
                    }
                }

                // Keyed by resolved position so the merge below can find each point's departments.
                // When several county groups resolve to the same point, their lists are combined,
                // so a merged marker carries the departments of every group at that point.
                LatLng latLng = new LatLng(info.latitude, info.longitude);
                List<DeptLocationInfo> mergedList = deptInfosByLatLng.get(latLng);
                if(mergedList==null){
                    mergedList = new ArrayList<>();
                    deptInfosByLatLng.put(latLng, mergedList);
                }
                mergedList.addAll(deptList);
                // 县级行政单位
                countyMarkers.add(info);
            }

            //把相同经纬度的点合并
            ArrayMap<Pair<Double,Double>,Integer> positionMap = new ArrayMap<>();
            // Counts are summed per exact (latitude, longitude) pair; the labels came from list
            // sizes, so parseInt succeeds. Example: groups labelled "2" and "3" at the same point
            // become one entry worth 5.
            for (OutPutMapMarkerInfo markerInfo : countyMarkers) {
                if(positionMap.containsKey(Pair.create(markerInfo.latitude, markerInfo.longitude))){
                    int num = positionMap.get(Pair.create(markerInfo.latitude, markerInfo.longitude));
                    positionMap.put(Pair.create(markerInfo.latitude, markerInfo.longitude),num+Integer.parseInt(markerInfo.text));
                }else{
                    positionMap.put(Pair.create(markerInfo.latitude, markerInfo.longitude),Integer.parseInt(markerInfo.text));
                }
            }
            // The per-group markers are dropped and replaced by one marker per distinct point,
            // carrying the summed count.
            countyMarkers.clear();
            //把点替换成一个次数
            for (Map.Entry<Pair<Double, Double>, Integer> entry : positionMap.entrySet()) {
                OutPutMapMarkerInfo markerInfo = new OutPutMapMarkerInfo();
                markerInfo.latitude = entry.getKey().first;
                markerInfo.longitude = entry.getKey().second;
                markerInfo.text = String.valueOf(entry.getValue());
                // The lookup key is built from the same latitude and longitude used for the key
                // above, so it finds the combined list for that point.
                markerInfo.deptInfoList = deptInfosByLatLng.get(new LatLng(markerInfo.latitude,markerInfo.longitude));
                countyMarkers.add(markerInfo);
            }

            ret.put(3, countyMarkers);
        }

        return ret;
    }

    
    /**
     * 解析经纬坐标
     */
    private Pair<Double, Double> parseCoordinate(String coordinate) {
        // Returns (longitude, latitude) from "longitude,latitude" text split at the last comma.
        // Empty text or text with no comma gives (0, 0). Example: "116.40,39.90" gives first
        // 116.40 and second 39.90.
        if(TextUtils.isEmpty(coordinate)){
            return new Pair<>(0d, 0d);
        }
        int pos = coordinate.lastIndexOf(",");
        if(pos!=-1){
            String lonText = coordinate.substring(0, pos);
            String latText = coordinate.substring(pos+1);
            double lat = 0d;
            double lon = 0d;
            // If the longitude part fails to parse, latitude is never read and both stay 0. If
            // only latitude fails, the parsed longitude is kept.
            try {
                lon = Double.parseDouble(lonText);
                lat = Double.parseDouble(latText);
            }catch (Exception e){
                e.printStackTrace();
            }
            return new Pair<>(lon,lat);
        }
        return new Pair<>(0d, 0d);
    }

    /**
     * 字框串如果空则返回""
     */
    private String emptyIfBlank(String string) {
        return TextUtils.isEmpty(string)?"":string;
    }

    /**
     * 分组
     */
    private void addToGroup(Map<String, List<DeptLocationInfo>> groupMap,String key, DeptLocationInfo v) {
        if(groupMap==null){
            groupMap = new HashMap<>();
        }
        // Each key's list keeps departments in input order: the first starts a new list and later
        // ones are appended.
        if(groupMap.containsKey(key)){
            List<DeptLocationInfo> list = groupMap.get(key);
            list.add(v);
        }else{
            List<DeptLocationInfo> list = new ArrayList<>();
            list.add(0, v);
            groupMap.put(key,list);
        }
    }

    /**
     * 根据位置名获取地址信息
     */
    private void resolveMarkerCoordinate(OutPutMapMarkerInfo orderMapMarker, String placeName) {
        // Fills the marker from the place name. It tries the in-memory cache, then coordinates
        // saved through ProjectHelper, then a blocking AMap geocode. On every miss the marker is
        // left untouched; an empty name is skipped at once.
        if(orderMapMarker==null || TextUtils.isEmpty(placeName)){
            return;
        }

        // The cache is created on first use and lives with the job, so a region name repeated
        // within one build is geocoded only once.
        if(locationCache==null){
            locationCache = new HashMap<>();
        }

        if(locationCache.containsKey(placeName)){
            Pair<Double, Double> cachedPoint = locationCache.get(placeName);
            if(cachedPoint!=null){
                orderMapMarker.longitude = cachedPoint.first;
                orderMapMarker.latitude = cachedPoint.second;
                return;
            }
        }

        // 读取已缓存的地图坐标
        String coor = ProjectHelper.loadMapCoordinate(placeName);
        // A saved hit is not copied into locationCache. The saved text uses the same
        // "longitude,latitude" form written at the end of this method.
        if(!TextUtils.isEmpty(coor)){
            Pair<Double, Double> coorPoint = parseCoordinate(coor);
            orderMapMarker.longitude = coorPoint.first;
            orderMapMarker.latitude = coorPoint.second;
            return;
        }

        // The geocoder is created lazily with the application context and reused for later lookups
        // in this job.
        if(geocodeSearch == null){
            Context context = AppContext.getContext();
            geocodeSearch = new GeocodeSearch(context);
        }

        GeocodeQuery query = new GeocodeQuery(placeName, "");

        List<GeocodeAddress> addressList = null;
        try {
            // getFromLocationName blocks this thread until the search answers. An AMapException is
            // printed and then handled as no result.
            addressList = geocodeSearch.getFromLocationName(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (addressList == null || addressList.isEmpty()) {
            return ;
        }
        // Only the first candidate address is used.
        GeocodeAddress geographAddress = addressList.get(0);
        if (geographAddress == null ||geographAddress.getLatLonPoint()==null) {
            return ;
        }
        orderMapMarker.longitude = geographAddress.getLatLonPoint().getLongitude();
        orderMapMarker.latitude = geographAddress.getLatLonPoint().getLatitude();

        // A successful lookup is cached in memory as (longitude, latitude) and saved as
        // "longitude,latitude" text, the format parseCoordinate reads back.
        locationCache.put(placeName,new Pair<>(orderMapMarker.longitude,orderMapMarker.latitude));

        // 缓存坐标
        ProjectHelper.saveMapCoordinate(placeName,orderMapMarker.longitude+","+orderMapMarker.latitude);
    }




    // 内部使用的协议
    public static interface GetDeptMapInfos {

        /**
         * 获取所有部门组织信息
         */
        @ServerName("boss")
        @GET("rs/deptMap/getAllDeptInfos")
        Call<List<DeptLocationInfo>> getDeptMapInfos() throws Exception;

    }
}

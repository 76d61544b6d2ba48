/*
 * Provides the contact picture markers, keyed by id, from ContactCache or from a GET to
 * rs/PicMarkers. doExecute reads only isRefresh from its parameter and delegates to the static
 * fetchIdentifyMarkers. That method refetches when the cached list is empty or a refresh is
 * requested, and otherwise serves the cache. A successful fetch replaces the cached list's
 * contents in place, and both paths build the id map with toIdentifyMap.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import app.cache.ContactCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 加载配合人员列表关联图标
 *
 */
public class GetCooperationIdentifyJob extends ParamJob<GetCooperationIdentifyEvent> {

    public GetCooperationIdentifyJob(Object param) {
        super(param);
    }

    @Override
    protected GetCooperationIdentifyEvent doExecute(Object param) throws Throwable {
        GetCooperationIdentifyEvent.Param arg = (GetCooperationIdentifyEvent.Param)param;
        return fetchIdentifyMarkers(arg.isRefresh);
    }

    /**
     * 获取图标，可能是从本地读取，也可能是从网络读取。
     *
     * @param isRefresh 是否强制从网络读取
     */
    public static GetCooperationIdentifyEvent fetchIdentifyMarkers(boolean isRefresh) {
        GetCooperationIdentifyEvent event = new GetCooperationIdentifyEvent();

        // An empty reply leaves the cache empty, so in that case every later call goes back to the
        // network.
        if (ContactCache.getInstance().picMarkers.isEmpty() || isRefresh) {
            /* 需要从网络上查询数据 */
            RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethod(Rest.class, "getPicMarkers", null));
            event.fill(netRes);
            if (event.isSucc) {
                event.result = (List<GetCooperationIdentifyEvent.PicMarker>)netRes.result;
                event.identifyMap = toIdentifyMap(event.result);
                // clear followed by addAll keeps the same cached list object, so holders of it see
                // the new markers. A failed fetch leaves the old markers in place.
                ContactCache.getInstance().picMarkers.clear();
                ContactCache.getInstance().picMarkers.addAll(event.result);
            }
        } else {
            /* 从缓存中取数据 */
            event.isSucc = true;
            // The event hands out the cache's own list, so changes to event.result change the
            // cache.
            event.result = ContactCache.getInstance().picMarkers;
            event.identifyMap = toIdentifyMap(ContactCache.getInstance().picMarkers);
        }

        return event;
    }


    /**
     * Null entries are skipped, and for a duplicate id the later entry replaces the earlier one. A
     * null or empty list gives an empty map.
     */
    private static Map<Integer, GetCooperationIdentifyEvent.PicMarker> toIdentifyMap(List<GetCooperationIdentifyEvent.PicMarker> list) {
        Map<Integer, GetCooperationIdentifyEvent.PicMarker> map = new HashMap<>();
        if (null == list || list.isEmpty()) {
            return map;
        }

        for (GetCooperationIdentifyEvent.PicMarker entity : list) {
            if (null == entity) {
                continue;
            }
            map.put(entity.id, entity);
        }

        return map;
    }

    public interface Rest {
        @GET("rs/PicMarkers")
        Call<List<GetCooperationIdentifyEvent.PicMarker>> getPicMarkers() throws Exception;
    }
}

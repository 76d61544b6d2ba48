/*
 * Loads the collaboration items placed on a drawing and gives each marker a colour. doExecute
 * fetches the drawing's collaborations from the bimco server by docId. On success it fetches the
 * cooperation identify markers and matches each item's markerId against them. Type 1 fills an RGB
 * array and type 2 fills a hex string, with a fixed default when the marker is unknown. The
 * coloured list and the echoed isFirst and isEdited flags are then stored on the event.
 */
package com.selroria.drawings.job;

import app.drawing2.DrawingTool;

import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.jobs.GetCooperationIdentifyJob;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetDwgCoListJob extends ParamJob<DwgRelevanceCoEvent.GetDwgCoListResult> {

    public GetDwgCoListJob(Object param) {
        super(param);
    }

    @Override
    protected DwgRelevanceCoEvent.GetDwgCoListResult doExecute(Object param) {

        DwgRelevanceCoEvent.GetDwgCoListResult event = new DwgRelevanceCoEvent.GetDwgCoListResult();
        DwgRelevanceCoEvent.GetDwgCoListParam arg = (DwgRelevanceCoEvent.GetDwgCoListParam) param;
        Method method = RestMethod.getMethodEx(Rest.class, "getDwgCoList", String.class);
        RestMethod.RestResult restRet = LbRestMethodProxy.callMethodV2(Rest.class, method, arg.docId);
        event.fill(restRet);

        // isFirst, isEdited and dwgRelevanceCo are set only when the fetch succeeds. A failure
        // returns only what fill set.
        if (event.isSucc) {
            event.isFirst = arg.isFirst;
            event.isEdited = arg.isEdited;
            //获取取协同标识
            GetCooperationIdentifyEvent identifyEvent = GetCooperationIdentifyJob.fetchIdentifyMarkers(false);
            // Copying into a local map lets a null or empty identifyMap be handled as an empty map
            // below.
            Map<Integer, GetCooperationIdentifyEvent.PicMarker> currentIdentifys = new HashMap<>();

            if (identifyEvent.isSucc && identifyEvent.identifyMap != null && !identifyEvent.identifyMap.isEmpty()) {
                currentIdentifys.putAll(identifyEvent.identifyMap);
            }

            DwgRelevanceCoEvent.DwgRelevanceCo result = (DwgRelevanceCoEvent.DwgRelevanceCo) restRet.result;
            if (result != null && result.list != null && !result.list.isEmpty()) {
                for (int i = 0; i < result.list.size(); i++) {
                    DwgRelevanceCoEvent.DwgCoInfo dwgCoInfo = result.list.get(i);
                    if (dwgCoInfo != null) {
                        // A type other than 1 or 2 leaves both colour fields untouched.
                        if (arg.type == 1) {
                            if (currentIdentifys.isEmpty() || !currentIdentifys.containsKey(dwgCoInfo.markerId)) {
                                //默认颜色
                                dwgCoInfo.makerColorRgb = new int[]{92, 88, 249};
                            } else {
                                dwgCoInfo.makerColorRgb = DrawingTool.parseHexColor(currentIdentifys.get(dwgCoInfo.markerId).color);
                            }
                        } else if (arg.type == 2) {
                            if (currentIdentifys.isEmpty() || !currentIdentifys.containsKey(dwgCoInfo.markerId)) {
                                // This hex default is the same colour as the RGB default above:
                                // 5C, 58 and F9 are 92, 88 and 249.
                                dwgCoInfo.makerColor = "#5C58F9";
                            } else {
                                dwgCoInfo.makerColor = currentIdentifys.get(dwgCoInfo.markerId).color;
                            }
                        }
                    }
                }
            }

            // This is assigned even when the response body is null, so callers must allow a null
            // dwgRelevanceCo.
            event.dwgRelevanceCo = result;

        }

        return event;
    }


    private interface Rest {
        @ServerName("bimco")
        @GET("rs/co/doc/{docid}")
        Call<DwgRelevanceCoEvent.DwgRelevanceCo> getDwgCoList(@Path("docid") String docId) throws Exception;
    }
}

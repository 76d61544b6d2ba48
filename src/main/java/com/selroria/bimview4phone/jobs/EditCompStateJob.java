/*
 * Sends a component-state edit to the server and, for any state type other than 1, also saves the
 * time-deviation display flag, then packs the outcome into one EditCompStateEvent. doExecute picks
 * the REST interface from the runtime type of the param (by component name or by handle) and reads
 * ppid from that param. It sets typeEvent from whether delStateKeys is null. With timeOnly set,
 * the state update is skipped and the event is filled from the time-save call instead.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.EditCompStateEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class EditCompStateJob extends ParamJob<EditCompStateEvent> {
    private boolean showTime;
    private int stateType;
    private boolean timeOnly;
    /**
     * Set inside doExecute from whichever param type arrives, then used as the path value for the
     * time-save request.
     */
    private Integer ppid;

    public EditCompStateJob(EditCompStateEvent.CompStateByCompnameUpdateParam param, boolean showTime, int stateType, boolean timeOnly) {
        super(param);
        this.showTime = showTime;
        this.stateType = stateType;
        this.timeOnly = timeOnly;
    }

    public EditCompStateJob(EditCompStateEvent.CompStateByHandleUpdateParam param, boolean showTime, int stateType, boolean timeOnly) {
        super(param);
        this.stateType = stateType;
        this.showTime = showTime;
        this.timeOnly = timeOnly;
    }

    @Override
    protected EditCompStateEvent doExecute(Object param) throws Throwable {
        // Stays null when timeOnly is true; it is only handed to fill when timeOnly is false, so a
        // null res never reaches fill.
        RestMethod.RestResult res = null;
        EditCompStateEvent event = new EditCompStateEvent();
        if (param instanceof EditCompStateEvent.CompStateByCompnameUpdateParam) {
            ppid = ((EditCompStateEvent.CompStateByCompnameUpdateParam) param).ppid;
            if (!timeOnly) {
                res = LbRestMethodProxy.callMethodV2(IEditStateByCompname.class,
                        RestMethod.getMethod(IEditStateByCompname.class,
                                "updateCompStateInfoByCompname", param),
                        param);
            }
            // Only null is checked, so a non-null but empty delStateKeys still yields typeEvent 1.
            if (((EditCompStateEvent.CompStateByCompnameUpdateParam) param).delStateKeys == null) {
                event.typeEvent = 2; // 添加
            } else {
                event.typeEvent = 1;// 编辑
            }
        } else if (param instanceof EditCompStateEvent.CompStateByHandleUpdateParam) {
            ppid = ((EditCompStateEvent.CompStateByHandleUpdateParam) param).ppid;
            if (!timeOnly) {
                res = LbRestMethodProxy.callMethodV2(IEditStateByHandle.class,
                        RestMethod.getMethod(IEditStateByHandle.class,
                                "updateCompStateInfoByHandle", param),
                        param);
            }
            if (((EditCompStateEvent.CompStateByHandleUpdateParam) param).delStateKeys == null) {
                event.typeEvent = 2; //添加
            } else {
                event.typeEvent = 1; //编辑
            }
        }

        // Runs for every stateType except 1, whether or not timeOnly is set. ppid must be non-null
        // here, because its runtime class is read to look up the method overload alongside
        // Boolean.
        if (stateType != 1) {
            //同时保存是否显示时间偏差
            RestMethod.RestResult saveTimeRes = LbRestMethodProxy.callMethodV2(SaveTimeToSV.class,
                    RestMethod.getMethodEx(SaveTimeToSV.class, "saveProjDurationAccuracy",
                            new Class[]{ppid.getClass(), Boolean.class}),
                    ppid,
                    showTime);
            // With timeOnly the event reflects the time save. Otherwise saveTimeRes is not copied
            // into the event, and only the state-update status is reported.
            if (timeOnly) {
                event.fill(saveTimeRes);
            }
        }

        if (!timeOnly) {
            event.fill(res);
        }

        event.isExceptionHandled = false;
        return event;
    }


    public interface IEditStateByCompname {
        @POST("rs/sandtablestate/updateCompStateCompname")
        Call<ResponseBody> updateCompStateInfoByCompname(@Body EditCompStateEvent.CompStateByCompnameUpdateParam param);
    }

    public interface IEditStateByHandle {
        @POST("rs/sandtablestate/updateCompStateHandle")
        Call<ResponseBody> updateCompStateInfoByHandle(@Body EditCompStateEvent.CompStateByHandleUpdateParam param);
    }

    /**
     * Both path segments come from the job, so the showTime boolean travels in the URL as the
     * toMinutes segment.
     */
    public interface SaveTimeToSV {
        @POST("rs/sandtablestate/projDurationAccuracy/{ppid}/{toMinutes}")
        Call<ResponseBody> saveProjDurationAccuracy(@Path("ppid") Integer ppid, @Path("toMinutes") Boolean toMinutes);
    }

}

/*
 * Fetches the photos for a progress timeline by posting the request parameter, and turns a photo
 * list into display rows. doExecute returns the raw photo list on success. buildTimelineItems is a
 * separate static step: it walks that list in order and emits a date header row before the first
 * photo of each new date, followed by one row per photo.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import app.util.DateUtils;

public class GetProgressTimelinePhotoJob extends ParamJob<ProgressEntity.GetProgressTimelinePhotoResult> {
    public GetProgressTimelinePhotoJob(ProgressEntity.GetProgressTimelinePhotoParam param) {
        super(param);
    }

    public interface GetProgressTimelinePhoto {
        @POST("rs/bvm/progress/photo/timerShaftPhotoView")
        Call<List<ProgressEntity.ProgressPhotoInfo>> getProgressTimelinePhoto(@Body ProgressEntity.GetProgressTimelinePhotoParam param) throws Exception;
    }

    @Override
    protected ProgressEntity.GetProgressTimelinePhotoResult doExecute(Object param) throws Throwable {
        ProgressEntity.GetProgressTimelinePhotoParam requestParam = (ProgressEntity.GetProgressTimelinePhotoParam) param;
        ProgressEntity.GetProgressTimelinePhotoResult result = new ProgressEntity.GetProgressTimelinePhotoResult();
        Method method = RestMethod.getMethodEx(GetProgressTimelinePhoto.class, "getProgressTimelinePhoto", requestParam.getClass());
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(GetProgressTimelinePhoto.class, method, new Object[]{requestParam});
        result.fill(netRes);
        // On failure photoList stays unset, and the result carries only what fill copied from the
        // response.
        if (!netRes.isSucc) {
            return result;
        }
        result.photoList = (ArrayList) netRes.result;
        return result;
    }

    /**
     * 转换时间轴图片列表为时间轴条目数据，同一日期前插入一个日期条目
     */
    public static ArrayList<ProgressEntity.ProgressTimelineItemInfo> buildTimelineItems(ArrayList<ProgressEntity.ProgressPhotoInfo> photoList, Long lastPhotoDate) {
        ArrayList<ProgressEntity.ProgressTimelineItemInfo> timelineItemInfoList = new ArrayList<>();
        // Returns an empty list, not null, for null or empty input.
        if (photoList == null || photoList.isEmpty()) {
            return timelineItemInfoList;
        }
        ArrayList<Long> timeList = new ArrayList<>();
        for (ProgressEntity.ProgressPhotoInfo photoInfo : photoList) {
            // A header is added once per distinct photoDate value in this list, and never for a
            // photo whose photoDate equals lastPhotoDate. A caller that passes the date of the
            // last photo already shown therefore gets no second header for it. Dates are compared
            // as exact Long values, not calendar days. A photo with a null date gets a photo row
            // and no header.
            if (photoInfo.photoDate != null && !photoInfo.photoDate.equals(lastPhotoDate) && !timeList.contains(photoInfo.photoDate)) {
                // Dates in the current year omit the year. Locale.CHINESE makes EEEE produce
                // Chinese weekday names.
                String pattern = DateUtils.isInCurrentYear(photoInfo.photoDate) ? "MM月dd日 EEEE" : "yyyy年MM月dd日 EEEE";

                String time = new SimpleDateFormat(pattern, Locale.CHINESE).format(new Date(photoInfo.photoDate));
                //1: 日期条目
                timelineItemInfoList.add(new ProgressEntity.ProgressTimelineItemInfo(1, time));
                timeList.add(photoInfo.photoDate);
            }
            //2: 照片条目
            timelineItemInfoList.add(new ProgressEntity.ProgressTimelineItemInfo(2, photoInfo));
        }
        return timelineItemInfoList;
    }
}

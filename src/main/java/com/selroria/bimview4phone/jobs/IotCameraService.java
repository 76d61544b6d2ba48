/*
 * Retrofit API for a camera device service that is built against a caller-supplied base URL, not
 * through the shared REST proxy. One GET requests a capture picture and the other sends a
 * direction to the camera-ptz endpoint. Both send the asset id and access token as headers and the
 * device id as the id query parameter.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.lib_basic.network.converter.LubanGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface IotCameraService {

    /**
     * The asset id is sent twice: as the assetid header from assetId, and as the assetid query
     * parameter from the argument named query.
     */
    @GET("v1/device/event/camera-capture")
    Call<CameraMonitorEntity.IotPicUrlResponse> capturePic(
            @Header("assetid") String assetId,
            @Header("access-token") String accessToken,
            @Query("id") String id,
            @Query("assetid") String query
    );

    @GET("v1/device/event/camera-ptz")
    Call<CameraMonitorEntity.IotResponse<Object>> controlCamera(
            @Header("assetid") String assetId,
            @Header("access-token") String accessToken,
            @Query("id") String id,
            @Query("direction") String direction
    );

    public static IotCameraService createService(String baseUrl) {
        String formattedBaseUrl = baseUrl;
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is appended; for
        // example host/api becomes host/api/ and the relative paths above resolve beneath it. A
        // null baseUrl throws here.
        if (!baseUrl.endsWith("/")) {
            formattedBaseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(formattedBaseUrl)
                .addConverterFactory(LubanGsonConverterFactory.Companion.create())
                .build();
        // A new Retrofit instance is built on every call, so callers should keep the returned
        // service rather than call createService for each request.
        return retrofit.create(IotCameraService.class);
    }

}

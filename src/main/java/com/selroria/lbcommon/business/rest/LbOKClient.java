/*
 * Builds the OkHttp client used by the REST calls: redirects are not followed, a
 * TokenExpiredInterceptor watches each reply, and a TokenInterceptor runs at network level. The
 * second constructor also adds an application interceptor that appends caller headers to every
 * request. TokenExpiredInterceptor retries an app-update check without gateway/ on a 404,
 * refreshes the token and resends on code 1002, and shows a forced logout dialog on code 1007.
 */
package com.selroria.lbcommon.business.rest;

import error.ExceptionHandler2;

import com.google.gson.Gson;
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr;
import com.selroria.lib_basic.network.interceptor.TokenInterceptor;
import com.selroria.lubanmobile.network.OkHttpClientMgr;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LbOKClient {
    private final OkHttpClient client;

    public LbOKClient() {
        OkHttpClient.Builder builder = OkHttpClientMgr.DefaultBuilder();

        builder.followRedirects(false).followSslRedirects(false)
                .addInterceptor(new TokenExpiredInterceptor())  //token过期要实时处理
                .addNetworkInterceptor(new TokenInterceptor());

        client = builder.build();
    }

    public LbOKClient(final List<LbHeader> lbHeaders) {
        OkHttpClient.Builder builder = OkHttpClientMgr.DefaultBuilder();

        // Application interceptors run in the order they are added, so TokenExpiredInterceptor
        // wraps the header interceptor: headers are added inside its proceed call and added again
        // on each retry.
        builder.followRedirects(false).followSslRedirects(false)
                .addInterceptor(new TokenExpiredInterceptor())
                .addNetworkInterceptor(new TokenInterceptor())
                .addInterceptor(chain -> {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    if (lbHeaders != null && !lbHeaders.isEmpty()) {
                        for (LbHeader lbHeader : lbHeaders) {
                            // Uses addHeader, so a key that is already present on the request is
                            // sent twice.
                            requestBuilder.addHeader(lbHeader.key, lbHeader.value);
                        }
                    }
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }).build();

        client = builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static class TokenExpiredInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            Response response = chain.proceed(request);

            //升级接口返回404时，删除 URL 中的 gateway/ 后再次请求
            String requestUrl = request.url().toString();
            if (requestUrl.contains("gateway/pdscommon/rs/common/clientupdate/checkAppUpdate") && response.code() == 404) {
                // The 404 reply is closed before the retry so its connection is released; the
                // retry's reply then takes its place for the checks below.
                Request retryRequest = request.newBuilder().url(requestUrl.replace("gateway/", "")).build();
                response.close();
                response = chain.proceed(retryRequest);
            }

            // Peeks at only the first 1024 bytes, leaving the body unread for the caller; a longer
            // JSON body is cut off and fails to parse, so that reply passes through unchanged.
            ResponseBody responseBody = response.peekBody(1024);
            String responseBodyStr = responseBody.string();

            try {
                ServerResponse res = new Gson().fromJson(responseBodyStr, ServerResponse.class);

                if (res.code == 1002) {

                    // A blocking token refresh; if it fails, the 1002 reply is returned as it is.
                    boolean reLoginSuccess = CasAuthMgr.Instance().refreshToken();

                    if (reLoginSuccess) {
                        //刷新token成功，重新请求
                        response.close();
                        // Sends the original request again, so the network-level TokenInterceptor
                        // runs once more for it.
                        return chain.proceed(request);
                    }
                } else if (res.code == 1007) {
                    error.ExceptionHandler2 handler = new ExceptionHandler2();
                    handler.showForceLogoutDialog(res.msg);
                }

            } catch (Exception e) {

            }

            return response;
        }
    }

    public static class LbHeader {
        public String key;
        public String value;

        public LbHeader(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

/*
 * Request lifecycle contract: start, request, receive string results, expose request/response
 * data.
 */
package app.callback;

import java.util.List;

/**
 * 请求处理器契约。
 */
public interface RequestHandler {

    void request();

    void onStart();

    void onResult(List<String> list);

    ResponseData getResponse();

    RequestData getRequestData();
}

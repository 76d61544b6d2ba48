/*
 * Stand-in for the app's backend (not the real service): the envelope of the "center" interfaces that the app reads
 * with LbRestMethodProxy.callMLCenterMethod (MLCenterResponse {success, result, code, msg}), for the RAW routes of
 * the notice, disclosure and account parts. Errors are HTTP 200 with success false, as the app's handler reads them.
 */
package stubserver;

import static stubserver.StubServer.obj;

import java.util.Map;

final class MlCenter {

    private MlCenter() {}

    /** Runs h and wraps its result, or its ApiError, in the center envelope. */
    static StubServer.Handler of(StubServer.Handler h) {
        return r -> {
            try {
                return ok(h.handle(r));
            } catch (StubServer.ApiError e) {
                return obj("success", false, "result", null, "code", e.code, "msg", e.getMessage());
            }
        };
    }

    static Map<String, Object> ok(Object result) {
        return obj("success", true, "result", result, "code", 200, "msg", "success");
    }
}

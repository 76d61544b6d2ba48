package handler;

import com.selroria.lubanmobile.entity.LbExceptionInfo;
import com.selroria.lubanmobile.job.RestMethod;

/**
 * Handler that RestMethod hands each parsed server error (HTTP 500 body) to. On its own it
 * handles nothing, so the call fails with the server's message.
 */
public class RestExceptionHandler {

    /**
     * @return true when the error was dealt with and the call should be tried again
     */
    public boolean handleException(LbExceptionInfo except, RestMethod.ResponseStatus status) {
        return false;
    }
}

package handler;

/**
 * Base of the app's server-error handlers (ExceptionHandler2): codes a subclass does not know
 * fall through to here and are left unhandled.
 */
public class BaseExceptionHandler extends RestExceptionHandler {
}

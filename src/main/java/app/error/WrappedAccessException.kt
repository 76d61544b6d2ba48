package app.error

/**
 * 包装IllegalAccessException
 */
class WrappedAccessException(cause: IllegalAccessException) : Exception(cause)

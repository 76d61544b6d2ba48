/*
 * A server error carrying its message; isExceptionHandled marks that ExceptionHandler has already
 * been given the code.
 */
package com.selroria.lib_basic.network.exception

class ServerErrorException(message: String, val isExceptionHandled: Boolean = false) : Exception(message)

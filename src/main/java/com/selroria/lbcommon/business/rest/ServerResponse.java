/*
 * Generic envelope with a status code, success flag, message and typed payload.
 */
package com.selroria.lbcommon.business.rest;

public class ServerResponse<T> {
	public int code;
	public boolean success;
	public String msg;
	public T data;
}

/*
 * Checked exception that carries only a message, for a server reply that cannot be handled.
 */
package com.landatia.library.http;

/**
 * 服务器返回了无法处理的状态
 */
public class HttpResponseException extends Exception {

	public HttpResponseException(String message) {
		super(message);
	}
}

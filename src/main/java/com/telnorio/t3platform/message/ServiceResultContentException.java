/*
 * Checked exception for a result lacking a string code or map data.
 */
package com.telnorio.t3platform.message;

public class ServiceResultContentException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceResultContentException(String message) {
		super(message);
	}
}

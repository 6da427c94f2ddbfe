/*
 * Checked exception with a message and an optional cause; loadAllCatAndInsertDb logs its message
 * and keeps the stored data.
 */
package com.jalterel.u9dota;

/**
 * Thrown when a request to the app's server fails or its reply can't be read.
 */
public class SystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public SystemException(String message) {
		super(message);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Base checked exception for this package, built with or without a message.
 */
package com.eldero.kuwei.util.http.model;

public class TAException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public TAException() {
		super();
	}

	public TAException(String message) {
		super(message);
	}

}

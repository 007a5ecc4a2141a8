/*
 * Checked exception, a TAException subtype, carrying only a message.
 */
package com.eldero.kuwei.util.http.model;

public class FileAlreadyExistException extends TAException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String message) {
		super(message);
	}

}

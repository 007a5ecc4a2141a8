/*
 * Response status with code, msg and time.
 */
package com.eldero.kuwei.model;

public class ResultModel {
	public String code;
	public String msg;
	public String time;

	/**
	 * True only when code is exactly "1000"; a null or any other code gives false.
	 */
	public boolean getResult() {
		if ("1000".equals(code))
			return true;
		return false;
	}
}

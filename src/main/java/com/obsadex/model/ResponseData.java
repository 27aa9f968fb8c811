/*
 * Read-only pair of a string value and an integer code, with no setters or constructor declared.
 */
package com.obsadex.model;

public final class ResponseData {
	private String value;
	private int code;
	
	public final String getValue() {
		return value;
	}

	public final int getCode() {
		return code;
	}
}

/*
 * Pairs an integer error code with a message string; both are package-private fields with plain
 * accessors.
 */
package net.renraria.ghasedak.model;

public final class ErrorInfo {
	int code;
	String message;
	
	public final int getCode() {
		return code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}
	public final void setCode(int code) {
		this.code = code;
	}

	public final String getMessage() {
		return message;
	}
}

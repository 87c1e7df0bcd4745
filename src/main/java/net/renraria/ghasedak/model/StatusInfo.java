/*
 * Pairs an integer status code with a text string through plain getters and setters.
 */
package net.renraria.ghasedak.model;

public final class StatusInfo {
	private int code;
	private String text;

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}

/*
 * Holds one message's integer type, title, body, sender, date and path, each with a matching
 * getter and setter.
 */
package net.renraria.ghasedak.model;

public final class MessageInfo {
	/**
	 * The type is a bare int with no constants defined here, so callers must agree on its values.
	 */
	int type;
	String title;
	String body;
	String sender;
	/**
	 * Date is kept as text, not parsed.
	 */
	String date;
	String path;

	
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getTitle() {
		return title;
	}
	public final void setBody(String body) {
		this.body = body;
	}
	public final String getBody() {
		return body;
	}
	public final void setSender(String sender) {
		this.sender = sender;
	}
	public final String getSender() {
		return sender;
	}
	public final void setDate(String date) {
		this.date = date;
	}
	public final String getDate() {
		return date;
	}
	public final void setPath(String path) {
		this.path = path;
	}
	public final String getPath() {
		return path;
	}
}

/*
 * Holds one conversation entry: id, title, phone, address and a date kept as a string rather than
 * a parsed time.
 */
package net.renraria.ghasedak.model;

public final class ConversationInfo {
	int id;
	String title;
	String phone;
	String address;
	/**
	 * Because the date is a plain String, any format a caller stores comes back unchanged and
	 * comparisons are textual.
	 */
	String date;
	
	public final int getId() {
		return id;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final String getTitle() {
		return title;
	}
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	public final String getPhone() {
		return phone;
	}
	public final void setAddress(String address) {
		this.address = address;
	}
	public final String getAddress() {
		return address;
	}
	public final void setDate(String date) {
		this.date = date;
	}
	public final String getDate() {
		return date;
	}
}

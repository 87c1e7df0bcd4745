/*
 * Holds one call entry's id, title, phone and address.
 */
package net.renraria.ghasedak.model;

public final class CallInfo {
	/**
	 * Id and phone have setters but no getters, so outside this package they can be written but
	 * not read.
	 */
	int id;
	String title;
	String phone;
	String address;
	
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final String getAddress() {
		return address;
	}
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	public final void setAddress(String address) {
		this.address = address;
	}
}

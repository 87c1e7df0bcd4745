/*
 * Holds one SMS entry: id, number, name, address, body, an integer type and a date string, with
 * getters and setters.
 */
package net.renraria.ghasedak.model;

public final class SmsInfo {
	int id;
	/**
	 * Number and address are separate fields; each setter touches only its own, so setting one
	 * leaves the other unchanged.
	 */
	String number;
	String name;
	String address;
	String body;
	/**
	 * Type is an int with no values defined in this class.
	 */
	int type;
	String date;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setNumber(String number) {
		this.number = number;
	}
	
	public final String getNumber() {
		return number;
	}
	
	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final String getAddress() {
		return address;
	}
	
	public final void setBody(String body) {
		this.body = body;
	}
	
	public final String getBody() {
		return body;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final int getType() {
		return type;
	}

	public final String getDate() {
		return date;
	}
}

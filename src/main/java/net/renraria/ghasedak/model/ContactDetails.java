/*
 * Holds a contact's name, phone, email and address, together with three integer values for score,
 * rank and level, each with a getter and setter.
 */
package net.renraria.ghasedak.model;

public final class ContactDetails {
	private String name;
	private String phone;
	private String email;
	private String address;
	/**
	 * The numeric fields stay zero until set, and no range is enforced on them.
	 */
	private int score;
	private int rank;
	private int level;
	
	public final String getName() {
		return name;
	}
	public final void setScore(int score) {
		this.score = score;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getAddress() {
		return address;
	}
	public final void setRank(int rank) {
		this.rank = rank;
	}
	public final String getPhone() {
		return phone;
	}
	public final void setLevel(int level) {
		this.level = level;
	}
	public final String getEmail() {
		return email;
	}
	public final void setEmail(String email) {
		this.email = email;
	}
	public final void setAddress(String address) {
		this.address = address;
	}
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	public final int getScore() {
		return score;
	}
	public final int getRank() {
		return rank;
	}
	public final int getLevel() {
		return level;
	}
}

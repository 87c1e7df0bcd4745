/*
 * Holds a list row's id, name, title and count, each set and read through plain accessors with no
 * checks.
 */
package net.renraria.ghasedak.model;

public final class ListItem {
	private int id;
	private String name;
	private String title;
	/**
	 * Count starts at zero until a caller sets it.
	 */
	private int count;
	
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setCount(int count) {
		this.count = count;
	}
	public final int getId() {
		return id;
	}
	public final int getCount() {
		return count;
	}
}

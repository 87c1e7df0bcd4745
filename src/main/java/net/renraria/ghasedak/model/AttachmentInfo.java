/*
 * Describes one attachment entry: id, name, path, thumbnail, size and a selection flag, all
 * mutable through getters and setters with no checks.
 */
package net.renraria.ghasedak.model;

public final class AttachmentInfo {
	/**
	 * Fields are package-private, so other classes in this package may read or write them without
	 * the accessors.
	 */
	int id;
	String name;
	String path;
	String thumbnail;
	boolean selected;
	int size;
	
	public final int getId() {
		return id;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final String getName() {
		return name;
	}
	public final void setPath(String path) {
		this.path = path;
	}
	public final void setSize(int size) {
		this.size = size;
	}
	public final String getPath() {
		return path;
	}
	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public final String getThumbnail() {
		return thumbnail;
	}
	public final boolean isSelected() {
		return selected;
	}
	public final int getSize() {
		return size;
	}
}

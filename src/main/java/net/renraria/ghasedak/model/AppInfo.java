/*
 * Holds one app entry as a plain mutable record: an icon bitmap, text fields, numeric counters and
 * a selection flag, each read and written through its own getter and setter. Nothing is checked or
 * derived, so strings and the icon stay null and numbers stay zero until a caller sets them.
 */
package net.renraria.ghasedak.model;

import android.graphics.Bitmap;

public final class AppInfo {
	/**
	 * The setter stores the caller's Bitmap reference as is, so later changes to that bitmap show
	 * through here.
	 */
	private Bitmap icon;
	private int rank;
	private String subtitle;
	private int size;
	private String url;
	private String path;
	private String title;
	private boolean selected;
	private String name;
	private int count;
	private int position;
	
	public final String getTitle() {
		return title;
	}
	public final void setRank(int rank) {
		this.rank = rank;
	}
	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setSelected(boolean selected) {
		this.selected = selected;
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
	public final int getRank() {
		return rank;
	}
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
	public final String getSubtitle() {
		return subtitle;
	}
	public final void setSize(int size) {
		this.size = size;
	}
	public final void setPath(String path) {
		this.path = path;
	}
	public final int getCount() {
		return count;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final int getPosition() {
		return position;
	}
	public final int getSize() {
		return size;
	}
	public final boolean isSelected() {
		return selected;
	}
	public final Bitmap getIcon() {
		return icon;
	}
	public final String getPath() {
		return path;
	}
	public final String getUrl() {
		return url;
	}
}

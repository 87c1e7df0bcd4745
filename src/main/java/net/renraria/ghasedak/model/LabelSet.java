/*
 * Holds a name, label and tag as strings.
 */
package net.renraria.ghasedak.model;

public final class LabelSet {
	/**
	 * Name has a setter but no getter, so only this package can read it.
	 */
	String name;
	String label;
	String tag;

	public final String getLabel() {
		return label;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getTag() {
		return tag;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final void setTag(String tag) {
		this.tag = tag;
	}
}

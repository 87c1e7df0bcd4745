/*
 * Public label, value and description fields.
 */
package net.renraria.ghasedak.model;

public final class SelectableItem {
	public String label;
	public String value;
	public String description;
	
	/**
	 * Returns the label alone, null if unset.
	 */
	@Override
	public final String toString() {
		return label;
	}
}

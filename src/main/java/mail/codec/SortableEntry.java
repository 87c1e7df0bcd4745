package mail.codec;

/**
 * This class represents an entry that can be sorted by its name.
 */
final class SortableEntry implements Comparable {
	/**
	 * The entry's name.
	 */
	String name = null;
	
	/**
	 * The entry's value.
	 */
	String value = null;
	
	/**
	 * Further values for this entry.
	 */
	String[] values = null;
	
	/**
	 * Creates a new sortable entry.
	 * 
	 * @param name
	 * 		The entry's name.
	 * @param value
	 * 		The entry's value.
	 * @param values
	 * 		Further values for this entry.
	 */
	private SortableEntry(String name, String value, String[] values) {
		this.name = name;
		this.value = value;
		this.values = values;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public final int compareTo(Object another) {
		SortableEntry entry = (SortableEntry) another;
		// Ordering uses only the name; a null name throws NullPointerException, and entries with
		// equal names compare as equal whatever their values.
		return this.name.compareTo(entry.name);
	}
}

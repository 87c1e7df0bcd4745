package net.renraria.ghasedak.model;

/**
 * This class has tbSearch Table columns's title.
 * 
 */
public final class SearchColumns {
	/**
	 * Identity id number 
	 */
	public static String idColumn = "id";
	/**
	 * Date of the search.
	 */
	public static String dateColumn = "Date";
	/**
	 * Start date of search
	 */
	public static String fromDateColumn = "FromDate";
	/**
	 * Stop date of search
	 */
	public static String toDateColumn = "ToDate";
	/**
	 * Contact of the search
	 */
	public static String contactColumn = "Contact";
	/**
	 * User's search word
	 */
	public static String wordColumn = "WORD";
	/**
	 * Database name of the search
	 */
	public static String dbNameColumn = "DBName";
}

package net.renraria.ghasedak.model;

/**
 * This class has tbCategorization Table columns's title.
 * 
 */
public final class CategorizationColumns {
	/**
	 * Identity id number 
	 */
	public static String idColumn = "_id";
	/**
	 * Title of the categorization
	 */
	public static String nameColumn = "CategorizationName";
	/**
	 * English title of the categorization
	 */
	public static String englishNameColumn = "CategorizationName_English";
}

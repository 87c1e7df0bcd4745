package net.renraria.ghasedak.model;

/**
 * This class has constants of Categories Table columns's title.
 * 
 */
public final class CategoryColumns {
	/**
	 * Identity id number.
	 */
	public static String idColumn = "id";
	/**
	 * Name of the category.
	 */
	public static String nameColumn = "name";
	/**
	 * English Name of the category.
	 */
	public static String englishNameColumn = "EnglishName";
}

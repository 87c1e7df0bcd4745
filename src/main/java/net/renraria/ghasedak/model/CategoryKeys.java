package net.renraria.ghasedak.model;

/**
 * This class has some constants of categories keys.
 * 
 */
public final class CategoryKeys {

	/**
	 * The key of category's identity id number.
	 */
	public static String categoryIdKey = "categoryId";
	/**
	 * The key of category's name.
	 */
	public static String categoryNameKey = "categoryName";
}

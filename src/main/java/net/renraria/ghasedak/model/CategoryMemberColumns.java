package net.renraria.ghasedak.model;

/**
 * Defines relation between a Category and the contacts that are 
 * categorized by it. This class has constants of CategoryMember Table columns.
 * 
 */
public final class CategoryMemberColumns {
	/**
	 * Identity id number.
	 */
	public static String idColumn = "id";
	/**
	 * The column title defines the Category's Id.
	 */
	public static String ctgMIdColumn = "CtgM_id";
	/**
	 * The column title defines the Contact's Id.
	 */
	public static String contactIdColumn = "ContactId";
}

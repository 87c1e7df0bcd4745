package net.renraria.ghasedak.model;

/**
 * This class has constants of SmsCategories Table columns, relating a 
 * message to its category.
 * 
 */
public final class SmsCategoryColumns {
	/**
	 * Identity id number.
	 */
	public static String idColumn = "id";
	/**
	 * The column title defines id of the category.
	 */
	public static String categoryIdColumn = "categoryId";
	/**
	 * The column title defines the content of the Sms message.
	 */
	public static String smsContentColumn = "SMSContent";
}

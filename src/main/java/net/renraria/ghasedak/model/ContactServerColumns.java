package net.renraria.ghasedak.model;

/**
 * This class has tbContactServer Table columns's title.
 *  
 */
public final class ContactServerColumns {
	/**
	 * Identity id number
	 */
	public static String idColumn = "id";
	/**
	 * User id number in the server
	 */
	public static String serverIdColumn = "ServerId";
	/**
	 * User's phone number
	 */
	public static String phoneNumberColumn = "PhoneNumber";
}

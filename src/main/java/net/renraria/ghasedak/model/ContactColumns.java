package net.renraria.ghasedak.model;

/**
 * This class has tbContacts table columns's title.
 * 
 */
public final class ContactColumns {
	/**
	 * Identity id number.
	 */
	public static String idColumn = "_id";
	/**
	 * User id number in the server.
	 */
	public static String serverIdColumn = "ServerId";
	/**
	 * User's name.
	 */
	public static String nameColumn = "Name";
	/**
	 * User's phone number
	 */
	public static String phoneNumberColumn = "PhoneNumber";
	/**
	 * Whether the contact is a member.
	 */
	public static String isMemberedColumn = "IsMembered";
	/**
	 * Whether the contact is favourite.
	 */
	public static String isFavoriteColumn = "IsFavorite";
	/**
	 * Contact's original Id.
	 */
	public static String contactIdColumn = "ContactId";
	/**
	 * Whether the contact has an image.
	 */
	public static String hasImageColumn = "HasImage";
}

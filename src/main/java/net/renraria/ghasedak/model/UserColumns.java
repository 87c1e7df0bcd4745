/*
 * Column names for user rows: hash code, id, country code, phone, name, nickname, image, email,
 * and columns for show-image and allow-restore.
 */
package net.renraria.ghasedak.model;

/**
 * User information table column names.
 * 
 */
public final class UserColumns {
	public static String hashCodeColumn = "HashCode";
	public static String idColumn = "id";
	public static String countryCodeColumn = "CountryCode";
	public static String phoneNumberColumn = "PhoneNumber";
	public static String nameColumn = "Name";
	public static String nicknameColumn = "Nickname";
	public static String imageColumn = "Image";
	public static String emailColumn = "Email";
	public static String showImageColumn = "ShowImage";
	public static String allowRestoreColumn = "AllowRestore";
}

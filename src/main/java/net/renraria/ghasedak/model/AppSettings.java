package net.renraria.ghasedak.model;

/**
 * The signed-in user's values, loaded from the personal-info table at start and read by every request.
 */
public class AppSettings {
	/** Server id of the user; -1 when there is none. */
	public static int userId;
	/** Key returned by login (column HashCode). */
	public static String userToken;
	/**
	 * Static strings start null; SmsWebClient sends a null value as an empty field.
	 */
	public static String countryCode;
	public static String phoneNumber;
	public static String name;
	public static String nickname;
	public static String email;
	public static int showImage;
	public static int allowRestore;
	public static String language;
}

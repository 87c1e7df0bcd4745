/*
 * Column names for banner data, kept as static strings that are not final.
 */
package net.renraria.ghasedak.model;

public final class BannerColumns {
	
	public static String idColumn = "Id";
	public static String titleColumn = "Title";
	public static String picColumn = "Pic";
	public static String addressColumn = "Address";
}

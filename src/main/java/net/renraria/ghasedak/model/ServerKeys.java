/*
 * Names the keys read for category, app and product entries.
 */
package net.renraria.ghasedak.model;

/**
 * This class has key names of categories, apps and products.
 *  
 */
public final class ServerKeys {
	/**
	 * Category, app and product id keys all hold Id and name keys all hold Name, so reassigning
	 * one of these non-final statics changes only that field, not its twins.
	 */
	public static String categoryIdKey = "Id";
	public static String categoryNameKey = "Name";
	public static String categoryUrlKey = "URL";
	public static String categoryTitleKey = "Title";

	public static String appIdKey = "Id";
	public static String appNameKey = "Name";
	public static String appPicKey = "Pic";
	public static String appAddressKey = "Address";
	public static String appVersionNameKey = "VersionName";
	public static String appNoDownloadKey = "NoDownload";
	public static String appSizeKey = "Size";

	public static String productIdKey = "Id";
	public static String productNameKey = "Name";
	public static String productSubjectKey = "Subject";
	public static String productPriceKey = "Price";
	public static String productIsOzvKey = "IsOzv";
	public static String productCountOzvKey = "CountOzv";
}

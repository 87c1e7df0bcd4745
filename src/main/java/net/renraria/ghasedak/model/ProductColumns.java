/*
 * Column names for product rows, including price, picture, sale count and an English name.
 */
package net.renraria.ghasedak.model;

public final class ProductColumns {
	
	public static String idColumn = "Id";
	public static String nameColumn = "Name";
	public static String priceColumn = "Price";
	public static String picColumn = "Pic";
	public static String saleCountColumn = "SaleCount";
	public static String nameEnColumn = "NameEn";
	/**
	 * Same nTotal string as MessageExtraColumns.
	 */
	public static String totalCountColumn = "nTotal";
}

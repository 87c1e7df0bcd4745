/*
 * Collects column names for message rows with extra fields such as score, multi-message name and
 * type, date and detail.
 */
package net.renraria.ghasedak.model;

public final class MessageExtraColumns {
	
	public static String senderIdColumn = "SenderId";
	public static String mNameColumn = "MName";
	public static String idColumn = "Id";
	public static String scoreColumn = "Score";
	public static String isScoreColumn = "IsScore";
	public static String multiNameColumn = "MultiName";
	public static String multiTypeColumn = "MultiType";
	public static String dateColumn = "Date";
	public static String isShowImageColumn = "IsShowImage";
	public static String detailColumn = "Detail";
	/**
	 * The total-count column name is nTotal, the same string ProductColumns uses.
	 */
	public static String totalCountColumn = "nTotal";
}

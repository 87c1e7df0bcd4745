/*
 * Column names for multi-message rows: sender, remote id, id, name, type, date and message text,
 * as non-final statics.
 */
package net.renraria.ghasedak.model;

public final class MultiSmsColumns {
	public static String senderIdColumn = "SenderId";
	public static String remoteIdColumn = "RemoteId";
	public static String idColumn = "Id";
	public static String multiNameColumn = "MultiName";
	public static String multiTypeColumn = "MultiType";
	public static String dateColumn = "Date";
	public static String smsColumn = "SMS";
}

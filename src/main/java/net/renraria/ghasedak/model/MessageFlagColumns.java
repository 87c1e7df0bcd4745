package net.renraria.ghasedak.model;

/**
 * This class has constants of MessageFlag Table columns's title.
 * 
 */
public final class MessageFlagColumns {
	/**
	 * Identity id number.
	 */
	public static String idColumn = "id";
	/**
	 * The column that presents whether message is sent.
	 */
	public static String isSenderColumn = "IsSender";
	/**
	 * The column that presents whether message is received.
	 */
	public static String isReceiveColumn = "IsRecieve";
	/**
	 * Date and time of the flag.
	 */
	public static String dateInColumn = "DateIn";
	/**
	 * Remote id of the message.
	 */
	public static String remoteIdColumn = "RemoteId";
	/**
	 * The message.
	 */
	public static String smsColumn = "SMS";
	/**
	 * Owner of the message flag.
	 */
	public static String ownerIdColumn = "OwnerId";
}

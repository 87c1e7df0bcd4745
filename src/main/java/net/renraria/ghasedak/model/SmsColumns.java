package net.renraria.ghasedak.model;

/**
 * This class has constants of Sms Table columns's name in database.
 * 
 */
public final class SmsColumns {
	/**
	 * Identity id number.
	 */
	public static String idColumn = "_id";
	/**
	 * Status of sms.
	 */
	public static String statusColumn = "Status";
	/**
	 * Sms text.
	 */
	public static String textColumn = "Text";
	/**
	 * Owner of the message.
	 */
	public static String ownerColumn = "Owner";
	/**
	 * Date and time of the message.
	 */
	public static String dateColumn = "Date";
	/**
	 * Remote identity number of sms.
	 */
	public static String remoteIdColumn = "RemoteId";
	/**
	 * Sender id of the message.
	 */
	public static String senderIdColumn = "SenderId";
	/**
	 * Id of the message in the server.
	 */
	public static String serverSmsIdColumn = "ServerSmsId";
	/**
	 * Path of attachment in the device (if message has attachment)
	 */
	public static String filePathColumn = "FilePath";
	/**
	 * File's type if the message has attachment. The types are image, video, audio and other.
	 */
	public static String fileTypeColumn = "FileType";

	/**
	 * Status whether sending a message is pending.
	 */
	public static int statusPending = 0;
	/**
	 * Status whether the sms is sending.
	 */
	public static int statusSending = 1;
	/**
	 * 'Sent' status of message.
	 */
	public static int statusSent = 2;
	/**
	 * 'Delivered' status of message.
	 */
	public static int statusDelivered = 3;
	/**
	 * Status whether the sms is failed to send.
	 */
	public static int statusFailed = 4;

	/**
	 * Type of the file that is image 
	 */
	public static String imageType = "image";
	/**
	 * Type of the file that is video 
	 */
	public static String videoType = "video";
	/**
	 * Type of the file that is audio 
	 */
	public static String audioType = "audio";
	/**
	 * File is other type
	 */
	public static String otherType = "other";
}

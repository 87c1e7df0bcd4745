package net.renraria.ghasedak.model;

/**
 * This class defines columns title of Group Table that is used for
 * group's details.
 * 
 */
public final class GroupColumns {
	/**
	 * Remote identity number of the group.
	 */
	public static String remoteIdColumn = "RemoteId";
	/**
	 * Identifier of the group.
	 */
	public static String groupIdColumn = "GroupId";
	/**
	 * Draft message of the group.
	 */
	public static String draftColumn = "Draft";
	/**
	 * The three columns below have no comments of their own. Their names follow the same table as
	 * the ones above.
	 */
	public static String memberNameColumn = "MemberName";
	public static String notReadSmsColumn = "NotReadSMS";
	public static String updateDateColumn = "UpdateDate";
}

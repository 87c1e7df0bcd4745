/*
 * Links the phone's address book, a remote server and the local database tables. syncLocalContacts
 * sends every normalized phone number to the server and stores the returned server ID and image
 * flag against each contact. A group is keyed by its comma-separated list of member server IDs.
 * Its display names are built by looking up each ID in the local contact table, and when that
 * fails, by asking the server through SmsWebClient. The group member table and the restore group
 * member table each have parallel methods. Static helpers normalize numbers, build member ID
 * strings and handle image files on external storage.
 */
package net.renraria.ghasedak.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.Algorithm.ConnectionHelper;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Service.GetUserImageService;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.ContactDetails;
import net.renraria.ghasedak.model.ContactServerColumns;
import net.renraria.ghasedak.model.GroupColumns;
import net.renraria.ghasedak.model.SmsCategoryColumns;

public final class ContactManager {
	/**
	 * syncLocalContacts returns this value when ConnectionHelper reports no network.
	 */
	static String resultNetworkUnavailable = "result_network_is_not_available";
	static String resultNetworkAvailable = "result_network_is_available";
	Context context;
	DatabaseHelper database;
	ConnectionHelper networkChecker;

	public ContactManager(Context context) {
		this.context = context;
		networkChecker = new ConnectionHelper(context);
		// Taken once at construction. All table reads and writes in this class go through this
		// object.
		this.database = DatabaseHelper.getInstance();
	}

	
	/**
	 * Turns a number into digits with a "00" international prefix. A leading "+" becomes "00". A
	 * leading "0" that is not "00" becomes "00" plus AppSettings.countryCode. All non-digits are
	 * then removed. For example, with countryCode 44, "+44 20" becomes "004420", and "0770 09"
	 * becomes "0044770" + "09" = "004477009". A number with none of these prefixes only loses its
	 * non-digits. A null argument throws NullPointerException.
	 */
	public static String normalizePhoneNumber(String phone){
		if (phone.startsWith("+")) {
			phone = "00" + phone.substring(1);
		}else if (!phone.startsWith("00")) {
			String replaceStr = "00" + AppSettings.countryCode;
			if (phone.startsWith("0")) {
				phone = phone.replaceFirst("0", replaceStr);
			}
		}
		
	
		return phone.replaceAll("[\\D]", "");

	}
	
	/**
	 * Parses each member's address as an integer, so a non-numeric address throws
	 * NumberFormatException. The user's own ID is added last, and ChatUtils.joinSortedIds turns
	 * the list into the result string.
	 */
	public static String encodeMemberIds(ArrayList group){
		
		int ownID=AppSettings.userId;
		
		List<Integer> ids=new ArrayList<Integer>();
		for (Iterator iterator = group.iterator(); iterator.hasNext();) {
			ContactDetails member = (ContactDetails) iterator.next();
			ids.add(Integer.parseInt(member.getAddress()));
			
		}
		ids.add(ownID);
		
		return ChatUtils.joinSortedIds(ids);
	}
	
	public static boolean fileExists(Context context, String fileName) {
		// The path is external storage root + the file_path resource + fileName + the
		// file_path_suffix resource. readFileBytes builds the same path.
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard, context.getString(R.string.file_path)
				+ fileName + context.getString(R.string.file_path_suffix));
		return file.exists();
	}

	public static byte[] readFileBytes(Context context, String fileName) {

		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard, context.getString(R.string.file_path)
				+ fileName + context.getString(R.string.file_path_suffix));

		// The buffer is sized from the file length. A missing file gives length 0, and opening it
		// then throws FileNotFoundException, which leads to the null return.
		byte[] imageBytes = new byte[(int) file.length()];

		try {
			InputStream is = new FileInputStream(file);
			is.read(imageBytes);
			is.close();
		} catch (IOException e) {
			imageBytes = null;
		}

		return imageBytes;
	}
	
	public static boolean deleteImage(String serverId) {
		String extr = Environment.getExternalStorageDirectory().toString();
		File mFolder;
		// Looks in a fixed Ghasedak folder, not the file_path resource. The result is
		// File.delete's result, so it is false when no such file exists.
		mFolder = new File(extr + "/Ghasedak");

		String fname = serverId + ".jpg";
		File myFile = new File(mFolder.getAbsolutePath() + "/" + fname);
		return myFile.delete();

	}
	

	/**
	 * Rebuilds the comma-joined member names for the group row whose key is exactly ids. The
	 * user's own ID is skipped. An ID found in the local contact table gives that contact's name.
	 * An ID equal to serverID but not found locally gives nickname. Any other ID is looked up on
	 * the server, and an error reply leaves an empty entry that still takes its comma slot.
	 * Example: with user ID 3, ids "1,2,3", 1 stored locally as "A" and serverID 2 with nickname
	 * "N", the result is "A,N".
	 */
	private void updateGroupMembers(String ids, int serverID, String nickname) {
		String[] memberIDs;
		memberIDs = ids.split(",");
		String groupMembers = "";
		String myId = String.valueOf(AppSettings.userId);
		
		for (int i = 0; i < memberIDs.length; i++) {
			Cursor c;
			c = database
					.queryRows(context
							.getString(R.string.table_localcontact_name),
							ContactColumns.serverIdColumn + "="
									+ DatabaseUtils.sqlEscapeString(memberIDs[i]), new String[] { ContactColumns.nameColumn });
			String memberName;
			if (c.moveToFirst() & !memberIDs[i].equals(myId)) {
				if (groupMembers.equals("")) {
					groupMembers = c.getString(0);
				} else {
					groupMembers += "," + c.getString(0);

				}
			}
			else if (memberIDs[i].equals(String.valueOf(serverID))) {
				if (groupMembers.equals("")) {
					groupMembers = nickname;
				} else {
					groupMembers += "," + nickname;
				}
			}
			else if (!memberIDs[i].equals(myId)){
				SmsWebClient smsClient = new SmsWebClient(context);
				TelephonyManager tMgr = (TelephonyManager) context
						.getApplicationContext().getSystemService(
								context.getApplicationContext().TELEPHONY_SERVICE);
				memberName = smsClient.getMemberPhone(memberIDs[i], tMgr.getSimSerialNumber(),
						Build.BRAND, Build.DEVICE, "5");

				if (memberName == "" || memberName.contains(context.getString(R.string.response_error)))
					memberName="";

				if (groupMembers.equals("")) {
					groupMembers = memberName;
				} else {
					groupMembers += "," + memberName;

				}
			}
		}

		ContentValues groupNames = new ContentValues();
		groupNames.put(GroupColumns.memberNameColumn,
				groupMembers);
		// Overwrites only the name column. The member ID key stays as it was.
		database.update(
				context.getString(R.string.table_groupmember_name),
				groupNames,
				GroupColumns.remoteIdColumn + "=" + DatabaseUtils.sqlEscapeString(ids));		
	}
	
	/**
	 * Same name rebuild as updateGroupMembers, but the result is written to the restore group
	 * member table.
	 */
	private void updateRestoreGroupMembers(String ids, int serverID, String nickname) {

		String[] memberIDs;
		memberIDs = ids.split(",");
		String groupMembers = "";
		String myId = String.valueOf(AppSettings.userId);
		

		for (int i = 0; i < memberIDs.length; i++) {
			Cursor c;
			c = database
					.queryRows(context
							.getString(R.string.table_localcontact_name),
							ContactColumns.serverIdColumn + "="
									+ DatabaseUtils.sqlEscapeString(memberIDs[i]), new String[] { ContactColumns.nameColumn });
			String memberName;
			if (c.moveToFirst() & !memberIDs[i].equals(myId)) {
				if (groupMembers.equals("")) {
					groupMembers = c.getString(0);
				} else {
					groupMembers += "," + c.getString(0);

				}
			}
			else if (memberIDs[i].equals(String.valueOf(serverID))) {
				if (groupMembers.equals("")) {
					groupMembers = nickname;
				} else {
					groupMembers += "," + nickname;
				}
			}
			else if (!memberIDs[i].equals(myId)){
				SmsWebClient smsClient = new SmsWebClient(context);
				TelephonyManager tMgr = (TelephonyManager) context
						.getApplicationContext().getSystemService(
								context.getApplicationContext().TELEPHONY_SERVICE);
				memberName = smsClient.getMemberPhone(memberIDs[i], tMgr.getSimSerialNumber(),
						Build.BRAND, Build.DEVICE, "5");

				if (memberName == "" || memberName.contains(context.getString(R.string.response_error)))
					memberName="";

				if (groupMembers.equals("")) {
					groupMembers = memberName;
				} else {
					groupMembers += "," + memberName;

				}
			}
		}

		ContentValues groupNames = new ContentValues();
		groupNames.put(GroupColumns.memberNameColumn,
				groupMembers);
		database.update(
				context.getString(R.string.table_restoregroupmember_name),
				groupNames,
				GroupColumns.remoteIdColumn + "=" + DatabaseUtils.sqlEscapeString(ids));		
	}

	/**
	 * Builds names the same way as updateGroupMembers, without the nickname case. It stores them
	 * with serverIDs as the key through replaceRow, so the next lookup for these IDs finds the
	 * stored row.
	 */
	private String createGroupMemberList(String serverIDs) {
		String[] memberIDs;
		memberIDs = serverIDs.split(",");
		String groupMembers = "";
		String myId = String.valueOf(AppSettings.userId);
		for (int i = 0; i < memberIDs.length; i++) {
			Cursor c;
			c = database
					.queryRows(context
							.getString(R.string.table_localcontact_name),
							ContactColumns.serverIdColumn + "="
									+ DatabaseUtils.sqlEscapeString(memberIDs[i]), new String[] { ContactColumns.nameColumn });
			String memberName;
			if (c.moveToFirst() & !memberIDs[i].equals(myId)) {
				if (groupMembers.equals("")) {
					groupMembers = c.getString(0);
				} else {
					groupMembers += "," + c.getString(0);

				}
			}
			else if (!memberIDs[i].equals(myId)){
				SmsWebClient smsClient = new SmsWebClient(context);
				TelephonyManager tMgr = (TelephonyManager) context
						.getApplicationContext().getSystemService(
								context.getApplicationContext().TELEPHONY_SERVICE);
				memberName = smsClient.getMemberPhone(memberIDs[i], tMgr.getSimSerialNumber(),
						Build.BRAND, Build.DEVICE, "5");

				if (memberName == "" || memberName.contains(context.getString(R.string.response_error)))
					memberName="";

				if (groupMembers.equals("")) {
					groupMembers = memberName;
				} else {
					groupMembers += "," + memberName;

				}
			}
		}

		ContentValues groupNames = new ContentValues();
		groupNames.put(GroupColumns.memberNameColumn,
				groupMembers);
		groupNames.put(GroupColumns.remoteIdColumn,
				serverIDs);
		database.replaceRow(
				context.getString(R.string.table_groupmember_name),
				groupNames);

		return groupMembers;
	}
	
	/**
	 * Same as createGroupMemberList, but the row is stored in the restore group member table.
	 */
	private String createRestoreGroupMemberList(String serverIDs) {
		String[] memberIDs;
		memberIDs = serverIDs.split(",");
		String groupMembers = "";
		String myId = String.valueOf(AppSettings.userId);
		for (int i = 0; i < memberIDs.length; i++) {
			Cursor c;
			c = database
					.queryRows(context
							.getString(R.string.table_localcontact_name),
							ContactColumns.serverIdColumn + "="
									+ DatabaseUtils.sqlEscapeString(memberIDs[i]), new String[] { ContactColumns.nameColumn });
			String memberName;
			if (c.moveToFirst() & !memberIDs[i].equals(myId)) {
				if (groupMembers.equals("")) {
					groupMembers = c.getString(0);
				} else {
					groupMembers += "," + c.getString(0);

				}
			}
			else if (!memberIDs[i].equals(myId)){
				SmsWebClient smsClient = new SmsWebClient(context);
				TelephonyManager tMgr = (TelephonyManager) context
						.getApplicationContext().getSystemService(
								context.getApplicationContext().TELEPHONY_SERVICE);
				memberName = smsClient.getMemberPhone(memberIDs[i], tMgr.getSimSerialNumber(),
						Build.BRAND, Build.DEVICE, "5");

				if (memberName == "" || memberName.contains(context.getString(R.string.response_error)))
					memberName="";

				if (groupMembers.equals("")) {
					groupMembers = memberName;
				} else {
					groupMembers += "," + memberName;

				}
			}
		}

		ContentValues groupNames = new ContentValues();
		groupNames.put(GroupColumns.memberNameColumn,
				groupMembers);
		groupNames.put(GroupColumns.remoteIdColumn,
				serverIDs);
		database.replaceRow(
				context.getString(R.string.table_restoregroupmember_name),
				groupNames);

		return groupMembers;
	}

	/**
	 * Creates the group row for ids and stores one more than the given count as unread, so 0
	 * becomes 1. Unlike the name-list builders, it drops members whose lookup gives null or an
	 * error reply. Null includes the user's own ID, which queryContactNumber never resolves. For
	 * "1,2,3" with user ID 3, only two names are joined.
	 */
	private void insertGroup(String ids, int notReadSms) {
		String[] memberIDs;
		notReadSms++;
		memberIDs = ids.split(",");
		
		String groupMemberList = "";
		for (int i = 0; i < memberIDs.length; i++) {
			String member = queryContactNumber(memberIDs[i]);
			if (member == null || member.contains(context.getString(R.string.response_error)))
				continue;
			if (groupMemberList.equals("")) {
				groupMemberList = member;
			} else {
				groupMemberList += "," + member;

			}
		}
		ContentValues groupId = new ContentValues();
		groupId.put(GroupColumns.memberNameColumn, groupMemberList);
		groupId.put(GroupColumns.remoteIdColumn, ids);
		groupId.put(GroupColumns.notReadSmsColumn, notReadSms);
		Time now = new Time();
		now.setToNow();
		// Zero-padded, so the dates sort as text, e.g. "2024-03-07 09:07:02".
		String updateDate = now.format("%Y-%m-%d %H:%M:%S");
		groupId.put(GroupColumns.updateDateColumn, updateDate);
		database.replaceRow(
				context.getString(R.string.table_groupmember_name), groupId);
	}

	/**
	 * Returns the stored name list for this exact ID string. If there is none, it builds one and
	 * stores it. baseContext is used only to look up the table name.
	 */
	public String getGroupMemberNames(Context baseContext, String serverIDs) {
		Cursor c;
		c = database
				.queryRows(baseContext
						.getString(R.string.table_groupmember_name),
						GroupColumns.remoteIdColumn + "=" + DatabaseUtils.sqlEscapeString(serverIDs),
						new String[] { GroupColumns.memberNameColumn });
		if (c.moveToFirst()) {
			return c.getString(0);
		} else {
			return createGroupMemberList(serverIDs);
		}
	}
	
	/**
	 * Restore-table counterpart of getGroupMemberNames.
	 */
	public String getRestoreGroupMemberNames(Context baseContext, String serverIDs) {
		Cursor c;
		c = database
				.queryRows(baseContext
						.getString(R.string.table_restoregroupmember_name),
						GroupColumns.remoteIdColumn + "=" + DatabaseUtils.sqlEscapeString(serverIDs),
						new String[] { GroupColumns.memberNameColumn });
		if (c.moveToFirst()) {
			return c.getString(0);
		} else {
			return createRestoreGroupMemberList(serverIDs);
		}
	}

	/**
	 * Sets the group's update time in the same format that insertGroup uses.
	 */
	public void updateGroupTime(String smsMember) {
		ContentValues groupNames = new ContentValues();
		Time now = new Time();
		now.setToNow();
		String updateDate = now.format("%Y-%m-%d %H:%M:%S");
		groupNames.put(GroupColumns.updateDateColumn, updateDate);
		// Matches the group whose key equals smsMember exactly, so the ID order must be the same
		// as when the row was stored.
		database.update(
				context.getString(R.string.table_groupmember_name),
				groupNames, GroupColumns.remoteIdColumn + "="
						+ DatabaseUtils.sqlEscapeString(smsMember));

	}

	public void replaceMemberInGroups(int serverId, String nickname) {
		// LIKE is only a coarse filter: a serverId of 5 also matches "15,20". The
		// split-and-compare loop below keeps only rows that truly contain the ID.
		Cursor smsCursor = database.query(
				context.getString(R.string.table_groupmember_name),
				GroupColumns.remoteIdColumn + " like '%" + serverId + "%'",
				new String[] { GroupColumns.remoteIdColumn });
		while (smsCursor.moveToNext()) {
			String str = smsCursor.getString(0);
			String serverIDs[] = str.split(",");
			boolean isInList = false;
			for (int i = 0; i < serverIDs.length; i++) {
				// Each key entry must parse as an integer, or NumberFormatException stops the
				// scan.
				if (serverId == Integer.parseInt(serverIDs[i]))
					isInList = true;
			}
			if (isInList)
				this.updateGroupMembers(str, serverId, nickname);
		}
	}
	
	/**
	 * Restore-table counterpart of replaceMemberInGroups. It rebuilds names with
	 * updateRestoreGroupMembers.
	 */
	public void replaceRestoreMemberInGroups(int serverId, String nickname) {
		Cursor smsCursor = database.query(
				context.getString(R.string.table_restoregroupmember_name),
				GroupColumns.remoteIdColumn + " like '%" + serverId + "%'",
				new String[] { GroupColumns.remoteIdColumn });
		while (smsCursor.moveToNext()) {
			String str = smsCursor.getString(0);
			String serverIDs[] = str.split(",");
			boolean isInList = false;
			for (int i = 0; i < serverIDs.length; i++) {
				if (serverId == Integer.parseInt(serverIDs[i]))
					isInList = true;
			}
			if (isInList)
				this.updateRestoreGroupMembers(str, serverId, nickname);
		}
	}
	
	public DatabaseHelper getDatabase() {
		return database;
	}

	/**
	 * For an existing group, adds one to the unread count, writes the draft back unchanged and
	 * refreshes the update time. For a new group, insertGroup stores rank + 1 as the unread count.
	 */
	public void recordGroupMember(String smsMember, int rank) {

		Cursor c;

		c = database.query(
				context.getString(R.string.table_groupmember_name),
				GroupColumns.remoteIdColumn + "=" + DatabaseUtils.sqlEscapeString(smsMember),
				new String[] { GroupColumns.notReadSmsColumn,
						GroupColumns.draftColumn });
		if (c.moveToFirst()) {
			String draft = c.getString(1);
			int notReadSmsCount = c.getInt(0);
			notReadSmsCount++;

			ContentValues newValue = new ContentValues();
			newValue.put(GroupColumns.draftColumn, draft);
			newValue.put(GroupColumns.notReadSmsColumn, notReadSmsCount);
			Time now = new Time();
			now.setToNow();
			String updateDate = now.format("%Y-%m-%d %H:%M:%S");
			newValue.put(GroupColumns.updateDateColumn, updateDate);
			database.update(
					context.getString(R.string.table_groupmember_name),
					newValue, GroupColumns.remoteIdColumn + "="
							+ DatabaseUtils.sqlEscapeString(smsMember));
		} else {
			this.insertGroup(smsMember, rank);
		}
	}
	
	public String syncLocalContacts() {
		if (ConnectionHelper.isNetworkAvailable()) {
			// This cursor supplies the rows that are stored. The identical query below is used
			// only to build the number list sent to the server. The reply is matched to these rows
			// by position.
			Cursor phones = context.getContentResolver().query(
					Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
							Phone.RAW_CONTACT_ID }, null, null, null);

			Cursor clientNumbers = context.getContentResolver().query(
					Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
							Phone.RAW_CONTACT_ID }, null, null, null);
			String mobileNumberString = "";
			while (clientNumbers.moveToNext()) {
				if (mobileNumberString.equals("")) {
					mobileNumberString = normalizePhoneNumber(clientNumbers.getString(1));
				} else {
					mobileNumberString += ","
							+ normalizePhoneNumber(clientNumbers.getString(1));
				}
			}

			String userToken = AppSettings.userToken;

			// With no phone numbers, no request is made and the image broadcast is skipped, but
			// "Complete" is still returned.
			if (mobileNumberString.length() != 0) {
				String serverIDs;

				new SmsWebClient(context);
				TelephonyManager tMgr = (TelephonyManager) context
						.getApplicationContext().getSystemService(
								context.getApplicationContext().TELEPHONY_SERVICE);
				serverIDs = SmsWebClient.sendMobileNumbers(
						context.getString(R.string.url_memberIdList),
						userToken, mobileNumberString,
						tMgr.getSimSerialNumber(), Build.BRAND, Build.DEVICE,
						"5");

				if (!(serverIDs == null || !serverIDs.contains(",") || serverIDs.contains(context.getString(R.string.response_error)))) {

					// Drops the trailing comma of the reply. An empty reply or one with no comma
					// is skipped above like an error reply.
					serverIDs = serverIDs.substring(0,
							serverIDs.lastIndexOf(","));

					// each entry is "<hasImage>#<serverId>", in the same order as the phone contacts
					String[] ids = serverIDs.split(",");
					// Position in the reply. It advances once per phone row, so reply entry i
					// belongs to the i-th contact.
					int i = 0;
					while (phones.moveToNext()) {
						ContentValues cc = new ContentValues();
						cc.put(ContactColumns.nameColumn, phones.getString(0));
						String mobileNumber = phones.getString(1);
						cc.put(ContactColumns.phoneNumberColumn,
								mobileNumber);
						int contactId = phones.getInt(2);
						cc.put(ContactColumns.contactIdColumn, contactId);
						// Example: the reply "1#12,0#0," gives ["1#12","0#0"]. The first contact
						// gets server ID 12 with hasImage "1" and is marked as a member. The
						// second gets 0 and is not.
						int serverId = Integer
								.parseInt(ids[i].substring(ids[i].indexOf('#') + 1));
						cc.put(ContactColumns.serverIdColumn, serverId);

						cc.put(ContactColumns.hasImageColumn,
								ids[i].substring(0, ids[i].indexOf('#')));
						if (serverId != 0) {
							cc.put(ContactColumns.isMemberedColumn, 1);
						} else {
							cc.put(ContactColumns.isMemberedColumn, 0);
						}
						// Every synced row has its favorite flag reset to 0.
						cc.put(ContactColumns.isFavoriteColumn, 0);
						database.replaceRow(
								context.getString(R.string.table_localcontact_name),
								cc);
						i++;
					}

				}

				// Sent whenever numbers were posted, even if the reply was rejected above.
				Intent intent = new Intent(context,
						GetUserImageService.class);
				context.sendBroadcast(intent);

			}
			// "Complete" is returned whether or not the reply was stored.
			return "Complete";
		} else
			return resultNetworkUnavailable;

	}
	
	/**
	 * Stores ownIdAdded in the draft column of the group row whose key equals smsMember.
	 */
	public void updateGroupMemberIds(String ownIdAdded, String smsMember) {

		ContentValues groupIds = new ContentValues();
		groupIds.put(GroupColumns.draftColumn, ownIdAdded);
		database.update(
				context.getString(R.string.table_groupmember_name),
				groupIds,
				GroupColumns.remoteIdColumn + "=" + DatabaseUtils.sqlEscapeString(smsMember));
	}
	
	/**
	 * Stores one SMS text with its category ID, and serverId is used as that category ID.
	 * Replacement follows the table's own key rules.
	 */
	public void saveSubjectiveCategory(String sms, int serverId) {
		ContentValues coupleSms = new ContentValues();
		coupleSms.put(SmsCategoryColumns.smsContentColumn, sms);
		coupleSms.put(SmsCategoryColumns.categoryIdColumn, serverId);
		database.replaceRow(
				context.getString(R.string.table_SubjectiveCategorizeSMS),
				coupleSms);
	}
	
	/**
	 * Returns the local contact name for a server ID, or else the server's reply, which can be an
	 * error text that callers check for. It returns null for the user's own ID, so callers can
	 * skip themselves.
	 */
	public String queryContactNumber(String number) {
		String myId = String.valueOf(AppSettings.userId);
		Cursor c;
		c = database.queryRows(
				context
						.getString(R.string.table_localcontact_name),
				ContactColumns.serverIdColumn + "=" + DatabaseUtils.sqlEscapeString(number),
				new String[] { ContactColumns.nameColumn });
		String memberName = null;
		if (c.moveToFirst() & !number.equals(myId)) {
			memberName = c.getString(0);
		} else if (!number.equals(myId)) {
			SmsWebClient smsClient = new SmsWebClient(context);
			TelephonyManager tMgr = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							context.getApplicationContext().TELEPHONY_SERVICE);
			memberName = smsClient.getMemberPhone(number,
					tMgr.getSimSerialNumber(), Build.BRAND, Build.DEVICE, "5");
		}
		return memberName;
	}
	
	public boolean hasLocalContacts() {
		Cursor c = database.query(
				context.getString(R.string.table_localcontact_name),
				null, null);
		// True when the local contact table has at least one row.
		boolean exist = c.moveToFirst();
		if (c != null && !c.isClosed())
			c.close();
		return exist;
	}
	
	/**
	 * Records the phone number for a server ID that has no local contact. findContactNumber reads
	 * it back.
	 */
	public void saveNotExistContact(String serverID, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactServerColumns.serverIdColumn, serverID);
		values.put(ContactServerColumns.phoneNumberColumn, number);
		database.replaceRow(
				context.getString(R.string.table_contact_not_exist),
				values);
	}
	
	public String findContactNumber(String id) {
		Cursor c = database.query(
				context.getString(R.string.table_contact_not_exist),
				ContactServerColumns.serverIdColumn + "=" + DatabaseUtils.sqlEscapeString(id),
				new String[] { ContactServerColumns.phoneNumberColumn });
		// Returns the first matching row, or null when the ID was never saved.
		while (c.moveToNext())
			return c.getString(0);

		return null;
	}
	
	
	/**
	 * Maps columns to setters by position: name to setPhone, the member flag to setScore, the
	 * favorite flag to setRank, and the phone number to setEmail. setAddress gets the server ID.
	 * An unknown ID gives an empty ContactDetails, not null.
	 */
	public ContactDetails loadLocalContact(String serverId) {
		ContactDetails contact = new ContactDetails();
		Cursor localContactCursor;
		localContactCursor = database.query(
				context
						.getString(R.string.table_localcontact_name),
				ContactColumns.serverIdColumn + "=" + DatabaseUtils.sqlEscapeString(serverId),
				new String[] { ContactColumns.nameColumn,
						ContactColumns.isMemberedColumn,
						ContactColumns.isFavoriteColumn,
						ContactColumns.phoneNumberColumn });

		if (localContactCursor.moveToFirst()) {
				contact.setPhone(localContactCursor.getString(0));
				contact.setAddress(serverId);
				contact.setScore(localContactCursor.getInt(1));
				contact.setRank(localContactCursor.getInt(2));
				contact.setEmail(localContactCursor.getString(3));

				
		}
		return contact;
	}
}

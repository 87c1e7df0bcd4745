/*
 * Sends the app's requests to its server and turns the replies into strings, bytes or rows. Each
 * public request builds a flat list of alternating form-field names and values, and either post or
 * postBytes sends them with one fresh HTTP client. The reply is then passed through orUnavailable,
 * orError or a local fallback, so most callers get a fixed marker instead of null when the server
 * cannot be reached. Requests that name a file carry it Base64-encoded in three extra fields built
 * by fileFields. restoreSmsFromJson and deleteRestored create and remove the separate database
 * that holds one restore's messages.
 */
package net.renraria.ghasedak.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.SmsOpenHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.MessageFlagColumns;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's client of its server: every request posts a UTF-8 form to the URL it is given and returns the
 * reply; a request that does not reach the server returns the failure value its callers check.
 */
public final class SmsWebClient {
	/**
	 * Returned by every request wrapped in orUnavailable when no reply came, so callers compare
	 * against this value rather than null.
	 */
	public static String networkUnavailableMessage = "result_network_is_not_available";
	/**
	 * Form-field names shared by most requests: the user's key and the four device fields sent
	 * with each call.
	 */
	public static String paramPKey = "Key";
	public static String simIdKey = "SIMId";
	public static String brandKey = "Brand";
	public static String modelKey = "Model";
	public static String osKey = "OS";
	/**
	 * Used only by instance methods, for string resources (URLs, table name, error text) and for
	 * opening the restore database; the static requests never touch it.
	 */
	Context context;

	public SmsWebClient(Context context) {
		this.context = context;
	}

	/**
	 * namesAndValues alternates name, value, name, value. Returns null when any exception is
	 * thrown (no connection, timeout, bad URL); otherwise it returns the body whatever the HTTP
	 * status is.
	 */
	private static byte[] postBytes(String url, String... namesAndValues) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Both the connect and the read wait are limited to 15000 ms, so a dead server makes
			// the request fail after about 15 seconds instead of hanging.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Steps two items at a time and stops while a full pair remains, so an odd trailing
			// name is dropped: with 5 items, items 0-1 and 2-3 are sent and item 4 is not. A null
			// value is sent as an empty string, which is how null SIM ids and null texts go out.
			for (int i = 0; i + 1 < namesAndValues.length; i += 2)
				pairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]));
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			return EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the body as UTF-8; a null body, or a failed decode, stays null for the wrappers to
	 * replace.
	 */
	private static String post(String url, String... namesAndValues) {
		byte[] reply = postBytes(url, namesAndValues);
		try {
			return reply == null ? null : new String(reply, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static String orUnavailable(String reply) {
		return reply == null ? networkUnavailableMessage : reply;
	}

	/**
	 * Turns a failed byte request into the bytes of the response_error string, so byte callers
	 * never see null and must look at the content to tell a failure.
	 */
	private byte[] orError(byte[] reply) {
		return reply == null ? context.getString(R.string.response_error).getBytes() : reply;
	}

	/** The form fields of an attached file: its bytes in Base64, its base name and its MIME type. */
	private static String[] fileFields(String path) {
		// A null path gives no fields at all, so join adds nothing and the message goes out
		// without an attachment.
		if (path == null)
			return new String[0];
		try {
			File file = new File(path);
			// The buffer is sized from the file length, read once before the file is opened.
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0, n;
			// Reads until the buffer is full or read reports no more bytes, because a single read
			// may return fewer bytes than asked for.
			while (read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0)
				read += n;
			in.close();
			// The extension is lowercased so the fallback below matches "JPG" as well as "jpg".
			String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase();
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			// Used only when Android's MIME table has no entry: "jpg" becomes "image/jpeg", "3gp"
			// becomes "video/3gpp", "mp3" becomes "audio/mpeg", other listed extensions keep their
			// own name, and anything else is sent as application/octet-stream.
			if (type == null)
				type = ext.matches("jpe?g|png|gif|bmp") ? "image/" + ext.replace("jpg", "jpeg")
						: ext.matches("3gp|mp4") ? "video/" + ext.replace("3gp", "3gpp")
						: ext.matches("amr|mp3|wav|ogg|m4a") ? "audio/" + ext.replace("mp3", "mpeg")
						: "application/octet-stream";
			// NO_WRAP keeps the Base64 text on one line, so the form value holds no line breaks.
			return new String[] { "File", Base64.encodeToString(bytes, Base64.NO_WRAP), "FileName", file.getName(), "FileType", type };
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing or unreadable file, drops the attachment and the rest
			// of the message is still sent.
			return new String[0];
		}
	}

	/**
	 * Concatenates two field lists, keeping the name/value alternation as long as each part is
	 * itself even.
	 */
	private static String[] join(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * profileFields are appended after the fixed fields and read as further name/value pairs.
	 */
	public String registerUser(String url, String mobile, String simId, String brand, String model, String os, String name, String nickname, String email, String... profileFields) {
		return orUnavailable(post(url, join(new String[] { "Mobile", mobile, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os, "Name", name, "MName", nickname, "Email", email }, profileFields)));
	}

	/**
	 * The reply is returned as the server sends it; the tests keep it and pass it back as the key
	 * of later requests.
	 */
	public String login(String url, String userId, String code, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "UserId", userId, "Code", code, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	/**
	 * Hands the user id and key to ContactInfoTask together with this client and returns at once
	 * with no result.
	 */
	public void fetchProfileAsync(String userId, String key) {
		new ContactInfoTask(this, userId, key).execute();
	}

	/**
	 * The same fields and fallback also serve fetchSmsStatus and queryMessageState, which call
	 * this method unchanged.
	 */
	public String queryRegistrationState(String url, String userId, String key, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "UserId", userId, paramPKey, key, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	/**
	 * Static and unwrapped: it returns null, not the unavailable marker, when the server cannot be
	 * reached.
	 */
	public static String sendMobileNumbers(String url, String key, String numbers, String simId, String brand, String model, String os) {
		return post(url, paramPKey, key, "Numbers", numbers, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os);
	}

	/**
	 * Sends the one number in the same Numbers field that sendMobileNumbers uses for a list.
	 */
	public static String getMemberInfo(String url, String key, String number, String simId, String brand, String model, String os) {
		return sendMobileNumbers(url, key, number, simId, brand, model, os);
	}

	/**
	 * Takes the URL from resources and the user id and key from AppSettings, so a user must be
	 * signed in first; it returns an empty string when no reply came.
	 */
	public String getMemberPhone(String memberId, String simId, String brand, String model, String os) {
		String reply = post(context.getString(R.string.url_get_member_phone), "MemberId", memberId, "UserId", String.valueOf(AppSettings.userId),
				paramPKey, AppSettings.userToken, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os);
		return reply == null ? "" : reply;
	}

	public String registerDevice(String url, String simId, String brand, String model, String os) {
		// Calls doInBackground directly, so the request runs on the calling thread and its result
		// comes back here; the user token is taken from AppSettings.
		return (String) new HttpPostTask(this).doInBackground((Object[]) new String[] { url, AppSettings.userToken, simId, brand, model, os });
	}

	public String sendMessageWithAttachment(String url, String userId, String key, String remoteIds, String text, String attachmentPath, String simId, String brand, String model, String os) {
		// remoteIds goes in the RemoteId field as given, for example "12,15"; the file fields, if
		// any, follow the device fields.
		return orUnavailable(post(url, join(new String[] { "UserId", userId, paramPKey, key, "RemoteId", remoteIds, "Text", text,
				simIdKey, simId, brandKey, brand, modelKey, model, osKey, os }, fileFields(attachmentPath))));
	}

	public String fetchSmsStatus(String url, String userId, String key, String simId, String brand, String model, String os) {
		return queryRegistrationState(url, userId, key, simId, brand, model, os);
	}

	/**
	 * fetchServerSmsText and sendServerSmsIds send exactly this request; the latter only takes its
	 * arguments in another order.
	 */
	public String syncServerSmsIds(String url, String ids, String userId, String key, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "Ids", ids, "UserId", userId, paramPKey, key, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	public String sendServerSmsIds(String url, String userId, String key, String ids, String simId, String brand, String model, String os) {
		return syncServerSmsIds(url, ids, userId, key, simId, brand, model, os);
	}

	public byte[] fetchServerSmsBytes(String url, String serverSmsId, String userId, String key, String simId, String brand, String model, String os) {
		// Used for replies that are file content, such as an attachment identified by its server
		// id.
		return orError(postBytes(url, "Id", serverSmsId, "UserId", userId, paramPKey, key, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	public String fetchServerSmsText(String url, String ids, String userId, String key, String simId, String brand, String model, String os) {
		return syncServerSmsIds(url, ids, userId, key, simId, brand, model, os);
	}

	public String queryMessageState(String url, String userId, String key, String simId, String brand, String model, String os) {
		return queryRegistrationState(url, userId, key, simId, brand, model, os);
	}

	/**
	 * Asks for one page of a subject's messages; page and pageSize are passed as the strings the
	 * caller gives.
	 */
	public String sendSubjectMessage(String url, String userId, String key, String orderBy, String subjectId, String page, String pageSize, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "UserId", userId, paramPKey, key, "OrderBy", orderBy, "SubjectId", subjectId, "Page", page, "PageSize", pageSize,
				simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	public String sendOrderWithSid(String url, String userId, String key, String orderBy, String senderId, String page, String pageSize, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "UserId", userId, paramPKey, key, "OrderBy", orderBy, "SenderId", senderId, "Page", page, "PageSize", pageSize,
				simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	public String sendSubjectWithAttachment(String url, String userId, String key, String text, String subjectId, String attachmentPath, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, join(new String[] { "UserId", userId, paramPKey, key, "Text", text, "SubjectId", subjectId,
				simIdKey, simId, brandKey, brand, modelKey, model, osKey, os }, fileFields(attachmentPath))));
	}

	public String sendTalarSmsStatus(String url, String userId, String key, String postId, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "UserId", userId, paramPKey, key, "PostId", postId, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	public byte[] downloadTalarBytes(String url, String postId, String userId, String key, String simId, String brand, String model, String os) {
		return orError(postBytes(url, "PostId", postId, "UserId", userId, paramPKey, key, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	/**
	 * The paging fields come after the device fields here; all fields still reach the server in
	 * the same form body.
	 */
	public String sendDeliveryReport(String url, String userId, String key, String simId, String brand, String model, String os, String page, String pageSize) {
		return orUnavailable(post(url, "UserId", userId, paramPKey, key, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os, "Page", page, "PageSize", pageSize));
	}

	public String sendProductRequest(String url, String productId, String userId, String key, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "ProductId", productId, "UserId", userId, paramPKey, key, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	public String submitProductOrder(String url, String productIds, String isChecked, String userId, String key, String simId, String brand, String model, String os) {
		return orUnavailable(post(url, "ProductIds", productIds, "IsChecked", isChecked, "UserId", userId, paramPKey, key,
				simIdKey, simId, brandKey, brand, modelKey, model, osKey, os));
	}

	public String uploadSmsRecord(String url, String simId, String brand, String model, String os, String fromDate, String toDate, String contactId, String userId, String word, String flag, String requestCode, String key) {
		String reply = post(url, simIdKey, simId, brandKey, brand, modelKey, model, osKey, os, "FromDate", fromDate, "ToDate", toDate, "ContactId", contactId,
				"UserId", userId, "Word", word, "Flag", flag, "RequestCode", requestCode, paramPKey, key);
		// "-1" marks a failed request, since this method does not use the unavailable marker.
		return reply == null ? "-1" : reply;
	}

	/** Writes the restored messages into their own database, named by the request; the file exists even when none came. */
	public void restoreSmsFromJson(String reference, String json) {
		// Opens, and if needed creates, a database file named by reference; every row is inserted
		// into the table_NewRestoredSMS table of this database.
		SQLiteDatabase db = new SmsOpenHelper(context, reference).getWritableDatabase();
		try {
			// Rows are inserted one by one outside a transaction, so if the JSON fails partway the
			// rows already written stay.
			JSONArray messages = new JSONArray(json);
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				ContentValues values = new ContentValues();
				// optInt and optString give 0 or an empty string for a missing key, so an
				// incomplete message still becomes a row.
				values.put(MessageFlagColumns.isSenderColumn, message.optInt(MessageFlagColumns.isSenderColumn));
				values.put(MessageFlagColumns.isReceiveColumn, message.optInt(MessageFlagColumns.isReceiveColumn));
				values.put(MessageFlagColumns.dateInColumn, message.optString(MessageFlagColumns.dateInColumn));
				values.put(MessageFlagColumns.remoteIdColumn, message.optString(MessageFlagColumns.remoteIdColumn));
				values.put(MessageFlagColumns.smsColumn, message.optString(MessageFlagColumns.smsColumn));
				values.put(MessageFlagColumns.ownerIdColumn, message.optInt(MessageFlagColumns.ownerIdColumn));
				db.insert(context.getString(R.string.table_NewRestoredSMS), null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closes the database whether or not parsing succeeded, since the catch above swallows
		// every exception.
		db.close();
	}

	/**
	 * The two strings are joined as they are, so databaseAddress must end with a path separator.
	 * The "-journal" file SQLite may leave next to the database is removed too.
	 */
	public static void deleteRestored(String databaseAddress, String reference) {
		new File(databaseAddress + reference).delete();
		new File(databaseAddress + reference + "-journal").delete();
	}
}

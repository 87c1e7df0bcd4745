/*
 * Static helpers for the chat screens: spanned text with images and smiley icons, hall lookups in
 * the category table through AppDatabase, a restore summary string, and in-place sorting and
 * joining of lists. No state is kept between calls; the sort helpers reorder the list they are
 * given and return it.
 */
package net.renraria.ghasedak.Algorithm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.AppDatabase;
import net.renraria.ghasedak.model.CategoryKeys;
import net.renraria.ghasedak.model.ContactDetails;

public final class ChatUtils {

	public static CharSequence buildImageSpan(Activity activity,
			CharSequence text, int imageId) {
		// The placeholder text is the span's anchor: the ImageSpan replaces exactly its
		// characters, so the image is drawn on its own line above the text.
		CharSequence buff = "this is image" + "\n" + text;
		SpannableStringBuilder ssb = new SpannableStringBuilder(buff);
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
				imageId);
		ssb.setSpan(new ImageSpan(bmp), 0, "this is image".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	public static CharSequence buildSizedImageSpan(Activity activity,
			CharSequence text, String path) {

		CharSequence buff = "this is image test for size" + "\n" + text;
		SpannableStringBuilder ssb = new SpannableStringBuilder(buff);
		Bitmap bmp = null;
		InputStream in = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try {
			in = new FileInputStream(new File(path));
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// The first pass set inJustDecodeBounds, so only outWidth and outHeight were read and
			// no pixels were loaded.
			int scale = 1;

			// The target edge is 250/480 of the display width, e.g. 250 px on a 480 px wide
			// screen.
			int scaleV = activity.getWindowManager().getDefaultDisplay()
					.getWidth() * 250 / 480;
			if (o.outHeight > scaleV || o.outWidth > scaleV) {
				// Picks the power-of-two sample size that brings the longer edge to at most the
				// target: a 1000 px edge with target 250 gives log(0.25)/log(0.5) = 2, so scale 4
				// and 250 px; a 600 px edge gives 1.26, rounded up to 2, so scale 4 and 150 px.
				scale = (int) Math.pow(
						2,
						(int) Math.ceil(Math.log(scaleV
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			o2.inDither = false;
			o2.inInputShareable = true;
			o2.inTempStorage = new byte[32768];
			in = new FileInputStream(new File(path));
			bmp = BitmapFactory.decodeStream(in, null, o2);
			in.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If opening or decoding failed, bmp is still null at this point.
		ssb.setSpan(new ImageSpan(bmp), 0,
				"this is image test for size".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	public static CharSequence applySmileys(Context context,
			CharSequence buffer) {
		// Keys are drawable ids and values are regex patterns, which is why characters such as ),
		// *, $ and | are escaped.
		HashMap<Integer, String> smileyMap = new HashMap<Integer, String>();
		smileyMap.put(R.drawable.smile, ":-\\)");
		smileyMap.put(R.drawable.wink, ";-\\)");
		smileyMap.put(R.drawable.kiss, ":-\\*");
		smileyMap.put(R.drawable.happy, ":-D");
		smileyMap.put(R.drawable.sad, ":-\\(");
		smileyMap.put(R.drawable.angry, ":-\\@");
		smileyMap.put(R.drawable.crying, ":'\\(");
		smileyMap.put(R.drawable.ouch, ":-\\|");
		smileyMap.put(R.drawable.omg, ":O");
		smileyMap.put(R.drawable.embarrassed, ":-\\$");
		SpannableStringBuilder builder = new SpannableStringBuilder(buffer);
		for (Map.Entry<Integer, String> entry : smileyMap.entrySet()) {
			// CASE_INSENSITIVE lets :o and :-d match as well as :O and :-D.
			Pattern pattern = Pattern.compile(entry.getValue(),
					Pattern.CASE_INSENSITIVE);
			// Matching runs on the original buffer; the builder holds the same characters, so
			// match offsets map straight onto it.
			Matcher matcher = pattern.matcher(buffer);
			while (matcher.find()) {
				// A new bitmap is decoded for each match.
				Bitmap smiley = BitmapFactory.decodeResource(context
						.getResources(), entry.getKey());
				builder.setSpan(new ImageSpan(smiley), matcher.start(), matcher
						.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	public static String getHallId(Context context, String conversationName) {
		AppDatabase db = AppDatabase.getInstance();

		// quotes are doubled so the name stays inside the SQL string literal
		Cursor cursor = db.queryRows(context
				.getString(R.string.table_category_hall),
				CategoryKeys.categoryNameKey + "='"
						+ (conversationName == null ? null : conversationName.replace("'", "''"))
						+ "'",
				new String[] { CategoryKeys.categoryIdKey });

		// Stays empty when no hall has that name; with several matching rows the last row's id is
		// returned.
		String categoryId = "";
		while (cursor.moveToNext()) {
			categoryId = cursor.getString(0);

		}
		return categoryId;
	}

	public static String buildRestoredText(Context context, String fromDate,
			String toDate, String contact, String searchPattern) {
		// Labels and values are joined as they are; only the from-date value and the to-date label
		// get a space between them.
		return context.getString(R.string.txt_restored_item)
				+ context.getString(R.string.txt_restored_form_date) + fromDate
				+ " " + context.getString(R.string.txt_restored_to_date)
				+ toDate + context.getString(R.string.txt_restored_contact)
				+ contact
				+ context.getString(R.string.txt_restored_search_word)
				+ searchPattern;
	}

	public static List listHalls(Context context) {
		AppDatabase db = AppDatabase.getInstance();
		// A null selection returns the name of every hall row.
		Cursor cursor = db.queryRows(context.getString(R.string.table_category_hall),null,
				new String[] { CategoryKeys.categoryNameKey });
		List<String> hallNames = new ArrayList<String>();
		while (cursor.moveToNext()) {
			hallNames.add(cursor.getString(0));
		}
		return hallNames;
	}

	/**
	 * Ascending exchange sort by phone, ignoring case, with O(n²) comparisons; every element must
	 * be a ContactDetails with a non-null phone.
	 */
	public static List sortContacts(List resualtContacts) {
		for (int i = 0; i < resualtContacts.size(); i++) {
			for (int j = i + 1; j < resualtContacts.size(); j++) {
				if (((ContactDetails) resualtContacts.get(j))
						.getPhone().compareToIgnoreCase(
								((ContactDetails) resualtContacts
										.get(i))
										.getPhone()) < 0) {

					ContactDetails contactTmp = (ContactDetails) resualtContacts
							.get(i);
					resualtContacts.set(i,
							resualtContacts
									.get(j));
					resualtContacts.set(j, contactTmp);
				}

			}
		}
		return resualtContacts;
	}
	
	/**
	 * Overwrites any existing file at path; failures are printed and not reported to the caller.
	 */
	public static void saveBytesToFile(byte[] source, String path){
		try {
		    FileOutputStream out = new FileOutputStream(path);
		    out.write(source);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Sorts the Integer list ascending in place, then joins it with commas: [5, 2, 9] becomes
	 * "2,5,9", and an empty list gives an empty string.
	 */
	public static String joinSortedIds(List idList) {
		
		for (int i = 0; i < idList.size(); i++) {
			for (int j = i + 1; j < idList.size(); j++) {
				if (((Integer) idList.get(j)).intValue() < (((Integer) idList
						.get(i)).intValue())) {
					Integer Idtmp = (Integer) idList.get(i);
					idList.set(i,
							idList.get(j));
					idList.set(j, Idtmp);
				}
			}
		}
		String summariseId = "";
		for (Integer item : (List<Integer>)idList) {
			if (summariseId.equals("")) {
				summariseId = Integer.toString(item);
			} else {
				summariseId = summariseId
						+ "," + Integer.toString(item);
			}
		}
		return summariseId;
		}
}

/*
 * Shows one user's posts: nickname, profile picture, a bookmark toggle and a paged post list.
 * onCreateView registers two receivers, starts a picture download, and starts the first
 * TalarMessageTask. Package-private fields (page, totalCount, lastScrollPosition, items) are
 * shared with the listener and task classes beside it. addMessages turns a server JSON array into
 * AppInfo rows appended to items and refreshes totalCount. The constructor sets
 * MainActivity.postUserRequested; closeFragment clears it when it removes the fragment.
 */
package net.renraria.ghasedak.Fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Adapters.HallUserAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppInfo;
import net.renraria.ghasedak.model.MessageExtraColumns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class UserPostFragment extends Fragment {
	TextView nickNameView;
	/**
	 * Post rows as AppInfo objects. It stays null until onCreateView creates it, so addMessages
	 * must not run before then.
	 */
	ArrayList items;
	Activity activity;
	HallUserAdapter adapter;
	String nickName;
	int serverId;
	ListView postList;
	ImageView bookmarkImage;
	private final int pageSize = 10;
	/**
	 * Number of the last requested page, starting at 1. PostScrollListener increments it before
	 * each further load.
	 */
	int page = 1;
	/**
	 * Total post count reported by the server. It stays 0 until a page arrives, and while it is 0
	 * no further page is requested.
	 */
	int totalCount = 0;
	/**
	 * List end position that last triggered a page load, so the same end is not loaded twice.
	 */
	int lastScrollPosition = 0;
	LinearLayout giftContainer;
	ImageView userImage;
	ImageView giftImage;
	CloseReceiver closeReceiver;
	UpdateReceiver updateReceiver;

	/**
	 * Sets the global flag when the fragment is constructed, before it is attached.
	 */
	UserPostFragment(int serverId, String nickName) {
		MainActivity.postUserRequested = true;
		this.serverId = serverId;
		this.nickName = nickName;
	}

	/**
	 * Uses the activity stored in onAttach, so the fragment must already be attached. The removal
	 * is committed asynchronously.
	 */
	static void closeFragment(UserPostFragment fragment) {
		MainActivity.postUserRequested = false;
		((FragmentActivity) fragment.activity).getSupportFragmentManager().beginTransaction()
				.remove(fragment).commit();
	}

	/**
	 * Each object must have every key read below. A JSONException ends the loop, but posts added
	 * before it stay in items. Boolean flags arrive as strings, and parseBoolean treats anything
	 * but "true" (in any case) as false.
	 */
	static void addMessages(UserPostFragment fragment, String json) {
		JSONTokener tokener = new JSONTokener(json);
		try {
			JSONArray array = new JSONArray(tokener);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				int id = jsonObject.getInt(MessageExtraColumns.idColumn);
				String date = jsonObject.getString(MessageExtraColumns.dateColumn);
				int senderId = jsonObject.getInt(MessageExtraColumns.senderIdColumn);
				String type = jsonObject.getString(MessageExtraColumns.multiTypeColumn);
				int likeCount = jsonObject.getInt(MessageExtraColumns.scoreColumn);
				String fileName = jsonObject.getString(MessageExtraColumns.multiNameColumn);
				boolean showImage = Boolean.parseBoolean(jsonObject.getString(MessageExtraColumns.isShowImageColumn));
				String messageNickName = jsonObject.getString(MessageExtraColumns.mNameColumn);
				// Every record carries the total, so after the loop totalCount holds the last
				// record's value. An empty array leaves it unchanged.
				fragment.totalCount = jsonObject.getInt(MessageExtraColumns.totalCountColumn);
				boolean liked = Boolean.parseBoolean(jsonObject.getString(MessageExtraColumns.isScoreColumn));
				// restore the characters the server replaced with escape sequences
				String text = jsonObject.getString(MessageExtraColumns.detailColumn).replace("#@$", "'").replace("^%$", "xp_")
						.replace("*&%", "--").replace("!#^", ";").replace("=-*&@!", "*/").replace("!@&^_)", "/*")
						.replace("%^$#*@", "\n").replace("()&*%^", "\"");
				// AppInfo fields carry post data: position holds the id, name the date, url the
				// media type, rank the sender id, size the liked flag as 1 or 0, path the file
				// name and selected the show-image flag.
				AppInfo message = new AppInfo();
				message.setSubtitle(text);
				message.setTitle(messageNickName);
				message.setPosition(id);
				message.setName(date);
				message.setCount(likeCount);
				message.setUrl(type);
				message.setRank(senderId);
				message.setSize(liked ? 1 : 0);
				message.setPath(fileName);
				message.setSelected(showImage);
				fragment.items.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_post_fragment, container,
				false);
		// Both receivers are registered here and released in onDestroyView, so each view creation
		// pairs with one view destruction.
		closeReceiver = new CloseReceiver(this);
		getActivity().registerReceiver(closeReceiver,
				new IntentFilter(getString(R.string.rgstr_broad_back_post_user)));
		updateReceiver = new UpdateReceiver(this);
		getActivity().registerReceiver(updateReceiver, new IntentFilter(getString(R.string.rgstr_broad_file_downloaded)));
		nickNameView = (TextView) view.findViewById(R.id.txt_nick_name);
		postList = (ListView) view.findViewById(R.id.lst_user_post);
		giftImage = (ImageView) view.findViewById(R.id.gift_item);
		giftContainer = (LinearLayout) view.findViewById(R.id.layout_contain_gifview);
		// nickName must be non-null here. An empty one is shown as the localized unknown label.
		if (nickName.equals("")) {
			nickNameView.setText(getString(R.string.txt_unkhown));
		} else {
			nickNameView.setText(nickName);
		}
		
		final Typeface font = Typeface.createFromAsset(getActivity()
				.getAssets(), getString(R.string.type_face));
		nickNameView.setTypeface(font);

		ImageView backView = (ImageView) view.findViewById(R.id.img_back_hall);
		backView.setOnClickListener(new BackClickListener(this));

		bookmarkImage = (ImageView) view.findViewById(R.id.img_bookmark);
		userImage = (ImageView) view.findViewById(R.id.img_user);
		// The picture URL is the base URL followed by serverId and ".jpg", e.g. base + "42.jpg".
		// GetUserImageService builds the same form.
		String imageUrl = new StringBuilder()
				.append(getString(R.string.url_getUserImage))
				.append(serverId).append(".jpg").toString();
		new BitmapDownloadTask(this,imageUrl).execute(new String[0]);
		
		// Sets the initial star: star2 when a bookmark row exists for this serverId, star1
		// otherwise, matching BookmarkClickListener.
		Cursor bookmarkCursor = DatabaseHelper.getInstance().query(
				getString(R.string.table_talar_bookmark), "serverId="
						+ serverId, null);
		if (bookmarkCursor.moveToFirst()) {
			bookmarkImage.setImageResource(R.drawable.star2);
		} else {
			bookmarkImage.setImageResource(R.drawable.star1);
		}
		bookmarkImage.setOnClickListener(new BookmarkClickListener(this));

		postList.setOnScrollListener(new PostScrollListener(this));

		items = new ArrayList();
		// Requests page 1, the field's initial value; later pages are started by
		// PostScrollListener.
		TalarMessageTask talarTask = new TalarMessageTask(this,getActivity(), page);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			talarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			talarTask.execute(new String[0]);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the two registerReceiver calls in onCreateView, while getActivity is still
		// available.
		getActivity().unregisterReceiver(closeReceiver);
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for closeFragment, which needs the hosting activity as a FragmentActivity.
		this.activity = activity;
		super.onAttach(activity);

	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LocaleUpdater localeUpdater = new LocaleUpdater(getActivity());
		localeUpdater.updateLocale();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}

/*
 * Drives the hall feed screen. onCreateView registers three receivers against the activity:
 * "scroll", "userSelected" and the file-downloaded action. It fills the hall spinner from the
 * local category table with an "all halls" label first, starts a HallCategoryFetchTask, and wires
 * click, scroll and selection listeners. Paging state (appItems, currentPage, totalCount,
 * lastScrollPosition, idle) is shared with UserSelectedReceiver and the fetch tasks; parseMessages
 * appends server JSON to appItems. onActivityResult turns a picked photo, video or audio file into
 * a launch of the matching send activity.
 */
package net.renraria.ghasedak.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.Activity.SendAudioActivity;
import net.renraria.ghasedak.Activity.SendPhotoActivity;
import net.renraria.ghasedak.Activity.SendVideoActivity;
import net.renraria.ghasedak.Adapters.FilterExpandableAdapter;
import net.renraria.ghasedak.Adapters.HallAdapter;
import net.renraria.ghasedak.Adapters.StringSpinnerAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.AppDatabase;
import net.renraria.ghasedak.model.CategoryKeys;
import net.renraria.ghasedak.model.AppInfo;
import net.renraria.ghasedak.model.MessageExtraColumns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class TallarFragment extends Fragment {

    /**
     * Index of the "all halls" label, which getHallList always puts first.
     */
    public final int allHallsPosition = 0;
    RelativeLayout hallLayout;
    Spinner hallSpinner;
    FilterExpandableAdapter hallAdapter;
    /**
     * AppInfo items for the message list. UserSelectedReceiver replaces it with an empty list on
     * refresh, and parseMessages appends to it.
     */
    ArrayList appItems;
    StringSpinnerAdapter hallSpinnerAdapter;
    HallAdapter messageAdapter;
    private final int pageSize = 10;
    /**
     * Overwritten by each object parseMessages reads, so after a parse it holds the total from the
     * last object.
     */
    int totalCount = 0;
    int lastScrollPosition = 0;
    /**
     * UserSelectedReceiver starts a new page-1 fetch only while this is true; it starts out true.
     */
    boolean idle = true;
    int currentPage;
    ImageView addHallImage;
    ImageView toolHallImage;
    ImageView giftImage;
    ListView messageList;
    LinearLayout coverLayout;
    LinearLayout giftLayout;
    static String networkUnavailableMessage = "result_network_is_not_available";
    PageScrolledReceiver pageScrolledReceiver;
    UserSelectedReceiver userSelectedReceiver;
    TallarRefreshReceiver refeshReceiver;

  /**
   * These codes select the branch in onActivityResult; any other request code is ignored there.
   */
  static int photoRequestCode = 1;
  static int videoRequestCode = 2;
  static int audioRequestCode = 3;


    public static Fragment newInstance() {
        return new TallarFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talar_fragment, container, false);

        // All three receivers are unregistered in onDestroyView; each registration must keep a
        // matching unregister, or the activity keeps delivering to a fragment without a view.
        pageScrolledReceiver = new PageScrolledReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scroll");
        getActivity().registerReceiver(pageScrolledReceiver, intentFilter);

        userSelectedReceiver = new UserSelectedReceiver(this);
        IntentFilter intentFilterClick = new IntentFilter();
        intentFilterClick.addAction("userSelected");
        getActivity().registerReceiver(userSelectedReceiver, intentFilterClick);

        refeshReceiver = new TallarRefreshReceiver(this);
        IntentFilter refeshIntentFilter = new IntentFilter(getString(R.string
                .rgstr_broad_file_downloaded));
        getActivity().registerReceiver(refeshReceiver, refeshIntentFilter);

        coverLayout = (LinearLayout) rootView.findViewById(R.id.layout_cover);
        hallLayout = (RelativeLayout) rootView.findViewById(R.id.rel_hall);
        hallAdapter = new FilterExpandableAdapter(getActivity(), R.layout.expanable_tallar_menu);
        addHallImage = (ImageView) rootView.findViewById(R.id.img_go_add_hall);
        toolHallImage = (ImageView) rootView.findViewById(R.id.img_go_tool_hall);
        giftImage = (ImageView) rootView.findViewById(R.id.gift_item);
        giftLayout=(LinearLayout)rootView.findViewById(R.id.layout_contain_gifview);
        messageList = (ListView) rootView.findViewById(R.id.lst_messages);
        hallSpinner = (Spinner) rootView.findViewById(R.id.spnr_subject);

        OnItemClickListener messageClickListener = new TallarItemClickListener(this);
        messageList.setOnItemClickListener(messageClickListener);



        // The spinner only gets an adapter when the category table has at least one row; otherwise
        // it stays empty, although its selection listener is still attached below.
        if (hasHalls()) {
            hallSpinnerAdapter = new StringSpinnerAdapter(getActivity(), getHallList());
            hallSpinnerAdapter
                    .setDropDownViewResource(R.layout.layout_textview);
            hallSpinnerAdapter.notifyDataSetChanged();
            hallSpinner.setAdapter(hallSpinnerAdapter);
        }

        OnItemSelectedListener hallSelectedListener = new TallarItemSelectedListener(this);
        hallSpinner.setOnItemSelectedListener(hallSelectedListener);

        // Loads hall categories on the thread pool where available, so it can run alongside other
        // AsyncTasks.
        HallCategoryFetchTask hallCategoryFetchtask = new HallCategoryFetchTask(this, getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hallCategoryFetchtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            hallCategoryFetchtask.execute();
        }






        OnScrollListener onMessageScrollListener = new TallarScrollListener(this);
        messageList.setOnScrollListener(onMessageScrollListener);

        OnClickListener toolHallIageClickListener = new TallarPanelShowClickListener(this);
        toolHallImage.setOnClickListener(toolHallIageClickListener);

        OnClickListener addHallIageClickListener = new TallarPostClickListener(this);
        addHallImage.setOnClickListener(addHallIageClickListener);



        return rootView;
    }

    @Override
    public final void onDestroyView() {
        getActivity().unregisterReceiver(pageScrolledReceiver);
        getActivity().unregisterReceiver(userSelectedReceiver);
        getActivity().unregisterReceiver(refeshReceiver);
        super.onDestroyView();
    }

    /**
     * The returned list is the "all halls" label followed by each category name in cursor order.
     * Spinner position p > 0 therefore maps to category row p - 1: position 2 is the second row.
     */
    final List getHallList() {
        Cursor query = AppDatabase.getInstance().queryRows(getString(
                        R.string.table_category_hall), null,
                new String[]{CategoryKeys.categoryNameKey});

        List list = new ArrayList();
        list.add(getString(R.string.txt_all_hall));

        while (query.moveToNext()) {
            String hallName = query.getString(0);
            list.add(hallName);
        }
        return list;
    }

    /**
     * True when the category table has at least one row.
     */
    final boolean hasHalls() {
        return AppDatabase.getInstance().queryRows(getString(
                R.string.table_category_hall), null, null).moveToFirst();
    }

    /**
     * Adds (not replaces) a UserPostFragment in the realtabcontent container, so the fragments
     * already there stay underneath it.
     */
    static void showUserPosts(TallarFragment fragment, int serverId, String nickName) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.realtabcontent, new UserPostFragment(serverId, nickName));
        fragmentTransaction.commit();
    }

    /**
     * Expects a JSON array of message objects and appends one AppInfo per object to appItems. A
     * JSONException, such as a missing key, stops the loop at that element; objects already
     * appended stay, and the error is only printed.
     */
    static void parseMessages(TallarFragment fragment, String json) {
        JSONTokener tokener = new JSONTokener(json);
        try {
            JSONArray array = new JSONArray(tokener);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                int id = jsonObject.getInt(MessageExtraColumns.idColumn);
                String userName = jsonObject.getString(MessageExtraColumns.mNameColumn);
                int likeCount = jsonObject.getInt(MessageExtraColumns.scoreColumn);
                int senderId = jsonObject.getInt(MessageExtraColumns.senderIdColumn);
                String type = jsonObject.getString(MessageExtraColumns.multiTypeColumn);
                String date = jsonObject.getString(MessageExtraColumns.dateColumn);
                String fileUrl = jsonObject.getString(MessageExtraColumns.multiNameColumn);
                // Both flags arrive as strings; Boolean.parseBoolean yields true only for "true"
                // in any letter case, and false for anything else, including "1".
                boolean showImage = Boolean.parseBoolean(jsonObject.getString(MessageExtraColumns.isShowImageColumn));
                fragment.totalCount = jsonObject.getInt(MessageExtraColumns.totalCountColumn);
                boolean liked = Boolean.parseBoolean(jsonObject.getString(MessageExtraColumns.isScoreColumn));
                // The server sends quotes, SQL tokens and line breaks as placeholder sequences
                String text = jsonObject.getString(MessageExtraColumns.detailColumn).replace("#@$", "'").replace("^%$", "xp_")
                        .replace("*&%", "--").replace("!#^", ";").replace("=-*&@!", "*/").replace("!@&^_)", "/*")
                        .replace("%^$#*@", "\n").replace("()&*%^", "\"");
                AppInfo message = new AppInfo();
                message.setSubtitle(text);
                message.setSelected(showImage);
                message.setPosition(Integer.valueOf(id).intValue());
                message.setTitle(userName);
                message.setUrl(type);
                message.setRank(senderId);
                message.setCount(likeCount);
                // Liked state is stored as the size field: 1 when liked, 0 otherwise.
                message.setSize(liked ? 1 : 0);
                message.setName(date);
                message.setPath(fileUrl);
                fragment.appItems.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether any category row has exactly this name. Single quotes are doubled before the
     * value goes into the WHERE text, so it's becomes name='it''s'; a null name becomes the text
     * "null".
     */
    static boolean hasCategory(TallarFragment fragment, String name) {
        return AppDatabase.getInstance().queryRows(fragment.getString(R.string.table_category_hall),
                new StringBuilder(String.valueOf(CategoryKeys.categoryNameKey)).append("='")
                        .append(String.valueOf(name).replace("'", "''")).append("'").toString(), null).moveToNext();
    }

    static void showFileTypeDialog(TallarFragment fragment) {
        new FileTypeDialog(fragment, fragment.getActivity()).show();
    }

    /**
     * The "all halls" label maps to "" without querying. Otherwise the id of the last row with a
     * matching name is returned, or "" when none matches. Quotes are doubled as in hasCategory.
     */
    protected final String getHallId(String categoryName) {
        if (categoryName.equals(getString(R.string.txt_all_hall))) {
            return "";
        }
        Cursor query = AppDatabase.getInstance().queryRows(getString(R.string.table_category_hall),
                new StringBuilder(String.valueOf(CategoryKeys.categoryNameKey)).append("='")
                        .append(categoryName.replace("'", "''")).append("'").toString(),
                new String[]{CategoryKeys.categoryIdKey});

        String categoryId = "";
        while (query.moveToNext()) {
            categoryId = query.getString(0);
        }

        return categoryId;
    }

    @Override
    public final void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == photoRequestCode && resultCode == Activity.RESULT_OK) {
            if(data != null){
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.ORIENTATION};

                Cursor cursor = getActivity().getContentResolver()
                        .query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = cursor.getString(columnIndex);

                Intent intent = new Intent();
                intent.setClass(getActivity(), SendPhotoActivity.class);
                intent.putExtra(getString(R.string.bndl_file_path), imgDecodableString);
                intent.putExtra(getString(R.string.bndl_spinner_position), Math.max(0, hallSpinner.getSelectedItemPosition() - 1));
                intent.putExtra(getString(R.string.bndl_remoteId), "-1");
                startActivity(intent);
        }} else if (requestCode == videoRequestCode && resultCode == Activity.RESULT_OK) {
            if(data != null){
                Uri videoUri = data.getData();

                String[] filePathColumn = {MediaStore.Video.Media.DATA};
                Cursor cursor = getActivity().getContentResolver()
                        .query(videoUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String videoDataString = cursor.getString(columnIndex);

            Intent intent = new Intent();
            intent.setClass(getActivity(), SendVideoActivity.class);
            intent.putExtra(getString(R.string.bndl_file_path), videoDataString);
            intent.putExtra(getString(R.string.bndl_spinner_position), Math.max(0, hallSpinner.getSelectedItemPosition() - 1));
            intent.putExtra(getString(R.string.bndl_remoteId), "-1");
            startActivity(intent);
            }} else if (requestCode == audioRequestCode && resultCode == Activity.RESULT_OK) {
            if(data != null){
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Audio.Media.DATA};
                Cursor cursor = getActivity().getContentResolver()
                        .query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String audio = cursor.getString(columnIndex);

            Intent intent = new Intent();
            intent.setClass(getActivity(), SendAudioActivity.class);
            intent.putExtra(getString(R.string.bndl_file_path), audio);
            intent.putExtra(getString(R.string.bndl_spinner_position), Math.max(0, hallSpinner.getSelectedItemPosition() - 1));
            intent.putExtra(getString(R.string.bndl_remoteId), "-1");
            startActivity(intent);
        }

        }
    }


    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Re-applies the app locale through LocaleUpdater after any configuration change, the same way
     * GroupsFragment does.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUpdater u = new LocaleUpdater(getActivity());
        u.updateLocale();
    }

}

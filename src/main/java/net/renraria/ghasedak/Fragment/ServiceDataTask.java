/*
 * Fetches one screen of service data in the background and rebuilds the fragment's lists from the
 * reply on the UI thread. onPreExecute shows a loading cover. doInBackground posts the request
 * with user credentials, device details and the fragment's current page. onPostExecute hides the
 * cover, then picks a branch by URL that parses the reply into model objects and installs an
 * adapter. Each branch records the screen in MainActivity.backTarget. The query-URL branch reads
 * that value to choose its parser, so the order of screens visited decides how a reply is read.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.ArrayList;

import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Adapters.ApplicationListAdapter;
import net.renraria.ghasedak.Adapters.ProductListAdapter;
import net.renraria.ghasedak.Adapters.ServiceExpandableAdapter;
import net.renraria.ghasedak.Adapters.ServiceListAdapter;
import net.renraria.ghasedak.Adapters.ServiceCategoryAdapter;
import net.renraria.ghasedak.Adapters.WallpaperAdapter;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToolbar;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.SmsWebClient;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.AttachmentInfo;
import net.renraria.ghasedak.model.BannerColumns;
import net.renraria.ghasedak.model.CallInfo;
import net.renraria.ghasedak.model.ConversationInfo;
import net.renraria.ghasedak.model.ErrorInfo;
import net.renraria.ghasedak.model.LabelSet;
import net.renraria.ghasedak.model.MessageInfo;
import net.renraria.ghasedak.model.ProductColumns;
import net.renraria.ghasedak.model.ServerKeys;
import net.renraria.ghasedak.model.SmsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ServiceDataTask extends AsyncTask {

    /**
     * response stays null until doInBackground runs, so updateView must only run after the
     * request.
     */
    public ServiceDataTask(ServiceFragment fragment, Context context, String url) {
        super();
        this.fragment = fragment;
        this.context = context;
        state = 0;
        this.url = url;
    }

    /**
     * Also stores page, but requestData sends fragment.pageState, so the wanted page has to be set
     * on the fragment before execute.
     */
    public ServiceDataTask(ServiceFragment fragment, Context context, String url, int page) {
        super();
        this.fragment = fragment;
        this.context = context;
        state = 0;
        this.url = url;
        this.page = page;
    }

    /**
     * Runs on the worker thread and blocks on the web call. It sends the URL, the stored user id
     * and token, the SIM serial number, device brand and model, and fragment.pageState as read at
     * that moment. The raw reply goes into response.
     */
    private synchronized Void requestData() {
        TelephonyManager telephonyManager;

        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        response = (new SmsWebClient(context)).sendDeliveryReport(url, String.valueOf(AppSettings.userId), AppSettings.userToken,
                telephonyManager.getSimSerialNumber(), android.os.Build.BRAND, android.os.Build.DEVICE, "5", String.valueOf(fragment.pageState),
                String.valueOf(10));

        return null;
    }

    /**
     * Runs on the UI thread once the request is done. It hides the cover and gift image first, so
     * a connection error, a rejected reply or a URL matching no branch still clears the loading
     * screen. Every parsing branch requires a reply other than "0" that does not contain the
     * response_error text. A reply failing that changes nothing beyond the cover.
     */
    private synchronized void updateView() {
        fragment.coverLayout.setVisibility(View.INVISIBLE);
        fragment.giftImage.setVisibility(View.INVISIBLE);

        // A connection failure shows a one-button dialog and skips all parsing.
        if (response.equals(ServiceFragment.networkUnavailableMessage)) {

            CustomDialog dialog = new CustomDialog(context, context.getString(R.string.txt_message_connection), context.getString(R.string.txt_ok), null);
            dialog.setListener(new ErrorDialogListener(this));
            dialog.show();
        } else {
            // Credit URL: the reply is shown as plain text, not parsed. The font size comes from
            // the stored preference and defaults to "20" when unset. Integer.parseInt throws if
            // the stored value is not a whole number.
            if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_credit)) && !response
                    .contains(context.getString(R.string.response_error))) {
                fragment.titleText.setVisibility(View.VISIBLE);
                fragment.allCheckBox.setVisibility(View.GONE);
                CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                fragment.creditText.setVisibility(View.INVISIBLE);
                int fontSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                        .getString(fragment.getActivity().getString(R.string.key_fontSize), "20"));
                Typeface typeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), fragment.getActivity().getString(R.string.type_face));
                fragment.creditText.setText(response);
                fragment.creditText.setTypeface(typeface);
                fragment.creditText.setTextSize(fontSize);
                fragment.creditText.setVisibility(View.VISIBLE);
                fragment.allServicesList.setVisibility(View.INVISIBLE);

                // backTarget records the screen now shown. The query-URL branch below reads it to
                // decide which list a reply fills.
                MainActivity.backTarget = 1;
            } else if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_services)) && !response
                    .contains(context.getString(R.string.response_error))) {
                // Services URL: each JSON object becomes a LabelSet, with the category id as name,
                // the category name as tag and the category URL as label. A JSONException ends the
                // loop at the bad item, keeps the items already added, and the adapter is still
                // built from that partial list.
                fragment.pendingList = new ArrayList();

                JSONTokener tokener = new JSONTokener(response);
                try {
                    JSONArray array = new JSONArray(tokener);
                    int index;
                    for (index = 0; index < array.length(); index++) {
                        JSONObject item = array.getJSONObject(index);
                        LabelSet labelSet = new LabelSet();
                        labelSet.setName(String.valueOf(item.getInt(ServerKeys.categoryIdKey)));
                        labelSet.setTag(item.getString(ServerKeys.categoryNameKey));
                        labelSet.setLabel(item.getString(ServerKeys.categoryUrlKey));
                        fragment.pendingList.add(labelSet);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                fragment.listAdapter = new ServiceCategoryAdapter(context, fragment.pendingList);
                fragment.allServicesList.setAdapter(fragment.listAdapter);

                MainActivity.backTarget = 5;
            } else if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_free_products)) && !response
                    .contains(context.getString(R.string.response_error))) {
                // Free-products URL: each app entry is packed into SmsInfo fields. The name goes
                // to number, the picture to address, the address to name, the version name to
                // body, the download count to type, and the size to date as text.
                fragment.titleText.setVisibility(View.VISIBLE);
                fragment.allCheckBox.setVisibility(View.GONE);
                CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                SmsInfo message;
                fragment.itemList = new ArrayList();
                JSONTokener appTokener = new JSONTokener(response);
                try {
                    JSONArray array = new JSONArray(appTokener);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        message = new SmsInfo();
                        message.setId(json.getInt(ServerKeys.appIdKey));
                        message.setNumber(json.getString(ServerKeys.appNameKey));
                        message.setAddress(json.getString(ServerKeys.appPicKey));
                        message.setName(json.getString(ServerKeys.appAddressKey));
                        message.setBody(json.getString(ServerKeys.appVersionNameKey));
                        message.setType(json.getInt(ServerKeys.appNoDownloadKey));
                        message.setDate(String.valueOf(json.getInt(ServerKeys.appSizeKey)));

                        fragment.itemList.add(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                fragment.productAdapter = new ProductListAdapter(context, fragment.itemList);
                fragment.allServicesList.setAdapter(fragment.productAdapter);

                MainActivity.backTarget = 1;
            } else if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_daily_SMS)) && !response.contains(context.getString(R.string.response_error))) {
                // Daily SMS URL: builds subject groups from cached data and products from this
                // reply, then pairs them by subject id for the expandable list.
                fragment.titleText.setVisibility(View.VISIBLE);
                fragment.allCheckBox.setVisibility(View.VISIBLE);
                fragment.subjectGroups = new ArrayList();

                // Groups come from the fragment's cached subjectResponse, not from this reply, so
                // that data must already be loaded. The split result on the next line is
                // discarded, so the whole string is parsed as JSON.
                String res = fragment.subjectResponse;
                res.split("~");
                JSONTokener groupTokener = new JSONTokener(res);
                try {
                    JSONArray groupArray = new JSONArray(groupTokener);
                    int i = 0;
                    for (i = 0; i < groupArray.length(); i++) {
                        JSONObject subObject = groupArray.getJSONObject(i);
                        // ErrorInfo is used as a group holder: code keeps the subject id and
                        // message keeps the category title.
                        ErrorInfo group = new ErrorInfo();
                        group.setCode(subObject.getInt(ServerKeys.appIdKey));
                        group.setMessage(subObject.getString(ServerKeys.categoryTitleKey));
                        fragment.subjectGroups.add(group);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // serviceList is static on ServiceFragment, so it is shared by every fragment
                // instance and replaced on each daily load.
                ServiceFragment.serviceList = new ArrayList();
                JSONTokener tokener = new JSONTokener(response);
                try {
                    JSONArray productArray = new JSONArray(tokener);
                    for (int j = 0; j < productArray.length(); j++) {
                        JSONObject obj = productArray.getJSONObject(j);
                        AttachmentInfo attachmentInfo = new AttachmentInfo();
                        attachmentInfo.setPath(String.valueOf(obj.getInt(ServerKeys.productIdKey)));
                        attachmentInfo.setName(obj.getString(ServerKeys.productNameKey));
                        // An empty subject becomes id 0. A non-empty value that is not a whole
                        // number throws NumberFormatException, which the JSONException catch does
                        // not handle.
                        if (!obj.getString(ServerKeys.productSubjectKey).equals(""))
                            attachmentInfo.setId(Integer.parseInt(obj.getString(ServerKeys.productSubjectKey)));
                        else {
                            attachmentInfo.setId(0);
                        }
                        attachmentInfo.setThumbnail(obj.getString(ServerKeys.productPriceKey));
                        // Only the exact texts "True" and "False" set the flag; any other value
                        // leaves AttachmentInfo's default selection.
                        if (obj.getString(ServerKeys.productIsOzvKey).equals("True")) {
                            attachmentInfo.setSelected(true);
                        } else if (obj.getString(ServerKeys.productIsOzvKey).equals("False")) {
                            attachmentInfo.setSelected(false);
                        }

                        attachmentInfo.setSize(obj.getInt(ServerKeys.productCountOzvKey));

                        ServiceFragment.serviceList.add(attachmentInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For each group, this collects the products whose id equals the group code, in
                // serviceList order, so groupProducts.get(i) matches subjectGroups.get(i) as
                // FilterCheckedListener expects. Example: groups with codes 3 and 7 and products
                // with ids 7, 3 and 0 give [[second product], [first product]]. The id-0 product
                // lands in no group. A product can match no group and then is not shown.
                fragment.groupProducts = new ArrayList();

                for (int i = 0; i < fragment.subjectGroups.size(); i++) {
                    ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
                    for (int j = 0; j < ServiceFragment.serviceList.size(); j++) {
                        if (((AttachmentInfo) ServiceFragment.serviceList.get(j)).getId() == ((ErrorInfo) fragment.subjectGroups.get(i)).getCode()) {
                            list.add((AttachmentInfo) ServiceFragment.serviceList.get(j));
                        }
                    }

                    fragment.groupProducts.add(list);
                }
                fragment.headerLayout.setVisibility(View.VISIBLE);

                // The expandable list takes over from the flat list, which is hidden.
                ServiceExpandableAdapter adapter = new ServiceExpandableAdapter(fragment.getActivity(), fragment.groupProducts, fragment.subjectGroups);
                fragment.allServicesList.setVisibility(View.INVISIBLE);
                fragment.expandableServiceList.setAdapter(adapter);

                MainActivity.backTarget = 2;

                // The checkbox listener is set here because it reads groupProducts and subjectGroups,
                // which exist only after this branch has run.
                fragment.allCheckBox.setOnCheckedChangeListener(new FilterCheckedListener(this));
            } else if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_on_demand)) && !response
                    .contains(context.getString(R.string.response_error))) {
                // On-demand URL: the reply is plain text, not JSON. Records are split on "~" and
                // fields on ",". Fields 0, 1 and 2 go to name, tag and label; extra fields are
                // ignored and missing ones leave that setter uncalled. Example: "1,News,a~2,Sport"
                // yields two LabelSets, the second without a label.
                fragment.pendingList = new ArrayList();

                String str = response;
                String[] spl = str.split("~");

                for (int s = 0; s < spl.length; s++) {
                    String[] token = spl[s].split(",");
                    LabelSet labelSet = new LabelSet();

                    for (int v = 0; v < token.length; v++) {
                        if (v == 0) {
                            labelSet.setName(token[v]);
                        }

                        if (v == 1) {
                            labelSet.setTag(token[1]);
                        }

                        if (v == 2) {
                            labelSet.setLabel(token[2]);
                        }
                    }

                    fragment.pendingList.add(labelSet);
                }

                fragment.listAdapter = new ServiceCategoryAdapter(context, fragment.pendingList);
                fragment.allServicesList.setAdapter(fragment.listAdapter);

                MainActivity.backTarget = 3;
            } else if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_wallpaper)) && !response
                    .contains(context.getString(R.string.response_error))) {
                // Wallpaper URL: banner objects become CallInfo entries, with the picture stored
                // through setPhone, shown in a grid adapter. backTarget 10 makes the next
                // query-URL reply parse as wallpaper items.
                fragment.titleText.setVisibility(View.VISIBLE);
                fragment.allCheckBox.setVisibility(View.GONE);
                CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                fragment.subCategories = new ArrayList();

                JSONTokener jn = new JSONTokener(response);
                try {
                    JSONArray ja = new JSONArray(jn);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        CallInfo ci = new CallInfo();
                        ci.setId(jo.getInt(BannerColumns.idColumn));
                        ci.setTitle(jo.getString(BannerColumns.titleColumn));
                        ci.setPhone(jo.getString(BannerColumns.picColumn));
                        ci.setAddress(jo.getString(BannerColumns.addressColumn));
                        fragment.subCategories.add(ci);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                fragment.gridAdapter = new ServiceListAdapter(context, fragment.subCategories);
                fragment.allServicesList.setAdapter(fragment.gridAdapter);

                MainActivity.backTarget = 10;
                ServiceFragment.selectedTitle = fragment.titleText.getText().toString();
            } else if (!response.equals("0") && url.indexOf("=") != -1 && !response.contains(context.getString(R.string.response_error))) {
                // a query url loads the item list of the category shown on the current screen
                fragment.titleText.setVisibility(View.VISIBLE);
                fragment.allCheckBox.setVisibility(View.GONE);
                // The previous screen picks the parser. 13, set by the application list, and 15,
                // set by the game list, read MessageInfo items into selectedList. 10, set by the
                // wallpaper list, reads ConversationInfo items into categoryList. Any other
                // backTarget changes only the title and checkbox visibility set above.
                if (MainActivity.backTarget == 13) {
                    CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                    // Page 1 starts a new list and adapter. Later pages append to the existing
                    // list, so applicationAdapter must already have been created by a page 1 load.
                    if (fragment.pageState == 1) {
                        fragment.selectedList = new ArrayList();
                    }

                    JSONTokener jn = new JSONTokener(response);
                    try {
                        JSONArray ja = new JSONArray(jn);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            // MessageInfo fields are reused: type keeps the id, title the name,
                            // sender the picture, body the English name, date the price and path
                            // the sale count.
                            MessageInfo mi = new MessageInfo();
                            mi.setType(jo.getInt(ProductColumns.idColumn));
                            mi.setTitle(jo.getString(ProductColumns.nameColumn));
                            mi.setSender(jo.getString(ProductColumns.picColumn));
                            mi.setBody(jo.getString(ProductColumns.nameEnColumn));
                            // totalCount is overwritten for each item, so it ends up as the total
                            // count from the last item, and stays unchanged on an empty page.
                            fragment.totalCount = jo.getInt(ProductColumns.totalCountColumn);
                            mi.setDate(jo.getString(ProductColumns.priceColumn));
                            mi.setPath(jo.getString(ProductColumns.saleCountColumn));
                            fragment.selectedList.add(mi);
                        }
                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    }

                    if (fragment.pageState == 1) {
                        fragment.applicationAdapter = new ApplicationListAdapter(context, fragment.selectedList);
                        fragment.allServicesList.setAdapter(fragment.applicationAdapter);
                    } else {
                        // A later page passes the accumulated list, page 1 items first, back to
                        // the existing adapter.
                        fragment.applicationAdapter.setItems(fragment.selectedList);
                    }

                    MainActivity.backTarget = 14;
                } else if (MainActivity.backTarget == 10) {
                    CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                    if (fragment.pageState == 1) {
                        fragment.categoryList = new ArrayList();
                    }

                    JSONTokener jn = new JSONTokener(response);
                    try {
                        JSONArray ja = new JSONArray(jn);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            // ConversationInfo keeps the id, name, picture as phone, price as
                            // address and sale count as date. ProductOrderListener later reads the
                            // id by list position.
                            ConversationInfo ci = new ConversationInfo();
                            ci.setId(jo.getInt(ProductColumns.idColumn));
                            ci.setTitle(jo.getString(ProductColumns.nameColumn));
                            ci.setPhone(jo.getString(ProductColumns.picColumn));
                            ci.setAddress(jo.getString(ProductColumns.priceColumn));
                            // totalCount ends up as the total count from the last parsed item.
                            fragment.totalCount = jo.getInt(ProductColumns.totalCountColumn);
                            ci.setDate(jo.getString(ProductColumns.saleCountColumn));
                            fragment.categoryList.add(ci);
                        }
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }

                    if (fragment.pageState == 1) {
                        fragment.wallpaperAdapter = new WallpaperAdapter(context, fragment.categoryList);
                        fragment.allServicesList.setAdapter(fragment.wallpaperAdapter);
                    } else {
                        // This reuses wallpaperAdapter from page 1; loading a later page without page 1
                        // first throws a NullPointerException.
                        fragment.wallpaperAdapter.setItems(fragment.categoryList);
                    }

                    MainActivity.backTarget = 11;
                } else if (MainActivity.backTarget == 15) {
                    // Same parsing and paging as the backTarget 13 case, but the screen is then
                    // marked 16.
                    CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                    if (fragment.pageState == 1) {
                        fragment.selectedList = new ArrayList();
                    }

                    JSONTokener jn = new JSONTokener(response);
                    try {
                        JSONArray ja = new JSONArray(jn);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            MessageInfo mi = new MessageInfo();
                            mi.setType(jo.getInt(ProductColumns.idColumn));
                            mi.setTitle(jo.getString(ProductColumns.nameColumn));
                            mi.setSender(jo.getString(ProductColumns.picColumn));
                            mi.setBody(jo.getString(ProductColumns.nameEnColumn));
                            fragment.totalCount = jo.getInt(ProductColumns.totalCountColumn);
                            mi.setDate(jo.getString(ProductColumns.priceColumn));
                            mi.setPath(jo.getString(ProductColumns.saleCountColumn));
                            fragment.selectedList.add(mi);
                        }
                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    }

                    if (fragment.pageState == 1) {
                        fragment.applicationAdapter = new ApplicationListAdapter(context, fragment.selectedList);
                        fragment.allServicesList.setAdapter(fragment.applicationAdapter);
                    } else {
                        fragment.applicationAdapter.setItems(fragment.selectedList);
                    }

                    MainActivity.backTarget = 16;
                }
            } else if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_game)) && !response.contains(context.getString(R.string.response_error))) {
                // Game URL: parses like the wallpaper branch but leaves titleText and allCheckBox
                // visibility as they are. Setting backTarget 15 makes the next query-URL reply
                // read MessageInfo items.
                CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                fragment.subCategories = new ArrayList();
                JSONTokener jn = new JSONTokener(response);
                try {
                    JSONArray ja = new JSONArray(jn);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        CallInfo ci = new CallInfo();
                        ci.setId(jo.getInt(BannerColumns.idColumn));
                        ci.setTitle(jo.getString(BannerColumns.titleColumn));
                        ci.setPhone(jo.getString(BannerColumns.picColumn));
                        ci.setAddress(jo.getString(BannerColumns.addressColumn));
                        fragment.subCategories.add(ci);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServiceFragment.selectedTitle = fragment.titleText.getText().toString();
                fragment.gridAdapter = new ServiceListAdapter(context, fragment.subCategories);
                fragment.allServicesList.setAdapter(fragment.gridAdapter);
                MainActivity.backTarget = 15;

            } else if (!response.equals("0") && url.equals(fragment.getString(R.string.url_get_application)) && !response.contains(context.getString(R.string.response_error))) {
                // Application URL: same parsing as the game branch. Setting backTarget 13 makes
                // the next query-URL reply read MessageInfo items, whose later pages append.
                CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
                fragment.subCategories = new ArrayList();

                JSONTokener jn = new JSONTokener(response);
                try {
                    JSONArray ja = new JSONArray(jn);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        CallInfo ci = new CallInfo();
                        ci.setId(jo.getInt(BannerColumns.idColumn));
                        ci.setTitle(jo.getString(BannerColumns.titleColumn));
                        ci.setPhone(jo.getString(BannerColumns.picColumn));
                        ci.setAddress(jo.getString(BannerColumns.addressColumn));
                        fragment.subCategories.add(ci);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServiceFragment.selectedTitle = fragment.titleText.getText().toString();
                fragment.gridAdapter = new ServiceListAdapter(context, fragment.subCategories);
                fragment.allServicesList.setAdapter(fragment.gridAdapter);

                MainActivity.backTarget = 13;
            }
        }
    }

    /**
     * The execute arguments are ignored and the result is always null.
     */
    @Override
    protected final Object doInBackground(Object... args) {
        return requestData();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // updateView reads response, which doInBackground has finished writing by this point.
        updateView();
    }

    @Override
    protected final synchronized void onPreExecute() {
        // Both views shown here are hidden again at the start of updateView.
        fragment.giftImage.setVisibility(View.VISIBLE);
        fragment.coverLayout.setVisibility(View.VISIBLE);
    }

    Context context;
    /**
     * Written on the worker thread and read on the UI thread. requestData and updateView both lock
     * this task.
     */
    String response;
    int state;
    /**
     * Compared against string resources to choose a branch. The check for "=" comes before the
     * game and application checks, so those two URLs reach their own branches only if they contain
     * no "=".
     */
    String url;
    int page;
    /**
     * Every parsed list, adapter and view this task touches belongs to this fragment, so the
     * fragment's views must exist when onPostExecute runs.
     */
    final ServiceFragment fragment;
}

/*
 * Builds the services screen: title styling from the font size preference and an asset typeface,
 * list views, and a ProductSetReceiver registered for "product" while the view exists. On each
 * view creation paging state is reset, and a ServiceDataTask is started whose URL depends on
 * MainActivity.backTarget. Scroll and item-click listeners handle the rest of the interaction.
 * Static fields such as appContext, lastProductResult and selectedTitle are shared with the
 * receiver and outlive any single instance. startDownload wraps an app download in a DownloadTask,
 * records it in DBConnection.downloads and starts it.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.Adapters.ApplicationListAdapter;
import net.renraria.ghasedak.Adapters.ProductListAdapter;
import net.renraria.ghasedak.Adapters.ServiceListAdapter;
import net.renraria.ghasedak.Adapters.ServiceCategoryAdapter;
import net.renraria.ghasedak.Adapters.WallpaperAdapter;
import net.renraria.ghasedak.DBConnection;
import net.renraria.ghasedak.Download.DownloadTask;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.CallInfo;
import net.renraria.ghasedak.model.ConversationInfo;
import net.renraria.ghasedak.model.DownloadState;
import net.renraria.ghasedak.model.LabelSet;
import net.renraria.ghasedak.model.MessageInfo;
import net.renraria.ghasedak.model.SmsInfo;

public final class ServiceFragment extends Fragment {
    ArrayList<SmsInfo> itemList;
    ArrayList groupProducts;
    ArrayList<CallInfo> subCategories;
    ArrayList<ConversationInfo> categoryList;
    String categoryName;
    String subjectName;
    String subjectResponse;
    ArrayList<MessageInfo> selectedList;
    ArrayList<LabelSet> pendingList;
    ArrayList subjectGroups;
    /**
     * Last product result shown by ProductSetReceiver; static, so it persists across fragment
     * instances.
     */
    static String lastProductResult;
    ProductSetReceiver productReceiver;
    /**
     * Scroll position, total count and pageState are reset (to 0, 0 and 1) every time the view is
     * created.
     */
    int lastScrollPosition = 0;
    int totalCount = 0;
    static String currentProduct;
    static int savedBackTarget;
    /**
     * Set to the hosting activity in each onCreateView, so it refers to the activity of the most
     * recently created view; ProductSetReceiver uses it for its dialog and strings.
     */
    public static Context appContext;
    /**
     * Shown as the title only when backTarget is 11, 14 or 16.
     */
    static String selectedTitle;

    static ArrayList serviceList;
    int pageState;
    private final int pageSize = 10;

    LinearLayout headerLayout;
    TextView titleText;
    TextView creditText;
    ListView allServicesList;
    ExpandableListView expandableServiceList;
    CheckBox allCheckBox;
    LinearLayout coverLayout;
    ServiceCategoryAdapter listAdapter;
    ServiceListAdapter gridAdapter;
    ImageView giftImage;
    ApplicationListAdapter applicationAdapter;
    ProductListAdapter productAdapter;
    WallpaperAdapter wallpaperAdapter;
    View rootView;


    static String networkUnavailableMessage = "result_network_is_not_available";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // super.onCreate runs here, inside onCreateView, before the views are inflated.
        super.onCreate(savedInstanceState);
        appContext = getActivity();
        rootView = inflater.inflate(R.layout.activity_services, container, false);
        giftImage = (ImageView) rootView.findViewById(R.id.gift_item);
        coverLayout = (LinearLayout) rootView.findViewById(R.id.layout_contain_gifview);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.layout1);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_all);
        creditText = (TextView) rootView.findViewById(R.id.txt_credit);
        titleText = (TextView) rootView.findViewById(R.id.txt_title);
        // The font size preference is stored as a string with default "20"; a non-numeric value
        // makes parseInt throw NumberFormatException.
        int textSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences
                (getActivity()).getString(getActivity().getString(R.string.key_fontSize), "20"));
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.type_face));
        titleText.setTypeface(type);
        titleText.setTextSize(textSize);
        // The title starts hidden, and only the three dedicated backTarget branches below make it
        // visible.
        titleText.setVisibility(View.GONE);
        allCheckBox.setChecked(false);

        allServicesList = (ListView) rootView.findViewById(R.id.lst_all_services);
        expandableServiceList = (ExpandableListView) rootView.findViewById(R.id.lst_expan_services);

        // Paired with the unregister call in onDestroyView; both use the activity as the
        // registering context.
        productReceiver = new ProductSetReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("product");
        getActivity().registerReceiver(productReceiver, intentFilter);

        pageState = 1;
        totalCount = 0;
        lastScrollPosition = 0;
        // Only backTarget 11, 14 and 16 get a dedicated URL plus the visible title. Branch 16 and
        // the default branch also pass pageState (1). Any other value falls through to the general
        // services URL.
        if (MainActivity.backTarget == 11) {
            titleText.setText(selectedTitle);
            titleText.setVisibility(View.VISIBLE);
            new ServiceDataTask(this, getActivity(),
                    getString(R.string.url_get_wallpaper))
                    .execute();
        } else if (MainActivity.backTarget == 14) {
            titleText.setText(selectedTitle);
            titleText.setVisibility(View.VISIBLE);
            new ServiceDataTask(this, getActivity(),
                    getString(R.string.url_get_application))
                    .execute();
        } else if (MainActivity.backTarget == 16) {
            titleText.setText(selectedTitle);
            titleText.setVisibility(View.VISIBLE);
            new ServiceDataTask(this, getActivity(),
                    getString(R.string.url_get_game),
                    pageState)
                    .execute();
        } else {
            pageState = 1;
            totalCount = 0;
            lastScrollPosition = 0;
            new ServiceDataTask(this, getActivity(),
                    getString(R.string.url_get_services),
                    pageState).execute();
        }

        allServicesList.setOnScrollListener(new ServiceScrollListener(this));

        allServicesList.setOnItemClickListener(new ServiceItemClickListener(this));

        return rootView;
    }

    /**
     * The notification title is the download_app string followed by app.getNumber(); for example
     * "Download " and "Chess" give "Download Chess". The app id is used both as the task id and as
     * the notification id.
     */
    public final void startDownload(String apkURL, SmsInfo app) {
        DownloadState downloadstate = new DownloadState();
        getActivity().getPackageName();

        DownloadTask downloadtask = new DownloadTask(getActivity(), apkURL, app
                .getId(), (new StringBuilder(String.valueOf(getString(R.string.download_app)))).append
                (app.getNumber()).toString());
        downloadstate.setDownload(downloadtask);
        downloadstate.setMessage(app);
        downloadstate.setNotificationId(app.getId());
        // The state is added to the shared downloads list before the task starts, so the list
        // already holds it while the task runs.
        DBConnection.downloads.add(downloadstate);
        // Downloads run in parallel where the thread pool executor is available
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            downloadtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            downloadtask.execute();
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the registerReceiver call in onCreateView; the receiver must be unregistered
        // against the same activity.
        getActivity().unregisterReceiver(productReceiver);
        super.onDestroyView();
    }

}

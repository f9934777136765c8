/*
 * Hosts a six-tab home screen in which tabs 1 to 5 each show a WebView page built from the
 * configured base URL, while tab 0 opens a gallery screen instead. onCreate builds the action-bar
 * tabs and a ViewPager whose adapter creates one fragment per position. Each fragment wires its
 * WebView through setupWebView and stores it in the static webViews array at its tab index, where
 * the tab, back-press and lifecycle handlers later find it. Link taps go through
 * shouldOverrideUrlLoading, which opens dialer, mail, map, gallery or external-view intents and
 * loads every other link in place. At start a background task checks that the host resolves, then
 * either fills a weather box or launches a connectivity screen whose result recreates or finishes
 * this activity.
 */
package caldavex.haotef;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivityNew extends AppCompatActivity implements ActionBar.TabListener
{
    /**
     * Built in onCreate; its getItem maps each pager position to the fragment that fills webViews
     * at that same index.
     */
    SectionsPagerAdapter pagerAdapter;
    /**
     * Index i is the icon for tab i while unselected. Its length also sizes webViews, so it must
     * stay in step with getCount (6) and with the fragment indexes.
     */
    private static   int[] emptyTabIcons = {R.mipmap.ic_new_gallery_empty, R.mipmap.ic_new_board_empty, R.mipmap.ic_new_events_empty, R.mipmap.ic_new_business_empty, R.mipmap.ic_new_cats_empty, R.mipmap.ic_new_home_empty};
    /**
     * Selected-state icons, in the same order as emptyTabIcons; onTabSelected and onTabUnselected
     * swap between the two arrays.
     */
    private static  int[] fullTabIcons = {R.mipmap.ic_new_gallery_full, R.mipmap.ic_new_board_full, R.mipmap.ic_new_events_full, R.mipmap.ic_new_business_full, R.mipmap.ic_new_cats_full, R.mipmap.ic_new_home_full};
    /**
     * Position of the home page, which onCreate selects after the tabs are added.
     */
    private static int defaultTab = 5;
    private ActionBar actionBar;
    /**
     * Set in onCreate so that static helpers and anonymous listeners have a context for starting
     * activities and showing toasts.
     */
    private static Activity appActivity;
    /**
     * Static so that the static fragments and the anonymous listeners can switch pages.
     */
    static ViewPager viewPager;
    /**
     * True after a web tab (1 to 5) is selected and false after tab 0; reselect reloads and back
     * navigation through WebView history both check it first.
     */
    private static Boolean webTabActive;
    /**
     * Last created instance; the static AsyncTasks and dialPhone use it for views, activity
     * launches and permission requests.
     */
    public static Activity currentActivity;
    /**
     * The page URLs are concatenated once, when the class loads. onTabReselected compares them
     * with WebView.getUrl() by exact string equality, so the query part matters.
     */
    private static String homeUrl =  AppConfig.getBaseUrl() + "mobile2/?app=1&version=1.3";
    private static String catsUrl = AppConfig.getBaseUrl() + "mobile2/cats/?app=1&version=1.3";
    private static String businessUrl = AppConfig.getBaseUrl() + "mobile2/business/?app=1&version=1.3";
    private static String eventsUrl = AppConfig.getBaseUrl() + "mobile2/events/?app=1&version=1.3";
    private static String boardUrl = AppConfig.getBaseUrl() + "mobile2/board/?app=1&version=1.3";
    /**
     * Start page of tab 0's fragment.
     */
    private static String deliveriesUrl = AppConfig.getBaseUrl() + "mobile2/deliveries.location.php?app=1&version=1.3";
    /**
     * Stays false until onCreate has selected the default tab, so any tab-0 selection during setup
     * does not open the gallery.
     */
    private boolean galleryFlag;
    /**
     * Indexed by tab position. An entry is null until that fragment's view has been created, and
     * it is replaced whenever the view is recreated.
     */
    private static WebView[] webViews;
    /**
     * WebView of the most recently created fragment. setupWebView attaches its WebViewClient
     * through this field, so each fragment assigns it before calling setupWebView.
     */
    private static WebView currentWebView = null;
    /**
     * One instance shared by every WebView. It is created in onCreate before the adapter can build
     * any fragment, so setupWebView never gets a null client from a fresh start.
     */
    public static CustomChromeClient chromeClient = null;
    /**
     * Content view saved while a fullscreen custom view replaces it, so it can be restored
     * afterwards.
     */
    private RelativeLayout contentLayout;
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Pending file-chooser callback, answered and cleared in onActivityResult under request code
     * 1.
     */
    private static ValueCallback<Uri> uploadCallback;
    /**
     * Set to 0 in onCreate and onResume; HomeFragment ignores the "link" extra whenever this
     * equals 1.
     */
    private static int homeLinkState;
    /**
     * True for two seconds after a back press that had nothing to go back to; a second press
     * inside that window exits.
     */
    private boolean exitPending;

    /**
     * Resolves AppConfig.getHost() with a blocking DNS lookup. Any exception, such as an unknown
     * host or no network, yields false; otherwise the result is true. Because it blocks, callers
     * run it off the main thread, as InternetCheckTask does.
     */
    public static boolean hasInternet(){
        boolean result = true;
        try {
            InetAddress host = InetAddress.getByName(AppConfig.getHost());
            if(host.equals("")){
                result = false;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }
    /**
     * Runs hasInternet on a background thread and acts on the answer in onPostExecute on the UI
     * thread.
     */
    public static class InternetCheckTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            return hasInternet();
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // On success the weather box is loaded. Otherwise InternetActivity is started with
            // request code 99, and onActivityResult recreates this activity on RESULT_OK or
            // finishes it on any other result.
            if(res){
                ((MainActivityNew) currentActivity).loadWeather();
            }else{
                Intent intent = new Intent(currentActivity,
                        InternetActivity.class);
                currentActivity.startActivityForResult(intent, 99);
            }
        }
    }
    /**
     * Posts the configured username and password to get_weather.php and returns the JSON only when
     * its "success" field is 1. It returns null on a network error, a null response, a missing or
     * non-numeric field, or any other value.
     */
    public static class WeatherTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            String url = AppConfig.getBaseUrl() + "app/get_weather.php";
            ApiClient client = new ApiClient();
            HashMap<String, String> moreVars = new HashMap<>();
            moreVars.put("username", AppConfig.getUsername());
            moreVars.put("userpass", AppConfig.getUserPass());
            JSONObject resp = null;
            try {
                // If the request throws, or returns null so that resp.toString() throws, the
                // exception is swallowed and resp stays null, which the next check turns into a
                // null result.
                resp  = client.makeHttpRequest(url, "POST", moreVars);
                Log.d("Create Response", resp.toString());
            } catch (Exception e) {
            }
            if (resp == null)
                return null;

            try {
                int success = resp.getInt("success");
                if (success == 1)
                    return resp;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("error Response", "1");
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            // A null result leaves the weather views exactly as they were.
            if (result == null)
                return;
            RelativeLayout weatherView = currentActivity.findViewById(R.id.WeatherView);
            ImageView img = currentActivity.findViewById(R.id.WeatherIcon);
            TextView txt = currentActivity.findViewById(R.id.WeatherTxt);
            try {
                // The view is made visible before "temp" is read. A missing "temp" returns after
                // that, so the box shows without text and no icon is loaded.
                weatherView.setVisibility(View.VISIBLE);
                txt.setText(result.getString("temp"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            try {
                // The icon URL from "img" is fetched on its own task. A missing key or any launch
                // failure is ignored, and the text stays shown.
                new ImageLoadTask(img).execute(result.getString("img"));
            }catch (Exception ex){}
        }
    }
    /**
     * Downloads and decodes one bitmap from params[0] on a background thread, then sets it on
     * target on the UI thread. Any download or decode failure passes null to setImageBitmap.
     */
    public static class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView target;
        public ImageLoadTask(ImageView target) {
            this.target = target;
        }
        @Override
        protected Bitmap doInBackground(String... params) {
           String urlString = params[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(urlString);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            target.setImageBitmap(result);
        }
    }
    /**
     * Handles fullscreen video by swapping the activity's content view for a black container, and
     * starts a system picker for file uploads.
     */
    private class CustomChromeClient extends WebChromeClient {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        /**
         * Falls back to the app icon when WebView supplies no default poster.
         */
        public Bitmap getDefaultVideoPoster() {
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(currentActivity.getResources(), R.mipmap.icon);
            }
            return super.getDefaultVideoPoster();
        }
        /**
         * Does nothing unless a custom view is showing. It detaches the view, tells WebView
         * through the saved callback that the view is gone, and only then puts the saved
         * contentLayout back as the activity content.
         */
        public void onHideCustomView() {

            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            contentLayout.setVisibility(View.VISIBLE);
            setContentView(contentLayout);
        }

        /**
         * A second fullscreen request while one is already showing is refused at once through its
         * own callback, so the first view stays.
         */
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Keeps the original container so onHideCustomView can reinstate it with
            // setContentView.
            contentLayout = findViewById(R.id.container);
            contentLayout.setVisibility(View.GONE);

            customViewContainer = new FrameLayout(MainActivityNew.this);
            customViewContainer.setLayoutParams(layoutParams);
            customViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(layoutParams);
            customViewContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            customViewContainer.setVisibility(View.VISIBLE);
            // Replaces the whole activity content. onBackPressed checks customView first, so back
            // leaves fullscreen before doing anything else.
            setContentView(customViewContainer);
        }

        /**
         * Stores the callback and opens a picker for any openable content under request code 1.
         * onActivityResult then delivers the chosen Uri, or null on cancel.
         */
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            uploadCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Enables JavaScript and autoplay, attaches the shared chrome client and ties pull-to-refresh
     * to reload(). The refresh spinner shows from page start to page finish, and link taps are
     * routed by type. rootView must contain R.id.swipeContainer.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView setupWebView(final WebView webView, View rootView){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        final SwipeRefreshLayout layout = rootView.findViewById(R.id.swipeContainer);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        // Configure the refreshing colors
        layout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The client is set on the currentWebView field, not on the webView parameter. Both name
        // the same view only because every fragment assigns currentWebView just before calling
        // this method.
        currentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                layout.setRefreshing(false);
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                layout.setRefreshing(true);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                // ACTION_DIAL only fills in the dialer and needs no call permission.
                if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    currentActivity.startActivity(intent);
                    return true;
                }else if (url.contains("galleries-app")) {
                    intent = new Intent(appActivity, GalleryActivity.class);
                    appActivity.startActivity(intent);
                    return true;
                }else if ((url.startsWith(AppConfig.getBaseUrl())) && (url.contains("imageviewer"))) {
                    Uri lastUri = Uri.parse(url);
                    int curImage = Integer.parseInt(lastUri.getQueryParameter("num"));
                    String imageUrls = lastUri.getQueryParameter("pics");
                    intent = new Intent(currentActivity, ArticleGallery.class);
                    intent.putExtra("objectsArray", imageUrls);
                    intent.putExtra("curImage", curImage);
                    currentActivity.startActivity(intent);
                    return true;
                }else if (url.contains("facebookshare=1")) {
                    String link = url.replace("facebookshare=1", "");
                    try {
                        MainActivityNew.shareToFacebook(link);
                    }catch (Exception ex){}
                    return true;
                }else if (url.startsWith("whatsapp://")) {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        appActivity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(appActivity, "WhatsApp לא מותקנת אפליקציית על המכשיר", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }else if (url.contains("blank=1")) {
                    Uri lastUri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(lastUri);
                    appActivity.startActivity(intent);
                    return true;
                }else if (url.contains("?blank=")) {
                    Uri lastUri = Uri.parse(url);
                    String newlink = lastUri.getQueryParameter("blank");
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(newlink));
                    currentActivity.startActivity(intent);
                    return true;
                }else if (url.contains("waze://")) {
					try {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						appActivity.startActivity(intent);
					} catch (android.content.ActivityNotFoundException anfe) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
						appActivity.startActivity(intent);
					}
					return true;
                }else if (url.startsWith("blank:")) {
                    String[] linkSplit = url.split(":");
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(linkSplit[1] + ":" + linkSplit[2]));
                    appActivity.startActivity(intent);
                    return true;
                }
                else if (url.startsWith("mailto:")) {
                    // ACTION_SENDTO with a mailto: Uri opens a compose screen in a mail app.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    appActivity.startActivity(intent);
                    return true;
                }
                else if (url.startsWith("geo:")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    appActivity.startActivity(intent);
                    return true;
                }
                // Loads the link in the same WebView, so it joins that tab's back history used by
                // goBackWebView.
                view.loadUrl(url);
                return true;
            }
        });
        return webView;
    }
	
	/**
	 * Builds and shows the share content for url only when the guard call on the first line
	 * returns true; otherwise the call does nothing.
	 */
	public static void shareToFacebook(String url) {
		if(com.facebook.share.e.a_2.c(com.facebook.share.d.f.class)) {
			com.facebook.share.d.f.b_2 builder = new com.facebook.share.d.f.b_2();
			builder.a(Uri.parse(url));
			com.facebook.share.d.f content = builder.a();
			com.facebook.share.e.a_2 shareDialog = new com.facebook.share.e.a_2(appActivity);
			shareDialog.a(content);
		}
	}
	
    /**
     * Tab 5. A "link" extra on the launching intent is loaded instead of homeUrl, but only when it
     * is non-empty, starts with the base URL and homeLinkState is not 1. Any other value falls
     * back to homeUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static class HomeFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_home, container, false);
            currentWebView = rootView.findViewById(R.id.webView);
            currentWebView = setupWebView(currentWebView, rootView);
            Intent intent = getActivity().getIntent();
            String passingURL = intent.getStringExtra("link");
            if (passingURL != null && !passingURL.isEmpty() && homeLinkState != 1 && passingURL.startsWith(AppConfig.getBaseUrl())) {
                currentWebView.loadUrl(passingURL);
            }else{
                currentWebView.loadUrl(homeUrl);
            }
            // The index must match this fragment's pager position, because the tab, back-press and
            // logo handlers look it up by that position.
            webViews[5] = currentWebView;
            return rootView;
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    public static class CatsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_cats, container, false);
            currentWebView = rootView.findViewById(R.id.webView);
            currentWebView = setupWebView(currentWebView, rootView);
            currentWebView.loadUrl(catsUrl);
            webViews[4] = currentWebView;
            return rootView;
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    public static class BusinessFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_bussiness, container, false);
            currentWebView = rootView.findViewById(R.id.webView);
            currentWebView = setupWebView(currentWebView, rootView);
            currentWebView.loadUrl(businessUrl);
            webViews[3] = currentWebView;
            return rootView;
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    public static class EventsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_events, container, false);
            currentWebView = rootView.findViewById(R.id.webView);
            currentWebView = setupWebView(currentWebView, rootView);
            currentWebView.loadUrl(eventsUrl);
            webViews[2] = currentWebView;
            return rootView;
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    public static class BoardFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_board, container, false);
            currentWebView = rootView.findViewById(R.id.webView);
            currentWebView = setupWebView(currentWebView, rootView);
            currentWebView.loadUrl(boardUrl);
            webViews[1] = currentWebView;
            return rootView;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static class DeliveriesFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_deliveries, container, false);
            currentWebView = rootView.findViewById(R.id.webView);
            currentWebView = setupWebView(currentWebView, rootView);
            currentWebView.loadUrl(deliveriesUrl);
            webViews[0] = currentWebView;
            return rootView;
        }
    }
    /**
     * Returned for positions outside 0 to 5, which the pager never requests while getCount is 6.
     */
    public static class DummySectionFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_section_dummy, container, false);
            getArguments();
            TextView dummyText = rootView.findViewById(android.R.id.text1);
            dummyText.setText("test");
            return rootView;
        }
    }
    /**
     * Position-to-fragment mapping; each fragment writes its WebView into webViews at the same
     * index, and the tab icon arrays follow the same order.
     */
    public static class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return new DeliveriesFragment();
                case 1:
                    return new BoardFragment();
                case 2:
                    return new EventsFragment();
                case 3:
                    return new BusinessFragment();
                case 4:
                    return new CatsFragment();
                case 5:
                    return new HomeFragment();
                default:
                    Fragment fragment = new DummySectionFragment();
                    Bundle args = new Bundle();
                    args.putInt("section_number", position + 1);
                    fragment.setArguments(args);
                    return fragment;
            }
        }
        @Override
        public int getCount() {
            // Must equal the icon array length; onCreate adds one tab per page using this count.
            return 6;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // One-based label, for example position 0 gives "Section 1".
            return "Section " + (position + 1);
        }
    }

    /**
     * Order matters here. The static fields, chromeClient and the webViews array are set before
     * the adapter is attached, because fragments created by the pager use all three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_new);
        try {
            // Clears every stored WebView cookie on each creation; any exception is ignored.
            CookieManager.getInstance().removeAllCookie();
        }catch (Exception ex){}

        homeLinkState = 0;
        appActivity = this;
        exitPending = false;
        chromeClient = new CustomChromeClient();
        webViews = new WebView[emptyTabIcons.length];
        currentActivity = this;
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#002a46")));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setCustomView(R.layout.action_bar_title);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // A swipe to a page selects the matching tab, except page 0, so swiping never launches the
        // gallery screen.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position !=0)
                    actionBar.setSelectedNavigationItem(position);
            }
        });


        // One tab per pager page, each starting with its unselected icon and this activity as
        // listener.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ActionBar.Tab actionTab = actionBar.newTab();
            actionTab.setTabListener(this);
            actionTab.setIcon(emptyTabIcons[i]);
            actionBar.addTab(actionTab);
        }
        // Selecting tab 5 runs onTabSelected, which moves the pager and marks a web tab as active.
        actionBar.setSelectedNavigationItem(defaultTab);
        galleryFlag = true;
        // The logo jumps to the home page and reloads homeUrl; webViews[5] is filled once
        // HomeFragment has created its view.
        findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(5);
                webViews[5].loadUrl(homeUrl);
            }
        });
        findViewById(R.id.picBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPictureActivity();
            }
        });
        // Starts the connectivity check, whose result loads the weather or opens the connectivity
        // screen.
        try {
            new InternetCheckTask().execute("");
        }catch (Exception ex){}
    }
    public void openPictureActivity(){
        Intent intent = new Intent(this,
                PictureActivity.class);
        startActivity(intent);
    }
    /**
     * Called by InternetCheckTask once the host resolves; any failure to start the task is
     * ignored.
     */
    public void loadWeather(){
        try {
            new WeatherTask().execute("");
        }catch (Exception ex){}

    }
    /**
     * Tab 0 reopens the gallery. A web tab reloads its start URL only when its WebView has moved
     * away from it; for example, reselecting tab 3 on a business detail page loads businessUrl,
     * while on businessUrl itself it does nothing.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();
        if(position == 0) {
            webTabActive = false;
            if(galleryFlag){
                Intent intent = new Intent(appActivity, GalleryActivity.class);
                appActivity.startActivity(intent);
            }
        }else{
            if(webTabActive && webViews[tab.getPosition()] != null) {
                WebView webView = webViews[tab.getPosition()];
                boolean refreshFlag = false;
                String refreshUrl = "";
                if (tab.getPosition() == 5 && !webView.getUrl().equals(homeUrl)) {
                    refreshFlag = true;
                    refreshUrl = homeUrl;
                } else if (tab.getPosition() == 4 && !webView.getUrl().equals(catsUrl)) {
                    refreshFlag = true;
                    refreshUrl = catsUrl;
                } else if (tab.getPosition() == 3 && !webView.getUrl().equals(businessUrl)) {
                    refreshFlag = true;
                    refreshUrl = businessUrl;
                } else if (tab.getPosition() == 2 && !webView.getUrl().equals(eventsUrl)) {
                    refreshFlag = true;
                    refreshUrl = eventsUrl;
                } else if (tab.getPosition() == 1 && !webView.getUrl().equals(boardUrl)) {
                    refreshFlag = true;
                    refreshUrl = boardUrl;
                } else if (tab.getPosition() == 0 && !webView.getUrl().equals(deliveriesUrl)) {
                    refreshFlag = true;
                    refreshUrl = deliveriesUrl;
                }
                if (refreshFlag) {
                    webView.loadUrl(refreshUrl);
                }
            }
        }
    }

    /**
     * Tab 0 does not move the pager; it only clears webTabActive and, once setup has finished,
     * opens the gallery. Other tabs switch the pager to their page.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        tab.setIcon(fullTabIcons[tab.getPosition()]);
        if(tab.getPosition() == 0) {
            webTabActive = false;
            if(galleryFlag){
                Intent intent = new Intent(appActivity, GalleryActivity.class);
                appActivity.startActivity(intent);
            }
        }else {
            viewPager.setCurrentItem(tab.getPosition());
            webTabActive = true;
        }
    }

    /**
     * Restores the outlined icon so that only the selected tab shows the filled one.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        tab.setIcon(emptyTabIcons[tab.getPosition()]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_new, menu);
        return true;
    }

    /**
     * On API 23 and above without CALL_PHONE, it requests the permission under code 12 and
     * returns; onRequestPermissionsResult calls this method again after a grant. Otherwise it
     * places the call directly with ACTION_CALL.
     */
    public static void dialPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(currentActivity.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.CALL_PHONE}, 12); // your request code
                return;
            }else{
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:035550100"));
                currentActivity.startActivity(intent);
            }
        }else{
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:035550100"));
            currentActivity.startActivity(intent);
        }
    }
    /**
     * Code 12 comes from dialPhone. A grant calls dialPhone again, which now passes the permission
     * check; a denial or an empty result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The switch-case is useful when you plan on handling more than
            // one permission request in this Activity
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MainActivityNew.dialPhone();
                } else {
                    Toast.makeText(currentActivity,"כדי להשלים את הפעולה, יש לאפשר לאפליקציה שימוש בהרשאה 'טלפון'", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Menu items 1 to 6 map to pages 5 down to 0. Choosing page 0 this way does not change the
     * selected tab, because the page listener ignores position 0. Items 7 and 8 open the picture
     * and gallery screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.item1) {
            viewPager.setCurrentItem(5);
            return true;
        }


        if (id == R.id.item2) {
            viewPager.setCurrentItem(4);
            return true;
        }

        if (id == R.id.item3) {
            viewPager.setCurrentItem(3);
            return true;
        }

        if (id == R.id.item4) {
            viewPager.setCurrentItem(2);
            return true;
        }

        if (id == R.id.item5) {
            viewPager.setCurrentItem(1);
            return true;
        }

        if (id == R.id.item6) {
            viewPager.setCurrentItem(0);
            return true;
        }

        if (id == R.id.item7) {
            openPictureActivity();
            return true;
        }
        if (id == R.id.item8) {
            startActivity(new Intent(this, GalleryActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Request 1 hands the picked Uri, or null on cancel or with no data, to the pending upload
     * callback and then clears it so the next chooser starts fresh. Request 99 is the connectivity
     * screen started by InternetCheckTask.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri result = null;

        if (requestCode == 1) {
            if (null == uploadCallback)
                return;

            if (intent != null && resultCode == RESULT_OK)
            {
                result = intent.getData();
            }

            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
        else if (requestCode == 99){
            // recreate runs onCreate again, which starts a new connectivity check.
            if(resultCode == RESULT_OK)
                currentActivity.recreate();
            else
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Clears homeLinkState and resumes every WebView created so far; entries still null are
     * skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        homeLinkState = 0;
        for (int i=0; i < webViews.length; i++) {
            if (webViews[i] != null)
                webViews[i].onResume();
        }
    }

    /**
     * Pauses every created WebView together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        for (int i=0; i < webViews.length; i++) {
            if (webViews[i] != null)
                webViews[i].onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Back first leaves fullscreen video, then steps back in the current tab's WebView history.
     * Only after both does it require a second press within 2000 ms to exit.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            chromeClient.onHideCustomView();
            return;
        }
        if (!goBackWebView()) {
            if (exitPending) {
                super.onBackPressed();
                return;
            }
            exitPending = true;
            Toast.makeText(this, "לחץ פעם נוספת על חזור ליציאה", Toast.LENGTH_SHORT).show();
            // Clears the flag after two seconds; for example, a second press at 1.5 s exits, while
            // one at 2.5 s shows the toast again.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            };
            handler.postDelayed(r, 2000);
        }
    }

    /**
     * Goes back only while a web tab is active and the current page's WebView has history, and
     * reports whether it did.
     */
    private boolean goBackWebView(){
        if (webTabActive && webViews[viewPager.getCurrentItem()].canGoBack() ) {
            webViews[viewPager.getCurrentItem()].goBack();
            return true;
        }
        return false;
    }
}

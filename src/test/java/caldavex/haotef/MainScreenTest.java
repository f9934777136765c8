/*
 * Checks MainActivityNew, the six-tab main screen whose pages hold WebViews, against the test
 * site. webView finds a page's WebView by its pager fragment tag, icon reads the resource a tab
 * icon was made from, and started takes the class of the next started activity. The tests cover
 * the home page, the link between tabs and pager, the menu, the back key, the phone permission and
 * the page's file chooser.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends SiteTest {
    /**
     * The address the page at position 5 loads, built from the configured base URL.
     */
    static final String HOME = AppConfig.getBaseUrl() + "mobile2/?app=1&version=1.3";

    static WebView webView(MainActivityNew activity, int tab) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
                .getView().findViewById(R.id.webView);
    }

    private static int icon(ActionBar bar, int tab) {
        return shadowOf(bar.getTabAt(tab).getIcon()).getCreatedFromResId();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherShowsSixTabsOnTheHomePage() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The running application is App, so its onCreate ran before the activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(6, bar.getTabCount());
        // Selection starts at index 5, the last tab, which holds the home page.
        assertEquals(5, bar.getSelectedNavigationIndex());
        assertEquals(HOME, shadowOf(webView(activity, 5)).getLastLoadedUrl());
    }

    @Test
    public void tabsMoveThePagerReloadLeftAddressesFollowPagesAndOpenGalleries() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        ViewPager pager = activity.findViewById(R.id.pager);
        bar.selectTab(bar.getTabAt(4));
        assertEquals(4, pager.getCurrentItem());
        // The selected tab shows its full icon and the home tab falls back to the empty one.
        assertEquals(R.mipmap.ic_new_cats_full, icon(bar, 4));
        assertEquals(R.mipmap.ic_new_home_empty, icon(bar, 5));
        WebView cats = webView(activity, 4);
        String catsUrl = shadowOf(cats).getLastLoadedUrl();
        // Selecting the categories tab again after browsing away loads its first address once
        // more.
        cats.loadUrl(AppConfig.getBaseUrl() + "mobile2/cats/7");
        bar.selectTab(bar.getTabAt(4));
        assertEquals(catsUrl, shadowOf(cats).getLastLoadedUrl());

        webView(activity, 5).loadUrl(AppConfig.getBaseUrl() + "mobile2/news/1");
        // Clicking imageView1 selects tab 5 and reloads HOME in its WebView, even after that page
        // had moved on.
        activity.findViewById(R.id.imageView1).performClick();
        assertEquals(5, bar.getSelectedNavigationIndex());
        assertEquals(HOME, shadowOf(webView(activity, 5)).getLastLoadedUrl());
        // Moving the pager selects the matching tab, the reverse of the tab listener.
        pager.setCurrentItem(3);
        assertEquals(3, bar.getSelectedNavigationIndex());

        // Tab 0 opens GalleryActivity rather than showing a page.
        bar.selectTab(bar.getTabAt(0));
        assertEquals(GalleryActivity.class.getName(), started(activity));
    }

    @Test
    public void menuItemsSelectTabsOrOpenScreens() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6};
        // Menu items one to six select pages in reverse order: item1 gives page 5 and item6 page
        // 0.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(5 - i, pager.getCurrentItem());
        }
        // item7 and the picBtn view open PictureActivity, item8 opens GalleryActivity.
        shadowOf(activity).clickMenuItem(R.id.item7);
        assertEquals(PictureActivity.class.getName(), started(activity));
        shadowOf(activity).clickMenuItem(R.id.item8);
        assertEquals(GalleryActivity.class.getName(), started(activity));
        activity.findViewById(R.id.picBtn).performClick();
        assertEquals(PictureActivity.class.getName(), started(activity));
    }

    @Test
    public void backLeavesVideoThenGoesBackInThePageThenAsksTwiceWithinTwoSeconds() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        WebView home = webView(activity, 5);
        WebChromeClient chrome = shadowOf(home).getWebChromeClient();
        assertNotNull(chrome.getDefaultVideoPoster());
        View video = new View(activity);
        boolean[] hidden = {false};
        // A fullscreen video view replaces the layout, so the container is not found until back
        // hides the video, calls the given callback and restores the container.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertNull(activity.findViewById(R.id.container));
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());

        // With history in the WebView, back steps back in the page once.
        shadowOf(home).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        shadowOf(home).setCanGoBack(false);
        // With no history, the first back only shows a toast; after more than two seconds that
        // press no longer counts, so it takes two more presses to finish.
        activity.onBackPressed();
        assertEquals("לחץ פעם נוספת על חזור ליציאה", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialPhoneAsksForThePhoneThenDialsOrSaysWhy() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Called statically, dialPhone first asks for the phone permission with request code 12;
        // both answers are checked and the call intent follows the grant.
        MainActivityNew.dialPhone();
        Intent call = refuseThenGrant(activity, 12, Manifest.permission.CALL_PHONE,
                "כדי להשלים את הפעולה, יש לאפשר לאפליקציה שימוש בהרשאה 'טלפון'");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:035550100", call.getDataString());
    }

    @Test
    public void fileChooserHandsThePickedFileOrNullToThePage() throws Exception {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        WebChromeClient chrome = shadowOf(webView(activity, 5)).getWebChromeClient();
        // Reflection finds the client's public openFileChooser taking a callback, an accept type
        // and a capture argument.
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        // The callback starts at Uri.EMPTY so that the null a cancel sends can be told apart from
        // no call at all.
        Uri[] received = {Uri.EMPTY};
        ValueCallback<Uri> callback = uri -> received[0] = uri;
        Uri file = Uri.parse("content://media/external/images/media/7");
        openFileChooser.invoke(chrome, callback, "image/*", "");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser starts a picker for result with request code 1, and the picked Uri goes
        // straight to the page's callback.
        assertEquals(1, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, received[0]);
        openFileChooser.invoke(chrome, callback, "image/*", "");
        // A cancelled pick hands null to the callback.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}

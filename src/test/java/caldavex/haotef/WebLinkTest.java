/*
 * Tests how the home tab's WebViewClient routes links. Each URL is passed to
 * shouldOverrideUrlLoading, which must claim it, and the next activity started shows what the link
 * became. Dial, mail, map, WhatsApp, Waze, gallery and blank-marked links start intents, while a
 * page on the app's base URL starts nothing and loads in the web view. The tests also cover the
 * pull-to-refresh spinner and reload, the fallbacks when an app is missing, and the facebookshare
 * marker.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WebLinkTest extends SiteTest {
    /**
     * These fields are rebuilt by openHome before each test, so every test starts from a fresh
     * home tab.
     */
    private MainActivityNew activity;
    private WebView home;
    private WebViewClient client;

    @Before
    public void openHome() {
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        home = MainScreenTest.webView(activity, 5);
        // Tests call the client the app set on the web view directly, because the shadow web view
        // only records URLs and never loads them.
        client = shadowOf(home).getWebViewClient();
    }

    /** Follows the link and returns what it started. */
    private Intent follow(String url) {
        // Every URL passed here must be claimed, so a null return from follow means the link
        // started nothing.
        assertTrue(client.shouldOverrideUrlLoading(home, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertStarts(String action, String data, String url) {
        Intent intent = follow(url);
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void linksStartWhatTheyNameAndOtherAddressesLoadInPlace() throws Exception {
        assertStarts(Intent.ACTION_DIAL, "tel:035550100", "tel:035550100");
        // The galleries-app path opens the app's own GalleryActivity, even on another host.
        assertEquals(GalleryActivity.class.getName(), follow("https://example.com/galleries-app/").getComponent().getClassName());
        assertStarts(Intent.ACTION_VIEW, "whatsapp://send?text=hi", "whatsapp://send?text=hi");
        // A link marked ?blank=1 is opened outside as it stands.
        assertStarts(Intent.ACTION_VIEW, "https://example.com/a?blank=1", "https://example.com/a?blank=1");
        assertStarts(Intent.ACTION_VIEW, "https://example.com/b", "https://example.com/p?blank=https%3A%2F%2Fexample.com%2Fb");
        assertStarts(Intent.ACTION_VIEW, "waze://?ll=32.08,34.78", "waze://?ll=32.08,34.78");
        // The blank: prefix is dropped and the rest is opened with ACTION_VIEW.
        assertStarts(Intent.ACTION_VIEW, "https://example.com/c", "blank:https://example.com/c");
        assertStarts(Intent.ACTION_SENDTO, "mailto:news@example.com", "mailto:news@example.com");
        assertStarts(Intent.ACTION_VIEW, "geo:32.08,34.78", "geo:32.08,34.78");
        String page = AppConfig.getBaseUrl() + "mobile2/news/3";
        // A page on the app's base URL starts nothing and loads in the web view itself.
        assertNull(follow(page));
        assertEquals(page, shadowOf(home).getLastLoadedUrl());

        // The web view's parent is a SwipeRefreshLayout, whose spinner follows the page's start
        // and finish.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) home.getParent();
        client.onPageStarted(home, page, null);
        assertTrue(layout.isRefreshing());
        client.onPageFinished(home, page);
        assertFalse(layout.isRefreshing());
        // The layout has no getter for its listener, so the listener is read by reflection;
        // calling it plays a pull without any touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The pull must reload the current page once rather than load a new address.
        assertEquals(1, shadowOf(home).getReloadInvocations());
    }

    @Test
    public void missingWhatsappSaysSoAndMissingWazeOpensTheStore() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, as on a device. Only the store intent is given a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        // WhatsApp has no resolver, so nothing starts and a toast shows the not-installed message.
        assertNull(follow("whatsapp://send?text=hi"));
        assertEquals("WhatsApp לא מותקנת אפליקציית על המכשיר", ShadowToast.getTextOfLatestToast());
        // Waze has no resolver either, so the app falls back to the store's details page for
        // com.waze, the one intent that resolves.
        assertEquals(store.getData(), follow("waze://?ll=32.08,34.78").getData());
    }

    @Test
    public void facebookshareLinkSharesTheLinkWithoutItsMarker() {
        // The facebookshare=1 parameter marks the link for sharing, so it starts the share stub's
        // ACTION_SEND instead of loading.
        Intent share = follow(AppConfig.getBaseUrl() + "mobile2/news/3?facebookshare=1");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the parameter is cut off; the ? before it stays, so the shared text ends in "?".
        assertEquals(AppConfig.getBaseUrl() + "mobile2/news/3?", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}

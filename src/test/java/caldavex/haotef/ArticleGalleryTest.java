/*
 * Follows an article's picture-viewer link from the home tab's WebView into ArticleGallery and
 * through its counter, share and close buttons, against the test site that SiteTest runs.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticleGalleryTest extends SiteTest {

    @Test
    public void imageviewerLinkOpensTheArticlePicturesToShareAndClose() throws Exception {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Finds the home page's fragment by the tag pattern android:switcher:<pager
        // id>:<position>; position 5 holds the home page.
        WebView home = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":5")
                .getView().findViewById(R.id.webView);
        JSONArray pics = new JSONArray()
                .put(new JSONObject().put("href", AppConfig.getBaseUrl() + "pics/red.png"))
                .put(new JSONObject().put("href", AppConfig.getBaseUrl() + "pics/blue-large.png"));
        // The pics parameter is the JSON array URL-encoded, and num=1 selects the second picture,
        // which the intent carries as curImage 1 and the counter shows as 2/2.
        String link = AppConfig.getBaseUrl() + "mobile2/article/?imageviewer=1&num=1&pics=" + URLEncoder.encode(pics.toString(), "UTF-8");
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, link));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleGallery.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("curImage", -1));

        ArticleGallery activity = Robolectric.buildActivity(ArticleGallery.class, intent).setup().get();
        TextView counter = activity.findViewById(R.id.galNum);
        assertEquals("2/2", counter.getText().toString());
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        // Polls until both pages hold their pictures, the 48-wide and the 96-wide one, since they
        // load after the activity is set up.
        waitFor(() -> GallerySwipeTest.pageWidths(pager).equals(Set.of(48, 96)));
        ((ViewPager) pager).setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());

        activity.findViewById(R.id.shareImg).performClick();
        // Share first needs the storage permission; after the grant the media store is made to
        // refuse, so the second share ends in the failure toast and starts nothing.
        GallerySwipeTest.refuseThenGrantStorage(activity);
        GallerySwipeTest.refuseMediaStore();
        activity.findViewById(R.id.shareImg).performClick();
        assertEquals("שמירת התמונה נכשלה", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.closeImg).performClick();
        assertTrue(activity.isFinishing());
    }
}

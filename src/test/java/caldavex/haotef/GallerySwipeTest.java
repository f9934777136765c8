/*
 * Drives GallerySwipe, the full-screen viewer for one gallery, over the first gallery the test
 * site returns. open fetches that gallery with the app's credentials, stores the hq setting and
 * starts the viewer on a chosen picture; the other helpers read picture widths from the pager,
 * answer the storage permission and make the media store refuse inserts, and ArticleGalleryTest
 * reuses them. The tests cover the counter, the hq switch, likes per page, saving and sharing.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.slice.SliceProvider;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class GallerySwipeTest extends SiteTest {

    /** The first gallery's pictures as the site gives them, opened on curImage. */
    static GallerySwipe open(int hq, int curImage) throws Exception {
        // The hq value picks which picture size the viewer loads: 0 gives 48-wide pictures and 1
        // gives 96-wide ones, as the tests below check.
        AppConfig.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("hq", hq).commit();
        HashMap<String, String> user = new HashMap<>();
        user.put("username", AppConfig.getUsername());
        user.put("userpass", AppConfig.getUserPass());
        JSONArray pictures = new ApiClient().makeHttpRequest(AppConfig.getBaseUrl() + "app/get_galleries_new.php?v=1", "POST", user)
                .getJSONArray("galleries").getJSONObject(0).getJSONArray("pics");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GallerySwipe.class)
                .putExtra("objectsArray", pictures.toString()).putExtra("curImage", curImage).putExtra("name", "יום העצמאות");
        return Robolectric.buildActivity(GallerySwipe.class, intent).setup().get();
    }

    /** The widths of the pictures on the pages that the pager holds. */
    static Set<Integer> pageWidths(ViewGroup pager) {
        Set<Integer> widths = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++)
            widths.add(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        return widths;
    }

    /** Answers share's storage request (225): a refusal shows the toast; a grant sends the picture. */
    static Intent refuseThenGrantStorage(Activity activity) {
        Intent shared = refuseThenGrant(activity, 225, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "כדי לשתף את התמונות יש לאפשר שימוש בהרשאה 'אחסון'");
        // After the grant, the share sends the saved picture as a JPEG.
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/jpeg", shared.getType());
        return shared;
    }

    private static String text(GallerySwipe activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsFromItsPictureLoadsByTheHqSettingAndSwitchesIt() throws Exception {
        GallerySwipe activity = open(0, 1);
        assertEquals("2/3", text(activity, R.id.galNum));
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        // With hq 0 every page holds the 48-wide picture; after the hq button the setting is 1,
        // its label turns blue and the pages load 96-wide pictures.
        waitFor(() -> pageWidths(pager).equals(Set.of(48)));
        activity.findViewById(R.id.hq).performClick();
        assertEquals(1, AppConfig.getPreferences(activity).getInt("hq", 0));
        assertEquals(Color.parseColor("#4d8fff"), ((TextView) activity.findViewById(R.id.hqTxt)).getCurrentTextColor());
        waitFor(() -> pageWidths(pager).contains(96));

        // Opened with hq 1 on the first picture, the viewer loads 96-wide pictures, and the button
        // switches the setting back to 0.
        GallerySwipe large = open(1, 0);
        ViewGroup largePager = large.findViewById(R.id.view_pager);
        waitFor(() -> pageWidths(largePager).equals(Set.of(96)));
        large.findViewById(R.id.hq).performClick();
        assertEquals(0, AppConfig.getPreferences(large).getInt("hq", 1));
        large.findViewById(R.id.closeImg).performClick();
        assertTrue(large.isFinishing());
    }

    @Test
    public void likesAreFetchedOnPageChangeAndToggledOnTheSite() throws Exception {
        GallerySwipe activity = open(0, 0);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Holds every AsyncTask instead of running it, so the test decides when each request
        // reaches the site and can set answers against page changes.
        List<Runnable> waiting = new ArrayList<>(); // as on a slow network: requests wait to be run
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        pager.setCurrentItem(1);
        assertEquals("2/3", text(activity, R.id.galNum));
        // The likes text stays empty until the page's likes request has run, while a tap shows 1
        // at once.
        assertEquals("", text(activity, R.id.galLikes));
        activity.findViewById(R.id.likes).performClick();
        assertEquals("1 אהבו", text(activity, R.id.galLikes));
        pager.setCurrentItem(2);
        // Leaving the page clears the likes text; coming back starts a fresh request.
        assertEquals("", text(activity, R.id.galLikes));
        pager.setCurrentItem(1);
        // Running the held tasks and idling the looper delivers their answers: 1 like and the full
        // heart.
        waiting.forEach(Runnable::run);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("1 אהבו", text(activity, R.id.galLikes));
        assertEquals(R.drawable.like_full, shadowOf(((ImageView) activity.findViewById(R.id.galLikesImg)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        waiting.forEach(Runnable::run);
        // A tap before the fetched status is shown still ends at 1 like once all held requests
        // have run.
        activity.findViewById(R.id.likes).performClick(); // before the status shows
        waiting.forEach(Runnable::run);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("1 אהבו", text(activity, R.id.galLikes));
        // Back to running tasks at once; a newly opened viewer on the same picture reads 1, so the
        // like was stored on the site.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals("1 אהבו", text(open(0, 1), R.id.galLikes));
        // A further tap unlikes on the site; after a page round trip the text is empty and the
        // heart is the empty one.
        activity.findViewById(R.id.likes).performClick();
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("", text(activity, R.id.galLikes));
        assertEquals(R.drawable.like, shadowOf(((ImageView) activity.findViewById(R.id.galLikesImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadAndTheMenuDialogSaveToTheMediaStore() throws Exception {
        GallerySwipe activity = open(0, 0);
        activity.findViewById(R.id.download).performClick();
        assertEquals("התמונה נשמרה בהצלחה לגלריית התמונות שלך", ShadowToast.getTextOfLatestToast());
        activity.openOptionsMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("נשמר בהצלחה", ShadowToast.getTextOfLatestToast());
        // The download button and the dialog's first item each add one row to the media store's
        // images table.
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        refuseMediaStore();
        activity.findViewById(R.id.download).performClick();
        assertEquals("שמירת התמונה נכשלה", ShadowToast.getTextOfLatestToast());
    }

    /** From here the media store saves nothing, as without storage rights (a slice provider's insert gives null). */
    static void refuseMediaStore() {
        Robolectric.buildContentProvider(RefusingMediaStore.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Public and static so that Robolectric can build it by reflection.
     */
    public static class RefusingMediaStore extends SliceProvider {
        public boolean onCreate() {
            return true;
        }
    }

    @Test
    public void shareAsksForStorageThenSendsTheSavedPicture() throws Exception {
        GallerySwipe activity = open(0, 0);
        activity.findViewById(R.id.shareImg).performClick();
        Intent shared = refuseThenGrantStorage(activity);
        // The shared stream points into the media store's images, so share saves the picture
        // before sending it.
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        activity.openOptionsMenu();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's second item shares too, starting a JPEG send.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("image/jpeg", shadowOf(activity).getNextStartedActivity().getType());
        refuseMediaStore();
        activity.findViewById(R.id.shareImg).performClick();
        assertEquals("שמירת התמונה נכשלה", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Checks GalleryActivity against the test site: its two views, a grid of galleries and one
 * gallery's grid of pictures, the switch between them, the opening of GallerySwipe and what
 * happens when the site is down. tap clicks a grid cell with a view taken from the adapter, and
 * pictureWidth reads the width of a loaded bitmap, 48 for the small pictures.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GalleryTest extends SiteTest {

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    private static int pictureWidth(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void listsGalleriesAndOpensOneOfItsPictures() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView galleries = activity.findViewById(R.id.listViewGall);
        assertEquals(View.VISIBLE, galleries.getVisibility());
        assertEquals(2, galleries.getAdapter().getCount());
        View cell = galleries.getAdapter().getView(0, null, galleries);
        assertEquals("יום העצמאות", ((TextView) cell.findViewById(R.id.txt)).getText().toString());
        ImageView thumbnail = cell.findViewById(R.id.imageView1);
        // The thumbnail loads after the grid is built, so the test polls until its 48-wide bitmap
        // is in place.
        waitFor(() -> pictureWidth(thumbnail) == 48);

        // Opening a gallery swaps the two views, and its title and description appear above the
        // pictures grid.
        tap(galleries, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallerySubView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.galleryView).getVisibility());
        assertEquals("יום העצמאות", ((TextView) activity.findViewById(R.id.gallerySubTitle)).getText().toString());
        assertEquals("חגיגות בכיכר העירייה", ((TextView) activity.findViewById(R.id.gallerySubDes)).getText().toString());
        GridView pictures = activity.findViewById(R.id.gridViewGall);
        assertEquals(3, pictures.getAdapter().getCount());
        ImageView picture = pictures.getAdapter().getView(2, null, pictures).findViewById(R.id.imageView1);
        waitFor(() -> pictureWidth(picture) == 48);

        tap(pictures, 2);
        Intent swipe = shadowOf(activity).getNextStartedActivity();
        assertEquals(GallerySwipe.class.getName(), swipe.getComponent().getClassName());
        // The swipe intent carries the tapped position, the gallery name and the gallery's
        // pictures as JSON text; in the test data the third picture's id is 103.
        assertEquals(2, swipe.getIntExtra("curImage", -1));
        assertEquals("יום העצמאות", swipe.getStringExtra("name"));
        assertEquals("103", new JSONArray(swipe.getStringExtra("objectsArray")).getJSONObject(2).getString("id"));
    }

    @Test
    public void nullDescriptionShowsEmptyAndBackReturnsToTheListThenCloses() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        tap((GridView) activity.findViewById(R.id.listViewGall), 1);
        assertEquals("מרוץ העיר", ((TextView) activity.findViewById(R.id.gallerySubTitle)).getText().toString());
        // The second gallery's null description is shown as an empty string.
        assertEquals("", ((TextView) activity.findViewById(R.id.gallerySubDes)).getText().toString());
        // Back first returns from the pictures to the galleries list; the title then closes the
        // screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.galleryView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallerySubView).getVisibility());
        activity.findViewById(R.id.title).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void siteDownHidesTheOverlayAndSaysNoPictures() throws Exception {
        // With the server stopped the load fails: a toast says no pictures were found and the
        // layout's fourth child, the overlay, turns INVISIBLE.
        site.stop();
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals("לא נמצאו תמונות", ShadowToast.getTextOfLatestToast());
        View overlay = ((android.view.ViewGroup) activity.findViewById(R.id.galleryLayout)).getChildAt(3);
        waitFor(() -> overlay.getVisibility() == View.INVISIBLE);
    }
}

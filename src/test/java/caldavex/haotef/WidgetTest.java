/*
 * Covers two of the app's own widgets on their own. The first is LoadingOverlay, placed in the
 * gallery layout, hiding and then showing again with its message. The second is CustomViewPager,
 * which must ignore touches until setSwipeable(true).
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetTest extends SiteTest {

    @Test
    public void loadingOverlayShowsAndHides() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        LoadingOverlay overlay = new LoadingOverlay(activity, "טוען תמונות...", true);
        activity.<android.widget.RelativeLayout>findViewById(R.id.galleryLayout).addView(overlay.container);
        // hide does not take effect at once, so waitFor pumps the looper until the container is
        // INVISIBLE; show is then checked with no waiting.
        overlay.hide(false);
        waitFor(() -> overlay.container.getVisibility() == View.INVISIBLE);
        overlay.show();
        assertEquals(View.VISIBLE, overlay.container.getVisibility());
        assertEquals("טוען תמונות...", overlay.messageView.getText().toString());
    }

    @Test
    public void mainPagerTakesNoDragsUntilSwipeable() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        CustomViewPager pager = activity.findViewById(R.id.pager);
        long now = SystemClock.uptimeMillis();
        // A single down event at (100, 100) is enough: a locked pager turns it down both when
        // intercepting and when handling it.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        // Once the pager is swipeable, the same event is handled, which shows the flag alone was
        // holding it back.
        pager.setSwipeable(true);
        assertTrue(pager.onTouchEvent(down));
    }
}

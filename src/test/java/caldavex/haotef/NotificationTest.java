/*
 * Checks what the home tab loads after a push notification is opened. e1.receive plays the push
 * through the handlers the app registered, and the app must then start MainActivityNew with the
 * reorder-to-front and new-task flags. A fresh activity built from that intent is asked for the
 * last URL of its home web view. A link on the app's base URL is loaded there, while a foreign
 * link or no data leaves the tab on MainScreenTest.HOME.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.e1;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class NotificationTest extends SiteTest {

    /** Opens a notification with this data and returns what the home tab loads. */
    private static String homeAfterOpening(JSONObject data, String button) {
        // A null button id plays a plain tap (Opened in the stub), and any other id plays a press
        // on that action button (ActionTaken).
        e1.receive(data, button);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        // setup() takes the activity through to resumed, so it handles the started intent as a
        // real launch would.
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class, intent).setup().get();
        return shadowOf(MainScreenTest.webView(activity, 5)).getLastLoadedUrl();
    }

    @Test
    public void openedNotificationShowsItsSiteLinkOnTheHomeTab() throws Exception {
        String link = AppConfig.getBaseUrl() + "mobile2/news/9";
        assertEquals(link, homeAfterOpening(new JSONObject().put("url", link), null));
        // A link off the base URL is not loaded, so the tab stays on HOME; the button press only
        // shows up in the log checked next.
        assertEquals(MainScreenTest.HOME, homeAfterOpening(new JSONObject().put("url", "https://example.com/9"), "read"));
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream().anyMatch(log -> log.msg.equals("Button pressed with id: read")));
        // Null data, a push carrying no additional data, must also end on HOME rather than fail.
        assertEquals(MainScreenTest.HOME, homeAfterOpening(null, null));
    }
}

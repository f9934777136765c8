/*
 * Checks what MainActivityNew shows depending on the test site: the weather box when the site
 * answers, nothing when its answer lacks success, and the round trip through InternetActivity when
 * the connection check fails.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.SiteServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ConnectionTest extends SiteTest {

    @Test
    public void reachableSiteShowsTheWeather() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WeatherView).getVisibility());
        assertEquals("24°", ((TextView) activity.findViewById(R.id.WeatherTxt)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.WeatherIcon)).getDrawable()).getBitmap());
    }

    @Test
    public void answerWithoutSuccessLeavesTheWeatherHidden() throws Exception {
        site.stop();
        // Restarts the server with the same SETTINGS but on the strangers resource folder, so
        // requests still reach a site whose answers lack success.
        site = SiteServer.start(SETTINGS, Paths.get("src/test/resources/strangers"));
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.WeatherView).getVisibility());
    }

    @Test
    public void noConnectionAsksAndRetryRecreatesOrLeavingFinishes() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Calls the task's result step directly with false to force the no-connection path; the
        // main screen then starts InternetActivity for result with request code 99.
        new MainActivityNew.InternetCheckTask().onPostExecute(false);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(99, asked.requestCode);
        ActivityController<InternetActivity> internet = Robolectric.buildActivity(InternetActivity.class, asked.intent).setup();
        internet.get().findViewById(R.id.retry).performClick();
        // Idling the main looper lets RetryTask finish and run its result step before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(internet.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(internet.get()).getResultCode());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After RESULT_OK the main screen is recreated, so currentActivity now holds a different
        // instance.
        MainActivityNew recreated = (MainActivityNew) MainActivityNew.currentActivity;
        assertNotSame(activity, recreated);

        new MainActivityNew.InternetCheckTask().onPostExecute(false);
        Intent again = shadowOf(recreated).getNextStartedActivityForResult().intent;
        // Leaving the no-connection screen with RESULT_CANCELED finishes the main screen.
        shadowOf(recreated).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(recreated.isFinishing());
    }
}

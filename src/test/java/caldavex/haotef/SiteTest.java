/*
 * Shared setup for the app's Robolectric tests. Each test gets a fresh SiteServer that is started
 * from the app's settings and the stub data, and stopped after the test. Two helpers are also
 * shared: one plays a permission refusal followed by a grant, and one pumps the main looper until
 * a condition holds.
 */
package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import backend.SiteServer;

import java.nio.file.Path;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: the site stand-in runs at the app's address, and the app's AsyncTasks run at
 * once, their results posted to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    /**
     * SiteServer.start reads base_url from this file, and the server listens on that URL's port;
     * Start uses the same file.
     */
    static final Path SETTINGS = Paths.get("src/main/resources/caldavex/haotef/app.properties");
    SiteServer site;

    @Before
    public void startSite() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        site = SiteServer.start(SETTINGS, Paths.get("stubs/backend"));
    }

    @After
    public void stopSite() {
        // @After runs even when the test fails, so the port is free again for the next test's
        // start.
        site.stop();
    }

    /** Answers the permission request that activity made: a refusal shows its toast; a grant
     *  lets the activity go on, and what it then starts is returned. */
    static Intent refuseThenGrant(Activity activity, int requestCode, String permission, String refusal) {
        // The activity must already have asked for this permission with this request code.
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clearing the queue here means the returned intent is the first activity started after
        // this point.
        shadowOf(activity).clearNextStartedActivities();
        String[] permissions = {permission};
        activity.onRequestPermissionsResult(requestCode, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // The shadow grants the permission before the grant callback runs, so a permission check
        // made inside that callback also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(requestCode, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper, with its clock, until condition holds (Picasso loads on its own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about 5 s of wall time and of looper clock.
        // The real sleep gives other threads time to work, and idleFor advances the paused main
        // looper so that posted and delayed work runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The condition is checked once more so that one met in the last round still passes.
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }
}

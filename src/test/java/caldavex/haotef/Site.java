package caldavex.haotef;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.SiteServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Test helpers: the site stand-in at the app's address, and waiting for the app's tasks. */
class Site {
    static SiteServer start() throws Exception {
        return SiteServer.start(Paths.get("src/main/resources/caldavex/haotef/app.properties"), Paths.get("stubs/backend"));
    }

    /** Runs the main looper until condition holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }
}

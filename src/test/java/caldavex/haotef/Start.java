/*
 * Runs as a JUnit test so that Robolectric can host the app. It brings up the site, builds
 * MainActivityNew and waits until the weather view is visible. It then prints one line per
 * action-bar tab, with that tab's icon resource name and the last URL its page loaded, followed by
 * the weather text.
 */
package caldavex.haotef;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import backend.SiteServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of the README's start command (mvn -q test -Dtest=Start): starts the site
 * stand-in, runs the launcher activity under Robolectric and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is started directly rather than through SiteTest, so SiteTest's direct
        // AsyncTask executor is not set here.
        SiteServer site = SiteServer.start(SiteTest.SETTINGS, Paths.get("stubs/backend"));
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        View weather = activity.findViewById(R.id.WeatherView);
        // The weather arrives over HTTP, and waitFor pumps the looper for up to about 5 s, failing
        // with "timed out" if the view never shows.
        SiteTest.waitFor(() -> weather.getVisibility() == View.VISIBLE);
        ActionBar bar = activity.getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            // The tag is the one a FragmentPagerAdapter gives the pages it has made, so a page not
            // made yet gives null.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            String address = page == null ? "(not opened yet)"
                    : shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
            // The padding keeps the columns aligned with the [selected] marker, and each icon is
            // named by the resource it was created from.
            System.out.println("tab " + i + (bar.getSelectedNavigationIndex() == i ? " [selected]" : "           ")
                    + " " + activity.getResources().getResourceEntryName(shadowOf(bar.getTabAt(i).getIcon()).getCreatedFromResId())
                    + "  " + address);
        }
        System.out.println("weather: " + ((TextView) activity.findViewById(R.id.WeatherTxt)).getText());
        site.stop();
    }
}

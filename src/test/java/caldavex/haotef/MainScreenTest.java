package caldavex.haotef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends SiteTest {

    @Test
    public void launcherShowsSixTabsOnTheHomePage() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(6, bar.getTabCount());
        assertEquals(5, bar.getSelectedNavigationIndex());
        WebView home = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":5")
                .getView().findViewById(R.id.webView);
        assertEquals(AppConfig.getBaseUrl() + "mobile2/?app=1&version=1.3", shadowOf(home).getLastLoadedUrl());
    }
}

/*
 * Runs when the application process starts, before any activity, so the two setup calls in
 * onCreate are in place for every screen.
 */
package caldavex.haotef;

import android.app.Application;

import com.facebook.m;
import com.onesignal.e1;

/**
 * The app's start: gives the Facebook SDK its context and registers the notification handlers.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        m.sdkInitialize(this);
        e1.init(this, new NotificationOpenedHandler(), new NotificationReceivedHandler());
    }
}

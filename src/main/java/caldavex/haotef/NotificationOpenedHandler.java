/*
 * Handles the e1.y callback by reading an optional "url" string from the result's data object and
 * logging it. It also logs a button id when the action type is ActionTaken. It then starts
 * MainActivityNew, passing the string as the "link" extra.
 */
package caldavex.haotef;

import android.content.Intent;
import android.util.Log;

import com.facebook.m;
import com.onesignal.e1;
import com.onesignal.o0;
import com.onesignal.p0;

import org.json.JSONObject;

public class  NotificationOpenedHandler implements e1.y {
    @Override
    public void a(p0 result) {
        // This fires when a notification is opened by tapping on it.
        Log.d("notificationOpened", "true");
        o0.a_2 actionType = result.b.a;
        JSONObject data = result.a.a.e;
        // Stays empty when there is no data object or it has no "url" key, so the activity then
        // receives an empty link.
        String openURL = "";
        if (data != null) {
            openURL = data.optString("url", "");
            if (openURL != null)
                Log.i("OneSignalExample", "customkey set with value: " + openURL);
        }

        if (actionType == o0.a_2.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);
        }

         Intent intent = new Intent(m.d(), MainActivityNew.class);

         // REORDER_TO_FRONT brings an existing MainActivityNew instance forward instead of
         // stacking a new one, and NEW_TASK lets startActivity work from a context that is not an
         // Activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
         Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("link", openURL);
         m.d().startActivity(intent);
    }
}

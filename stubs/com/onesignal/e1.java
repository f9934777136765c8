// Stand-in for the OneSignal push SDK, under the names that the app calls: a push service is not
// rebuilt. It keeps the handlers that the app registers and, given a notification's data as a
// push would bring it, calls the received handler, then the opened one.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class e1 {
    /** Opened handler. */
    public interface y {
        void a(p0 result);
    }

    /** Received handler. */
    public interface z {
        void a(n0 notification);
    }

    private static y openedHandler;
    private static z receivedHandler;

    public static void init(Context context, y opened, z received) {
        // The context goes unused, so unlike the SDK's init, nothing registers with a push
        // service.
        openedHandler = opened;
        receivedHandler = received;
    }

    /** Delivers a notification with this data and opens it, by a tap or by the button buttonId. */
    public static void receive(JSONObject data, String buttonId) {
        n0 notification = new n0(data);
        if (receivedHandler != null)
            receivedHandler.a(notification);
        if (openedHandler != null)
            openedHandler.a(new p0(notification, new o0(buttonId == null ? o0.a_2.Opened : o0.a_2.ActionTaken, buttonId)));
    }
}

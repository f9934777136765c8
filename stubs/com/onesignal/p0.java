// Stand-in for OneSignal's opened result (see e1): the notification and the action taken.
package com.onesignal;

public class p0 {
    public n0 a;
    public o0 b;

    p0(n0 notification, o0 action) {
        a = notification;
        b = action;
    }
}

// Stand-in for OneSignal's notification action (see e1): its type and the pressed button's id.
package com.onesignal;

public class o0 {
    public enum a_2 { Opened, ActionTaken }

    public a_2 a;
    public String b;

    o0(a_2 type, String buttonId) {
        a = type;
        b = buttonId;
    }
}

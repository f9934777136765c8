// Stand-in for OneSignal's notification (see e1): its payload carries the additional data.
package com.onesignal;

import org.json.JSONObject;

public class n0 {
    public static class Payload {
        /** The additional data. */
        public JSONObject e;
    }

    /**
     * Only the additional data is kept; the SDK's payload also has the title, the body and other
     * fields.
     */
    public Payload a = new Payload();

    n0(JSONObject data) {
        a.e = data;
    }
}

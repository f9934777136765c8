/*
 * Implements the e1.z callback with an empty body, so it does nothing.
 */
package caldavex.haotef;

import com.onesignal.e1;
import com.onesignal.n0;

public class NotificationReceivedHandler implements e1.z {
    @Override
    public void a(n0 notification) {
    }
}

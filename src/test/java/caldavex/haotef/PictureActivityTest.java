/*
 * Drives PictureActivity through three sends against the local site, reading each outcome from the
 * picStatus text: a send before any picture is chosen, a send of a chosen PNG, and a send after
 * the site is stopped. The picker is answered by hand through the shadow activity's result queue.
 * The upload is then checked byte for byte against site.uploads().
 */
package caldavex.haotef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PictureActivityTest extends SiteTest {

    @Test
    public void chosenPictureIsSentToTheSiteAndTheScreenSaysWhetherItWent() throws Exception {
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.picStatus);
        activity.findViewById(R.id.sendPic).performClick();
        assertEquals("לא נבחרה תמונה", status.getText().toString());
        // With no picture chosen, the send must not reach the site at all.
        assertTrue(site.uploads().isEmpty());

        byte[] png = Files.readAllBytes(Paths.get("stubs/backend/pics/red.png"));
        // The PNG is copied to a temp file so the activity reads it through a file: Uri, as it
        // would read a picked picture.
        Uri picture = Uri.fromFile(Files.write(Files.createTempFile("picture", ".png"), png).toFile());
        activity.findViewById(R.id.choosePic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        // RESULT_OK with the Uri as data plays the user picking that file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        activity.findViewById(R.id.sendPic).performClick();
        // The upload runs as an AsyncTask, which SiteTest's direct executor runs inside
        // performClick. Its result is posted to the main looper, so idle() must run before the
        // status text changes.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("התמונה נשלחה", status.getText().toString());
        assertEquals(1, site.uploads().size());
        assertArrayEquals(png, site.uploads().get(0));

        // With the server stopped, sending the same picture again must fail and show the failure
        // message.
        site.stop();
        activity.findViewById(R.id.sendPic).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("שליחת התמונה נכשלה", status.getText().toString());
    }
}

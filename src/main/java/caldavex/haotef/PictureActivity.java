/*
 * Holds the chosen picture's Uri between the pick result and the send button, so a send without a
 * pick only shows a message. UploadTask reads all bytes of the picture, adds them Base64-encoded
 * to the username and password as form fields, and posts them to app/upload_picture.php under the
 * base URL. The status view is updated on the main thread before and after the upload.
 */
package caldavex.haotef;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Sends a picture chosen on the device to the site, with the app's username and password, and
 * says whether it went.
 */
public class PictureActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's result to this screen in onActivityResult.
     */
    private static final int PICK_PICTURE = 2;
    private Uri picture;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        status = findViewById(R.id.picStatus);
        findViewById(R.id.choosePic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
        findViewById(R.id.sendPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picture == null) {
                    status.setText("לא נבחרה תמונה");
                    return;
                }
                status.setText("שולח...");
                new UploadTask().execute(picture);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, keeps any earlier choice.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
            picture = data.getData();
            status.setText("נבחרה תמונה");
        }
    }

    private class UploadTask extends AsyncTask<Uri, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Uri... uris) {
            byte[] bytes;
            // The whole picture is held in memory, then again as Base64 text; a Uri that can't be
            // opened or read ends the task as not sent.
            try (InputStream in = getContentResolver().openInputStream(uris[0])) {
                bytes = ApiClient.readAll(in);
            } catch (Exception e) {
                return false;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("username", AppConfig.getUsername());
            params.put("userpass", AppConfig.getUserPass());
            params.put("pic", Base64.encodeToString(bytes, Base64.NO_WRAP));
            ApiClient client = new ApiClient();
            // Counts as sent only when the answer has success equal to 1; a failed request gives
            // an empty object, where optInt yields 0.
            return client.makeHttpRequest(AppConfig.getBaseUrl() + "app/upload_picture.php", "POST", params).optInt("success") == 1;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            status.setText(sent ? "התמונה נשלחה" : "שליחת התמונה נכשלה");
        }
    }
}

/*
 * Runs the connection check off the main thread in RetryTask and acts on its answer back on the
 * main thread, so a slow lookup never blocks the screen. A failed retry only shows a toast and
 * leaves the screen open for another try.
 */
package caldavex.haotef;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Says that there is no connection. Retry checks again and, once the site's host resolves,
 * returns RESULT_OK; leaving it any other way returns RESULT_CANCELED.
 */
public class InternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RetryTask().execute();
            }
        });
    }

    private class RetryTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return MainActivityNew.hasInternet();
        }

        @Override
        protected void onPostExecute(Boolean connected) {
            // RESULT_OK is set before finish so that the calling activity receives it.
            if (connected) {
                setResult(RESULT_OK);
                finish();
            } else
                Toast.makeText(InternetActivity.this, "עדיין אין חיבור לאינטרנט", Toast.LENGTH_SHORT).show();
        }
    }
}

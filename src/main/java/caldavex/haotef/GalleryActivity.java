/*
 * Gallery browser with two levels in one activity: a grid of galleries fetched from the server
 * and, after a tap, a sub view with one gallery's title, description and picture grid. onCreate
 * stores the activity, base URL, overlay and layouts in static fields, shows the loading overlay
 * and starts GalleriesTask. The task POSTs the credentials, keeps the "galleries" array and, in
 * onPostExecute, fills listViewGall. Tapping a gallery fills gridViewGall from its "pics" and
 * swaps galleryView for gallerySubView; tapping a picture opens GallerySwipe. Back, the toolbar
 * arrow and the title all call goBack.
 */
package caldavex.haotef;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {
    /**
     * These fields are static so the static GalleriesTask can reach them. Each onCreate overwrites
     * them, so they point at the most recently created instance.
     */
    private static Activity currentActivity;
    private static RelativeLayout galleryListView;
    private static RelativeLayout gallerySubView;
    private static JSONArray galleries;
    private static LoadingOverlay loadingDialog;
    private static String baseUrl;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Undoes the swap made when a gallery is tapped. It closes the activity only when the list is
     * already showing.
     */
    public void goBack() {
        if (gallerySubView.getVisibility() == View.VISIBLE) {
            galleryListView.setVisibility(View.VISIBLE);
            gallerySubView.setVisibility(View.GONE);
        } else
            finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf").setFontAttrId(R.attr.fontPath).build()));
        ViewPump.init(builder.build());
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // top_bar2 is inflated without a parent and added to the toolbar. Its title and back views
        // are then looked up inside the toolbar.
        toolbar.addView(getLayoutInflater().inflate(R.layout.top_bar2, null));
        TextView header = toolbar.findViewById(R.id.title);
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        header.setText("גלריות");
        // Must be set before the task starts, because doInBackground builds the request URL from
        // it.
        baseUrl = AppConfig.getBaseUrl();
        loadingDialog = new LoadingOverlay(currentActivity, "טוען תמונות...", true);
        ((RelativeLayout) findViewById(R.id.galleryLayout)).addView(loadingDialog.container);
        galleryListView = findViewById(R.id.galleryView);
        gallerySubView = findViewById(R.id.gallerySubView);
        try {
            // The task takes no input, so an empty View array is passed. If execute throws, the
            // exception is dropped and the overlay stays up.
            new GalleriesTask().execute(new View[0]);
        } catch (Exception e) {
        }

    }

    public static class GalleriesTask extends AsyncTask<View, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(View... views) {
            String url = baseUrl + "app/get_galleries_new.php?v=1";
            HashMap<String, String> params = new HashMap<>();
            // The credentials from AppConfig travel in the POST parameters rather than in the URL.
            params.put("userpass", AppConfig.getUserPass());
            params.put("username", AppConfig.getUsername());
            ApiClient apiClient = new ApiClient();
            JSONObject resp = null;
            try {
                // Any failure from makeHttpRequest is swallowed. resp stays null, so the task yields
                // null and the user sees the no-images toast.
                resp = apiClient.makeHttpRequest(url, "POST", params);
                Log.d("Create Response", resp.toString());
            } catch (Exception e) {
            }
            if (resp == null)
                return null;
            try {
                // If galleries is missing, the static field is cleared, so no list from an earlier
                // load is shown as this one.
                galleries = resp.getJSONArray("galleries");
            } catch (JSONException e) {
                galleries = null;
                e.printStackTrace();
                Log.d("error Response", "1");
            }
            // Returns the same array stored in the static field, or null when the key was missing.
            return galleries;
        }

        @Override
        protected void onPostExecute(final JSONArray galleries) {
            // The overlay is hidden in both outcomes, but the gallery grid is made visible only
            // when an array arrived.
            loadingDialog.hide(true);
            if (galleries == null) {
                Toast.makeText(currentActivity, "לא נמצאו תמונות", Toast.LENGTH_SHORT).show();
                return;
            }
            currentActivity.findViewById(R.id.listViewGall).setVisibility(View.VISIBLE);
            GridView listView = currentActivity.findViewById(R.id.listViewGall);
            GalleryAdapter galleryAdapter = new GalleryAdapter(currentActivity, galleries);
            listView.setAdapter(galleryAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView subTitleView = currentActivity.findViewById(R.id.gallerySubTitle);
                    TextView subDesView = currentActivity.findViewById(R.id.gallerySubDes);
                    try {
                        // Here galleries is the task's result parameter, captured by this
                        // listener, not the static field.
                        JSONObject object = (JSONObject) galleries.get(position);
                        final String name = object.getString("name");
                        subTitleView.setText(name);
                        String description = object.getString("description");
                        // A blank string or the literal text "null" clears the description. A
                        // missing "description" key throws instead, leaving the title set but the
                        // sub view hidden.
                        if (description != null && !description.equals("") && !description.equals("null")) {
                            subDesView.setText(description);
                        } else
                            subDesView.setText("");
                        // The whole pics array goes to GallerySwipe as a string together with the
                        // tapped index, so the next activity receives every picture of this
                        // gallery plus which one was tapped.
                        final JSONArray jsonArray = object.getJSONArray("pics");
                        GridView listView = currentActivity.findViewById(R.id.gridViewGall);
                        listView.setAdapter(new GalleryGridAdapter(currentActivity, jsonArray));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(currentActivity, GallerySwipe.class);
                                intent.putExtra("objectsArray", jsonArray.toString());
                                intent.putExtra("curImage", position);
                                intent.putExtra("name", name);
                                currentActivity.startActivity(intent);
                            }
                        });
                        // Showing the sub view and hiding the list is the step that goBack
                        // reverses.
                        currentActivity.findViewById(R.id.gallerySubView).setVisibility(View.VISIBLE);
                        currentActivity.findViewById(R.id.galleryView).setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}

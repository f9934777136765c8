/*
 * Feeds a three-column grid from a JSON array in which each entry is an object holding an image
 * URL under "c-480". Each entry becomes a square, centre-cropped image cell whose side is a third
 * of the display width, which the constructor reads once. Images load through Picasso with a
 * placeholder. getItem and getItemId carry no data.
 */
package caldavex.haotef;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryGridAdapter extends BaseAdapter {
    private Activity activity;
    private JSONArray items;
    int screenWidth;

    public GalleryGridAdapter(Activity activity, JSONArray items) {
        this.activity = activity;

        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        AppConfig.load();
        this.items = items;
    }


    public int getCount() {
        return items.length();


    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new view is inflated on every call because convertView is ignored.
        View vi=inflater.inflate(R.layout.activity_gallery_grid_adapter, null);
        RelativeLayout container = vi.findViewById(R.id.container);

        // three square cells per row
        int cellSize = (screenWidth - 2) / 3;
        // Example: a 1080 px screen gives (1080 - 2) / 3 = 359 px per side, so three cells take
        // 1077 px.
        container.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));

        ImageView image=vi.findViewById(R.id.imageView1);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        try {
            // A position outside the array throws JSONException, and a non-object entry throws
            // ClassCastException, which is not caught.
            JSONObject item = (JSONObject) this.items.get(position);
            // Unlike the two-column adapter, the URL key is read straight from the entry, not from
            // a nested object.
            RequestCreator request = Picasso.with(activity.getApplicationContext()).load(item.getString("c-480"));
            request.placeholder(R.drawable.loaderc);
            request.into(image);

        }catch (JSONException e){
            // On a missing key the cell is still returned, showing no image.
            Log.d("pic","error");
            e.printStackTrace();
        }


        return vi;
    }
}

/*
 * Feeds a list or grid view from a JSON array of objects, turning each entry into a square cell
 * half the screen wide that shows the entry's "name" text and an image loaded by Picasso from the
 * "c-480" URL inside its "promoPic" object. The constructor reads the display width once, and
 * getView sizes every cell from that stored value. getItem and getItemId carry no data, returning
 * null and 0.
 */
package caldavex.haotef;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryAdapter extends BaseAdapter {
    private Activity activity;
    private JSONArray items;
    int screenWidth;

    public GalleryAdapter(Activity activity, JSONArray items) {
        AppConfig.load();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // This is the only place the width is set, so each cell is sized from the display width at
        // construction time.
        screenWidth = size.x;
        this.activity = activity;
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
        // A new view is inflated on every call and convertView is never reused, so each visible
        // row costs a fresh inflation.
        View vi=inflater.inflate(R.layout.activity_gallery_adapter, null);
        RelativeLayout container = vi.findViewById(R.id.container);

        // two square cells per row
        int cellSize = (screenWidth - 1) / 2;
        // Example: a 1080 px screen gives (1080 - 1) / 2 = 539 px per side, so two cells take 1078
        // px.
        container.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));

        ImageView image=vi.findViewById(R.id.imageView1);
        TextView name = vi.findViewById(R.id.txt);

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        try {
            // get throws JSONException for a position outside the array, and the cast throws
            // ClassCastException if the entry is not an object.
            JSONObject item = (JSONObject) this.items.get(position);
            name.setText(item.getString("name"));

            // A missing "promoPic" object or "c-480" key throws here after the name is already
            // set, so the cell shows text with no image.
            JSONObject thumbnail = item.getJSONObject("promoPic");
            RequestCreator request = Picasso.with(activity.getApplicationContext()).load(thumbnail.getString("c-480"));
            request.placeholder(R.drawable.loaderc);
            request.into(image);
        }catch (JSONException e){
            e.printStackTrace();
        }


        return vi;
    }
}

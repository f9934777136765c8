/*
 * Full-screen image viewer that reads a JSON array of image objects from the "objectsArray" extra
 * and shows one ViewPager page per object, loading each object's "href" with Picasso. A
 * "position/total" counter in galNum follows page changes. The pager adapter reports the visible
 * page through setPrimaryItem into currentImage, which the share button reads. Sharing snapshots
 * that view, writes it into MediaStore and sends it with ACTION_SEND. On API 23 and up it first
 * asks for storage permission under request code 225, and onRequestPermissionsResult calls
 * shareImage again once the permission is granted.
 */
package caldavex.haotef;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleGallery extends Activity {

    /**
     * Parsed in onCreate and read by the adapter for each page's href. It stays null if the extra
     * fails to parse.
     */
    private JSONArray imageObjects;
    private Activity activity;
    private ViewPager viewPager;
    private GalleryImageView currentImage;
    /**
     * The array length, used as the counter's denominator and as getCount's fallback when there is
     * no "count" extra.
     */
    private int imageCount;

    /**
     * Inserts the bitmap into the shared media store under the title "Title" and returns the
     * resulting path as a Uri, or tells the user and returns null when it could not be saved.
     */
    public Uri saveBitmapToUri (Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), inImage, "Title", null);
        if (path == null) {
            Toast.makeText(getApplicationContext(), "שמירת התמונה נכשלה", Toast.LENGTH_SHORT).show();
            return null;
        }
        return Uri.parse(path);
    }

    public void shareImage(){
        // Below API 23 this permission is granted at install time, so only newer releases ask at
        // run time. The early return leaves the retry to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 225);
            return;
        }
        // currentImage is set only by the adapter's setPrimaryItem callback, so sharing needs a page to have
        // been made current first.
        ImageView setImg = currentImage;
        // The drawing cache captures what the view currently shows. If the Picasso load has not
        // finished, the shared picture is the loaderc placeholder.
        setImg.buildDrawingCache();
        Bitmap bitmap = setImg.getDrawingCache();
        Uri uri = saveBitmapToUri(bitmap);
        if (uri == null)
            return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // setType replaces the earlier text/plain, so the intent goes out as image/jpeg.
        share.setType("image/jpeg");
        // Lets the receiving app read the media store Uri passed in EXTRA_STREAM.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "לא נמצאו אפליקציות לשיתוף במכשיר שלך", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump, so the interceptor
        // registered in onCreate can apply the font.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf").setFontAttrId(R.attr.fontPath).build()));
        // ViewPump.init runs before setContentView because the font interceptor acts only on views
        // inflated after it is registered.
        ViewPump.init(builder.build());
        setContentView(R.layout.activity_article_gallery);
        AppConfig.getBaseUrl();
        activity = this;
        Intent intent = getIntent();
        TextView galNum = findViewById(R.id.galNum);
        try {
            imageObjects = new JSONArray(intent.getStringExtra("objectsArray"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        imageCount = imageObjects.length();
        // The counter is 1-based: with curImage 0 and five images it reads "1/5".
        galNum.setText((intent.getIntExtra("curImage", 0) + 1) + "/" + imageCount);
        viewPager = findViewById(R.id.view_pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The adapter is set first because ViewPager ignores setCurrentItem while it has no pages.
        // The listener below is attached after this jump, so the starting counter comes from the
        // text set above, not from onPageSelected.
        viewPager.setCurrentItem(intent.getIntExtra("curImage", 0));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                TextView galNum = findViewById(R.id.galNum);
                galNum.setText((position + 1) + "/" + imageCount);
            }
        });

        findViewById(R.id.shareImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

        findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 225 matches the request made in shareImage. If the retried share throws, it is dropped
        // without a message; a denial shows a toast.
        if (requestCode == 225) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    shareImage();
                } catch (Exception e) {
                }
            } else
                Toast.makeText(activity, "כדי לשתף את התמונות יש לאפשר שימוש בהרשאה 'אחסון'", Toast.LENGTH_SHORT).show();
        }
    }

    private class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            // When present, the "count" extra overrides the array length. A position beyond the
            // array makes imageObjects.get throw a JSONException, which is caught, so that page
            // keeps the placeholder.
            return getIntent().getIntExtra("count", imageCount);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GalleryImageView imageView = new GalleryImageView(container.getContext());
            // The page fills the container. The placeholder stays until the href load replaces it.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setImageResource(R.drawable.loaderc);
            try {
                JSONObject jsonObj = (JSONObject) imageObjects.get(position);
                Log.d("test", jsonObj.getString("href"));
                // Picasso loads asynchronously, so instantiateItem returns before the image
                // arrives and the view shows loaderc until then.
                RequestCreator requestCreator = Picasso.with(activity.getApplicationContext()).load(jsonObj.getString("href"));
                requestCreator.placeholder(R.drawable.loaderc);
                requestCreator.into(imageView);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because each page object is the view made in instantiateItem.
            container.removeView((ImageView) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object){
            // ViewPager calls this when the current page changes, so currentImage follows the page
            // the user is on.
            currentImage = (GalleryImageView) object;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, so instantiateItem(container, position) must return the very view
            // it added.
            return view == object;
        }
    }
}

/*
 * Shows a full-screen swipe gallery of images described by a JSON array passed in the launching
 * intent, loading each page with Picasso under a size key chosen by a stored quality preference.
 * The pager adapter builds one image view per page and records the shown one in currentImage,
 * which the save, share and quality buttons act on. Each page change resets the like fields and
 * starts LikeStatusTask, which asks the likes endpoint and writes the liked state and count back
 * on the UI thread. Tapping like runs LikeTask, which flips the state at once and then sends add
 * or delete. Sharing writes the drawn bitmap into the media store and sends its content URI,
 * asking for the storage permission first on API 23 and up and retrying from the permission
 * callback.
 */
package caldavex.haotef;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GallerySwipe extends Activity {
	private ViewPager viewPager;
	/**
	 * Parsed from the "objectsArray" extra; each element is read by pager index for its "id" and
	 * for the URL under the current size key.
	 */
	private JSONArray objects;
	private int imageCount;
	/**
	 * JSON key whose value is the image URL to load: "w-480" in normal quality, "n" in high
	 * quality.
	 */
	private String imageSize;
	private boolean hqEnabled;
	/**
	 * Set by the adapter's setPrimaryItem to the page being shown; the download, share, quality
	 * and dialog actions all draw from it.
	 */
	private GalleryImageView currentImage;
	/**
	 * Static and assigned in onCreate; both like tasks build their endpoint URL from it.
	 */
	private static String baseUrl;
	private Activity activity;
	/**
	 * Like state and count of the current page, changed only on the UI thread by the page listener
	 * and the two tasks.
	 */
	private boolean liked;
	/**
	 * Sent as the token parameter of the like status request.
	 */
	private String token = "";
	private int likesCount;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the context lets the ViewPump interceptors act on every view this activity
		// inflates.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPump.Builder builder = ViewPump.builder();
		builder.addInterceptor(new CalligraphyInterceptor(
				new CalligraphyConfig.Builder()
						.setDefaultFontPath("fonts/OpenSansHebrew-Regular.ttf")
						.setFontAttrId(R.attr.fontPath)
						.build()));
		// ViewPump is initialised before setContentView so the layout is inflated with the default
		// font already set.
		ViewPump.init(builder.build());
		setContentView(R.layout.activity_gallery_swipe);
		GallerySwipe.baseUrl = AppConfig.getBaseUrl();
		ImageView hqImg = findViewById(R.id.hqImg);
		TextView hqTxt = findViewById(R.id.hqTxt);
		String hex = "#4d8fff";
		SharedPreferences prefs = AppConfig.getPreferences(getApplicationContext());
		// A stored 0 selects the normal size key and a white label; any other value selects the
		// high-quality key and a blue label.
		int hq = prefs.getInt("hq", 0);
		if(hq==0){
			this.imageSize="w-480";
			hqEnabled=false;
			hqImg.setImageResource(R.drawable.hq);
			hex = "#ffffff";

		}else{
			imageSize="n";
			hqEnabled=true;
			hqImg.setImageResource(R.drawable.hq_full);
			hex = "#4d8fff";
		}
		hqTxt.setTextColor(Color.parseColor(hex));
		this.activity=this;
		this.liked=false;
		this.likesCount=0;
		Intent i=getIntent();
		TextView txtNum=findViewById(R.id.galNum);
		try {
			objects=new JSONArray(i.getStringExtra("objectsArray"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.imageCount=objects.length();
		// The counter is 1-based: curImage 2 with five objects shows "3/5".
		txtNum.setText((i.getIntExtra("curImage", 0)+1)+"/"+imageCount);

		viewPager = findViewById(R.id.view_pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(i.getIntExtra("curImage", 0));
		// The listener is attached after setCurrentItem, so it does not fire for the starting
		// page; that page's status is fetched below instead.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// The like state is cleared before the request so the previous page's like and
				// count are not shown while the answer is pending.
				liked=false;
				likesCount=0;
				TextView txtNum=findViewById(R.id.galNum);
				txtNum.setText((position+1)+"/"+imageCount);
				setLikesCount(likesCount);
				setLikedState(false);
				new LikeStatusTask(viewPager.getCurrentItem()).execute("");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		// Fetches the like status of the starting page, which the page listener skips.
		new LikeStatusTask(viewPager.getCurrentItem()).execute("");
		findViewById(R.id.likes).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The page index is taken at the tap, so the like goes to the image shown at that
				// moment.
				new LikeTask(viewPager.getCurrentItem()).execute("");
			}

		});
		findViewById(R.id.shareImg).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				shareImage();
			}

		});

		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves whatever the view currently draws, so the placeholder is saved if the
				// image is still loading; insertImage returns null on failure, which shows a toast
				// and stops.
				ImageView i = currentImage;
				i.buildDrawingCache();
				Bitmap b = i.getDrawingCache();
				if (MediaStore.Images.Media.insertImage(getContentResolver(), b, "רמלוד", "רמלוד") == null) {
					Toast.makeText(getApplicationContext(), "שמירת התמונה נכשלה", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(getApplicationContext(), "התמונה נשמרה בהצלחה לגלריית התמונות שלך", Toast.LENGTH_SHORT).show();

			}

		});

		// Toggles quality, stores it, and reloads only the current page; pages built later by
		// instantiateItem use the new key, while pages already built keep their old size.
		findViewById(R.id.hq).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				currentImage.setImageResource(R.drawable.loaderc);
				ImageView hqImg = findViewById(R.id.hqImg);
				TextView hqTxt = findViewById(R.id.hqTxt);
				int hq;
				String hex;
				if(hqEnabled==false){
					imageSize="n";
					hqEnabled=true;
					hq=1;
					hqImg.setImageResource(R.drawable.hq_full);
					hex = "#4d8fff";
				}else{
					imageSize="w-480";
					hqEnabled=false;

					hq=0;
					hqImg.setImageResource(R.drawable.hq);
					hex = "#ffffff";
				}
				hqTxt.setTextColor(Color.parseColor(hex));
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("hq", hq);
				// commit writes the preference synchronously, so the next onCreate reads the new
				// value.
				editor.commit();

				try {
					JSONObject jo= (JSONObject) objects.get(viewPager.getCurrentItem());
					RequestCreator cr=Picasso.with(
							activity.getApplicationContext()).
							load(jo.getString(imageSize));
					cr.placeholder(R.drawable.loaderc);
					cr.into(currentImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		findViewById(R.id.closeImg).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Used by both share paths (shareImage and the dialog's share item).
	 */
	public Uri saveBitmapToUri(Bitmap b){
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// insertImage returns the new entry's content URI as a string, and that URI is what gets
		// shared. It returns null when the picture could not be saved; that is told here, and null
		// is returned.
		String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), b, "Title", null);
		if (path == null) {
			Toast.makeText(getApplicationContext(), "שמירת התמונה נכשלה", Toast.LENGTH_SHORT).show();
			return null;
		}
		return Uri.parse(path);
	}

	public void shareImage() {
		// On API 23 and up without storage permission, this call only requests it; sharing resumes
		// from onRequestPermissionsResult, matched by request code 225.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					225);
		}else{
			ImageView i = currentImage;
			i.buildDrawingCache();
			Bitmap b = i.getDrawingCache();
			Uri uri = saveBitmapToUri(b);
			if (uri == null)
				return;
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sendIntent.setType("image/jpeg");
			// Lets the receiving app read the media store URI it is handed.
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(sendIntent);
			}catch(ActivityNotFoundException e){
				Toast.makeText(getApplicationContext(), "לא נמצאו אפליקציות לשיתוף במכשיר שלך",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void setLikesCount(int num){
		TextView likes = findViewById(R.id.galLikes);
		// A count of 0 or less clears the label; 3 shows "3" followed by the suffix.
		String txt=num>0?num + " אהבו":"";
		likes.setText(txt);
	}

	/**
	 * Opening the options menu shows the save/share dialog instead, and returning false keeps any
	 * menu from being displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		showSaveDialog(currentImage);
		return false;
	}
	/**
	 * Items map by index: 0 saves, 1 shares, 2 closes. The view is captured when the dialog is
	 * built, so both actions use that page even after a swipe.
	 */
	public void showSaveDialog(final GalleryImageView i){
		final CharSequence[] items = { "שמור תמונה", "שתף תמונה", "ביטול" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("בחר פעולה");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				Toast t;
				switch(item){
				case(0):
					i.buildDrawingCache();
					Bitmap b = i.getDrawingCache();
					if (MediaStore.Images.Media.insertImage(
							getContentResolver(), b,
							"רמלוד", "רמלוד") == null) {
						Toast.makeText(getApplicationContext(), "שמירת התמונה נכשלה", Toast.LENGTH_SHORT).show();
						return;
					}
					t = Toast.makeText(getApplicationContext(), "נשמר בהצלחה", Toast.LENGTH_SHORT);
					t.show();
					break;
				case(1):
					i.buildDrawingCache();
					b = i.getDrawingCache();
					Uri uri = saveBitmapToUri(b);
					if (uri == null)
						return;
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
					sendIntent.setType("image/jpeg");
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try {
						startActivity(sendIntent);
					}catch(ActivityNotFoundException e){
						t = Toast.makeText(getApplicationContext(),
								"לא נמצאו אפליקציות לשיתוף במכשיר שלך", Toast.LENGTH_LONG);
						t.show();
					}
					break;
				case(2):
					return;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Optimistic like toggle: the UI changes before the request, and the server reply is only
	 * logged, never used to correct the state.
	 */
	public class LikeTask extends AsyncTask<String , Void, String> {
		int position;
		private boolean like;
		private LikeTask(int p) {
			this.position = p;
		}
		protected String doInBackground(String... args) {
			String url = baseUrl + "app/likes.php";
			ApiClient api = new ApiClient();
			HashMap<String, String> p = new HashMap<String,String>();
			p.put("method", "likes");
			p.put("userpass", AppConfig.getUserPass());
			p.put("username", AppConfig.getUsername());
			// onPreExecute flipped liked on the UI thread at the tap and kept it in like. So false
			// here means the user just un-liked and sends "delete", and true sends "add".
			p.put("do", like==false?"delete":"add");
			try {
				JSONObject obj = (JSONObject) objects.get(position);
				p.put("pic", obj.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject json = api.makeHttpRequest(url, "GET", p);
			Log.d("Create Response", json.toString());

			return "";
		}
		protected void onPostExecute(String result) {
		}
		/**
		 * Runs on the UI thread before doInBackground. With liked false and count 4, it becomes
		 * liked true with count 5, and "add" is sent. The result is copied into like so the
		 * background thread never reads the shared field.
		 */
		protected void onPreExecute() {
			if(liked) {
				liked = false;
				likesCount=likesCount-1;
			} else {
				liked = true;
				likesCount=likesCount+1;
			}
			like = liked;
			setLikesCount(likesCount);
			setLikedState(liked);
		}

	}
	public class LikeStatusTask extends AsyncTask<String , Void, String> {
		int position;
		/**
		 * Boxed so it stays null when the reply has no readable "success"; onPostExecute tests for
		 * that.
		 */
		private Boolean statusLiked;
		private int statusCount;
		private LikeStatusTask(int p) {
			this.position = p;
		}
		/**
		 * The request is for the page index captured at construction; the answer is applied in
		 * onPostExecute to the activity's current like fields.
		 */
		protected String doInBackground(String... args) {
			String url = baseUrl + "app/likes.php";
			ApiClient api = new ApiClient();
			HashMap<String, String> p = new HashMap<String,String>();
			p.put("method", "likes");
			p.put("do", "get");
			p.put("userpass", AppConfig.getUserPass());
			p.put("username", AppConfig.getUsername());
			p.put("token", token);
			try {
				JSONObject obj = (JSONObject) objects.get(position);
				Log.d("pic_test", obj.toString());
				p.put("pic", obj.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject json = api.makeHttpRequest(url, "GET", p);
			Log.d("Create Response", json.toString());
			try {
				// A "success" of 1 means liked, and "num" is the total. If a key is missing, the
				// count resets to 0, and liked keeps whatever it holds when the result is shown.
				if(json.getInt("success")==1) {
					statusLiked = true;
				} else {
					statusLiked = false;
				}
				statusCount=json.getInt("num");
			} catch (JSONException e){
				statusCount=0;
				e.printStackTrace();
				Log.d("error Response", "1");
			}
			return "";
		}
		/**
		 * The result is kept in the task on the background thread. The activity's fields and views
		 * are only changed here, on the UI thread.
		 */
		protected void onPostExecute(String result) {
			if(statusLiked != null)
				liked = statusLiked;
			likesCount = statusCount;
			setLikesCount(likesCount);
			setLikedState(liked);

		}
		protected void onPreExecute() {
		}

	}
	/**
	 * Liked shows the filled icon with blue text; not liked shows the outline icon with white
	 * text.
	 */
	public void setLikedState(final boolean isLiked){
		final ImageView likesImg = findViewById(R.id.galLikesImg);
		final TextView likes = findViewById(R.id.galLikesTxt);
		String hex;
		if(isLiked) {
			likesImg.setImageResource(R.drawable.like_full);
			hex="#4d8fff";
		} else {
			likesImg.setImageResource(R.drawable.like);
			hex="#ffffff";
		}
		likes.setTextColor(Color.parseColor(hex));
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		// 225 is the code shareImage uses. A grant retries the share; a denial or an empty result
		// array, as when the request is cancelled, shows a toast.
		if(requestCode == 225) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					shareImage();
				} catch (Exception e) {

				}
			} else {
				Toast.makeText(activity, "כדי לשתף את התמונות יש לאפשר שימוש בהרשאה 'אחסון'", Toast.LENGTH_SHORT).show();
			}
		}
	}


	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count comes from the "count" extra, falling back to the number of parsed
			// objects.
			return getIntent().getIntExtra("count", imageCount);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, as instantiateItem returns it, so
			// identity is the match.
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// ViewPager calls this with the displayed page's object, which is that page's image
			// view.
			currentImage=(GalleryImageView)object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new view with the loader placeholder while Picasso fetches the URL
			// stored under the current size key for that position.
			final GalleryImageView imageView = new GalleryImageView(container.getContext());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setImageResource(R.drawable.loaderc);
			try {
				JSONObject jo= (JSONObject) objects.get(position);
				Log.d("test", jo.getString(imageSize));
				RequestCreator cr=Picasso.with(
						activity.getApplicationContext()).
						load(jo.getString(imageSize));
				cr.placeholder(R.drawable.loaderc);
				cr.into(imageView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return imageView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// Removes the page view ViewPager no longer keeps, undoing the addView in
			// instantiateItem.
			container.removeView((ImageView) view);
		}
	}

}

// Stand-in for the Facebook SDK's share dialog (see com.facebook.m): it shows link content as a
// plain ACTION_SEND of the link from the activity that it was made for.
package com.facebook.share.e;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.d.d_2;
import com.facebook.share.d.f;

public class a_2 {
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public static boolean c(Class<? extends d_2> contentType) {
        // This answers by content type alone; the SDK's canShow also weighs whether the Facebook
        // app or its web fallback can show that type.
        return f.class.isAssignableFrom(contentType);
    }

    public void a(d_2 content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        activity.startActivity(intent);
    }
}

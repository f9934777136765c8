// Stand-in for the Facebook SDK's entry point, under the names that the app calls: a sign-in
// service is not rebuilt. It keeps the application context that the app's start hands it.
package com.facebook;

import android.content.Context;

public class m {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        // Only the context is kept here; the Facebook SDK's sdkInitialize also reads and checks
        // the app's Facebook app id.
        applicationContext = context.getApplicationContext();
    }

    public static Context d() {
        return applicationContext;
    }
}

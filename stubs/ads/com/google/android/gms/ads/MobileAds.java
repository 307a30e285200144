// Stand-in for the mobile ads service, which is not rebuilt here: it lets the app's ad calls run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, while the library's call sets up the ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}

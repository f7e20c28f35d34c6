/*
 * Stand-in for the ads SDK (not served): nothing to initialize, no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

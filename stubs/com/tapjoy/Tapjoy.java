// Stand-in for the Tapjoy ad SDK, which no reachable registry serves: it takes the activity
// lifecycle calls that the app makes and shows no ads.
package com.tapjoy;

import android.app.Activity;

public class Tapjoy {

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}

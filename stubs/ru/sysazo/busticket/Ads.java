package ru.sysazo.busticket;

import android.app.Activity;

/**
 * Stand-in for the ad banner service, which is not rebuilt here: it shows no banner.
 */
public class Ads {

    public static void showBanner(Activity activity) {
    }
}

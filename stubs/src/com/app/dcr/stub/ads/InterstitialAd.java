package com.app.dcr.stub.ads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for an ad network, which the app does not name and which can't be had here: an
 * "interstitial" is a plain dialog over the screen with a Close button.
 */
public class InterstitialAd {
    public static final String TITLE = "Advertisement";
    private final Activity activity;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(TITLE)
                .setMessage("Ad placeholder")
                .setCancelable(cancelable)
                .setPositiveButton("Close", null)
                .show();
    }
}

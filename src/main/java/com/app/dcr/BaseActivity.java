/*
 * Common behaviour for the app's screens. startNextActivity launches an intent and can close the
 * calling screen. showLoading and hideLoading drive one loading indicator: an in-layout view with
 * id rl_progress when the layout has one, else a ProgressDialog kept in a field. hideLoading
 * clears both kinds, so it works whichever one showLoading chose. Interstitials are shown either
 * at once or three seconds later on the main thread.
 */
package com.app.dcr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.dcr.stub.ads.InterstitialAd;

/**
 * Base of the app's screens: moving on to the next screen, the loading indicator and the ads.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before showAdDelayed shows its interstitial.
     */
    private static final long AD_DELAY_MS = 3000;
    /**
     * Set only when the layout has no rl_progress view, and reused so that repeated showLoading
     * calls do not stack dialogs.
     */
    private ProgressDialog progressDialog;

    public void startNextActivity(Activity activity, Intent intent, boolean finishCurrent) {
        // The activity passed in, not this one, starts the intent and is the one finished, so a
        // caller can act on another screen.
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Shows the screen's own progress view (rl_progress) where it has one, else a progress dialog.
     */
    public void showLoading() {
        View progress = findViewById(R.id.rl_progress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        } else if (progressDialog == null || !progressDialog.isShowing()) {
            // A new dialog is opened only when none is showing, so two calls in a row open a
            // single dialog.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Loading));
        }
    }

    public void hideLoading() {
        View progress = findViewById(R.id.rl_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        // Checked apart from the view branch, so a dialog opened earlier is still dismissed even
        // when the layout now has rl_progress.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows an interstitial a little later, when the screen is still open.
     */
    public void showAdDelayed(final boolean cancelable) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable can run up to three seconds after the screen closed; a finishing
                // activity is skipped so no ad appears over a closed screen.
                if (!isFinishing()) {
                    new InterstitialAd(BaseActivity.this).show(cancelable);
                }
            }
        }, AD_DELAY_MS);
    }

    public void showInterstitialAd() {
        new InterstitialAd(this).show(true);
    }
}

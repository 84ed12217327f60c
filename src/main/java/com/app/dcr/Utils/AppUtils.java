/*
 * Stateless static helpers used across screens: alert dialogs with a single Ok button, the shared
 * loading indicator, and keyboard hiding. Input checks cover email, ten-digit mobile numbers and
 * numeric text. Device queries cover connectivity, installed packages, this app's version name and
 * the ANDROID_ID.
 */
package com.app.dcr.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.dcr.BaseActivity;

public class AppUtils {

    /**
     * Shows a message with an Ok button that only closes it.
     */
    public static void showAlert(Context context, String title, String message, boolean cancelable) {
        // A null button listener means Ok just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * Shows a message whose Ok button runs the listener.
     */
    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // Not cancelable, so back or an outside touch cannot skip the listener; the user has to
        // press Ok.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", listener)
                .show();
    }

    /**
     * Only a BaseActivity works here; any other activity type throws ClassCastException at the
     * cast.
     */
    public static void showProgress(Activity activity) {
        ((BaseActivity) activity).showLoading();
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmail(String email) {
        // Null or empty text is rejected before matching against Android's EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidMobileNumber(String number) {
        // Exactly ten digits with nothing else, so an eleven-digit string, a leading plus sign or
        // an inner space all fail; a null number returns false.
        return number != null && number.matches("\\d{10}");
    }

    /**
     * Whether the text reads as a number, such as "12.5"; "." and "-" do not.
     */
    public static boolean isNumber(String text) {
        try {
            // parseDouble also accepts surrounding whitespace, exponents such as "1e3", and "NaN"
            // or "Infinity", so those return true as well. A null text throws
            // NullPointerException, which this catch does not cover.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details. Any installed package with that name returns true,
            // and only NameNotFoundException means it is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for unreadable version info.
            return "";
        }
    }

    /**
     * The device id that offers pass on as their tracking parameter.
     */
    public static String getTrackingParam(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

/*
 * Application object that makes itself reachable through a static getter set in onCreate, and
 * holds a process-wide foreground flag. It offers shared helpers: refreshing the session from the
 * stored credentials through ConfigManager, and alerts titled with lbl_url_alert built on
 * AppUtils.showAlert.
 */
package com.app.dcr;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.service.ConfigManager;

public class RewardApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the Application's onCreate has run.
     */
    private static RewardApplication instance;
    /**
     * True while MainActivity exists.
     */
    public static boolean isAppInForeground = false;

    public static RewardApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Refreshes the session by logging in again with the stored user name and password. The
     * reply reaches ConfigManager, which stores it and posts event 32 on channel 3.
     */
    public void saveSession() {
        SessionManager session = SessionManager.getInstance(this);
        // Both values come from SessionManager, where the user name is the stored mobile number.
        ConfigManager.getInstance(this).requestSettings(session.getUserName(), session.getPassword());
    }

    public void showAlert(Activity activity, String message, DialogInterface.OnClickListener listener) {
        AppUtils.showAlert(activity, getString(R.string.lbl_url_alert), message, listener);
    }

    /**
     * Shows the message; its Ok button runs the listener and, when finish is set, closes the
     * activity.
     */
    public void showAlertAndFinish(final Activity activity, String message, final DialogInterface.OnClickListener listener, final boolean finish) {
        // A wrapping listener is passed instead of listener itself, so a null listener is allowed
        // and the finish step still runs.
        AppUtils.showAlert(activity, getString(R.string.lbl_url_alert), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // Runs after the caller's listener, so that listener still sees a live activity.
                if (finish) {
                    activity.finish();
                }
            }
        });
    }
}

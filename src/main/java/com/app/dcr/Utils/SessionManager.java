/*
 * Singleton over the private "session" SharedPreferences file. It holds the login and polling
 * flags, user id, password, mobile, push token, session token, email and full name. Every setter
 * commits synchronously, so the value is on disk before it returns. The wallet balance is not
 * stored here; it is read from ConfigManager's latest login reply.
 */
package com.app.dcr.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.dcr.model.UserInfo;
import com.app.dcr.service.ConfigManager;

/**
 * The logged in user's session, kept in SharedPreferences.
 */
public class SessionManager {
    /**
     * Created once; getInstance refreshes its context and preferences on every call.
     */
    private static SessionManager instance;
    private Context context;
    private SharedPreferences preferences;

    /**
     * Like ConfigManager, the context is replaced on every call.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        // The application context is kept, so the singleton never holds on to an Activity.
        instance.context = context.getApplicationContext();
        instance.preferences = instance.context.getSharedPreferences("session", Context.MODE_PRIVATE);
        return instance;
    }

    private SessionManager() {
    }

    private void put(String key, String value) {
        // commit blocks until the write finishes, and its boolean result is not checked.
        preferences.edit().putString(key, value).commit();
    }

    private String get(String key) {
        // Missing keys give null, so before login every string getter returns null.
        return preferences.getString(key, null);
    }

    public boolean isLoggedIn() {
        // Defaults to false, so a fresh install is sent to LoginActivity by SplashActivity.
        return preferences.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean("logged_in", loggedIn).commit();
    }

    public void setPolling(boolean polling) {
        preferences.edit().putBoolean("polling", polling).commit();
    }

    public String getUserId() {
        return get("user_id");
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    /**
     * Users log in with their mobile number, so the user name and the mobile are one stored value.
     */
    public String getUserName() {
        return getMobile();
    }

    public void setUserName(String userName) {
        setMobile(userName);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getMobile() {
        return get("mobile");
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public String getToken() {
        return get("token");
    }

    public void setToken(String token) {
        put("token", token);
    }

    /**
     * The erid of the latest login reply, kept apart from the push token.
     */
    public String getSessionToken() {
        return get("session_token");
    }

    public void saveToken(String token) {
        put("session_token", token);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setFullName(String fullName) {
        put("full_name", fullName);
    }

    /**
     * The wallet of the latest login reply, or "Loading" before one has arrived.
     */
    public String getWalletBalance() {
        UserInfo config = ConfigManager.getInstance(context).getConfig();
        // getConfig is null until a login reply has been stored.
        return config == null ? "Loading" : config.getWalletBalance();
    }
}

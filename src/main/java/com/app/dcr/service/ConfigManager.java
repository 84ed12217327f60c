/*
 * requestSettings sends a LoginRequest of type 1 with this object as listener; on a result,
 * onResult casts the payload to UserInfo, keeps it as config, copies token, user id and mobile
 * into SessionManager and posts it as an event. Errors and request starts are ignored, so a failed
 * login leaves config unchanged.
 */
package com.app.dcr.service;

import android.content.Context;

import com.app.dcr.Utils.SessionManager;
import com.app.dcr.api.LoginRequest;
import com.app.dcr.network.ApiError;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.event.EventBus;
import com.app.dcr.model.Payload;
import com.app.dcr.model.UserInfo;

/**
 * Singleton class that requests the user info, stores it in the session
 * and passes it on as an event.
 */
//ユーザーの認証に関するインスタンス
public class ConfigManager implements ResponseListener {
    private static ConfigManager instance = null;
    /**
     * Overwritten by every getInstance call; onResult and requestSettings use whichever context
     * was passed last.
     */
    private static Context appContext;
    private UserInfo config;

    public void setConfig(UserInfo config) {
        this.config = config;
    }

    public static ConfigManager getInstance(Context context){
        if (instance == null){
            instance=new ConfigManager();
        }
        appContext=context;
        return  instance;
    }
    //インスタンスの初期化をする

    private ConfigManager(){}

    @Override
    public void onResult(Payload payload, int requestType) {
        // The payload must be a UserInfo. A null payload fails at load below.
        config = (UserInfo) payload;
        config.load();
        SessionManager sessionManager = SessionManager.getInstance(appContext);
        sessionManager.saveToken(config.getToken());
        sessionManager.setUserId(config.getUserId());
        sessionManager.setMobile(config.getMobile());
        sessionManager.setUserName(config.getMobile());
        // Posts with type 32 through forEvent(3), the type ApiManager.onEventNotify answers with
        // 2.
        EventBus.getInstance().forEvent(3)
                 .post(32, payload);
    }

    @Override
    public void onError(ApiError error) {

    }

    @Override
    public void onRequestStart() {

    }

    public void requestSettings(String username, String password) {
        LoginRequest request = new LoginRequest(appContext, username, password, this);
        request.setRequestType(1);
        request.execute();
    }

    public UserInfo getConfig() {
        return config;
    }
}

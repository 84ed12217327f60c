/*
 * Each request method stores the caller's callback in the one shared listener field, builds its
 * request with the static context and this object as ResponseListener, tags it with a request type
 * and executes it. The request then reports through onRequestStart, onResult or onError, which
 * relay to the stored callback. getInstance must run before any request, because it sets the
 * context the requests read.
 */
package com.app.dcr.service;

import android.content.Context;

import com.app.dcr.api.ForgotPasswordRequest;
import com.app.dcr.api.LoginRequest;
import com.app.dcr.api.OtpCheckRequest;
import com.app.dcr.api.OtpGenerateRequest;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.event.EventListener;
import com.app.dcr.model.Payload;

/**
 * Singleton class that sends the account related api requests
 * and forwards their results to the caller's callback.
 * 通信のインスタンス
 */
public class ApiManager implements ResponseListener, EventListener {
    private static ApiManager instance = null;
    /**
     * Replaced on every getInstance call, so requests use the context from the most recent call.
     */
    private static Context appContext;
    private boolean loading = false;

    /**
     * Only one callback is held: a second request started before the first finishes replaces it,
     * and the first request's result then reaches the second caller.
     */
    private ApiCallbacks.ResponseCallback<Payload> listener; // コールバック変数

    //インスタンスの初期化をする
    private ApiManager() {
    }

    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager();
        }
        appContext = context;
        return instance;
    }
    //コールバック

    @Override
    public void onResult(Payload payload, int requestType) {
        // If no request has set a callback yet, results, errors and request starts are dropped.
        if (listener != null) listener.onResponse(payload, requestType);
    }

    @Override
    public void onError(ApiError error) {
        if (listener != null) listener.onError(error);
    }

    @Override
    public void onRequestStart() {
        if (listener != null) listener.onRequestStart();
    }

    /**
     * 認証処理をAPIから引っ張ってくる
     */
    public void requestLogin(String mobile, String password, ApiCallbacks.ResponseCallback listener) {
        this.listener = listener;
        LoginRequest loginRequest = new LoginRequest(appContext, mobile, password, this);
        // Type 1 is also the type ConfigManager.requestSettings gives its LoginRequest.
        loginRequest.setRequestType(1);
        loginRequest.execute();
    }

    /**
     * OTP発行のAPIを叩く
     */
    public void requestOtp(String mobile, boolean forgotPassword, ApiCallbacks.ResponseCallback listener) {
        this.listener = listener;
        OtpGenerateRequest otpGenerateRequest = new OtpGenerateRequest(appContext, mobile, forgotPassword, this);
        otpGenerateRequest.setRequestType(2);
        otpGenerateRequest.execute();
    }

    /**
     * OTP確認のAPIを叩くメソッド
     */
    public void requestOtpCheck(String mobile, String otp, ApiCallbacks.ResponseCallback listener) {
        this.listener = listener;
        OtpCheckRequest otpCheckRequest = new OtpCheckRequest(appContext, mobile, otp, this);
        // Type 4 for the OTP check; requestPasswordReset below takes 3, so the numbers do not
        // follow method order.
        otpCheckRequest.setRequestType(4);
        otpCheckRequest.execute();
    }

    /**
     * パスワードの変更APIを叩くメソッド
     */
    public void requestPasswordReset(String mobile, String password, ApiCallbacks.ResponseCallback listener) {
        this.listener = listener;
        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest(appContext, mobile, password, this);
        forgotPasswordRequest.setRequestType(3);
        forgotPasswordRequest.execute();
    }

    /**
     * Returns 2 for event type 32, the type ConfigManager.onResult posts with the user info, and 3
     * for every other type; the payload is not read.
     */
    @Override
    public int onEventNotify(int type, Object payload) {
        switch (type) {
            case  32:
                return 2;
        }

        return 3;
    }
}

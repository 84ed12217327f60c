/*
 * Keeps the backend up to date with this device's Firebase messaging token. On each refresh the
 * new token is saved in the session first. It is then sent to the server when a user id is stored,
 * and cleared from the session once a response arrives, so a token still in the session has not
 * been confirmed as sent.
 */
package com.app.dcr;

import android.text.TextUtils;
import android.util.Log;

import com.app.dcr.Utils.Logger;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.RequestFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("MyFirebaseIIDService", "Refreshed token received");
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        final SessionManager session = SessionManager.getInstance(this);
        // With no stored user id nothing is sent, and the token simply stays in the session.
        String userId = session.getUserId();
        session.setToken(token);
        if (!TextUtils.isEmpty(userId)) {
            RequestFactory factory = new RequestFactory(MyFirebaseInstanceIDService.this);
            factory.requestSetFcm(userId, token, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onResponse(Payload apiResponse, int requestType) {
                    BaseResponse response = (BaseResponse) apiResponse;
                    Logger.log("sendRegistrationToServer: ** " + response.getId());
                    Logger.log("sendRegistrationToServer: ** " + response.getCode());
                    // Only a response clears the saved token. onError leaves it saved.
                    session.setToken(null);
                }

                @Override
                public void onError(ApiError apiError) {

                }
            });
        }
    }
}

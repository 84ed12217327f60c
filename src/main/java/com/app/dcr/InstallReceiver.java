/*
 * Handles a package broadcast by taking the package name from the intent's data URI. It reports
 * that name with the session's user id through the campaign-install request. Every response is
 * reposted on channel 3 of the event bus as event 27, whatever its id. The start and error
 * callbacks do nothing, so a failed request is not reported anywhere.
 */
package com.app.dcr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.dcr.Utils.Logger;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.event.EventBus;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.service.RequestFactory;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // For a "package:" URI, the scheme-specific part is the package name itself.
        String appPackageName = intent.getData().getEncodedSchemeSpecificPart();
        Logger.log("app_install " + appPackageName);
        SessionManager session = SessionManager.getInstance(context);

        new RequestFactory(context).requestCampaignInstall(session.getUserId(), appPackageName, new ApiCallbacks.ResponseCallback() {

            @Override
            public void onResponse(Payload payload, int responseCode) {
                BaseResponse baseResponse = (BaseResponse) payload;
                // This is posted before the id is checked, so subscribers receive failed and null
                // payloads too and must check them themselves.
                EventBus.getInstance().forEvent(3).post(27, payload);
                if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("1")) {
                }
            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }
}

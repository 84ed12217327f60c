/*
 * A screen with no UI that routes the user onward. It opens MainActivity if the app-wide
 * foreground flag is set and SplashActivity otherwise, both with CLEAR_TOP. It then finishes
 * itself so it does not stay on the back stack.
 */
package com.app.dcr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.dcr.Utils.Logger;

public class AlertActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("AlertActivity" + RewardApplication.isAppInForeground);
        Intent intent;
        if (RewardApplication.isAppInForeground){
             intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else{
            intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        this.startActivity(intent);
        finish();

    }
}

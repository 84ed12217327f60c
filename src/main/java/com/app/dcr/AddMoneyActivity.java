/*
 * Lets the user enter an amount for a wallet top-up and shows the current wallet balance. The
 * balance is read once from the shared config and does not refresh. The request button only runs
 * the amount check, which marks the input field with an error when the text is rejected. For its
 * whole life the screen is subscribed to channel 3 of the app-wide event bus, and event 32 on that
 * channel closes it. Network results come through the response callbacks, which hide the loading
 * indicator and show an alert on the main thread.
 */
package com.app.dcr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.Logger;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.event.EventBus;
import com.app.dcr.event.EventListener;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.service.ConfigManager;

public class AddMoneyActivity extends BaseActivity implements ApiCallbacks.ResponseCallback, EventListener {
    /**
     * Bound in onCreate; isAmountValid reads its text and sets its error message.
     */
    EditText amountField;

    private Toolbar toolbar;
    private SessionManager session;
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_layout);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Extras may be missing, and then the toolbar keeps its default title.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            getSupportActionBar().setTitle(title);
        }
        TextView balanceText = findViewById(R.id.txt_amount);
        amountField = findViewById(R.id.edt_amount);
        session = SessionManager.getInstance(this);
        // Read once here, so a balance change while the screen is open is not shown.
        balanceText.setText("Your Wallet Balance: " + ConfigManager.getInstance(getActivity()).getConfig().getWalletBalance());

        findViewById(R.id.rechargeRequestBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAmountValid shows its own error on the field, so an invalid amount needs no
                // further handling here.
                if (isAmountValid()) {
                }
            }
        });
        context = getActivity();
        // Paired with unregisterEvent in onDestroy so the bus stops notifying this screen once it
        // is destroyed.
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }


    private Activity getActivity() {
        return this;
    }

    /**
     * Empty or whitespace-only text, or text that is no number such as "." or "-", gets the "enter
     * amount" error, and values of 0 or less such as "0" or "-5" are rejected. Float.parseFloat
     * ignores surrounding whitespace, so " 12.5 " passes.
     */
    private boolean isAmountValid() {
        boolean valid = false;
        String amount = amountField.getText().toString();
        if (amount.trim().equals("") || !AppUtils.isNumber(amount)) {
            amountField.setError("Please enter amount");
        } else if (Float.parseFloat(amount) <= 0) {
            amountField.setError("Amount Value should be higher than Rs 0");
        } else {
            valid = true;
        }
        return valid;
    }

    private void registerEvent() {
        // Joins channel 3 of the shared bus and passes the second argument as given.
        EventBus.getInstance().forEvent(3).subscribe(this, 1000);
    }

    private void unregisterEvent() {
        EventBus.getInstance().forEvent(3).unsubscribe(this);
    }

    /**
     * Returns 2 for event 32 after posting finish to the UI thread, and 3 for any other type,
     * which is otherwise ignored.
     */
    @Override
    public int onEventNotify(int eventType, Object args) {
        Logger.log("eventNotify", "HomeFragment: eventNotify eventType: " + eventType);
        int result = 3;
        switch (eventType) {
            case 32:
                Logger.log("EVENT_LOGIN_SUCCESS", "HomeFragment: eventNotify EVENT_LOGIN_SUCCESS: ");
                result = 2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                });
                break;
        }
        return result;
    }

    @Override
    public void onResponse(final Payload payload, final int responseCode) {

        // The UI work is posted to the main thread, so both hideLoading and the alerts run there
        // whatever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                BaseResponse baseResponse = (BaseResponse) payload;
                // With id "1" the alert's button saves the session and closes the screen. Ids "0"
                // and "2" show the server's code in a plain alert. A null payload or any other id
                // only hides the loader.
                if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("1")) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), baseResponse.getCode(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            RewardApplication.getInstance().saveSession();
                            finish();
                        }
                    });

                } else if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("0")) {
                    AppUtils.showAlert(AddMoneyActivity.this, getString(R.string.lbl_url_alert), baseResponse.getCode(), false);
                } else if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("2")) {
                    AppUtils.showAlert(AddMoneyActivity.this, getString(R.string.lbl_url_alert), baseResponse.getCode(), false);
                }
            }
        });
    }

    @Override
    public void onRequestStart() {
        // Shown here and hidden in both onResponse and onError, so each request ends with the
        // loader gone.
        showLoading();
    }

    @Override
    public void onError(final ApiError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Error code 2 gets the fixed connection-failed title and no-network text. Any
                // other code shows the error's own message.
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(AddMoneyActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                } else
                    AppUtils.showAlert(AddMoneyActivity.this, getString(R.string.lbl_url_alert), error.getMessage(), false);
            }
        });
    }
}

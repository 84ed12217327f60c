/*
 * Final step of the money-transfer flow. The fragment arguments supply the chosen recipient and
 * the customer's mobile number. The user picks NEFT or IMPS with the radio group and enters an
 * amount. Submission goes only through validateAmount, which also stores the amount for the
 * request. A successful reply whose url field is "325" saves the session and, once its alert is
 * dismissed, asks MoneyTransferActivity to launch the next screen. Other replies are shown as
 * alerts.
 */
package com.app.dcr.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.app.dcr.BaseActivity;
import com.app.dcr.MoneyTransferActivity;
import com.app.dcr.R;
import com.app.dcr.RewardApplication;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.MessageResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.model.Recipient;
import com.app.dcr.service.RequestFactory;

/**
 * Amount entry for a transfer to the recipient passed in the arguments. It submits through
 * requestTransfer and reports the reply in an alert.
 */
public class TransactionFragment extends Fragment implements View.OnClickListener, ApiCallbacks.ResponseCallback {

    SessionManager sessionManager;
    String mobileNo;
    Recipient recipient;
    EditText amountField;
    Button addButton;
    /**
     * Starts as NEFT until the radio group reports another choice.
     */
    boolean isNeft = true;
    /**
     * Filled by validateAmount and read in onClick, so validation must run before the request is
     * built.
     */
    String amount;
    private TransferFragment.TransferListener transferListener;

    public void setTransferListener(TransferFragment.TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    /**
     * Re-applied on every resume, so the title and up arrow return whenever this fragment comes
     * back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MoneyTransferActivity) getActivity()).setActionBarTitle("Transaction");
        ((MoneyTransferActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((MoneyTransferActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = SessionManager.getInstance(getActivity());
        Bundle args = getArguments();
        // Without arguments, recipient and mobileNo stay null.
        if (args != null) {
            recipient = (Recipient) args.getSerializable("recipient");
            mobileNo = args.getString("mobile_no");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_money_transaction, container, false);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are bound in onViewCreated rather than onCreateView. onClick and
        // validateAmount rely on this having run.
        addButton = (Button) view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        amountField = (EditText) view.findViewById(R.id.edit_amount);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id other than the two radio buttons leaves isNeft unchanged.
                switch(checkedId) {
                    case R.id.radio_neft:
                        isNeft = true;
                        break;
                    case R.id.radio_imps:
                        isNeft = false;
                        break;
                }
            }
        });
    }

    private boolean validateAmount() {
        boolean valid = true;
        amount = amountField.getText().toString();
        // Only emptiness is checked. The raw text is stored in amount as typed.
        if (TextUtils.isEmpty(amount)) {
            amountField.requestFocus();
            amountField.invalidate();
            amountField.setError("Please enter amount");
            valid = false;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                if (validateAmount()) {
                    RequestFactory requestFactory = new RequestFactory(getActivity());
                    // The mode code is "1" for NEFT and "2" for IMPS. For example, selecting IMPS
                    // sets isNeft to false, so "2" is sent along with the session user id, the
                    // recipient id, the amount and the mobile number.
                    requestFactory.requestTransfer(sessionManager.getUserId(), recipient.getRecipientId(), amount, mobileNo, isNeft ? "1" : "2", this);
                }
                break;
        }
    }


    @Override
    public void onResponse(final Payload payload, int responseCode) {
        // Drops the reply if the fragment is no longer attached, since the alert needs an
        // activity.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();

                BaseResponse response = (BaseResponse) payload;

                // Id "1" is success, and success is reported only when the payload is a
                // MessageResponse. Any other success payload shows nothing beyond hiding the
                // loading indicator.
                if (response != null && response.getId().equalsIgnoreCase("1")) {

                    if (payload instanceof MessageResponse) {
                        MessageResponse messageResponse = (MessageResponse) payload;
                        // Only a url value of "325" completes the transfer. The session is saved
                        // before the alert, and dismissing it calls launchNextScreen on the host.
                        // Any other value shows the response code instead.
                        if (messageResponse.getUrl().equalsIgnoreCase("325")) {
                            RewardApplication.getInstance().saveSession();
                            AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), messageResponse.getCode(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((MoneyTransferActivity) getActivity()).launchNextScreen();
                                }
                            });

                        } else
                            AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                    }
                } else if (response != null && response.getId().equalsIgnoreCase("0")) {
                    // Ids "0" and "2" both show the response code text. A null response or any
                    // other id shows nothing.
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                } else if (response != null && response.getId().equalsIgnoreCase("2")) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                }
            }
        });
    }

    /**
     * Shows the loading indicator that onResponse and onError hide.
     */
    @Override
    public void onRequestStart() {
        ((BaseActivity) getActivity()).showLoading();
    }

    @Override
    public void onError(ApiError error) {
        // Returns early when the fragment has been detached before the error arrives.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();

                // error code 2: no network connection
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_connection_failed_alert_title),
                            getString(R.string.lbl_player_no_network), false);
                } else {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), error.getMessage(), false);
                }
            }
        });
    }
}

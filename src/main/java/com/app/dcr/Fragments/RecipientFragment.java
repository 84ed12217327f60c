/*
 * Second step of the money-transfer flow. It shows the customer's wallet limits and KYC status
 * from the OrderInfo passed in the arguments. It then fetches the recipient list for the
 * customer's mobile number and renders each recipient as a radio row. onCreate reads the
 * arguments, and onViewCreated fills the limit labels and fires the recipient request. onResponse
 * caches the returned list and draws it. Checking a row or tapping the recipient image reports
 * back through the TransferListener set by the host.
 */
package com.app.dcr.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.dcr.BaseActivity;
import com.app.dcr.MoneyTransferActivity;
import com.app.dcr.R;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.CustomerLimit;
import com.app.dcr.model.ExtendedListResponse;
import com.app.dcr.model.OrderInfo;
import com.app.dcr.model.Payload;
import com.app.dcr.model.Recipient;
import com.app.dcr.service.RequestFactory;

import java.util.ArrayList;

public class RecipientFragment extends Fragment implements ApiCallbacks.ResponseCallback {

    SessionManager sessionManager;
    String mobileNo;
    OrderInfo customerDetails;
    /**
     * Holds the last successful recipient response. onResume reuses it to redraw rows without a
     * new request.
     */
    ExtendedListResponse recipientList;
    /**
     * Assigned in onViewCreated. showRecipients writes into it.
     */
    LinearLayout recipientContainer;
    private TransferFragment.TransferListener listener;
    private Recipient selectedRecipient;
    View rootView;

    public void setListener(TransferFragment.TransferListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MoneyTransferActivity) getActivity()).setActionBarTitle("Recipients");
        // Only redraws when a previous request has succeeded.
        if (recipientList != null)
            showRecipients();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = SessionManager.getInstance(getActivity());
        Bundle args = getArguments();
        // Both values come only from the arguments. customerDetails is read in onViewCreated and
        // mobileNo is sent with every request and callback.
        if (args != null) {
            customerDetails = (OrderInfo) args.getSerializable("custdetails");
            mobileNo = args.getString("mobile_no");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_money_transfer_recipient, container, false);

        rootView.findViewById(R.id.img_recipient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same mobile number back through onMobileEntered when the recipient
                // image is tapped.
                listener.onMobileEntered(mobileNo);
            }
        });

        return rootView;
    }

    private void showRecipients() {
        // Clearing first matters because showRecipients can run from both onResume and onResponse.
        // Without it, each call would append a second copy of every row.
        recipientContainer.removeAllViewsInLayout();
        if (recipientList != null) {
            ArrayList<Recipient> recipients = recipientList.getExtras();
            for (int i = 0; i < recipients.size(); i++) {
                Recipient recipient = recipients.get(i);
                View view = getActivity().getLayoutInflater().inflate(R.layout.list_recipient, null);
                RadioButton button = (RadioButton) view.findViewById(R.id.radio);
                // The Recipient is stored as the button's tag, so one listener body can recover
                // whichever recipient belongs to the button that changed.
                button.setTag(recipient);
                button.setText(recipient.getName() + " - " + recipient.getAccountNumber() + " - " + recipient.getBankName());
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The selection is remembered in selectedRecipient and forwarded
                        // immediately with the mobile number.
                        selectedRecipient = (Recipient) buttonView.getTag();
                        listener.onRecipientSelected(selectedRecipient, mobileNo);
                    }
                });
                recipientContainer.addView(view);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scans the limit entries for the first whose type is "Wallet", ignoring case, and stops
        // at it. If none matches, the used and remaining labels keep their layout text.
        ArrayList<CustomerLimit> customerLimits = customerDetails.getEntries();
        for (int i = 0; i < customerLimits.size(); i++) {
            CustomerLimit limit = customerLimits.get(i);
            if (limit.getType().equalsIgnoreCase("Wallet")) {
                ((TextView) rootView.findViewById(R.id.txt_remaining)).setText(limit.getRemainingLimit());
                ((TextView) rootView.findViewById(R.id.txt_used)).setText(limit.getUsedLimit());
                break;
            }
        }
        ((TextView) rootView.findViewById(R.id.txt_kyc_status)).setText(customerDetails.getStateDescription());
        // The container must be bound before loadRecipients, because the response callback renders
        // into it.
        recipientContainer = (LinearLayout) rootView.findViewById(R.id.ll_recipient);

        loadRecipients();
    }

    public void loadRecipients() {
        RequestFactory requestFactory = new RequestFactory(getActivity());
        // Passes this fragment as the callback, so onRequestStart, onResponse and onError below
        // handle the request.
        requestFactory.requestRecipient(mobileNo, this);
    }

    @Override
    public void onResponse(final Payload payload, int responseCode) {
        // The response can arrive after the fragment has left its activity. In that case it is
        // dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).hideLoading();
                    BaseResponse response = (BaseResponse) payload;

                    // Response id "1" means success and shows the list. Ids "0" and "2" show the
                    // response code text in an alert. A null response or any other id only hides
                    // the loading indicator.
                    if (response != null && response.getId().equalsIgnoreCase("1")) {
                        // On success the payload is cast to ExtendedListResponse, so that is the
                        // type this request must deliver.
                        recipientList = (ExtendedListResponse) payload;
                        showRecipients();
                    } else if (response != null && response.getId().equalsIgnoreCase("0")) {
                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                    } else if (response != null && response.getId().equalsIgnoreCase("2")) {
                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading indicator that both onResponse and onError hide.
     */
    @Override
    public void onRequestStart() {
        ((BaseActivity) getActivity()).showLoading();
    }

    @Override
    public void onError(ApiError error) {
        // Returns early when the fragment is no longer attached, since the alert needs an
        // activity.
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

/*
 * Lets the user enter a recipient's account number, name, mobile number and bank, then either
 * verifies the account or adds the recipient through RequestFactory. The bank list is requested in
 * onCreate. Its response fills banks and builds the picker, whose index 0 is a placeholder, so
 * picker index n maps to banks entry n - 1. Every request reports back to onResponse or onError,
 * which hide the loading indicator shown by onRequestStart and choose a branch by the payload's
 * type. The add request also reads "mobile_no" from the fragment arguments.
 */
package com.app.dcr.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dcr.BaseActivity;
import com.app.dcr.MoneyTransferActivity;
import com.app.dcr.R;
import com.app.dcr.RewardApplication;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.ItemPicker;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.event.EventBus;
import com.app.dcr.model.AccountInfo;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.DetailInfo;
import com.app.dcr.model.ItemInfo;
import com.app.dcr.model.ItemListResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.service.RequestFactory;

import java.util.ArrayList;

public class AddRecipientFragment extends Fragment implements View.OnClickListener, ItemPicker.OnItemSelectedListener, ApiCallbacks.ResponseCallback {

    Button addButton;
    Button verifyButton;
    TextView bankText;
    private TransferFragment.TransferListener listener;
    SessionManager sessionManager;
    ItemPicker bankPicker;
    String[] bankNames;
    ArrayList<ItemInfo> banks;
    /**
     * Picker position, where 0 is the "Select Bank" placeholder. A real bank at position n is
     * banks.get(n - 1).
     */
    private int selectedBank = 0;
    String mobileNumber;
    EditText accountNoField;
    EditText recipientNameField;
    EditText mobileField;
    /**
     * Set by validateInput from the fields, then read by onClick when it builds the request.
     */
    String accountNo;
    String recipientName;

    public void setListener(TransferFragment.TransferListener listener) {
        this.listener = listener;
    }

    /**
     * The host must be a MoneyTransferActivity. The title and up arrow are set on every resume, so
     * coming back to this fragment restores them.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MoneyTransferActivity) getActivity()).setActionBarTitle("Add Recipient");
        ((MoneyTransferActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((MoneyTransferActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = SessionManager.getInstance(getActivity());
        RequestFactory mRequestFactory = new RequestFactory(getActivity());
        // The request is sent before the view exists. The picker is built later, in onResponse,
        // through setupBankPicker.
        mRequestFactory.requestBankList(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_recipient, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = (Button) view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        verifyButton = (Button) view.findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        accountNoField = (EditText) view.findViewById(R.id.edit_account_no);
        recipientNameField = (EditText) view.findViewById(R.id.edit_recipient_name);
        mobileField = (EditText) view.findViewById(R.id.edit_recipient_mobile);
        bankText = (TextView) view.findViewById(R.id.txt_bank);

    }

    /**
     * Checks the fields in order and stops at the first failure, marking only that field, or
     * showing an alert for the bank. Along the way it stores the raw text of each field it passes
     * in accountNo, recipientName and mobileNumber for onClick.
     */
    private boolean validateInput() {
        accountNo = accountNoField.getText().toString();
        if (accountNo.trim().equals("")) {
            accountNoField.setError("Please enter account number");
            return false;
        }
        recipientName = recipientNameField.getText().toString();
        if (recipientName.trim().equals("")) {
            recipientNameField.setError("Please enter name");
            return false;
        }
        mobileNumber = mobileField.getText().toString();
        // Only the length is checked. "98765" fails with length 5, while any ten characters,
        // digits or not, pass.
        if (mobileNumber.length() != 10) {
            mobileField.setError("Mobile Number should be 10 digits");
            return false;
        }
        // This check runs last, so a missing bank is reported only once all three text fields are
        // filled.
        if (selectedBank == 0) {
            RewardApplication.getInstance().showAlert(getActivity(), "Please select your Bank.",null);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Add sends the user id, the "mobile_no" argument, the account number, the bank's
            // short code, the name and the mobile number.
            case R.id.btn_add:

                if (validateInput()) {
                    // selectedBank is at least 1 here because validateInput rejects 0. For
                    // example, position 2 reads banks.get(1).
                    ItemInfo info = banks.get(selectedBank - 1);
                    RequestFactory mRequestFactory = new RequestFactory(getActivity());
                    mRequestFactory.requestAddReceipt(sessionManager.getUserId(), getArguments().getString("mobile_no"), accountNo, info.getShortCode(), recipientName, mobileNumber, this);
                }
                break;
            // Verify runs the same validation as add, so a name is required here too, even though
            // requestVerify does not take one.
            case R.id.btn_verify:
                if (validateInput()) {
                    ItemInfo info = banks.get(selectedBank - 1);
                    RequestFactory mRequestFactory = new RequestFactory(getActivity());
                    mRequestFactory.requestVerify(sessionManager.getUserId(), info.getShortCode(), accountNo, mobileNumber, this);
                }
                break;
        }
    }

    /**
     * Builds the picker labels with the placeholder first: two banks A and B give ["Select Bank",
     * "A", "B"]. Tapping the bank text hides the keyboard and opens the picker. The text shows the
     * label for the current selectedBank, which is 0 on a fresh fragment.
     */
    private void setupBankPicker() {
        // Prepare source names and selected id for picker.
        bankNames = new String[banks.size() + 1];
        bankNames[0] = "Select Bank";
        for (int i = 0; i < banks.size(); i++) {
            ItemInfo info = banks.get(i);
            bankNames[i + 1] = info.getBankName();
        }
        bankPicker = new ItemPicker(getActivity(), bankNames, false);
        bankPicker.setOnItemSelectedListener(this);
        bankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(getActivity());
                bankPicker.show(v);
            }
        });

        bankText.setText(bankNames[selectedBank]);
    }

    /**
     * Returns early once the fragment is detached, since getActivity is null then. The UI work is
     * posted with runOnUiThread so it runs on the main thread.
     */
    @Override
    public void onResponse(final Payload payload, int requestCode) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();
                BaseResponse baseResponse = (BaseResponse) payload;
                // Id "1" means success, and the payload's concrete type picks the branch.
                if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("1")) {
                    if (payload instanceof ItemListResponse) {
                        ItemListResponse response = (ItemListResponse) payload;
                        banks = response.getItems();
                        setupBankPicker();
                    } else if(payload instanceof DetailInfo) {
                        DetailInfo response = (DetailInfo) payload;
                        // Label "61" puts the recipient name into the name field; any other label
                        // shows the server's message as an alert.
                        if (response.getLabel().equalsIgnoreCase("61")) {
                            Toast.makeText(getActivity(), response.getCode(), Toast.LENGTH_SHORT).show();
                            recipientNameField.setText(response.getRecipientName());
                        } else {
                            AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), (baseResponse).getCode(), false);
                        }
                    } else if(payload instanceof AccountInfo) {
                        AccountInfo response = (AccountInfo) payload;
                        // Label "43" shows the server message as a toast, posts the payload to
                        // EventBus channel 4 with code 33, and closes the screen through
                        // onBackPressed. Any other label shows the message as an alert.
                        if (response.getLabel().equalsIgnoreCase("43")) {
                            Toast.makeText(getActivity(), response.getCode(), Toast.LENGTH_SHORT).show();
                            EventBus.getInstance().forEvent(4).post(33, payload);
                            getActivity().onBackPressed();
                        } else {
                            AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), (baseResponse).getCode(), false);
                        }
                    }else {
                        // Any other successful payload type shows a fixed success dialog that can
                        // only be closed with Ok, which also calls saveSession.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Info");
                        alertDialog.setMessage("Recipient Added Successfully");
                        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                RewardApplication.getInstance().saveSession();
                            }
                        });

                        alertDialog.create().show();
                    }
                } else {
                    // Ids "0" and "2" show the server's code text as an alert. Any other id, or a
                    // null payload, only hides the loading indicator.
                    if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("0")) {
                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), (baseResponse).getCode(), false);
                    } else if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("2")) {
                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), (baseResponse).getCode(), false);
                    }
                }
            }
        });
    }

    /**
     * Paired with hideLoading in onResponse and onError. The host must be a BaseActivity.
     */
    @Override
    public void onRequestStart() {
        ((BaseActivity) getActivity()).showLoading();
    }

    /**
     * Uses the same detach guard and main-thread posting as onResponse.
     */
    @Override
    public void onError(final ApiError error) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();
                // Error code 2 means no network connection.
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                } else {
                    // Every other error shows the ApiError message under the generic alert title.
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), error.getMessage(), false);
                }
            }
        });
    }

    /**
     * Nothing is done for this callback.
     */
    @Override
    public void onNoOp(String message) {

    }

    /**
     * Called by ItemPicker with the chosen position. The verify button is shown only for a bank
     * whose account verification flag is "Yes", ignoring case. Choosing the placeholder (0) leaves
     * the button as it was.
     */
    @Override
    public void onOperatorSelected(int position) {
        selectedBank = position;
        bankText.setText(bankNames[selectedBank]);
        if (selectedBank != 0) {
            ItemInfo info = banks.get(selectedBank - 1);
            if (info.getAccountVerification().equalsIgnoreCase("Yes")) {
                verifyButton.setVisibility(View.VISIBLE);
            } else {
                verifyButton.setVisibility(View.GONE);
            }
        }

    }
}

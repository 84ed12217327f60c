/*
 * Runs a recharge form for the service named in the "service" intent extra, which also decides
 * whether the form is for DTH or mobile. onCreate builds parallel operator arrays from the loaded
 * detail. Index 0 is a placeholder, and the picker selection is an index into all three arrays. A
 * tap on the button validates the number, amount, operator and wallet balance, copies the values
 * into fields, and sends the first-step request with this activity as the callback. onResponse and
 * onError close the progress dialog and show alerts on the UI thread. A contact picker can fill
 * the number field after it cleans the picked number.
 */
package com.app.dcr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.ItemPicker;
import com.app.dcr.Utils.Logger;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Operator;
import com.app.dcr.model.Payload;
import com.app.dcr.model.TransactionItem;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.DetailLoader;
import com.app.dcr.service.RequestFactory;

import java.util.ArrayList;

public class RechargeActivity extends BaseActivity implements ItemPicker.OnItemSelectedListener, ApiCallbacks.ResponseCallback {

    /**
     * Instance of SessionManager.
     */
    private SessionManager session;
    /**
     * Last successful recharge response.
     */
    private TransactionItem rechargeResponse;

    /**
     * Instance of tool bar.
     */
    private Toolbar toolbar;


    /**
     * These fields are filled from the form only after validation passes, and submitRecharge reads
     * them from here.
     */
    private String amount;
    private String rechargeNumber;
    private String operatorCode;
    private String pendingOperator;
    private String operatorName;


    private ProgressDialog progressDialog;
    private final int contactRequestCode = 2; //REQUEST_CODES are unique and are only valid inside the scope of an activity, so the same code value can be reused in different activities.
    /**
     * Codes, special codes and names of the selectable operators.
     */
    String[] operatorCodes;
    /**
     * The three operator arrays share indices: entry i in each one describes the same operator.
     */
    String[] operatorSpecialCodes;
    String[] operatorNames;
    TextView operatorView;

    EditText amountInput;
    /**
     * Chooses which array getOperatorCode reads. The radio group listener and onOperatorSelected
     * change it.
     */
    boolean isTopUp = true;
    EditText mobileNumberInput;
    Context context;
    String service;
    ItemPicker operatorPicker;
    /**
     * 0 is the placeholder entry, which validateInput rejects.
     */
    private int selectedOperatorIndex = 0;

    Double lastAmount = 0.0;

    /**
     * @description : Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_layout);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            // The service extra must be present, because later steps call equalsIgnoreCase on it.
            service = extras.getString("service");
            getSupportActionBar().setTitle(title);
        }
        showAdDelayed(false);
        session = SessionManager.getInstance(RechargeActivity.this);


        operatorView = (TextView) findViewById(R.id.mobileOperatorSpinner);

        mobileNumberInput = (EditText) findViewById(R.id.mobileNumber);
        amountInput = (EditText) findViewById(R.id.rechargeAmount);
        View rechargeBtn = findViewById(R.id.rechargeRequestBtn);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    amount = getAmount();
                    rechargeNumber = getMobileNumber();
                    operatorCode = getOperatorCode();
                    operatorName = getOperatorName();
                    submitRecharge();

                }

            }
        });
        View contactBtn = findViewById(R.id.btn_contact);
        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContact();
            }
        });
        ArrayList<Operator> operators = DetailLoader.getInstance(this).getDetail().getPages();

        // The first pass only counts active operators for this service so the arrays can be sized.
        // For example, 3 matches out of 5 operators gives arrays of length 4.
        int count = 0;
        for (int i = 0; i < operators.size(); i++) {
            Operator operator = operators.get(i);
            if (operator.getStatus().equalsIgnoreCase("1") && operator.getServiceType().equalsIgnoreCase(service))
                count++;
        }
        operatorCodes = new String[count + 1];
        operatorSpecialCodes = new String[count + 1];
        operatorNames = new String[count + 1];

        // Index 0 is the placeholder, with "-1" as both codes. Its name depends on the service.
        operatorCodes[0] = "-1";
        operatorSpecialCodes[0] = "-1";
        if (service.equalsIgnoreCase("DTH"))
            operatorNames[0] = "Select Operator";
        else
            operatorNames[0] = "Select Mobile Operator";

        // The second pass applies the same filter and fills indices 1 to count in list order, so
        // the arrays line up with the counted size.
        int i = 1;
        for (int k = 0; k < operators.size(); k++) {
            Operator operator = operators.get(k);
            if (operator.getStatus().equalsIgnoreCase("1") && operator.getServiceType().equalsIgnoreCase(service)) {
                operatorCodes[i] = operator.getCode();
                operatorSpecialCodes[i] = operator.getSpecialCode();
                operatorNames[i] = operator.getName();
                i++;
            }
        }
        // The picker gets the name array, so a picked position is directly an index into all three
        // arrays.
        operatorPicker = new ItemPicker(this, operatorNames, false);
        operatorPicker.setOnItemSelectedListener(this);

        operatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(RechargeActivity.this);
                operatorPicker.show(view);
            }
        });
        context = getThisActivity();

        // Needs operatorNames to be built first, because it shows the placeholder name.
        resetForm();


        // Top-up sends operatorCodes. Special sends operatorSpecialCodes.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiotop_up:
                        isTopUp = true;
                        break;

                    case R.id.radio_special:
                        isTopUp = false;
                        break;
                }
            }
        });

        // For DTH the recharge-type radios and the contact button are hidden, so isTopUp stays
        // true and operatorCodes are always the ones sent.
        if (service.equalsIgnoreCase("DTH")) {
            findViewById(R.id.edt_defualt).setVisibility(View.GONE);
            mobileNumberInput.setHint("Enter DTH Number");
            radioGroup.setVisibility(View.GONE);
            findViewById(R.id.btn_contact).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity directly and returns false.
        boolean res = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
            res = false;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }


    private void showProgress() {
        // A new dialog is created only when none is showing, so repeated submits don't stack
        // dialogs. hideProgress dismisses whichever one is current.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getThisActivity());

            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }
    }

    private Activity getThisActivity() {
        return this;
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // The picked contact comes back in onActivityResult under contactRequestCode.
        startActivityForResult(intent, contactRequestCode);
    }

    /**
     * @description : Called when user submit recharge request.
     */
    private void submitRecharge() {
        // The dialog stays up until onResponse or onError dismisses it.
        showProgress();
        String url = "http://topup.example/Userapp/Firststep.php??operator_code=" + operatorCode +
                "&recharge_date_time=" + System.currentTimeMillis() +
                "&operator_name=" + operatorName +
                "&user_id=" + session.getUserId() +
                "&recharge_amount=" + amount +
                "&recharge_number=" + rechargeNumber;

        Logger.log("url balance: " + url);
        RequestFactory factory = new RequestFactory(RechargeActivity.this);
        // The timestamp is sent as a decimal string of epoch milliseconds. Replies arrive through
        // this activity's onResponse and onError.
        factory.requestFirstStep(session.getUserId(), rechargeNumber, operatorCode, amount, "" + System.currentTimeMillis(), this);
    }


    /**
     * @description : Handles the recharge response.
     */
    @Override
    public void onResponse(final Payload apiRes, int requestType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                BaseResponse response = (BaseResponse) apiRes;
                // Id "1" means success. Ids "0" and "2" show the response code text as the
                // message. A null response or any other id only hides the progress. A
                // TransactionItem with a non-empty error shows the response code text too.
                if (response != null && response.getId().equalsIgnoreCase("1")) {
                    if (apiRes instanceof TransactionItem) {

                        // Kept as the last recharge response. An empty error counts as success,
                        // and a non-empty one shows the response code text in a plain alert.
                        rechargeResponse = (TransactionItem) apiRes;
                        if (TextUtils.isEmpty(rechargeResponse.getError())) {
                            // The session is saved and the screen closes only after the user
                            // dismisses the success alert, in both success branches.
                            AppUtils.showAlert(getThisActivity(), "Recharge successful", rechargeResponse.getCode(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    RewardApplication.getInstance().saveSession();
                                    finish();
                                }
                            });
                        } else {
                            AppUtils.showAlert(RechargeActivity.this, getString(R.string.lbl_url_alert), rechargeResponse.getCode(), false);
                        }
                    } else {
                        AppUtils.showAlert(getThisActivity(), "Recharge successful", response.getCode(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                RewardApplication.getInstance().saveSession();
                                finish();
                            }
                        });
                    }
                } else if (response != null && response.getId().equalsIgnoreCase("0")) {
                    AppUtils.showAlert(RechargeActivity.this, getString(R.string.lbl_url_alert), response.getCode(), false);

                } else if (response != null && response.getId().equalsIgnoreCase("2")) {
                    AppUtils.showAlert(RechargeActivity.this, getString(R.string.lbl_url_alert), response.getCode(), false);
                }
            }
        });
    }

    @Override
    public void onRequestStart() {

    }


    @Override
    public void onError(final ApiError apiError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // Error code 2 shows the connection-failed title with the no-network text. Every
                // other code shows the error's own message.
                if (apiError.getErrorCode() == 2) {
                    AppUtils.showAlert(RechargeActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);

                } else {
                    AppUtils.showAlert(RechargeActivity.this, getString(R.string.lbl_url_alert), apiError.getMessage(), false);
                }
            }
        });
    }


    /**
     * @description : Called to Reset Recharge fields.
     */
    protected void resetForm() {
        // Puts back the placeholder operator, so a new recharge needs a fresh operator choice.
        mobileNumberInput.setText("");
        amountInput.setText("");
        selectedOperatorIndex = 0;
        operatorView.setText(operatorNames[selectedOperatorIndex]);
    }

    /**
     * @description : Method to validate the mobile number, amount and operator entered by user against the wallet value.
     */
    private boolean validateInput() {
        boolean isValid = false;
        // Checks run in order and stop at the first failure: number, amount, operator, then
        // wallet.
        String mobile = mobileNumberInput.getText().toString();
        // A DTH number only needs to be non-empty. Other services need exactly 10 characters, but
        // the characters are not checked here.
        if (service.equalsIgnoreCase("DTH")) {
            if (TextUtils.isEmpty(mobile)) {
                mobileNumberInput.setError("Enter DTH number.");
                return isValid;
            }
        } else {
            if (mobile.length() != 10) {
                mobileNumberInput.setError("Mobile Number should be 10 digits");
                return isValid;
            }
        }
        String amt = amountInput.getText().toString();
        if (amt.trim().equals("") || !AppUtils.isNumber(amt)) {
            amountInput.setError("Please enter a recharge amount.");
        } else if (selectedOperatorIndex == 0) {
            AppUtils.showAlert(RechargeActivity.this, getString(R.string.lbl_url_alert), "Please select your Mobile Operator.", false);
        } else {
            Double amount = Double.parseDouble(amt);
            String walletValue = session.getWalletBalance();
            // While the balance reads "Loading", the alert route finishes the screen instead of
            // letting the user retry.
            if (walletValue.equals("Loading")) {
                RewardApplication.getInstance().showAlertAndFinish(getThisActivity(), "Your wallet value is not available. Please wait for a couple of minutes and try again.", null, true);
            } else {
                Double walletamount = Double.parseDouble(walletValue);
                // Only an amount above the balance is rejected. With a balance of "150", an amount
                // of 200 fails and 150 passes.
                if (amount > walletamount) {
                    AppUtils.showAlert(RechargeActivity.this, getString(R.string.lbl_url_alert), "Your current wallet value is Rs " + session.getWalletBalance() + ". Please try again with a value lesser than your wallet value.", true);
                } else {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * @return entered mobile number.
     */
    private String getMobileNumber() {
        // Reads the same view as mobileNumberInput.
        return ((EditText) findViewById(R.id.mobileNumber)).getText().toString();
    }

    /**
     * @return entered recharge amount.
     */
    private String getAmount() {
        return amountInput.getText().toString();
    }

    /**
     * @return code of the selected operator for the chosen recharge type.
     */
    private String getOperatorCode() {
        // For example, with index 2 and the special radio checked, operatorSpecialCodes[2] is sent
        // instead of operatorCodes[2].
        return isTopUp ? operatorCodes[selectedOperatorIndex] : operatorSpecialCodes[selectedOperatorIndex];
    }

    private String getOperatorName() {
        return operatorNames[selectedOperatorIndex];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 fills the amount field from the result's "amount" extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final String rechargeAmount = data.getStringExtra("amount");
                amountInput.setText(rechargeAmount);

            }
        } else if (requestCode == contactRequestCode) {
            if (resultCode == RESULT_OK) {
                // The field is cleared first, so a picked number that is rejected leaves it empty.
                mobileNumberInput.setText("");

                Uri uri = data.getData();
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                cursor.moveToFirst();

                int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String num = cursor.getString(column);
                cursor.close();
                if (num != null && !num.equals("")) {
                    // Strips the "+91" prefix, spaces, dashes, and then one leading zero. For
                    // example, "+91 12345-67890" becomes "1234567890".
                    num = num.replace("+91", "").replace(" ", "").replace("-", "");
                    if (num.startsWith("0"))
                        num = num.substring(1);
                    // isValidNumber shows its own toast when it fails, and only a number of 10 or
                    // more characters goes on to isValidMobileNumber.
                    if (isValidNumber(num)) {
                        if (num.length() < 10) {
                            showToast(getString(R.string.errorMsgValidMobile));
                        } else {
                            if (AppUtils.isValidMobileNumber(num)) {
                                mobileNumberInput.setText(num);
                                num.substring(0, 4);
                                if (pendingOperator == null) {
                                }

                            } else {
                                showToast(getString(R.string.errorMsgValidMobile));
                            }
                        }
                    }
                } else {
                    showToast(getString(R.string.errorMsgValidMobile));
                }
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty and short input get different toasts. Any length of 10 or more passes, so an
     * 11-character number is accepted here.
     */
    private boolean isValidNumber(String num) {
        boolean flag = false;
        if (num == null || num.equals("")) {
            showToast(getString(R.string.provide_number));
        } else if (num.length() < 10) {
            showToast(getString(R.string.provide_valid_number));
        } else {
            flag = true;
        }
        return flag;
    }


    @Override
    public void onNoOp(String s) {
    }

    @Override
    public void onOperatorSelected(int position) {
        // The picker position is used directly as the array index. Checking top-up in the branch
        // below fires the radio group listener, which sets isTopUp back to true.
        selectedOperatorIndex = position;
        operatorView.setText(operatorNames[selectedOperatorIndex]);
        RadioButton radioSpecial = (RadioButton) findViewById(R.id.radio_special);
        // The special radio is enabled only when the operator has a special code. The
        // placeholder's "-1" counts as one. Without one, top-up is checked again.
        if (TextUtils.isEmpty(operatorSpecialCodes[selectedOperatorIndex])) {
            ((RadioButton) findViewById(R.id.radiotop_up)).setChecked(true);
            radioSpecial.setEnabled(false);
        } else {
            radioSpecial.setEnabled(true);
        }
    }

}

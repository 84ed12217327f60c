/*
 * Runs a two-step mobile sign-up: the user types a mobile number and asks for an OTP, then types
 * the OTP and submits it for checking. The send click stores the number in mobileNumber, and the
 * later verify click reuses it, so a send must come before a verify. Both requests use the same
 * callback pattern. They show the activity's rl_progress view on start, hide it on the UI thread
 * on response or error, and branch on the response id. A verified OTP saves the number to
 * SessionManager and hands control to the listener.
 */
package com.app.dcr.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.dcr.LoginActivity;
import com.app.dcr.R;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.ApiManager;
import com.app.dcr.service.RequestFactory;

public class MobileOtpFragment extends Fragment {
    /**
     * Bound in onCreateView and read only inside the click handlers, so they always refer to the
     * views of the current layout.
     */
    EditText mobileField,otpField;
    /**
     * Written on every send-OTP click, even when validation then fails. The verify request sends
     * whatever this holds at that moment, which is null before the first send click.
     */
    String mobileNumber;
    /**
     * Receives onSignUpOtpVerified after a successful check. The host must set it through
     * setListener before the user can verify, because the success branch calls it without a null
     * check.
     */
    private LoginFragment.LoginListener listener;

    public void setListener(LoginFragment.LoginListener listener) {
        this.listener = listener;
    }


    /**
     * Reconfigures the host's action bar each time the fragment resumes. The cast assumes a
     * LoginActivity host, and any exception here is only printed, so the fragment still shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            ((LoginActivity) getActivity()).setActionBarTitle("Registration");
            ((LoginActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((LoginActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_mobile_otp_verify, container, false);
        otpField = (EditText) rootView.findViewById(R.id.edt_otp);
        mobileField = (EditText) rootView.findViewById(R.id.edt_mobile_no);
        // Starts with only the mobile-number frame visible. The OTP frame is revealed only once
        // the server confirms that the OTP was sent.
        rootView.findViewById(R.id.Frame_Layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.Frame_Mobile).setVisibility(View.VISIBLE);

        // Verify click: sends the typed OTP together with the mobile number stored by the last
        // send click.
        rootView.findViewById(R.id.img_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captured before the request, so the success branch reports exactly the OTP that
                // was sent, even if the field changes while the request runs.
                String otp = otpField.getText().toString();
                AppUtils.hideKeyboard(getActivity());
                ApiManager.getInstance(getActivity()).requestOtpCheck(mobileNumber, otp, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(Payload payload, int responseCode) {
                        // Callbacks can arrive after the fragment is detached, so returning early
                        // avoids touching an activity that no longer exists. The remaining work
                        // moves to the UI thread because it changes views.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().findViewById(R.id.rl_progress).setVisibility(View.GONE);
                                BaseResponse response = (BaseResponse) payload;
                                // Id "1" means verified. Ids "0" and "2" both show the server's
                                // code text in an alert. Any other id, or a null payload, only
                                // hides the progress view.
                                if (response != null && response.getId().equalsIgnoreCase("1")) {

                                    // The number is stored in the session before the listener
                                    // runs, so whatever the listener opens next can read it.
                                    SessionManager sessionManager = SessionManager.getInstance(getActivity());
                                    sessionManager.setMobile(mobileNumber);
                                    Log.e("mobile", mobileNumber);
                                    listener.onSignUpOtpVerified(otp,mobileNumber);
                                } else if (response != null && response.getId().equalsIgnoreCase("0"))
                                {
                                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);

                                } else if (response != null && response.getId().equalsIgnoreCase("2"))
                                {
                                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestStart() {
                        // The progress overlay lives in the activity layout, not in this
                        // fragment's view. Every response and error path hides it again.
                        getActivity().findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(final ApiError apiError) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().findViewById(R.id.rl_progress).setVisibility(View.GONE);
                                // Error code 2 gets the fixed no-network alert. Any other code
                                // shows the error's own message.
                                if (apiError.getErrorCode() == 2) {
                                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                                } else {
                                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), apiError.getMessage(), false);
                                }
                            }
                        });

                    }
                });

            }
        });



        // Send click: validates the number, then asks the server to send an OTP. For example,
        // "98765" fails the 10-character check and only sets a field error, while "9876543210"
        // passes and is sent.
        rootView.findViewById(R.id.img_send_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field before validation, so a rejected entry also replaces the
                // number that the verify click would use.
                mobileNumber = mobileField.getText().toString();
                if (TextUtils.isEmpty(mobileNumber)) {

                    mobileField.requestFocus();
                    mobileField.invalidate();
                    mobileField.setError("Please Mobile Number");
                } else
                    if(mobileNumber.length()!=10)
                {
                    mobileField.setError("Mobile Number should be 10 digits");
                }else {

                    AppUtils.hideKeyboard(getActivity());
                    // This request goes through a new RequestFactory instead of the ApiManager
                    // singleton used for verification. Its callback follows the same progress and
                    // alert rules.
                    new RequestFactory(getActivity()).requestSignupOtp(mobileNumber, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Payload payload, int responseCode) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().findViewById(R.id.rl_progress).setVisibility(View.GONE);
                                    BaseResponse response = (BaseResponse) payload;
                                    // Only id "1" moves the screen to the OTP step. On "0" or "2"
                                    // the mobile frame stays visible, so the user can try again.
                                    if (response != null && response.getId().equalsIgnoreCase("1")) {
                                        // OTP sent: switch from the mobile entry to the OTP entry
                                        rootView.findViewById(R.id.Frame_Layout).setVisibility(View.VISIBLE);
                                        rootView.findViewById(R.id.Frame_Mobile).setVisibility(View.GONE);
                                        // Uses the rootView captured in onCreateView, so the frame
                                        // swap changes this fragment's own layout.
                                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), "OTP Send Successfully", false);
                                    } else if (response != null && response.getId().equalsIgnoreCase("0"))
                                    {
                                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);

                                    } else if (response != null && response.getId().equalsIgnoreCase("2"))
                                    {
                                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onRequestStart() {
                            getActivity().findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(final ApiError apiError) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().findViewById(R.id.rl_progress).setVisibility(View.GONE);
                                    if (apiError.getErrorCode() == 2) {
                                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                                    } else {
                                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), apiError.getMessage(), false);
                                    }
                                }
                            });

                        }
                    });
                }
            }
        });

        return rootView;
    }
}

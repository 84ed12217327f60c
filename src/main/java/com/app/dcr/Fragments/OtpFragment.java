/*
 * OTP entry step of the login flow. onCreate reads an update flag from the fragment arguments. On
 * submit, a non-empty code is passed to the shared LoginFragment.LoginListener after a progress
 * indicator is shown. onResume sets the title and back arrow on the hosting LoginActivity.
 */
package com.app.dcr.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.dcr.LoginActivity;
import com.app.dcr.R;
import com.app.dcr.Utils.AppUtils;

public class OtpFragment extends Fragment {

    EditText otpField;

    /**
     * Must be set through setLoginListener before the submit button is tapped.
     */
    private LoginFragment.LoginListener loginListener;
    boolean isUpdate;

    public void setLoginListener(LoginFragment.LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The try/catch keeps a failed cast or a missing action bar from crashing the resume. It
        // only prints the stack trace.
        try {
            ((LoginActivity) getActivity()).setActionBarTitle("OTP VERIFIED");
            ((LoginActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((LoginActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is dereferenced directly, so this fragment must be created with an
        // arguments bundle.
        Bundle bundle = getArguments();
        bundle.getString("otp");
        // getBoolean returns false when the "update" key is absent.
        isUpdate = bundle.getBoolean("update");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_otp_verify, container, false);

        otpField = (EditText) rootView.findViewById(R.id.edt_user_id);

        rootView.findViewById(R.id.img_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otp = otpField.getText().toString();

                // Only emptiness is checked. Any non-empty text is submitted as typed.
                if (TextUtils.isEmpty(otp)) {
                    otpField.requestFocus();
                    otpField.invalidate();
                    otpField.setError("Please enter OTP");
                } else {
                    AppUtils.showProgress(getActivity());
                    loginListener.onOtpSubmit(otp);
                }
            }
        });

        rootView.findViewById(R.id.img_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return rootView;

    }
}

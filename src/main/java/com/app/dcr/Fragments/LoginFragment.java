/*
 * Login form that checks the user name and password fields are non-empty and hands them to a
 * LoginListener. The listener also receives the registration and forgot-password taps. The
 * LoginListener interface declared here is the callback contract for the whole login flow.
 * OtpFragment uses the same interface for OTP submission.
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

import com.app.dcr.R;
import com.app.dcr.Utils.AppConstants;
import com.app.dcr.Utils.AppUtils;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until setLoginListener is called. Every button path dereferences it, so the host must
     * set it before the view can be tapped.
     */
    private LoginListener loginListener;
    EditText userNameField;
    EditText passwordField;

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        userNameField = (EditText) rootView.findViewById(R.id.edt_user_name);
        passwordField = (EditText) rootView.findViewById(R.id.edt_password);

        rootView.findViewById(R.id.img_login).setOnClickListener(this);
        rootView.findViewById(R.id.img_forgot).setOnClickListener(this);
        rootView.findViewById(R.id.img_registration).setOnClickListener(this);

        // In debug builds both fields are prefilled with fixed values, so login can be tried
        // without typing.
        if(AppConstants.isDebug){
            userNameField.setText("9000000000");
            passwordField.setText("0000");
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        String userName, password;

        switch (v.getId()) {
            case R.id.img_login:

                userName = userNameField.getText().toString();
                password = passwordField.getText().toString();

                // The user name is checked first, so at most one field shows an error per tap. For
                // example, with both fields empty only the user name is flagged.
                if (TextUtils.isEmpty(userName)) {
                    userNameField.requestFocus();
                    // Focus is moved to the empty field so the keyboard and error bubble appear
                    // where input is missing.
                    userNameField.invalidate();
                    userNameField.setError("Please enter email/mobile number");
                } else if (TextUtils.isEmpty(password)) {
                    passwordField.requestFocus();
                    passwordField.invalidate();
                    passwordField.setError("Please enter password");
                } else {
                    // The progress indicator is shown here. This fragment never hides it.
                    AppUtils.showProgress(getActivity());
                    // The type argument is always passed as an empty string from this screen.
                    loginListener.onLoginWithTypeAndPassword(userName, "",password);
                }
                break;
            case R.id.img_registration:
                loginListener.onRegister();
                break;
            case R.id.img_forgot:
                loginListener.onForgotPassword();
                break;
        }
    }

    /**
     * The host implements this interface for the whole login flow. This fragment calls only
     * onLoginWithTypeAndPassword, onRegister and onForgotPassword. The other methods serve the
     * other screens.
     */
    public interface LoginListener {

        public void onNewPasswordSubmit(String newPassword);

        public void onForgotPasswordSubmit(String mobile, String password);

        public void onLoginWithTypeAndPassword(String userName, String type,String password);

        public void onRegistrationSubmit(String firstName, String lastName, String email, String password);

        public void onForgotPassword();

        public void onOtpSubmit(String otp);

        public void onSignUpOtpVerified(String otp, String mobile);

        public void onRegister();
    }
}

/*
 * Collects first name, last name, email, password and confirmation, and validates them in a fixed
 * order on the submit click. On success it saves the email and password to SessionManager, then
 * passes all four values to the listener. Validation stops at the first failing field, which gets
 * focus and an inline error. A password mismatch shows a toast instead. No request is made here;
 * the listener decides what happens next.
 */
package com.app.dcr.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.app.dcr.LoginActivity;
import com.app.dcr.R;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;

public class RegistrationFragment extends Fragment implements View.OnClickListener {
    EditText firstNameField, lastNameField, emailField, passwordField, confirmPasswordField;
    View rootView;
    /**
     * Must be set through setListener before a valid submit, because the final branch calls it
     * without a null check.
     */
    private LoginFragment.LoginListener listener;

    public void setListener(LoginFragment.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_registration, container, false);
        emailField = (EditText)rootView.findViewById(R.id.edt_email);
        passwordField = (EditText)rootView.findViewById(R.id.edt_password);
        confirmPasswordField = (EditText)rootView.findViewById(R.id.edt_confirm_password);
        firstNameField = (EditText)rootView.findViewById(R.id.edt_first_name);
        lastNameField = (EditText)rootView.findViewById(R.id.edt_last_name);
        rootView.findViewById(R.id.txt_perform).setOnClickListener(RegistrationFragment.this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginActivity) getActivity()).setActionBarTitle("Registration");
        ((LoginActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((LoginActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_perform:
                // The email and both passwords are trimmed before they are checked and stored, so
                // "abc" and "abc " count as matching passwords. The names are checked in trimmed
                // form but passed on untrimmed.
                String emailId = emailField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                String confirmPassword = confirmPasswordField.getText().toString().trim();
                String firstName=firstNameField.getText().toString();
                String lastName=lastNameField.getText().toString();


                // The checks run in screen order and only the first failure is reported. For
                // example, an empty first name together with a bad email shows only the first-name
                // error.
                if(firstName.trim().equals(""))
                {
                    firstNameField.requestFocus();
                    firstNameField.invalidate();
                    firstNameField.setError("Please enter first name");
                }
                else if(lastName.trim().equals(""))
                {
                    lastNameField.requestFocus();
                    lastNameField.invalidate();
                    lastNameField.setError("Please enter last name");
                }
                else if (TextUtils.isEmpty(emailId)) {
                    emailField.requestFocus();
                    emailField.invalidate();
                    emailField.setError("Please enter Email id");
                } else if (!AppUtils.isValidEmail(emailId)) {
                    emailField.requestFocus();
                    emailField.invalidate();
                    emailField.setError("Invalid email id");
                } else if (TextUtils.isEmpty(password)) {
                    passwordField.requestFocus();
                    passwordField.invalidate();
                    passwordField.setError("Please enter password");
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    confirmPasswordField.requestFocus();
                    confirmPasswordField.invalidate();
                    confirmPasswordField.setError("Please enter confirm password");

                }else if(!(password.equals(confirmPassword)))
                {
                    Toast.makeText(getActivity(), "Password and conform password should be same", Toast.LENGTH_SHORT).show();
                } else {

                    // The credentials are saved to the session before the listener runs, so the
                    // listener can rely on them being present.
                    SessionManager sessionManager = SessionManager.getInstance(getActivity());
                    sessionManager.setEmail(emailId);
                    sessionManager.setPassword(password);
                    listener.onRegistrationSubmit(firstName,lastName,emailId, password);
                }
                break;
        }
    }
}

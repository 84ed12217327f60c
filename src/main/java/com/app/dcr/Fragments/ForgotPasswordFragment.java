/*
 * Takes a user id entered as a mobile number and, if the field is not empty, passes it to the
 * LoginListener's onForgotPasswordSubmit with an empty second argument. The host must be a
 * LoginActivity, whose action bar gets a title and an up arrow on every resume.
 */
package com.app.dcr.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.dcr.LoginActivity;
import com.app.dcr.R;

public class ForgotPasswordFragment extends Fragment {

    EditText userIdField;
    /**
     * Has to be set through setListener before the submit view is tapped.
     */
    private LoginFragment.LoginListener listener;

    public void setListener(LoginFragment.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginActivity) getActivity()).setActionBarTitle("Forgot Password");
        ((LoginActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((LoginActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        userIdField = (EditText) view.findViewById(R.id.edt_user_id);

        view.findViewById(R.id.img_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userName = userIdField.getText().toString();
                // Only an entirely empty field is rejected, so whitespace counts as input. On
                // rejection the field is focused and an error is shown on it.
                if (TextUtils.isEmpty(userName)) {
                    userIdField.requestFocus();
                    userIdField.invalidate();
                    userIdField.setError("Please enter Mobile number");

                } else {
                    listener.onForgotPasswordSubmit(userName,"");
                }
            }
        });
        return view;
    }
}

/*
 * Collects a new password twice and, when both entries are filled and equal, hands it to the
 * LoginListener given through setListener. An error is flagged on the first empty field, and a
 * mismatch shows a toast instead. The host activity must be a LoginActivity.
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

public class ChangePasswordFragment extends Fragment {

    EditText newPasswordField;

    EditText confirmPasswordField;
    /**
     * Must be set before the submit view is tapped, because it is called as soon as a valid,
     * matching entry is submitted.
     */
    private LoginFragment.LoginListener listener;

    public void setListener(LoginFragment.LoginListener listener) {
        this.listener = listener;
    }

    /**
     * The title and up arrow are set again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((LoginActivity) getActivity()).setActionBarTitle("Change Password");
        ((LoginActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((LoginActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        newPasswordField = (EditText) view.findViewById(R.id.edt_new_pass);
        confirmPasswordField = (EditText) view.findViewById(R.id.edt_confirm_pass);

        // The img_login view acts as the submit button.
        view.findViewById(R.id.img_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newPassword = newPasswordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();
                boolean valid = true;
                // Only the first empty field is flagged. The confirm field is checked only when
                // the new password field has text.
                if (TextUtils.isEmpty(newPassword)) {
                    newPasswordField.requestFocus();
                    newPasswordField.invalidate();
                    newPasswordField.setError("Please enter password");
                    valid = false;

                } else if (TextUtils.isEmpty(confirmPassword)) {
                    confirmPasswordField.requestFocus();
                    confirmPasswordField.invalidate();
                    confirmPasswordField.setError("Please enter confirm password");
                    valid = false;
                }
                if (valid ) {
                    // Exact, case-sensitive comparison with no trimming: "abc" and "abc " differ,
                    // so the toast appears.
                    if (newPassword.equals(confirmPassword)) {
                        listener.onNewPasswordSubmit(newPassword);
                    } else {
                        Toast.makeText(getActivity(), "Password and conform password should be same", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        return view;
    }
}

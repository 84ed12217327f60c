/*
 * Hosts the sign-in screen and its side flows, password recovery through an OTP and sign-up
 * checked by an OTP, as fragments stacked in one container, and handles every server reply in one
 * callback. Each fragment passes user input to a listener method here, which shows the progress
 * overlay and starts a request. A show…Fragment method sets flowState as each screen opens, and
 * onResponse reads that state to decide what a success reply means and which screen comes next.
 * The mobile number and the sign-up OTP and mobile are kept in fields, because later requests need
 * them. A back-stack listener restores the title and flowState when the user backs out of a step.
 */
package com.app.dcr;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.app.dcr.Fragments.ChangePasswordFragment;
import com.app.dcr.Fragments.ForgotPasswordFragment;
import com.app.dcr.Fragments.LoginFragment;
import com.app.dcr.Fragments.MobileOtpFragment;
import com.app.dcr.Fragments.OtpFragment;
import com.app.dcr.Fragments.RegistrationFragment;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.event.EventBus;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.model.UserInfo;
import com.app.dcr.service.ApiManager;
import com.app.dcr.service.ConfigManager;
import com.app.dcr.service.RequestFactory;

/**
 * Serves as the listener for all its fragments and as the response callback for every request it
 * starts, so one onResponse and onError pair handles replies for all steps.
 */
public class LoginActivity extends BaseActivity implements LoginFragment.LoginListener, ApiCallbacks.ResponseCallback {
    /**
     * Set by onForgotPasswordSubmit and read again by the OTP check and the password reset, so
     * those two steps depend on the forgot step having run first.
     */
    String mobileNumber;
    /**
     * Filled by showSignUpFragment from the verified sign-up OTP step and sent with the
     * registration request.
     */
    String signUpOtp, signUpMobile;
    LoginFragment loginFragment;
    /**
     * These fragment references let the back-stack listener tell, by identity, which step the user
     * has returned to.
     */
    OtpFragment otpVerifiedFragment;
    MobileOtpFragment signUpOtpFragment;
    ForgotPasswordFragment forgotFragment;
    ChangePasswordFragment changePasswordFragment;
    SessionManager session;
    @Override
    public void onLoginWithTypeAndPassword(String userName, String type, String password) {
        // The overlay stays visible until onResponse or onError hides it on the UI thread, or
        // until Back is pressed.
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        ApiManager apiManager=ApiManager.getInstance(this);
        session=SessionManager.getInstance(this);
        // Credentials are stored before the request so that autoSignIn can send them again after
        // registration. The type argument is not passed on.
        session.setUserName(userName);
        session.setPassword(password);
        // When flowState is SIGN_IN, only a success reply whose payload is a UserInfo leads to
        // onLoginSuccess.
        apiManager.requestLogin(userName, password, this);
    }

    @Override
    public void onForgotPasswordSubmit(String mobile, String password) {
        this.mobileNumber=mobile;
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        ApiManager apiManager=ApiManager.getInstance(this);
        // The flag is passed as given. A reply with id "1" while flowState is FORGOT pushes the
        // OTP screen.
        apiManager.requestOtp(mobile, true, this);
    }

    @Override
    public void onNewPasswordSubmit(String newPassword) {
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        ApiManager apiManager=ApiManager.getInstance(this);
        // Resets the password for the number saved in the forgot step. A success reply while
        // flowState is CHANGE_PASS shows the alert that clears the stack.
        apiManager.requestPasswordReset(mobileNumber,newPassword,this);
    }

    @Override
    public void onRegistrationSubmit(String firstName, String lastName, String email, String password) {
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        RequestFactory rq=new RequestFactory(this);
        // The mobile and OTP come from the earlier sign-up OTP step through showSignUpFragment,
        // not from the registration form.
        rq.requestRegister(firstName, lastName, signUpMobile, email, password, signUpOtp, this);
    }

    @Override
    public void onOtpSubmit(String otp) {
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        ApiManager apiManager=ApiManager.getInstance(this);
        // A success reply while flowState is OTP_VERIFY moves on to the change-password screen.
        apiManager.requestOtpCheck( mobileNumber, otp, this);
    }

    @Override
    public void onForgotPassword() {
        showForgotFragment();
    }

    @Override
    public void onRegister() {
        showSignUpOtpFragment();
    }
    /**
     * The current step in the flow. Each show method sets it, the back-stack listener resets it,
     * and onResponse reads it. It is null until showLoginFragment runs in onCreate.
     */
    FlowState flowState;


    public enum FlowState{
        SIGN_IN, FORGOT, SIGN_UP, OTP_VERIFY, CHANGE_PASS, SIGN_UP_OTP;
    }
    @Override
    public void onSignUpOtpVerified(String otp, String mobile) {
        // The verified OTP and mobile are kept in fields, because the registration request needs
        // them.
        showSignUpFragment(otp,mobile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        session=SessionManager.getInstance(this);
        setActionBarTitle("Log In");
        // The login fragment is added without a back-stack entry, so a stack count of 0 always
        // means the login screen is showing.
        showLoginFragment();
        // Compares the new stack depth with backStackCount to tell a push from a pop, because only
        // pops need the state and title restored.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragMan = getSupportFragmentManager();
                if (fragMan != null) {
                    int count=fragMan.getBackStackEntryCount();
                    // Only the login fragment is left, so the title, flowState and Up arrow go
                    // back to their sign-in defaults.
                    if(count==0){
                        setActionBarTitle("Log In");
                        flowState= FlowState.SIGN_IN;
                        getSupportActionBar().setDisplayShowHomeEnabled(false);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    }else if(backStackCount<count){
                        backStackCount=count;
                    }else{
                        // Returning to a fragment left on the stack: refresh it, and go back to its step
                        backStackCount=count;
                        Fragment top=fragMan.getFragments().get(count);
                        // The fragment is matched by identity. Anything that is not the forgot
                        // screen or the OTP screen is treated as the sign-up OTP step.
                        flowState= top==forgotFragment ? FlowState.FORGOT : top==otpVerifiedFragment ? FlowState.OTP_VERIFY : FlowState.SIGN_UP_OTP;
                        // Called directly, because a fragment covered with add() stays resumed and
                        // the platform does not resume it again when the one above is popped.
                        top.onResume();
                    }
                }
            }
        });
        showAdDelayed(true);
    }

    /**
     * Setting SIGN_IN first matters. Otherwise the reply to this login would arrive while
     * flowState is still SIGN_UP, and would call autoSignIn again instead of reaching the UserInfo
     * branch.
     */
    private void autoSignIn() {
        flowState= FlowState.SIGN_IN;
        onLoginWithTypeAndPassword(session.getUserName(), "", session.getPassword());
    }

    @Override
    public void onBackPressed() {
        // A request of the screen left behind no longer hides the progress view
        findViewById(R.id.rl_progress).setVisibility(View.GONE);
        // Pops synchronously, so the back-stack listener has reset flowState before any later
        // reply is handled.
        if(getSupportFragmentManager().getBackStackEntryCount()>0){
            getSupportFragmentManager().popBackStackImmediate();
        }else
            super.onBackPressed();
    }

    public void setActionBarTitle(String title){
        getSupportActionBar().setTitle(title);
    }
    /**
     * The last back-stack depth seen by the listener. It starts at 0, which matches the login
     * fragment having no entry.
     */
    int backStackCount=0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back and returns false. Every other item goes to the superclass.
        boolean isSuper=true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            isSuper=false;
        }
        if(isSuper)
            return super.onOptionsItemSelected(item);
        return false;
    }

    private void showSignUpFragment(String otp, String mobile) {
        try {
            flowState= FlowState.SIGN_UP;
            FragmentManager fm = getSupportFragmentManager();
            RegistrationFragment fragment = new RegistrationFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle bundle= new Bundle();
            this.signUpOtp=otp;
            this.signUpMobile=mobile;
            // The bundle is empty, because the OTP and mobile travel through this activity's
            // fields instead.
            fragment.setArguments(bundle);
            fragment.setListener(this);
            fragmentTransaction.add(R.id.frame_forgot, fragment, "signupFragment");
            fragmentTransaction.addToBackStack(null);
            // Allowing state loss lets this run even after the activity state was saved, at the
            // cost of the transaction not being restored.
            fragmentTransaction.commitAllowingStateLoss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showSignUpOtpFragment() {
        try {
            flowState= FlowState.SIGN_UP_OTP;
            FragmentManager fm = getSupportFragmentManager();
            signUpOtpFragment = new MobileOtpFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle bundle= new Bundle();
            signUpOtpFragment.setArguments(bundle);
            signUpOtpFragment.setListener(this);
            fragmentTransaction.add(R.id.frame_forgot, signUpOtpFragment, "signupFragment");
            fragmentTransaction.addToBackStack(null);
            // A plain commit throws IllegalStateException after the state was saved. The
            // surrounding catch only prints that exception, so the screen does not open.
            fragmentTransaction.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showLoginFragment() {
        try {
            flowState= FlowState.SIGN_IN;
            FragmentManager fm = getSupportFragmentManager();
            loginFragment = new LoginFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle bundle= new Bundle();
            loginFragment.setArguments(bundle);
            loginFragment.setLoginListener(this);
            fragmentTransaction.add(R.id.frame_forgot, loginFragment, "loginFragment");
            // Keeping login off the stack means popping can never remove it, which the count==0
            // branch of the listener relies on.
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showForgotFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            flowState= FlowState.FORGOT;
            forgotFragment = new ForgotPasswordFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle bundle= new Bundle();
            forgotFragment.setArguments(bundle);
            forgotFragment.setListener(this);
            fragmentTransaction.add(R.id.frame_forgot, forgotFragment, "ForgotFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showOtpVerifyFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            flowState= FlowState.OTP_VERIFY;
            otpVerifiedFragment = new OtpFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle bundle= new Bundle();
            otpVerifiedFragment.setArguments(bundle);
            otpVerifiedFragment.setLoginListener(this);
            fragmentTransaction.add(R.id.frame_forgot, otpVerifiedFragment, "OTPVerifiedFragment");
            fragmentTransaction.addToBackStack(null);
            // Runs from onResponse, which may come after the state was saved, hence the commit
            // that allows state loss.
            fragmentTransaction.commitAllowingStateLoss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showChangePasswordFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            flowState= FlowState.CHANGE_PASS;
            changePasswordFragment = new ChangePasswordFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle bundle= new Bundle();
            changePasswordFragment.setArguments(bundle);
            changePasswordFragment.setListener(this);
            fragmentTransaction.add(R.id.frame_forgot, changePasswordFragment, "ChangePasswordFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the profile in the session, posts code 5 on event channel 3, then opens MainActivity
     * with the payload under the "UserInfo" extra that MainActivity.onCreate reads.
     */
    private void onLoginSuccess(UserInfo payload) {
        session.setLoggedIn(true);
        session.setUserId(payload.getUserId());
        session.setEmail(payload.getEmail());
        session.setFullName(payload.getName());
        session.setMobile(payload.getMobile());
        Toast.makeText(LoginActivity.this, "Log In Successfully", Toast.LENGTH_SHORT).show();
        EventBus.getInstance().forEvent(3).post(5,"");
        Intent intent=new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("UserInfo",payload);
        startNextActivity(this,intent,true);
    }


    @Override
    public void onResponse(final Payload payload, int code) {
        // All view and fragment work below is posted to the UI thread, because the reply may
        // arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.rl_progress).setVisibility(View.GONE);
                final BaseResponse response=(BaseResponse)payload;
                // Id "1" means success. The branch is chosen by flowState, not by which request
                // replied. For example, in FORGOT state a toast shows the reply's code text and
                // the OTP screen opens, which sets OTP_VERIFY for the next reply.
                if(response!=null && response.getId().equalsIgnoreCase("1")){
                    if(flowState== FlowState.FORGOT) {
                        Toast.makeText(LoginActivity.this, response.getCode(), Toast.LENGTH_SHORT).show();
                        showOtpVerifyFragment();
                    }else if(flowState== FlowState.OTP_VERIFY) {
                        showChangePasswordFragment();
                    }else if(flowState== FlowState.CHANGE_PASS){
                        AppUtils.showAlert(LoginActivity.this, getString(R.string.lbl_url_alert), response.getCode(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FragmentManager fragMan = getSupportFragmentManager();
                                // popBackStack only queues the pop, so the count stays fixed
                                // during the loop. With three entries, three pops are queued, and
                                // the listener then sees count 0 and resets to sign-in.
                                for (int i=0; i < fragMan.getBackStackEntryCount();i++){
                                    fragMan.popBackStack();
                                }
                            }
                        });
                    }else if(flowState== FlowState.SIGN_UP) {
                        Toast.makeText(LoginActivity.this, "Registration Successful. Pls login", Toast.LENGTH_SHORT).show();
                        autoSignIn();
                    }
                    else if(payload instanceof UserInfo){
                        final UserInfo info=(UserInfo)payload;
                        final ConfigManager configManager=ConfigManager.getInstance(LoginActivity.this);
                        configManager.setConfig(info);
                        onLoginSuccess(info);
                    }
                }else if(response!=null && response.getId().equalsIgnoreCase("0")) {
                    AppUtils.showAlert(LoginActivity.this, getString(R.string.lbl_url_alert), response.getCode(), false);
                }else if(response!=null && response.getId().equalsIgnoreCase("2")){

                    AppUtils.showAlert(LoginActivity.this, getString(R.string.lbl_url_alert), response.getCode(), false);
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
                findViewById(R.id.rl_progress).setVisibility(View.GONE);
                // Error code 2 shows the fixed no-network alert. Any other error shows the error's
                // own message.
                if (apiError.getErrorCode() == 2) {
                    AppUtils.showAlert(LoginActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                } else {
                    AppUtils.showAlert(LoginActivity.this, getString(R.string.lbl_url_alert), apiError.getMessage(), false);
                }
            }
        });
    }
}

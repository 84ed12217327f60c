/*
 * Robolectric tests for LoginActivity: logging in, field checks, server and offline errors, the
 * forgot-password OTP steps, registration, and dropping replies that arrive after the user goes
 * back. Each step is a fragment stacked in the activity, so tests fetch the current view with
 * top() after every click and wait by fragment tag, fragment count or back stack size. Results are
 * read from the next started activity, EditText errors, alert dialogs, toasts and the params the
 * fake backend last received.
 */
package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class LoginTest extends AppTestBase {

    private LoginActivity open() {
        // setup() takes the activity through create, start and resume, so the form is ready for
        // typing.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(LoginActivity activity, String user, String password) {
        // Both fields and the login button are looked up on the same top view, read once before
        // typing.
        View form = top(activity);
        type(form, R.id.edt_user_name, user);
        type(form, R.id.edt_password, password);
        click(form, R.id.img_login);
    }

    @Test
    public void logInStoresSessionAndOpensMain() {
        LoginActivity activity = open();
        logIn(activity, MOBILE, PASSWORD);
        // Login is asynchronous, so the test waits for MainActivity to be started before checking
        // the session.
        waitFor(() -> nextActivity(activity) != null);
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        // The session holds the user id from the reply, which equals the backend's regid, and the
        // user name and password exactly as typed.
        assertTrue(session().isLoggedIn());
        assertEquals(regid, session().getUserId());
        assertEquals(MOBILE, session().getUserName());
        assertEquals(PASSWORD, session().getPassword());
    }

    @Test
    public void emptyFieldsGetTheirErrors() {
        LoginActivity activity = open();
        // The empty user name is reported first; the second call fills it so the password check is
        // reached. Neither attempt sends a request.
        logIn(activity, "", "");
        assertEquals("Please enter email/mobile number", ((EditText) top(activity).findViewById(R.id.edt_user_name)).getError().toString());
        logIn(activity, MOBILE, "");
        assertEquals("Please enter password", ((EditText) top(activity).findViewById(R.id.edt_password)).getError().toString());
        assertNull(backend.lastParams("login.php"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity activity = open();
        logIn(activity, MOBILE, "wrong");
        // alertAfter is given the dialog that was latest before the action, null here since none
        // was shown, and returns the new one; the progress overlay must be hidden again after the
        // failed reply.
        AlertDialog alert = alertAfter(null);
        assertEquals("Invalid username or password", message(alert));
        assertNull(nextActivity(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progress).getVisibility());
    }

    @Test
    public void serverDownShowsNoNetwork() {
        // With the fake server stopped the request fails, and the app reports the no-network
        // string, not a server message.
        backend.stop();
        LoginActivity activity = open();
        logIn(activity, MOBILE, PASSWORD);
        AlertDialog alert = alertAfter(null);
        assertEquals(activity.getString(R.string.lbl_player_no_network), message(alert));
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        LoginActivity activity = open();
        click(top(activity), R.id.img_forgot);
        View forgot = top(activity);
        type(forgot, R.id.edt_user_id, MOBILE);
        click(forgot, R.id.img_login);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("OTPVerifiedFragment") != null);
        // The forgot flow sends frg=Forget to OTPgenrat.php; registration sends Signup to the same
        // endpoint.
        assertEquals("Forget", backend.lastParams("OTPgenrat.php").get("frg"));

        activity.onBackPressed();   // back to the mobile step, whose reply shows the OTP step again
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OTPVerifiedFragment"));
        // The forgot view kept from before going back is clicked again; its new reply must show
        // the OTP step but must not skip ahead to changing the password.
        click(forgot, R.id.img_login);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("OTPVerifiedFragment") != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment"));

        View otp = top(activity);
        // Types a code that differs from the real one: 1111 when the real OTP is 0000, otherwise
        // 0000.
        type(otp, R.id.edt_user_id, "0000".equals(backend.otp(MOBILE)) ? "1111" : "0000");
        click(otp, R.id.img_login);
        assertEquals("Invalid OTP", message(alertAfter(null)));

        type(otp, R.id.edt_user_id, backend.otp(MOBILE));
        click(otp, R.id.img_login);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment") != null);

        View change = top(activity);
        type(change, R.id.edt_new_pass, "newpass");
        type(change, R.id.edt_confirm_pass, "other");
        click(change, R.id.img_login);
        // A mismatch between the two password fields is reported as a toast, not as an alert, and
        // the text is compared word for word.
        assertEquals("Password and conform password should be same", ShadowToast.getTextOfLatestToast());

        // The current dialog, the OTP error, is passed on so alertAfter waits for a newer dialog
        // instead of returning it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        type(change, R.id.edt_confirm_pass, "newpass");
        click(change, R.id.img_login);
        ok(alertAfter(before));
        // Confirming the success dialog empties the back stack, leaving the login form on top for
        // logging in with the new password.
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);

        logIn(activity, MOBILE, "newpass");
        waitFor(() -> nextActivity(activity) != null);
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void repliesAfterGoingBackAreDropped() throws Exception {
        // A number other than MOBILE, used for registration; backend.otp looks up the code sent to
        // it.
        String mobile = "9000000002";
        LoginActivity activity = open();
        click(top(activity), R.id.img_registration);
        View sendOtp = top(activity);
        type(sendOtp, R.id.edt_mobile_no, mobile);
        // The send-OTP request is left by going back before its reply; afterwards the progress
        // overlay must be hidden.
        assertEquals(Collections.emptyList(), replyAfterLeaving("OTPgenrat.php", true,
                () -> click(sendOtp, R.id.img_send_otp), activity::onBackPressed));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progress).getVisibility());

        // This pass sends and confirms the OTP normally, so the Checkotp.php request can be the
        // one left early.
        click(top(activity), R.id.img_registration);
        View checkOtp = top(activity);
        type(checkOtp, R.id.edt_mobile_no, mobile);
        click(checkOtp, R.id.img_send_otp);
        ok(alertAfter(null));
        type(checkOtp, R.id.edt_otp, backend.otp(mobile));
        assertEquals(Collections.emptyList(), replyAfterLeaving("Checkotp.php", true,
                () -> click(checkOtp, R.id.img_login), activity::onBackPressed));

        click(top(activity), R.id.img_forgot);
        View forgot = top(activity);
        type(forgot, R.id.edt_user_id, MOBILE);
        assertEquals(Collections.emptyList(), replyAfterLeaving("OTPgenrat.php", true,
                () -> click(forgot, R.id.img_login), activity::onBackPressed));
        // None of the late replies may start another activity.
        assertNull(nextActivity(activity));
    }

    @Test
    public void registerThenSignedIn() {
        String mobile = "9000000002";
        LoginActivity activity = open();
        click(top(activity), R.id.img_registration);
        View otpForm = top(activity);
        // Five digits fail the 10-digit check on the form itself, before any request.
        type(otpForm, R.id.edt_mobile_no, "90000");
        click(otpForm, R.id.img_send_otp);
        assertEquals("Mobile Number should be 10 digits", ((EditText) otpForm.findViewById(R.id.edt_mobile_no)).getError().toString());

        type(otpForm, R.id.edt_mobile_no, mobile);
        click(otpForm, R.id.img_send_otp);
        // Confirming the OTP-sent alert shows the OTP frame inside the same form, without a new
        // step.
        ok(alertAfter(null));
        assertEquals("Signup", backend.lastParams("OTPgenrat.php").get("frg"));
        assertEquals(View.VISIBLE, otpForm.findViewById(R.id.Frame_Layout).getVisibility());

        type(otpForm, R.id.edt_otp, backend.otp(mobile));
        click(otpForm, R.id.img_login);
        // A correct OTP adds the details form as a third fragment.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 3);

        View details = top(activity);
        type(details, R.id.edt_first_name, "Ravi");
        type(details, R.id.edt_last_name, "Kumar");
        type(details, R.id.edt_email, "ravi@example.com");
        type(details, R.id.edt_password, "pass1");
        type(details, R.id.edt_confirm_password, "pass1");
        click(details, R.id.txt_perform);
        waitFor(() -> nextActivity(activity) != null);

        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        // register.php receives the details with the registered mobile, and the app then logs in
        // with that mobile as username before MainActivity starts.
        assertEquals("Ravi", backend.lastParams("register.php").get("fname"));
        assertEquals(mobile, backend.lastParams("register.php").get("mno"));
        assertEquals("ravi@example.com", backend.lastParams("register.php").get("email"));
        assertEquals(mobile, backend.lastParams("login.php").get("username"));
    }
}

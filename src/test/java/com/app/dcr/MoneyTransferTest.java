/*
 * Robolectric tests for the money-transfer and refund screens, against a fake backend seeded
 * before each test with one customer and one recipient. The transfer screen moves by back stack
 * size: 0 is the mobile entry, 1 the recipients list, and 2 either the transaction form, opened by
 * checking a recipient, or the add-recipient form. backStack idles the main looper first so counts
 * include pending fragment transactions. transfer() makes a transaction through RequestFactory
 * directly, giving the refund tests a TID. Wallet figures follow from a 500.00 balance: a 150
 * transfer leaves 350.00, a 100 transfer 400.00, and a refund restores 500.00.
 */
package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.RequestFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class MoneyTransferTest extends AppTestBase {
    /**
     * Mobile of the customer looked up on the first step; distinct from MOBILE, the logged-in
     * account whose wallet is charged.
     */
    private static final String CUSTOMER = "9800000001";
    /**
     * Id the backend assigns to the seeded recipient; transfer.php must receive it as rid.
     */
    private String rid;

    @Before
    public void seed() {
        loggedIn();
        refreshSession();
        backend.addCustomer(CUSTOMER, "Kiran", "Non-KYC", "25000");
        rid = backend.addRecipient(CUSTOMER, "Mina", "9800000002", "SBIN", "1234567890");
    }

    private MoneyTransferActivity open() {
        // Drawer indexes 0,2 lead to this screen; refunds use 0,3.
        return openFromDrawer(MoneyTransferActivity.class, 0, 2);
    }

    private static int backStack(MoneyTransferActivity activity) {
        // Idling the main looper first lets pending fragment transactions commit, so the count
        // reflects the latest navigation.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    private static LinearLayout rows(View recipients) {
        return recipients.findViewById(R.id.ll_recipient);
    }

    private static String error(View root, int id) {
        CharSequence error = ((EditText) root.findViewById(id)).getError();
        // Null when the field has no error set.
        return error == null ? null : error.toString();
    }

    /** Enters the customer's mobile and waits for the recipients screen with its rows. */
    private View recipients(MoneyTransferActivity activity, int count) {
        type(top(activity), R.id.edt_mobile_no, CUSTOMER);
        click(top(activity), R.id.img_submit);
        // Back stack 1 means the recipients step is showing; its rows load separately, so the wait
        // continues until there are count rows.
        waitFor(() -> backStack(activity) == 1);
        View recipients = top(activity);
        waitFor(() -> rows(recipients).getChildCount() == count);
        return recipients;
    }

    private static RadioButton row(View recipients, int index) {
        // Each row holds a RadioButton whose text reads name - account number - bank name.
        return rows(recipients).getChildAt(index).findViewById(R.id.radio);
    }

    @Test
    public void transferSendsMoneyAndReturnsToFirstStep() {
        MoneyTransferActivity activity = open();
        View recipients = recipients(activity, 1);
        assertEquals("25000.00", text(recipients, R.id.txt_remaining));
        assertEquals("0.00", text(recipients, R.id.txt_used));
        assertEquals("Non-KYC", text(recipients, R.id.txt_kyc_status));
        // The row shows the bank's full name, not the code SBIN given to addRecipient.
        assertEquals("Mina - 1234567890 - State Bank of India", row(recipients, 0).getText().toString());

        // Checking the radio alone, with no click, is what opens the transaction step.
        row(recipients, 0).setChecked(true);
        waitFor(() -> backStack(activity) == 2);
        View transaction = top(activity);
        type(transaction, R.id.edit_amount, "150");
        click(transaction, R.id.radio_imps);
        click(transaction, R.id.btn_add);
        AlertDialog done = alertAfter(null);
        // The success message ends with a TID beginning with T.
        assertTrue(message(done), message(done).startsWith("Transaction successful. TID T"));
        ok(done);
        waitFor(() -> backStack(activity) == 0);

        // 500.00 minus the 150 sent leaves 350.00; choosing IMPS sends channel 2, along with the
        // recipient's rid and the customer's mobile.
        assertEquals("350.00", backend.wallet(MOBILE));
        assertEquals("2", backend.lastParams("transfer.php").get("channel"));
        assertEquals(rid, backend.lastParams("transfer.php").get("rid"));
        assertEquals(CUSTOMER, backend.lastParams("transfer.php").get("mno"));
    }

    @Test
    public void addRecipientVerifiesAndReloadsList() {
        // The account that verification will find for bank code HDFC and number 5550001.
        backend.addAccount("HDFC", "5550001", "Meena Iyer");
        MoneyTransferActivity activity = open();
        View recipients = recipients(activity, 1);
        click(recipients, R.id.img_recipient);
        waitFor(() -> backStack(activity) == 2);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The add-recipient fragment gets the customer's mobile as its mobile_no argument.
        assertEquals(CUSTOMER, fragments.get(fragments.size() - 1).getArguments().getString("mobile_no"));
        View add = top(activity);
        // The Select Bank placeholder appears once the bank list has loaded, so picking waits for
        // it.
        waitFor(() -> "Select Bank".equals(text(add, R.id.txt_bank)));

        pickBank(add, 4);   // Some Cooperative Bank: no account verification
        assertEquals("Some Cooperative Bank", text(add, R.id.txt_bank));
        assertEquals(View.GONE, add.findViewById(R.id.btn_verify).getVisibility());
        pickBank(add, 2);   // HDFC Bank
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_verify).getVisibility());

        type(add, R.id.edit_account_no, "5550001");
        // A placeholder name that verification must replace with the account holder's name.
        type(add, R.id.edit_recipient_name, "?");
        type(add, R.id.edit_recipient_mobile, "9800000003");
        click(add, R.id.btn_verify);
        waitFor(() -> "Meena Iyer".equals(text(add, R.id.edit_recipient_name)));

        click(add, R.id.btn_add);
        // Adding returns to the recipients step (stack 1), and that list reloads to two rows with
        // the new one last.
        waitFor(() -> backStack(activity) == 1 && rows(recipients).getChildCount() == 2);
        assertEquals("Meena Iyer - 5550001 - HDFC Bank", row(recipients, 1).getText().toString());
        assertEquals(CUSTOMER, backend.lastParams("Addreceipt.php").get("mno"));
        assertEquals("HDFC", backend.lastParams("Addreceipt.php").get("ifsc"));
    }

    private static void pickBank(View add, int position) {
        // Item 0 of the picker is the Select Bank entry, so banks start at position 1; idling
        // afterwards lets the choice update the form before the caller asserts.
        click(add, R.id.txt_bank);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Bank", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refundWithOtpRestoresWallet() {
        // The 100 transfer leaves 400.00 in the wallet, which the refund must bring back.
        String trid = transfer("100");
        assertEquals("400.00", backend.wallet(MOBILE));
        RefundAmountActivity activity = openFromDrawer(RefundAmountActivity.class, 0, 3);

        // The resend step is pushed onto the back stack; confirming its alert pops it, leaving the
        // refund form on top.
        click(top(activity), R.id.img_refund_resend_otp);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        View resend = top(activity);
        type(resend, R.id.edt_transaction_id, trid);
        click(resend, R.id.img_resend_otp);
        AlertDialog sent = alertAfter(null);
        assertEquals("OTP sent again", message(sent));
        ok(sent);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);

        View form = top(activity);
        type(form, R.id.edt_transaction_id, trid);
        type(form, R.id.edt_otp, backend.refundOtp(trid));
        click(form, R.id.img_refund);
        // The resend alert is passed on so alertAfter waits for a newer dialog.
        AlertDialog done = alertAfter(sent);
        assertEquals("Refund successful", message(done));
        ok(done);
        assertTrue(activity.isFinishing());
        // The refund puts the 100 back, giving 500.00, and uses up the OTP, so refundOtp now
        // returns null.
        assertEquals("500.00", backend.wallet(MOBILE));
        assertNull(backend.refundOtp(trid));
    }

    /** A transfer made through the app's request, as TransactionFragment makes it; returns its TID. */
    private String transfer(String amount) {
        // Holds the payload set in onResponse for waitFor to poll; onError never sets it, so a
        // failed request leaves it null.
        AtomicReference<Payload> reply = new AtomicReference<>();
        new RequestFactory(RuntimeEnvironment.getApplication()).requestTransfer(regid, rid, amount, CUSTOMER, "1",
                new ApiCallbacks.ResponseCallback() {
                    public void onResponse(Payload payload, int type) { reply.set(payload); }
                    public void onRequestStart() { }
                    public void onError(ApiError error) { }
                });
        waitFor(() -> reply.get() != null);
        String message = ((BaseResponse) reply.get()).getCode();
        // The TID is the last space-separated word of the reply's code: for a code ending in "TID
        // T123", the text after the last space is "T123".
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    @Test
    public void transferInputChecks() {
        MoneyTransferActivity activity = open();
        // Submitting with an empty field must set this error text, compared as the app words it,
        // and send no custdetails.php request.
        click(top(activity), R.id.img_submit);
        assertEquals("Please enter email id", error(top(activity), R.id.edt_mobile_no));
        assertNull(backend.lastParams("custdetails.php"));

        type(top(activity), R.id.edt_mobile_no, "9899999999");
        click(top(activity), R.id.img_submit);
        // An unknown number brings an alert and the screen stays on step 0.
        assertEquals("Customer not found", message(alertAfter(null)));
        assertEquals(0, backStack(activity));

        // A second instance is opened for the amount check, because the first stays on the mobile
        // step after the lookup failed.
        MoneyTransferActivity second = open();
        row(recipients(second, 1), 0).setChecked(true);
        waitFor(() -> backStack(second) == 2);
        click(top(second), R.id.btn_add);
        assertEquals("Please enter amount", error(top(second), R.id.edit_amount));
        assertNull(backend.lastParams("transfer.php"));
    }

    @Test
    public void addRecipientChecks() {
        MoneyTransferActivity activity = open();
        click(recipients(activity, 1), R.id.img_recipient);
        waitFor(() -> backStack(activity) == 2);
        View add = top(activity);
        waitFor(() -> "Select Bank".equals(text(add, R.id.txt_bank)));
        type(add, R.id.edit_account_no, "5550001");
        type(add, R.id.edit_recipient_name, "Meena");
        // A five-digit recipient mobile fails the 10-digit check before the bank is considered.
        type(add, R.id.edit_recipient_mobile, "98000");
        click(add, R.id.btn_add);
        assertEquals("Mobile Number should be 10 digits", error(add, R.id.edit_recipient_mobile));

        type(add, R.id.edit_recipient_mobile, "9800000003");
        click(add, R.id.btn_add);
        // With a valid mobile but no bank chosen, the bank check shows an alert, no request is
        // sent and the form stays at step 2.
        assertEquals("Please select your Bank.", message(alertAfter(null)));
        assertNull(backend.lastParams("Addreceipt.php"));
        assertEquals(2, backStack(activity));
    }

    /** Opens the screen, submits on it and closes it before the reply of `file` (or its failure) arrives. */
    private <T extends BaseActivity> void leaveBeforeReply(Class<T> screen, String file, boolean answer, Consumer<T> submit)
            throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        // An empty list back from replyAfterLeaving is the pass condition; the screen is taken
        // through pause, stop and destroy as its way of leaving.
        assertEquals(file, Collections.emptyList(), replyAfterLeaving(file, answer,
                () -> submit.accept(controller.get()), () -> controller.pause().stop().destroy()));
    }

    @Test
    public void repliesAfterLeavingAreDropped() throws Exception {
        // Shared by the first two cases: custdetails.php is left before its reply, while
        // recipient.php comes after the customer reply and is left with answer false.
        Consumer<MoneyTransferActivity> lookUpCustomer = a -> {
            type(top(a), R.id.edt_mobile_no, CUSTOMER);
            click(top(a), R.id.img_submit);
        };
        leaveBeforeReply(MoneyTransferActivity.class, "custdetails.php", true, lookUpCustomer);
        leaveBeforeReply(MoneyTransferActivity.class, "recipient.php", false, lookUpCustomer);
        // Opening add-recipient from the recipients step is what requests bank_list.php.
        leaveBeforeReply(MoneyTransferActivity.class, "bank_list.php", true, a -> click(recipients(a, 1), R.id.img_recipient));
        leaveBeforeReply(MoneyTransferActivity.class, "transfer.php", true, a -> {
            row(recipients(a, 1), 0).setChecked(true);
            waitFor(() -> backStack(a) == 2);
            type(top(a), R.id.edit_amount, "150");
            click(top(a), R.id.radio_imps);
            click(top(a), R.id.btn_add);
        });
        // A real transaction is made first so both refund requests have a valid TID to use.
        String trid = transfer("100");
        leaveBeforeReply(RefundAmountActivity.class, "moneyrefund.php", true, a -> {
            type(top(a), R.id.edt_transaction_id, trid);
            type(top(a), R.id.edt_otp, backend.refundOtp(trid));
            click(top(a), R.id.img_refund);
        });
        leaveBeforeReply(RefundAmountActivity.class, "resendrefundotp.php", true, a -> {
            click(top(a), R.id.img_refund_resend_otp);
            type(top(a), R.id.edt_transaction_id, trid);
            click(top(a), R.id.img_resend_otp);
        });
    }

    @Test
    public void wrongRefundOtpIsRefused() {
        String trid = transfer("100");
        RefundAmountActivity activity = openFromDrawer(RefundAmountActivity.class, 0, 3);
        View form = top(activity);
        type(form, R.id.edt_transaction_id, trid);
        // Types a code that differs from the real one: 1111 when the real OTP is 0000, otherwise
        // 0000.
        type(form, R.id.edt_otp, "0000".equals(backend.refundOtp(trid)) ? "1111" : "0000");
        click(form, R.id.img_refund);
        AlertDialog refused = alertAfter(null);
        assertEquals("Invalid OTP", message(refused));
        ok(refused);
        // A refused refund keeps the screen open, leaves the wallet at 400.00 and keeps the OTP
        // valid for another try.
        assertFalse(activity.isFinishing());
        assertEquals("400.00", backend.wallet(MOBILE));
        assertNotNull(backend.refundOtp(trid));
    }
}

package com.app.dcr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dcr.service.ConfigManager;
import com.app.dcr.service.DetailLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTestBase {

    /** The phone book: one contact whose number is `number`. */
    public static class Contacts extends ContentProvider {
        static String number;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {number});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logged in, operator list loaded and session refreshed, as MainActivity leaves it. */
    @Before
    public void refreshedSession() throws Exception {
        loggedIn();
        clearStatic(DetailLoader.class, "instance", null);
        DetailLoader.getInstance(RuntimeEnvironment.getApplication()).loadDetail();
        refreshSession();
        waitFor(() -> DetailLoader.getInstance(RuntimeEnvironment.getApplication()).getDetail() != null);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private RechargeActivity open(String service) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("title", service + " Recharge").putExtra("service", service);
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    private static AlertDialog openPicker(Activity activity) {
        click(activity.getWindow().getDecorView(), R.id.mobileOperatorSpinner);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void pick(Activity activity, String operator) {
        AlertDialog picker = openPicker(activity);
        CharSequence[] items = shadowOf(picker).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(operator)) shadowOf(picker).clickOnItem(i);
        }
    }

    private static void fill(Activity activity, String number, String amount) {
        type(activity.getWindow().getDecorView(), R.id.mobileNumber, number);
        type(activity.getWindow().getDecorView(), R.id.rechargeAmount, amount);
    }

    private static void submit(Activity activity) {
        click(activity.getWindow().getDecorView(), R.id.rechargeRequestBtn);
    }

    /** Picks a contact through the phone book screen and returns the number field's text. */
    private static String pickContact(RechargeActivity activity, String number) {
        Contacts.number = number;
        click(activity.getWindow().getDecorView(), R.id.btn_contact);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/1"));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, picked);
        return ((EditText) activity.findViewById(R.id.mobileNumber)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void mobileTopUpFromContactRechargesAndRefreshesSession() {
        RechargeActivity activity = open("Mobile");
        assertEquals("9876543210", pickContact(activity, "+91 98765-43210"));
        pick(activity, "Airtel");
        type(activity.getWindow().getDecorView(), R.id.rechargeAmount, "100");
        submit(activity);

        AlertDialog done = alertAfter(null);
        assertEquals("Recharge successful", shadowOf(done).getTitle().toString());
        assertEquals("Recharge of Rs 100 to 9876543210 successful", message(done));
        assertEquals("AT", backend.lastParams("Firststep.php").get("operator"));
        assertEquals(regid, backend.lastParams("Firststep.php").get("username"));
        assertEquals("402.00", backend.wallet(MOBILE));

        ok(done);
        waitFor(() -> "402.00".equals(session().getWalletBalance()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dthRechargeSendsItsNumber() {
        RechargeActivity activity = open("DTH");
        fill(activity, "1234567", "50");
        pick(activity, "Dish TV");
        submit(activity);
        assertEquals("Recharge successful", shadowOf(alertAfter(null)).getTitle().toString());
        assertEquals("1234567", backend.lastParams("Firststep.php").get("mno"));
        assertEquals("DT", backend.lastParams("Firststep.php").get("operator"));
    }

    @Test
    public void pickerListsActiveOperatorsOfTheService() {
        assertArrayEquals(new CharSequence[] {"Select Mobile Operator", "Airtel", "Vodafone", "Jio"},
                shadowOf(openPicker(open("Mobile"))).getItems());
        assertArrayEquals(new CharSequence[] {"Select Operator", "Tata Sky", "Dish TV"},
                shadowOf(openPicker(open("DTH"))).getItems());
    }

    @Test
    public void eachCheckStopsTheRecharge() {
        RechargeActivity mobile = open("Mobile");
        fill(mobile, "987654321", "100");
        submit(mobile);
        assertEquals("Mobile Number should be 10 digits", error(mobile, R.id.mobileNumber));

        fill(mobile, "9876543210", "");
        submit(mobile);
        assertEquals("Please enter a recharge amount.", error(mobile, R.id.rechargeAmount));

        fill(mobile, "9876543210", "100");
        submit(mobile);
        AlertDialog alert = alertAfter(null);
        assertEquals("Please select your Mobile Operator.", message(alert));

        pick(mobile, "Airtel");
        ((EditText) mobile.findViewById(R.id.rechargeAmount)).setError(null);
        fill(mobile, "9876543210", ".");
        submit(mobile);
        assertEquals("Please enter a recharge amount.", error(mobile, R.id.rechargeAmount));
        fill(mobile, "9876543210", "500.01");
        submit(mobile);
        alert = alertAfter(alert);
        assertTrue(message(alert).startsWith("Your current wallet value is Rs 500.00."));

        RechargeActivity dth = open("DTH");
        fill(dth, "", "100");
        submit(dth);
        assertEquals("Enter DTH number.", error(dth, R.id.mobileNumber));
        assertNull(backend.lastParams("Firststep.php"));

        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setConfig(null);
        fill(mobile, "9876543210", "100");
        submit(mobile);
        alert = alertAfter(alert);
        assertTrue(message(alert).startsWith("Your wallet value is not available."));
        ok(alert);
        assertTrue(mobile.isFinishing());
        assertNull(backend.lastParams("Firststep.php"));
    }

    @Test
    public void contactNumberIsCleanedOrRefused() {
        RechargeActivity activity = open("Mobile");
        assertEquals("9876543210", pickContact(activity, "09876543210"));
        assertEquals("", pickContact(activity, "98765"));
        assertEquals("Please provide a valid 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
        assertEquals("", pickContact(activity, "919876543210"));
        assertEquals("Please select a valid 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specialSendsTheSpecialCode() {
        RechargeActivity activity = open("Mobile");
        pick(activity, "Jio");
        assertFalse(activity.findViewById(R.id.radio_special).isEnabled());
        pick(activity, "Vodafone");
        assertTrue(activity.findViewById(R.id.radio_special).isEnabled());
        click(activity.getWindow().getDecorView(), R.id.radio_special);
        fill(activity, "9876543210", "10");
        submit(activity);
        alertAfter(null);
        assertEquals("VFS", backend.lastParams("Firststep.php").get("operator"));
    }

    @Test
    public void operatorWithoutSpecialCodeGoesBackToTopUp() {
        RechargeActivity activity = open("Mobile");
        pick(activity, "Airtel");
        click(activity.getWindow().getDecorView(), R.id.radio_special);
        pick(activity, "Jio");
        fill(activity, "9876543210", "10");
        submit(activity);
        assertEquals("Recharge successful", shadowOf(alertAfter(null)).getTitle().toString());
        assertEquals("JO", backend.lastParams("Firststep.php").get("operator"));
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        RechargeActivity activity = open("Mobile");
        pick(activity, "Airtel");
        fill(activity, "9876543210", "300");
        submit(activity);
        AlertDialog first = alertAfter(null);
        // the screen still checks against the wallet of the last login (500); the server has 206 left
        fill(activity, "9876543210", "300");
        submit(activity);
        assertEquals("Insufficient wallet balance", message(alertAfter(first)));
    }

    @Test
    public void addMoneyShowsWalletAndChecksAmount() {
        AddMoneyActivity activity = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        assertEquals("Your Wallet Balance: 500.00", ((TextView) activity.findViewById(R.id.txt_amount)).getText().toString());
        String[][] cases = {{"", "Please enter amount"}, {"-", "Please enter amount"},
                {"0", "Amount Value should be higher than Rs 0"}, {"25", null}};
        for (String[] c : cases) {
            EditText amount = activity.findViewById(R.id.edt_amount);
            amount.setError(null);
            amount.setText(c[0]);
            click(activity.getWindow().getDecorView(), R.id.rechargeRequestBtn);
            assertEquals(c[0], c[1], error(activity, R.id.edt_amount));
        }
    }
}

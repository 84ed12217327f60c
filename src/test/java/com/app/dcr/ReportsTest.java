package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.RequestFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** Recharge transactions, recharge ledger and discounts of a user who has recharged. */
public class ReportsTest extends AppTestBase {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Before
    public void refreshedSession() {
        loggedIn();
        refreshSession();
    }

    /** A Rs 100 Airtel top-up of 9876543210, through the app's request. */
    private void recharge() {
        final AtomicReference<Payload> reply = new AtomicReference<>();
        new RequestFactory(RuntimeEnvironment.getApplication()).requestFirstStep(regid, "9876543210", "AT", "100", "1",
                new ApiCallbacks.ResponseCallback() {
                    @Override public void onResponse(Payload payload, int type) { reply.set(payload); }
                    @Override public void onRequestStart() { }
                    @Override public void onError(ApiError error) { throw new AssertionError(error.getMessage()); }
                });
        waitFor(() -> reply.get() != null);
        assertEquals("1", ((BaseResponse) reply.get()).getId());
    }

    private static <T extends Activity> T open(Class<T> screen, String title, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title).putExtra("type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen's reply: the number of rows, or -1 for the no-data view. */
    private static int rows(Activity activity, int before) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View noData = activity.findViewById(R.id.ll_nodata);
        waitFor(() -> (noData.getVisibility() == View.VISIBLE ? -1 : list.getAdapter() == null ? 0
                : list.getAdapter().getItemCount()) != before);
        assertEquals(noData.getVisibility() == View.VISIBLE, list.getVisibility() != View.VISIBLE);
        if (noData.getVisibility() == View.VISIBLE) return -1;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getAdapter().getItemCount();
    }

    private static String firstRow(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets a date through the field's date picker. */
    private static void pickDate(Activity activity, int field, Calendar day) {
        click(activity.getWindow().getDecorView(), field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transactionsShowTheRechargeFromAMonthBackToToday() {
        recharge();
        TransactionActivity activity = open(TransactionActivity.class, "Recharge Transactions", null);
        assertEquals(1, rows(activity, 0));
        Calendar day = Calendar.getInstance();
        assertEquals(DAY.format(day.getTime()), text(activity, R.id.etxt_todate));
        day.add(Calendar.MONTH, -1);
        assertEquals(DAY.format(day.getTime()), text(activity, R.id.etxt_fromdate));
        assertEquals(text(activity, R.id.etxt_fromdate), backend.lastParams("Rtransaction.php").get("fdate"));
        assertEquals(regid, backend.lastParams("Rtransaction.php").get("username"));
        assertEquals("9876543210", firstRow(activity, R.id.txt_mobile));
        assertEquals("Rs. 100.00", firstRow(activity, R.id.txt_amount));
        assertEquals("Success", firstRow(activity, R.id.txt_status));
    }

    @Test
    public void ledgerShowsTheRechargeAndItsCommission() {
        recharge();
        LedgerActivity activity = open(LedgerActivity.class, "Recharge Ledger", "Recharge");
        assertEquals(2, rows(activity, 0));
        assertEquals("ER" + regid, backend.lastParams("Rledger.php").get("username"));
        assertTrue(firstRow(activity, R.id.txt_title).startsWith("Recharge of Rs 100.00 to 9876543210 (Airtel)"));
        assertEquals("100.00", firstRow(activity, R.id.txt_debit));
    }

    @Test
    public void discountsShowTheRechargeCommission() {
        recharge();
        DiscountViewActivity activity = openFromDrawer(DiscountViewActivity.class, 1, 3);
        assertEquals(1, rows(activity, 0));
        assertEquals(regid, backend.lastParams("discountview.php").get("username"));
        assertEquals("Airtel", firstRow(activity, R.id.txt_operator));
        assertEquals("2.00", firstRow(activity, R.id.txt_rt_rs));
    }

    @Test
    public void rangeWithoutRecordsShowsNoDataThenTheListAgain() {
        recharge();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        for (Activity activity : new Activity[] {open(TransactionActivity.class, "T", null),
                open(LedgerActivity.class, "L", "Recharge"), openFromDrawer(DiscountViewActivity.class, 1, 3)}) {
            int shown = rows(activity, 0);
            pickDate(activity, R.id.etxt_todate, lastYear);
            assertEquals(DAY.format(lastYear.getTime()), text(activity, R.id.etxt_todate));
            click(activity.getWindow().getDecorView(), R.id.img_submit);
            assertEquals(activity.getClass().getSimpleName(), -1, rows(activity, shown));
            pickDate(activity, R.id.etxt_todate, Calendar.getInstance());
            click(activity.getWindow().getDecorView(), R.id.img_submit);
            assertEquals(activity.getClass().getSimpleName(), shown, rows(activity, -1));
        }
    }
}

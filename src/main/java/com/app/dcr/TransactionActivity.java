/*
 * Lists the recharge transactions of a date range. onCreate fills the two date fields with today
 * and one month earlier in dd-MM-yyyy, creates a date picker for each that starts on those dates,
 * and requests the list at once. The submit image sends the request again with whatever the fields
 * show. RequestFactory reports through onRequestStart, onResponse and onError. The two result
 * callbacks post their work with runOnUiThread, so hiding the loader and touching views happen on
 * the main thread whichever thread calls them.
 */
package com.app.dcr;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.adapters.TransactionAdapter;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.model.ReportListResponse;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.RequestFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the recharge transactions of a date range, from one month back up to today at first.
 */
public class TransactionActivity extends BaseActivity implements View.OnClickListener, ApiCallbacks.ResponseCallback {
    /**
     * Filled with a TransactionAdapter when the reply holds reports, and hidden in favour of
     * ll_nodata when it holds none.
     */
    RecyclerView recyclerView;
    /**
     * Supplies the user id sent with every request.
     */
    SessionManager session;
    /**
     * The date text views are what the request reads: requestTransactions sends their text as
     * shown.
     */
    private TextView fromDateView;
    private TextView toDateView;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * dd-MM-yyyy with Locale.US keeps ASCII digits whatever the device locale. The same format
     * serves the initial text and picked dates, so both reach the request in one form.
     */
    private SimpleDateFormat dateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getSupportActionBar().setTitle(extras.getString("title"));
        }
        recyclerView = findViewById(R.id.recycler_view);
        session = SessionManager.getInstance(this);

        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fromDateView = findViewById(R.id.etxt_fromdate);
        toDateView = findViewById(R.id.etxt_todate);
        findViewById(R.id.img_submit).setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        // One Calendar is reused. The to picker and text are built from today before the month is
        // subtracted, so this order matters. DatePickerDialog takes year, month and day as values,
        // so the later change does not move it.
        Calendar calendar = Calendar.getInstance();
        toDatePicker = datePicker(toDateView, calendar);
        toDateView.setText(dateFormat.format(calendar.getTime()));
        // Calendar.add keeps the day of month when the earlier month has it; otherwise it clamps
        // to that month's last day.
        calendar.add(Calendar.MONTH, -1);
        fromDatePicker = datePicker(fromDateView, calendar);
        fromDateView.setText(dateFormat.format(calendar.getTime()));
        requestTransactions();
    }

    /**
     * Each picker opens on the date given here. Choosing a date only rewrites its text view and
     * does not fetch; the user presses submit for that.
     */
    private DatePickerDialog datePicker(final TextView dateView, Calendar date) {
        return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // The listener's month is zero-based like Calendar's, so it passes straight
                // through. The current time of day stays in picked, but only the date part is
                // formatted.
                picked.set(year, month, day);
                dateView.setText(dateFormat.format(picked.getTime()));
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    private void requestTransactions() {
        new RequestFactory(this).requestTransactionList(session.getUserId(), fromDateView.getText().toString(), toDateView.getText().toString(), this);
    }

    @Override
    public void onClick(View view) {
        // Date views are matched by reference and the submit image by id.
        if (view == fromDateView) {
            fromDatePicker.show();
        } else if (view == toDateView) {
            toDatePicker.show();
        } else if (view.getId() == R.id.img_submit) {
            requestTransactions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity directly instead of going through back.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(final Payload payload, int responseCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                BaseResponse baseResponse = (BaseResponse) payload;
                // A reply counts as success when getId() equals "1", ignoring case. On success it
                // is cast to ReportListResponse, which relies on this request's reply being of
                // that type.
                if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("1")) {
                    ReportListResponse response = (ReportListResponse) payload;
                    if (response.getReports() != null && response.getReports().size() > 0) {
                        // The layout manager, animator and a new adapter are set on every
                        // successful reply, so each submit replaces the list rather than appending
                        // to it.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(new TransactionAdapter(response.getReports()));
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_nodata).setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
                    }
                } else if (baseResponse != null) {
                    AppUtils.showAlert(TransactionActivity.this, getString(R.string.lbl_url_alert), baseResponse.getCode(), false);
                }
            }
        });
    }

    @Override
    public void onRequestStart() {
        // The matching hideLoading runs in onResponse or onError.
        showLoading();
    }

    @Override
    public void onError(final ApiError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Error code 2 gets the no-network title and message; every other code shows the
                // error's own message.
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(TransactionActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                } else {
                    AppUtils.showAlert(TransactionActivity.this, getString(R.string.lbl_url_alert), error.getMessage(), false);
                }
            }
        });
    }
}

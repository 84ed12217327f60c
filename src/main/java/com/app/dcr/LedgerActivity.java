/*
 * Shows ledger records for the session over a date range, as either the recharge ledger or the
 * other ledger depending on the "type" extra. onCreate reads the extras, decides the ledger kind,
 * binds the views and seeds the date fields with one month ago and today, then sends the first
 * request. Each request sends the session token, the ledger kind and the two date strings read
 * from the text fields. A successful response rebuilds the record list or shows the no-data panel,
 * and failures are shown as alerts.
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
import com.app.dcr.adapters.LedgerAdapter;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.model.RecordListResponse;
import com.app.dcr.service.RequestFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LedgerActivity extends BaseActivity implements View.OnClickListener, ApiCallbacks.ResponseCallback {
    RecyclerView recyclerView;
    SessionManager session;
    String type;
    private TextView fromDateView;
    private TextView toDateView;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private SimpleDateFormat dateFormat;
    /**
     * True only when "type" equals "Recharge" ignoring case, for example "recharge". It is passed
     * with every ledger request.
     */
    boolean isRecharge;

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
            String title = extras.getString("title");
            type = extras.getString("type");
            getSupportActionBar().setTitle(title);
        }
        recyclerView = findViewById(R.id.recycler_view);
        session = SessionManager.getInstance(this);

        // The launching intent must carry a "type" extra, since equalsIgnoreCase is called on it
        // directly.
        if (type.equalsIgnoreCase("Recharge")) {
            isRecharge = true;
        } else {
            isRecharge = false;
        }

        // The order matters. setupDatePickers needs the views and format from bindViews, and
        // requestLedger reads the text that setupDatePickers writes.
        bindViews();
        setupDatePickers();
        requestLedger();

    }

    private void requestLedger() {
        // Unlike the discount screen, this sends the session token rather than the user id, along
        // with the raw field text.
        new RequestFactory(this).requestLedger(session.getSessionToken(), isRecharge, fromDateView.getText().toString(), toDateView.getText().toString(), this);
    }

    private void bindViews() {
        // With Locale.US the digits are ASCII on every device; day 5 of March formats as "05-03-"
        // and then the year.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fromDateView = findViewById(R.id.etxt_fromdate);
        toDateView = findViewById(R.id.etxt_todate);
        findViewById(R.id.img_submit).setOnClickListener(this);
    }

    private void setupDatePickers() {
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        // create calendar
        Calendar calendar = Calendar.getInstance();

        // create dialog
        fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Keeps the current time of day and replaces only the date. The month is
                // zero-based in both the picker and Calendar.
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                fromDateView.setText(dateFormat.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));


        toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                toDateView.setText(dateFormat.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // to is today and from is one month earlier. Calendar.add clamps the day to the shorter
        // month, so the 31st can become the 30th.
        Calendar todayCalendar = Calendar.getInstance();

        int year = todayCalendar.get(Calendar.YEAR);
        int month = todayCalendar.get(Calendar.MONTH);
        int day = todayCalendar.get(Calendar.DAY_OF_MONTH);
        // Moves each dialog from its constructed date of today to the date its field shows.
        toDatePicker.updateDate(year, month, day);
        toDateView.setText(dateFormat.format(todayCalendar.getTime()));
        todayCalendar.add(Calendar.MONTH, -1);
        year = todayCalendar.get(Calendar.YEAR);
        month = todayCalendar.get(Calendar.MONTH);
        day = todayCalendar.get(Calendar.DAY_OF_MONTH);
        fromDatePicker.updateDate(year, month, day);
        fromDateView.setText(dateFormat.format(todayCalendar.getTime()));

    }

    @Override
    public void onClick(View view) {
        // The date fields are matched by reference and the submit button by its id. Submit
        // re-reads whatever dates are shown.
        if (view == fromDateView) {
            // show dialog
            fromDatePicker.show();
        } else if (view == toDateView) {
            // show dialog
            toDatePicker.show();
        } else if (view.getId() == R.id.img_submit) {
            requestLedger();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResponse(final Payload payload, int responseCode) {
        runOnUiThread((new Runnable() {
            @Override
            public void run() {
                hideLoading();
                BaseResponse baseResponse = (BaseResponse) payload;
                if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("1")) {
                    // For id "1" the payload must be a RecordListResponse, or the cast throws.
                    RecordListResponse response = (RecordListResponse) payload;
                    if (response.getRecords() != null && response.getRecords().size() > 0) {
                        LedgerAdapter adapter = new LedgerAdapter(response.getRecords());
                        // A fresh adapter and layout manager per response replaces the earlier
                        // list.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_nodata).setVisibility(View.GONE);
                    } else {
                        // A null or empty record list hides the list and shows the no-data panel.
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
                    }
                } else if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("0")) {
                    AppUtils.showAlert(LedgerActivity.this, getString(R.string.lbl_url_alert), baseResponse.getCode(), false);
                } else if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("2")) {
                    AppUtils.showAlert(LedgerActivity.this, getString(R.string.lbl_url_alert), baseResponse.getCode(), false);
                }
            }
        }));
    }

    @Override
    public void onRequestStart() {

        // Hidden again by both onResponse and onError on the main thread.
        showLoading();
    }

    @Override
    public void onError(final ApiError error) {
        runOnUiThread((new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Error code 2 gets the fixed no-network alert. Any other code shows the message
                // carried by the error.
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(LedgerActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                } else
                    AppUtils.showAlert(LedgerActivity.this, getString(R.string.lbl_url_alert), error.getMessage(), false);
            }
        }));
    }



}

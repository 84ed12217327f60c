/*
 * Lists discounts for the signed-in user over a date range. onCreate binds the views, seeds the
 * two date fields with one month ago and today, then sends the first request. Each request reads
 * the range back from the fields' text, so the text views are the only store of the selected
 * dates. The date pickers rewrite that text, and the submit button sends the request again. A
 * successful response rebuilds the list or shows the no-data panel, and failures are shown as
 * alerts.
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
import com.app.dcr.adapters.DiscountAdapter;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.model.GroupListResponse;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.service.RequestFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DiscountViewActivity extends BaseActivity implements View.OnClickListener, ApiCallbacks.ResponseCallback {
    RecyclerView recyclerView;
    SessionManager session;
    String type;
    private TextView fromDateView;
    private TextView toDateView;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * "dd-MM-yyyy" with Locale.US gives ASCII digits whatever the device locale; day 5 of March
     * becomes "05-03-" and then the year. The same text is sent to the server.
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
        recyclerView = findViewById(R.id.recycler_view);
        session = SessionManager.getInstance(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            type = extras.getString("type");
            getSupportActionBar().setTitle(title);
        }

        // The order matters. setupDatePickers uses the views and format set by bindViews, and
        // requestDiscounts reads the text that setupDatePickers fills in.
        bindViews();
        setupDatePickers();
        requestDiscounts();

    }

    private void requestDiscounts() {
        // Sends exactly the strings shown in the two fields, with no check that "from" comes
        // before "to".
        new RequestFactory(this).requestDiscountView(session.getUserId(), fromDateView.getText().toString(), toDateView.getText().toString(), this);
    }

    private void bindViews() {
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
                // getInstance keeps the current time of day and set replaces only the date.
                // DatePicker's month is zero-based like Calendar's, so it needs no adjustment.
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
        // Default range runs from the same day one month back to today. Calendar.add clamps the
        // day, so the 31st of a month whose previous month has 30 days becomes the 30th.
        Calendar todayCalendar = Calendar.getInstance();

        int year = todayCalendar.get(Calendar.YEAR);
        int month = todayCalendar.get(Calendar.MONTH);
        int day = todayCalendar.get(Calendar.DAY_OF_MONTH);
        // The dialogs were built with today's date, so updateDate makes each one open at the date
        // its field shows.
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
        // The date fields are matched by reference and the submit button by its id.
        if (view == fromDateView) {
            // show dialog
            fromDatePicker.show();
        } else if (view == toDateView) {
            // show dialog
            toDatePicker.show();
        }else if (view.getId() == R.id.img_submit) {
            requestDiscounts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the up arrow as handled after closing the screen.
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
                    // For id "1" the payload is cast to GroupListResponse, so the discount request
                    // must deliver that subclass on success.
                    GroupListResponse response = (GroupListResponse) payload;
                    if (response.getGroups() != null && response.getGroups().size() > 0) {
                        DiscountAdapter adapter = new DiscountAdapter(response.getGroups());
                        // Each response creates a new adapter and layout manager, replacing the
                        // previous list rather than appending to it.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_nodata).setVisibility(View.GONE);
                    } else {
                        // A null or empty group list hides the list and shows the no-data panel.
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
                    }
                } else if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("0")) {
                    AppUtils.showAlert(DiscountViewActivity.this, getString(R.string.lbl_url_alert), baseResponse.getCode(), false);
                } else if (baseResponse != null && baseResponse.getId().equalsIgnoreCase("2")) {
                    AppUtils.showAlert(DiscountViewActivity.this, getString(R.string.lbl_url_alert), baseResponse.getCode(), false);
                }
            }
        }));
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onError(final ApiError error) {
        runOnUiThread((new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Error code 2 gets the fixed no-network alert. Other codes show the error's own
                // message.
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(DiscountViewActivity.this, getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                } else
                    AppUtils.showAlert(DiscountViewActivity.this, getString(R.string.lbl_url_alert), error.getMessage(), false);
            }
        }));
    }
}

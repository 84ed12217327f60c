/*
 * Hosts the refund flow in R.id.Frame_Layout. onCreate sets up the toolbar with an up arrow and an
 * optional title from the "title" extra. It adds RefundFragment only on a fresh start, because
 * after recreation the fragment manager restores it. launchNextScreen stacks RefundOtpFragment on
 * top and records the step on the back stack. Back or the up arrow then returns to RefundFragment
 * rather than closing the screen.
 */
package com.app.dcr;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.dcr.Fragments.RefundFragment;
import com.app.dcr.Fragments.RefundOtpFragment;

/**
 * Refund of a money transfer: RefundFragment takes the transaction id and OTP, and its resend
 * button opens RefundOtpFragment over it.
 */
public class RefundAmountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getSupportActionBar().setTitle(extras.getString("title"));
        }
        // Skipped when restoring state; otherwise a second RefundFragment would be added over the
        // restored one.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.Frame_Layout, new RefundFragment(), "RefundFragment");
            fragmentTransaction.commit();
        }
    }

    public void launchNextScreen() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // add rather than replace keeps RefundFragment in place under the OTP fragment.
        fragmentTransaction.add(R.id.Frame_Layout, new RefundOtpFragment(), "RefundOtpFragment");
        // An unnamed back stack entry; popping it removes RefundOtpFragment again.
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it pops a stacked OTP fragment first and closes
            // the activity only from RefundFragment.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

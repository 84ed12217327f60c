/*
 * Shows the details of one Offer passed in the intent extra "offer", inside a single fragment. A
 * missing offer finishes the activity with a toast. On first creation a new detail fragment is
 * added. On recreation the restored fragment is found by its visibility hint and given the offer
 * again. The newest instance is also published through a static field.
 */
package com.app.dcr;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.app.dcr.Fragments.OfferDetailsFragment;
import com.app.dcr.Utils.Logger;
import com.app.dcr.model.Offer;

public class OfferDTODetailActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reference to the current activity.
     */
    public static Activity currentActivity = null;

    /**
     * @description : Called when the activity is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points to the newest instance. It is reassigned on every creation and cleared when that
        // instance is destroyed.
        currentActivity = this;
        Logger.log("*****Details_onCreate");
        setContentView(R.layout.activity_offerdto_detail);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // The offer is expected as a Serializable extra. Without extras, or with no such key, it
        // stays null.
        Offer offer = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            offer = (Offer) extras.getSerializable("offer");
        }
        if (offer == null) {
            // The toast is shown even though finish has been called, and the return stops setup
            // before offer.getTitle is reached.
            finish();
            Toast.makeText(this, "Invalid detail", Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-null state means the framework has already restored the fragment, so adding a new
        // one would stack a second copy.
        if (savedInstanceState == null) {
            OfferDetailsFragment detailsFragment;
            fragmentManager = getSupportFragmentManager();
            // A restored fragment is rebuilt by the framework, not through this constructor, which
            // is why the other branch hands the offer in with setOffer.
            detailsFragment = new OfferDetailsFragment(offer);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragmant_container, detailsFragment);
            fragmentTransaction.commit();

        } else {
            OfferDetailsFragment detailsFragment = getVisibleFragment();
            if (detailsFragment != null) {
                detailsFragment.setOffer(offer);
            }
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(offer.getTitle());
    }


    /**
     * @description : Returns the first fragment whose user-visible hint is set; used when the activity is recreated.
     */
    public OfferDetailsFragment getVisibleFragment() {

        OfferDetailsFragment mainFragment = null;
        // Null entries in the fragment list are skipped. Only the first fragment with a visible
        // hint is returned, or null when there is none.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getUserVisibleHint()) {
                mainFragment = (OfferDetailsFragment) fragment;
                break;
            }
        }
        return mainFragment;
    }

    /**
     * Assigned only on first creation, inside onCreate.
     */
    FragmentManager fragmentManager;


    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        Logger.log("*****Details_onDestroy");
        // An older instance destroyed after a newer one was created leaves the newer reference in
        // place.
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        if (item.getItemId() == android.R.id.home) {
            // Home closes the activity directly and returns false instead of true.
            finish();
            res = false;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}

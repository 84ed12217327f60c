/*
 * Runs a money transfer flow as screens stacked in one frame layout. The first screen goes in
 * outside the back stack. The three listener callbacks from the screens (recipient found, mobile
 * entered, recipient selected) each add the next screen on top with a back-stack entry, and pass
 * the mobile number and the chosen order or recipient through argument bundles. Back and the
 * toolbar home button remove one screen at a time, and a back-stack listener either restores the
 * title or refreshes the screen that becomes visible. Bus notifications of type 33 make the open
 * recipient list reload, from registration in onCreate until removal in onDestroy.
 */
package com.app.dcr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.dcr.Fragments.AddRecipientFragment;
import com.app.dcr.Fragments.RecipientFragment;
import com.app.dcr.Fragments.TransactionFragment;
import com.app.dcr.Fragments.TransferFragment;
import com.app.dcr.Utils.Logger;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.event.EventBus;
import com.app.dcr.event.EventListener;
import com.app.dcr.model.OrderInfo;
import com.app.dcr.model.Recipient;

/**
 * The activity is set as the listener on every screen it creates, so each screen's callbacks
 * arrive at the callback methods at the end of this class.
 */
public class MoneyTransferActivity extends BaseActivity implements TransferFragment.TransferListener, EventListener {

    TransferFragment transferFragment;
    SessionManager session;
    /**
     * The title comes from the launching intent and is kept so the back-stack listener can show it
     * again once every pushed screen has been removed.
     */
    String title;
    /**
     * Each of these fields holds the latest instance of its screen. Opening that screen again
     * replaces the reference, and onEventNotify reloads only the list held in recipientFragment.
     */
    RecipientFragment recipientFragment;
    TransactionFragment recipientDetailFragment;
    AddRecipientFragment addRecipientFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A launch without extras leaves title null, and the action bar keeps whatever title it
        // already had.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            setActionBarTitle(title);
        }
        session = SessionManager.getInstance(MoneyTransferActivity.this);
        // The first screen is committed before the bus subscription and the back-stack listener
        // are set up.
        showTransferFragment();

        // Subscribes this activity under event type 4 with the value 1000. The matching
        // unsubscribe is in onDestroy.
        registerEvents();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();

                if (fragmentManager != null) {
                    int backStackCount = fragmentManager.getBackStackEntryCount();
                    // With no entries left only the first screen is showing, so any title a pushed
                    // screen set is replaced by the launch title.
                    if (backStackCount == 0) {
                        setActionBarTitle(title);
                    } else {
                        // The first screen sits outside the back stack, so with n entries the
                        // fragment at index n is taken as the top one. Screens are stacked with
                        // add, so the one that becomes visible after a pop gets no onResume from
                        // the framework; it is called here so that screen can refresh itself.
                        Fragment currentFragment = fragmentManager.getFragments().get(backStackCount);
                        currentFragment.onResume();
                    }
                }
            }
        });
    }

    private void registerEvents() {
        EventBus.getInstance().forEvent(4).subscribe(this, 1000);
    }

    private void unregisterEvents() {
        EventBus.getInstance().forEvent(4).unsubscribe(this);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Each press removes one pushed screen synchronously. The activity itself closes only when
        // the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pops the entries of the back stack.
     */
    public void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count stays the same while the loop runs, and
        // one pop is queued for each entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }


    /**
     * After a transfer, returns to the first step.
     */
    public void launchNextScreen() {
        // Leaves only the first screen, because it was committed without a back-stack entry.
        clearBackStack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops type 4 notifications from reaching an activity that has been destroyed.
        unregisterEvents();
    }

    @Override
    public int onEventNotify(int notificationType, Object args) {
        // Stays 3 for any type not handled below; type 33 changes it to 2.
        int callBackStatus = 3;
        switch (notificationType) {
            case 33:
                Logger.log("EVENT_RECIPIENT_UPDATED", "HomeFragment: eventNotify EVENT_RECIPIENT_UPDATED: ");
                callBackStatus = 2;
                // The reload runs through runOnUiThread, so it reaches the main thread whichever
                // thread delivers the notification.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The recipient list is null until onRecipientFound has opened it at least
                        // once.
                        if (recipientFragment != null) {
                            recipientFragment.loadRecipients();
                        }
                    }
                });
                break;

            default:
                break;
        }
        return callBackStatus;
    }

    private void showTransferFragment() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The bundle is empty, and the listener is set before the commit so callbacks can
            // reach the activity as soon as the screen is attached.
            transferFragment = new TransferFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();

            transferFragment.setArguments(bundle);
            transferFragment.setTransferListener(this);
            fragmentTransaction.add(R.id.Frame_Layout, transferFragment, "MoneyTransferFragment");
            // Without a back-stack entry, back can never remove this screen; clearBackStack and
            // the listener's index arithmetic both depend on this.
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
        } catch (Exception exc) {
            // Any failure while building or committing is only printed, which leaves the current
            // screen in place.
            exc.printStackTrace();
        }
    }

    /**
     * Opens the recipient list for the found order. The screen reads the order under "custdetails"
     * and the number under "mobile_no", and back removes it.
     */
    private void showRecipientFragment(OrderInfo details, String rechargeMobile) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            recipientFragment = new RecipientFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("custdetails", details);
            bundle.putString("mobile_no", rechargeMobile);
            recipientFragment.setArguments(bundle);
            recipientFragment.setListener(this);
            fragmentTransaction.add(R.id.Frame_Layout, recipientFragment, "MoneyTransferRecipentFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Opens the transaction screen for the selected recipient. The recipient goes under
     * "recipient" and the number under "mobile_no". The transaction screen reports back through
     * the same transfer listener as the first screen.
     */
    private void showRecipientDetailFragment(Recipient details, String rechargeMobile) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            recipientDetailFragment = new TransactionFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("recipient", details);
            bundle.putString("mobile_no", rechargeMobile);
            recipientDetailFragment.setArguments(bundle);
            recipientDetailFragment.setTransferListener(this);
            fragmentTransaction.add(R.id.Frame_Layout, recipientDetailFragment, "MoneyTransferRecipentFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        // Home is routed through onBackPressed, so it steps back one screen before it closes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onRecipientFound(OrderInfo orderInfo, String mobile) {
        showRecipientFragment(orderInfo, mobile);
    }

    @Override
    public void onMobileEntered(String rechargeMobile) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            addRecipientFragment = new AddRecipientFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("mobile_no", rechargeMobile);
            addRecipientFragment.setArguments(bundle);
            addRecipientFragment.setListener(this);
            fragmentTransaction.add(R.id.Frame_Layout, addRecipientFragment, "MoneyTransferRecipentFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onRecipientSelected(Recipient recipient, String rechargeMobile) {
        showRecipientDetailFragment(recipient, rechargeMobile);
    }
}

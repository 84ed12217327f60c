/*
 * Runs the signed-in home screen: a toolbar, a navigation drawer whose group titles and child
 * entries are built in memory, and a home fragment. onCreate reads the UserInfo extra sent by
 * login, registers a broadcast receiver, sends the stored push token with the mobile number,
 * subscribes to event channel 3 and starts the detail load. The drawer is only set up when event
 * 32 arrives on that channel, which also fills the group and child lists and reloads the header
 * and home data. Drawer clicks return through onNavigationItemClicked, which turns group and child
 * positions into activity launches, a store page, a share chooser or logout. onDestroy reverses
 * the receiver registration and the event subscription.
 */
package com.app.dcr;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.dcr.Fragments.HomeFragment;
import com.app.dcr.Fragments.NavigationDrawerFragment;
import com.app.dcr.Utils.AppConstants;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.Logger;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.event.EventBus;
import com.app.dcr.event.EventListener;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.model.UserInfo;
import com.app.dcr.service.ConfigManager;
import com.app.dcr.service.DetailLoader;
import com.app.dcr.service.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationDrawerFragment.Callbacks,EventListener {
    /**
     * The current screen title. setTitle stores it, and onResume and drawer-close updates apply it
     * again.
     */
    public CharSequence title;
    HomeFragment homeFragment;
    private Toolbar toolbar;
    private NavigationDrawerFragment drawerFragment;
    private DrawerLayout drawerLayout;
    private UserInfo userInfo;
    /**
     * The activity's label captured in onCreate, shown while the drawer is open.
     */
    private CharSequence originalTitle;
    private List<Object> groupList;

    /**
     * groupTitles[i] heads childItemLists[i], and childItemMap gives the same lists by title.
     * Index order matters because onNavigationItemClicked dispatches on positions.
     */
    private ArrayList<String> groupTitles = new ArrayList<>();
    private ArrayList<Object> childItemLists = new ArrayList<>();
    HashMap<String, ArrayList> childItemMap=new HashMap<>();

    private SessionManager session;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //Change the layout for Kart
        MenuItem menuItem = menu.findItem(R.id.action_kart);
        // Replaces the cart item's view with a custom layout, so it can show a rupee sign in an
        // asset font next to the configured name.
        MenuItemCompat.setActionView(menuItem, R.layout.menuitem_layout);
        View menuLayout =  MenuItemCompat.getActionView(menuItem);
        TextView tvRupee = (TextView) menuLayout.findViewById(R.id.tvRupeeLeftDrawer);
        // Loads the font from the assets folder, so that file must ship with the app.
        tvRupee.setTypeface(Typeface.createFromAsset(getAssets(),"Rupee_Foradian.ttf"));
        ConfigManager configManager=ConfigManager.getInstance(this);
        // The config is null until a login reply has been stored. Until then the label keeps its
        // layout text, and refreshOptionsMenu rebuilds it once event 32 arrives.
        if(configManager.getConfig()!=null){
            tvRupee.setText(getResources().getString(R.string.rs)+" "+configManager.getConfig().getName());
        }

        return true;
    }

    public void refreshOptionsMenu(){
        // Invalidating makes the system call onCreateOptionsMenu again, which rereads the config.
        invalidateOptionsMenu();
    }

    private void subscribeEvents() {
        // Registers with channel 3, passing 1000 as given. Codes posted there reach onEventNotify
        // until unsubscribeEvents runs in onDestroy.
        EventBus.getInstance().forEvent(3).subscribe(this, 1000);
    }
    private void unsubscribeEvents() {
        EventBus.getInstance().forEvent(3).unsubscribe(this);
    }
    @Override
    public int onEventNotify(int code, Object arguments) {
        Logger.log("eventNotify","HomeFragment: eventNotify eventType: "+code);
        // Return values go back to the event bus as given: 2 for code 32 and 3 for everything
        // else.
        switch (code) {
            case 27:
                // Only the tab refresh is posted to the UI thread. saveSession below runs at once
                // on the notifying thread, without waiting for it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(homeFragment!=null){
                            homeFragment.refreshTabs();
                        }
                    }
                });

                RewardApplication.getInstance().saveSession();
                return 3;
            case 32:
                Logger.log("EVENT_LOGIN_SUCCESS","HomeFragment: eventNotify EVENT_LOGIN_SUCCESS: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the config that login stored, for when the activity was
                        // started without the "UserInfo" extra.
                        if(userInfo==null){
                            ConfigManager configManager=ConfigManager.getInstance(MainActivity.this);
                            userInfo=configManager.getConfig();
                        }
                        refreshOptionsMenu();
                        populateGroupTitles();
                        populateChildItems();
                        //Initializing NavigationDrawerFragment
                        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar, groupTitles, childItemLists, childItemMap);
                        drawerFragment.updateHeaderViews();
                        homeFragment.loadData();
                    }
                });
                return 2;
        }
        return 3;
    }
    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it. Otherwise the activity handles Back
        // normally.
        if (drawerFragment!=null&&drawerLayout!=null&&drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if(homeFragment!=null){
                homeFragment.refreshTabs();
            }
            // Applies the stored title again on return. Any exception here, such as a missing
            // action bar, is ignored.
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
        }
    }

    /**
     * The order fixes the group positions used in onNavigationItemClicked: Transfer 0, Transaction
     * 1, Rate App 2, Share this App 3, Logout 4.
     */
    public void populateGroupTitles() {

        groupTitles.add("Transfer");
        groupTitles.add("Transaction");
        groupTitles.add("Rate App");
        groupTitles.add("Share this App");
        groupTitles.add("Logout");

    }

    public void populateChildItems() {

        // Transfer's children, in order, match the startRechargeActivity cases 0 to 3.
        ArrayList child = new ArrayList<String>();
        child.add("Mobile");
        child.add("DTH");
        child.add("Money Transfer");
        child.add("Refund");
        childItemLists.add(child);
        childItemMap.put("Transfer", child);

        // Transaction's children, in order, match the branches in onNavigationItemClicked:
        // Recharge 0, Recharge Ledger 1, Add Money 2, Discount 3.
        ArrayList child1 = new ArrayList<String>();
        child1.add("Recharge");
        child1.add("Recharge Ledger");
        child1.add("Add Money");
        child1.add("Discount");
        childItemLists.add(child1);
        childItemMap.put("Transaction", child1);

        // Childless groups still get an empty list, so childItemLists stays aligned with
        // groupTitles by index.
        child = new ArrayList<String>();
        childItemLists.add(child);
        childItemMap.put("Rate App", child);

        child = new ArrayList<String>();
        childItemLists.add(child);
        childItemMap.put("Share this App", child);

        child = new ArrayList<String>();
        childItemLists.add(child);
        childItemMap.put("Logout", child);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            // Polling is switched off only for a logged-in session.
            if(session.isLoggedIn()) {
                session.setPolling(false);
            }
            RewardApplication.isAppInForeground=false;
            Logger.log("RewardApplication.isAppRunning"+RewardApplication.isAppInForeground);
            // All teardown sits in one try block. If an earlier step throws, the later steps are
            // skipped and the error is silently dropped.
            unregisterReceiver(rechargeReceiver);
            unsubscribeEvents();
        }catch(Exception e){

        }
    }


    //Child Fragment/Activity
    private void startRechargeActivity(int childPosition){
        // Mobile and DTH both open RechargeActivity and are told apart by the "service" extra. Any
        // position other than 0 to 3 does nothing.
        Intent intent = null;
        switch (childPosition){
            case 0:
                intent = new Intent(MainActivity.this, RechargeActivity.class);
                intent.putExtra("title", "Mobile Recharge");
                intent.putExtra("service", "Mobile");
                startNextActivity(this, intent, false);
                break;
            case 1:
                intent = new Intent(MainActivity.this, RechargeActivity.class);
                intent.putExtra("title", "DTH Recharge");
                intent.putExtra("service", "DTH");
                startNextActivity(this,intent,false);
                break;
            case 2:
                intent = new Intent(MainActivity.this, MoneyTransferActivity.class);
                intent.putExtra("title", "Money Transfer");
                startNextActivity(this, intent, false);
                break;
            case 3:
                intent = new Intent(MainActivity.this, RefundAmountActivity.class);
                intent.putExtra("title", "Refund");
                startNextActivity(this, intent, false);
                break;
            default:
                return;
        }
    }

    @Override
    public void onNavigationItemClicked(int groupPosition, int childPosition, boolean isTitleUpdate, boolean isNavDrawerOpened) {

        Logger.log("position=", childPosition+" group_position"+groupPosition);
        Intent intent = null;

        // Read before the isTitleUpdate check, so groupPosition must index an existing group even
        // on title updates.
        ArrayList mChildList = (ArrayList) childItemLists.get(groupPosition);
        if(!isTitleUpdate){
            if(groupPosition==0){
                startRechargeActivity(childPosition);
            }else if(groupPosition==1){
                if(childPosition==0) {
                    intent = new Intent(MainActivity.this, TransactionActivity.class);
                    intent.putExtra("title", "Recharge Transaction");
                    // The type is the child's label. For example, position 0 sends "Recharge" and
                    // position 2 sends "Add Money". The ledger branch passes a fixed "Recharge"
                    // instead.
                    intent.putExtra("type", (String) mChildList.get(childPosition));
                    startNextActivity(this,intent,false);
                }else if(childPosition==2){
                    intent = new Intent(MainActivity.this, AddMoneyActivity.class);
                    intent.putExtra("title", "Add Money");
                    intent.putExtra("type", (String) mChildList.get(childPosition));
                    startNextActivity(this,intent,false);
                }else if(childPosition==1){
                    intent = new Intent(MainActivity.this, LedgerActivity.class);
                    intent.putExtra("title", "Recharge Ledger");
                    intent.putExtra("type", "Recharge");
                    startNextActivity(this,intent,false);
                }else if(childPosition==3){
                    intent = new Intent(MainActivity.this, DiscountViewActivity.class);
                    intent.putExtra("title", "Discount");
                    startNextActivity(this,intent,false);
                }
            }else if(groupPosition==2){
                String packageName=getPackageName();
                try {
                    // Tries the store app's market scheme first. If no activity handles it, the
                    // store web page opens in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }else if(groupPosition==3){
                shareApp();
            }else if(groupPosition==4){
                // Logout clears the login flag and profile fields, then opens LoginActivity.
                // finish() keeps Back from returning to this screen.
                session.setLoggedIn(false);
                session.setUserId("");
                session.setEmail("");
                session.setFullName("");
                session.setMobile("");
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }else{
            // A title-only update shows the label while the drawer is open and the current screen
            // title once it closes.
            if(!isNavDrawerOpened){
                getSupportActionBar().setTitle(title);
            }else{
                getSupportActionBar().setTitle(originalTitle);
            }
        }

    }



    @Override
    public void setTitle(CharSequence title) {
        // Storing the title lets onResume and drawer-close updates restore it later.
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends the mobile and stored token only when both are non-empty. Any reply clears the stored
     * token, so it is not sent again. After an error it stays stored and is sent again on the next
     * onCreate.
     */
    private void sendRegistrationToServer() {
        final SessionManager sessionManager = SessionManager.getInstance(this);
        String mobile = sessionManager.getMobile();
        // The mobile is copied to AppConstants even when it is empty.
        AppConstants.userMobile = mobile;
        if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(sessionManager.getToken())) {
            RequestFactory requestFactory = new RequestFactory(this);
            requestFactory.requestSetFcm(mobile, sessionManager.getToken(), new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Payload payload, int code) {
                    // The payload is cast without a null check.
                    BaseResponse baseResponse = (BaseResponse) payload;
                    Logger.log("sendRegistrationToServer: ** " + baseResponse.getId());
                    Logger.log("sendRegistrationToServer: ** " + baseResponse.getCode());
                    sessionManager.setToken(null);
                }

                @Override
                public void onRequestStart() {

                }

                @Override
                public void onError(ApiError apiError) {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Both titles start as the activity's label.
        originalTitle= title=getTitle();
        // The drawer fragment is declared in the layout, so it can be found by id once
        // setContentView has run.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        groupList = new ArrayList<>();
        session=SessionManager.getInstance(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Present when started by LoginActivity.onLoginSuccess. If it is missing, userInfo
            // stays null until event 32 fills it from ConfigManager.
            userInfo = (UserInfo) bundle.getSerializable("UserInfo");
        }

        registerRechargeReceiver();

        sendRegistrationToServer();

        Logger.log("appVerstion: "+ AppUtils.getAppVersion(this));
        RewardApplication.isAppInForeground = true;

        // Subscribing before loadDetail means any event that loading posts on channel 3 can reach
        // this activity.
        subscribeEvents();

        DetailLoader.getInstance(this).loadDetail();
        RewardApplication.getInstance().saveSession();
        showInterstitialAd();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){

        }
    }

    BroadcastReceiver rechargeReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Listens for the "RECHARGE_HIT" action. It must stay paired with the unregisterReceiver call
     * in onDestroy.
     */
    private void registerRechargeReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECHARGE_HIT");
        registerReceiver(rechargeReceiver, filter);
    }

    public void showHomeFragment(){
        // The home fragment is created once. Later calls keep the existing instance, so onResume
        // and event handlers refresh that same fragment.
        if(homeFragment==null){
            homeFragment=new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container,homeFragment).commitAllowingStateLoss();
        }
    }

    public void shareApp(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSubject = "Regular Cash Recharge";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Get"+getResources().getString(R.string.app_name)+
                "- The App which give you Free Mobile Recharges. Download it here - http://play.google.com/store/apps/details?id="
                + getPackageName());
        // Wraps the send intent in a chooser. Any failure to start it is only printed.
        Intent share = Intent.createChooser(sharingIntent, "Invite your friends to " + getString(R.string.app_name));
        try {
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

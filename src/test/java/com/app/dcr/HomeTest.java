/*
 * Robolectric tests for MainActivity, the home screen. Each test seeds the fake backend and the
 * shadow package manager, opens home with a logged-in session, and then checks what each offer tab
 * renders, which requests reached the backend and which intents clicks start. installOnDevice and
 * install put packages on the device; only install also runs InstallReceiver, as the system's
 * package-added broadcast would. openMain waits on titles, which tells a tab that has loaded with
 * no offers (an empty list) from one that has not loaded yet (null). next pops intents from the
 * shadow's queue of started activities, so tests call it once before a click to discard earlier
 * intents.
 */
package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.app.dcr.Fragments.DownloadFragment;
import com.app.dcr.Fragments.OfferListFragment;
import com.app.dcr.service.DetailLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Relies on AppTestBase for backend, regid, MOBILE, session(), waitFor and the click and type
 * helpers used throughout.
 */
public class HomeTest extends AppTestBase {

    /**
     * Registers the package only with the shadow package manager and sends no broadcast, so the
     * app sees it the next time it queries but nothing reacts at once.
     */
    private static void installOnDevice(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs the app and tells InstallReceiver, as the system does. */
    private static void install(String pkg) {
        installOnDevice(pkg);
        // The data URI has the package: scheme that ACTION_PACKAGE_ADDED carries; the receiver is
        // called directly and synchronously, not through a broadcast.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED).setData(Uri.parse("package:" + pkg));
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), added);
    }

    /** Opens MainActivity with a logged in session and waits until both offer tabs have loaded. */
    private MainActivity openMain() {
        loggedIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both tabs load asynchronously, so polling until neither result is null makes the
        // assertions that follow see settled lists, whether empty or filled.
        waitFor(() -> titles(activity, DownloadFragment.class) != null && titles(activity, OfferListFragment.class) != null);
        return activity;
    }

    /** The offer titles a tab shows; empty when it shows the no-offer text, null before it has loaded. */
    private static List<String> titles(MainActivity activity, Class<? extends Fragment> tab) {
        // Only fragments of the requested class that already have a view count, and the first such
        // fragment decides the result.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!tab.isInstance(f) || f.getView() == null) {
                continue;
            }
            View root = f.getView();
            RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
            boolean empty = root.findViewById(R.id.txt_no_offer).getVisibility() == View.VISIBLE;
            // A tab counts as settled only when exactly one of the no-offer text and the list is
            // visible; when both or neither are, null keeps waitFor polling. Example: text GONE
            // and list VISIBLE give empty=false against true, so the rows are read, but a list
            // with no adapter still gives null.
            if (empty != (list.getVisibility() == View.VISIBLE)) {
                return empty ? new ArrayList<>() : list.getAdapter() == null ? null : titles(list);
            }
            return null;
        }
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        // Measuring and laying out by hand makes the RecyclerView create its row views, so
        // getChildCount sees them; only rows that fit in the 480x2000 px box become children and
        // are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next one and
     * null once the queue is empty.
     */
    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsSessionTilesOffersAndSendsPendingToken() throws Exception {
        // Resets DetailLoader's static instance field to null, so getInstance builds a new loader
        // and detail left over from another test cannot satisfy the wait below.
        clearStatic(DetailLoader.class, "instance", null);
        backend.addCampaign("c1", "Game", "com.example.game", "CPI", "10", "http://127.0.0.1/game");
        backend.addCampaign("c2", "Shop", "com.example.shop", "APK", "5", "http://127.0.0.1/shop.apk");
        backend.addCampaign("c3", "News", "com.example.news", "CPR", "8", "http://127.0.0.1/news");
        // The expectations below follow from this setup: Shop is already on the device and is
        // missing from DownloadFragment, while c3 is in the user's install record, so News appears
        // in both tabs.
        backend.addInstall(regid, "c3");
        installOnDevice("com.example.shop");
        // A token stored in the session before home starts is the pending one that must reach
        // Set_fcm.php.
        session().setToken("push-token-1");

        MainActivity activity = openMain();
        assertEquals(Arrays.asList("Game", "News"), titles(activity, DownloadFragment.class));
        assertEquals(Arrays.asList("News"), titles(activity, OfferListFragment.class));
        // The offer list request carries the logged-in user's regid as userid.
        assertEquals(regid, backend.lastParams("Userapp.php").get("userid"));

        View drawer = activity.findViewById(R.id.fragment_navigation_drawer);
        assertEquals("Asha Rao", text(drawer, R.id.tvName));
        // The balance appears twice: as a plain number in the drawer, and after the rs string and
        // a space in the toolbar's wallet action view.
        assertEquals("500.00", text(drawer, R.id.tvRupeeLeftDrawer));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.app_bar);
        View wallet = toolbar.getMenu().findItem(R.id.action_kart).getActionView();
        assertEquals(activity.getString(R.string.rs) + " 500.00", text(wallet, R.id.tvRupeeLeftDrawer));

        // Detail loading and the token upload finish independently of the tabs, so both are
        // awaited here before their results are checked.
        waitFor(() -> DetailLoader.getInstance(activity).getDetail() != null && backend.lastParams("Set_fcm.php") != null);
        assertEquals(6, DetailLoader.getInstance(activity).getDetail().getPages().size());
        // The token is sent under the account's mobile number as uid, not under regid.
        assertEquals(MOBILE, backend.lastParams("Set_fcm.php").get("uid"));
        assertEquals("push-token-1", backend.lastParams("Set_fcm.php").get("fcmid"));

        // Discards anything started during setup, so the next call returns the intent from the
        // tile click.
        next(activity);
        // The Mobile and DTH tiles both open RechargeActivity; only the service extra tells them
        // apart.
        click(activity.findViewById(R.id.container), R.id.ll_mobile_recharge);
        Intent mobile = next(activity);
        assertEquals(RechargeActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("Mobile", mobile.getStringExtra("service"));
        click(activity.findViewById(R.id.container), R.id.ll_DTH);
        assertEquals("DTH", next(activity).getStringExtra("service"));
        click(activity.findViewById(R.id.container), R.id.ll_add_money);
        assertEquals(AddMoneyActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void emptyOfferListsShowNoOfferTextAlsoAfterAnInstall() {
        MainActivity activity = openMain();
        assertEquals(new ArrayList<String>(), titles(activity, DownloadFragment.class));
        assertEquals(new ArrayList<String>(), titles(activity, OfferListFragment.class));
        assertNull("no pending token, nothing sent", backend.lastParams("Set_fcm.php"));

        // The reference is kept because the wait below compares by identity: it ends once
        // lastParams returns a different map object, which marks a new Userapp.php request made
        // after the install.
        Map<String, String> listed = backend.lastParams("Userapp.php");
        install("com.example.other");
        waitFor(() -> backend.lastParams("Userapp.php") != listed);
        assertEquals(new ArrayList<String>(), titles(activity, DownloadFragment.class));
    }

    @Test
    public void startSendsThePendingPushTokenNotTheSessionToken() {
        // The token is set after login, and the session is refreshed before home opens; the fcmid
        // sent must be this pending push token.
        loggedIn();
        session().setToken("push-token-2");
        refreshSession();   // before MainActivity starts again
        openMain();
        waitFor(() -> backend.lastParams("Set_fcm.php") != null);
        assertEquals("push-token-2", backend.lastParams("Set_fcm.php").get("fcmid"));
    }

    @Test
    public void drawerOpensEachScreenAndLogsOut() {
        MainActivity activity = openMain();
        // Clears intents from setup so each tapDrawer result is read on its own.
        next(activity);
        // The two indexes pick a drawer entry; the assertions below map (0,0) and (0,1) to
        // recharge, row 1 to transactions, ledger and add money, and a second index of -1 to
        // single entries.
        tapDrawer(activity, 0, 0);
        Intent mobile = next(activity);
        assertEquals(RechargeActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("Mobile", mobile.getStringExtra("service"));
        tapDrawer(activity, 0, 1);
        assertEquals("DTH", next(activity).getStringExtra("service"));
        tapDrawer(activity, 1, 0);
        assertEquals(TransactionActivity.class.getName(), next(activity).getComponent().getClassName());
        tapDrawer(activity, 1, 1);
        Intent ledger = next(activity);
        assertEquals(LedgerActivity.class.getName(), ledger.getComponent().getClassName());
        assertEquals("Recharge", ledger.getStringExtra("type"));
        tapDrawer(activity, 1, 2);
        Intent addMoney = next(activity);
        assertEquals(AddMoneyActivity.class.getName(), addMoney.getComponent().getClassName());
        assertEquals("Add Money", addMoney.getStringExtra("title"));

        tapDrawer(activity, 2, -1);
        Intent rate = next(activity);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getData().toString());
        // The first rate tap opened the market URI. Now a browser is registered for the web URL,
        // and checkActivities(true) makes startActivity throw for intents no activity resolves, so
        // the market intent fails and the app falls back to the web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        tapDrawer(activity, 2, -1);
        assertEquals("no market app: the web page", web.getData(), next(activity).getData());
        // Turned off again so the share chooser and the login intent start without a registered
        // handler.
        shadowOf(activity.getApplication()).checkActivities(false);
        tapDrawer(activity, 3, -1);
        Intent share = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());

        // Logging out must start LoginActivity, clear the login flag, set the user id to an empty
        // string and finish home.
        tapDrawer(activity, 4, -1);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(session().isLoggedIn());
        assertEquals("", session().getUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedAppIsReportedAndTabsRefresh() {
        backend.addCampaign("c1", "Game", "com.example.game", "CPI", "10", "http://127.0.0.1/game");
        backend.addCampaign("c2", "Shop", "com.example.shop", "CPI", "5", "http://127.0.0.1/shop");
        MainActivity activity = openMain();
        assertEquals(Arrays.asList("Game", "Shop"), titles(activity, DownloadFragment.class));
        assertEquals(new ArrayList<String>(), titles(activity, OfferListFragment.class));

        // Game goes on the device silently and only Shop goes through the receiver. Only Shop is
        // reported and then listed in OfferListFragment, yet both leave DownloadFragment, so the
        // download tab is filtered by what is on the device.
        installOnDevice("com.example.game");
        install("com.example.shop");
        waitFor(() -> Arrays.asList("Shop").equals(titles(activity, OfferListFragment.class)));
        assertEquals(regid, backend.lastParams("add-user-installed-campaign.php").get("user_id"));
        assertEquals("com.example.shop", backend.lastParams("add-user-installed-campaign.php").get("package_name"));
        assertEquals(new ArrayList<String>(), titles(activity, DownloadFragment.class));

        // Removing Game silently and then installing an unrelated package starts a refresh in
        // which Game, no longer on the device and never reported, returns to the download tab.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.game");
        install("com.example.other");
        waitFor(() -> Arrays.asList("Game").equals(titles(activity, DownloadFragment.class)));
    }

    @Test
    public void offerRepliesAfterLeavingHomeAreDropped() throws Exception {
        loggedIn();
        // Each offer request is tested on its own: home starts, the reply is held back, and home
        // is destroyed before it arrives; an empty list back from replyAfterLeaving is the pass
        // condition.
        for (String file : new String[] {"Userapp.php", "camp_list.php"}) {
            // A fresh list per request lets the start lambda store the controller where the leave
            // lambda can reach it, since a lambda cannot assign a local variable.
            List<ActivityController<MainActivity>> home = new ArrayList<>();
            assertEquals(file, Collections.emptyList(), replyAfterLeaving(file, true,
                    () -> home.add(Robolectric.buildActivity(MainActivity.class).setup()),
                    () -> home.get(0).pause().stop().destroy()));
        }
    }
}

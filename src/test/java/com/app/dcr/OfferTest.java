package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.app.dcr.Fragments.DownloadFragment;
import com.app.dcr.Fragments.OfferListFragment;
import com.app.dcr.Utils.AppConstants;
import com.app.dcr.adapters.OngoingAdapter;
import com.app.dcr.model.Offer;
import com.app.dcr.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Offer detail (from a Download card) and rating (an On Going row). */
public class OfferTest extends AppTestBase {

    private static final String LINK = "http://offers.example/go?u=";

    @Before
    public void clearConstants() {
        AppConstants.userId = null;
    }

    /** The list of MainActivity's Download or On Going tab, once it shows a row. */
    private static RecyclerView rows(MainActivity main, Class<? extends Fragment> tab) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler_view);
                }
            }
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    private static OfferDTODetailActivity detail(Offer offer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferDTODetailActivity.class);
        return Robolectric.buildActivity(OfferDTODetailActivity.class, intent.putExtra("offer", offer)).setup().get();
    }

    private static Offer offer(String id, String type, String price) {
        return new Offer(id, "Quiz", "com.example.quiz", null, LINK, price, type, price, "", "1", "", "", "", "");
    }

    private static void finishPage(View root) {
        WebView web = root.findViewById(R.id.wbRedirect);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void downloadCardOpensOfferAndEarnReportsInstall() {
        backend.addCampaign("11", "Ludo", "com.example.ludo", "CPI", "25", LINK);
        loggedIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(rows(main, DownloadFragment.class).getChildAt(0), R.id.rl_main_globle);
        OfferDTODetailActivity detail = Robolectric.buildActivity(OfferDTODetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        View root = top(detail);
        assertEquals("Ludo", detail.getSupportActionBar().getTitle());
        assertEquals("Ludo", text(root, R.id.tvCamptitle));
        assertEquals("₹ 25", text(root, R.id.tv_price));
        assertEquals("₹ 25", text(root, R.id.tvEarn));
        assertEquals("Earn Rs 25", text(root, R.id.tvCampDetails));
        assertEquals("Install Ludo and earn Rs 25", text(root, R.id.tvCampdesc));
        assertEquals("Install the app from Play Store and open it once", text(root, R.id.txt_instruction));
        ImageView image = root.findViewById(R.id.img_feature);
        waitFor(() -> image.getDrawable() != null);

        click(root, R.id.rlEarnButton);
        WebView web = root.findViewById(R.id.wbRedirect);
        assertEquals(LINK + regid + "_11", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        finishPage(root);
        assertFalse("the wait dialog closes with the page", ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> backend.lastParams("AppInstall.php") != null);
        assertEquals(regid, backend.lastParams("AppInstall.php").get("userid"));
        assertEquals("11", backend.lastParams("AppInstall.php").get("campid"));

        controller.pause().resume();
        assertEquals("Ludo", text(rows(main, OfferListFragment.class).getChildAt(0), R.id.title));
    }

    @Test
    public void offerWithoutPriceOrInstructionAndApkEarn() {
        loggedIn();
        View cpr = top(detail(offer("21", "cpr", null)));
        assertEquals("₹ 0", text(cpr, R.id.tv_price));
        assertEquals("₹ 0", text(cpr, R.id.tvEarn));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Instruction_cpr), text(cpr, R.id.txt_instruction));

        OfferDTODetailActivity apk = detail(offer("22", "APK", "10"));
        View root = top(apk);
        assertEquals(apk.getString(R.string.Instruction), text(root, R.id.txt_instruction));
        click(root, R.id.tvEarn);
        Intent view = shadowOf(apk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK + regid + "_22", view.getDataString());
        assertNull(shadowOf((WebView) root.findViewById(R.id.wbRedirect)).getLastLoadedUrl());
    }

    @Test
    public void onGoingRatingIsStoredAndPostedAsReviewOfItsRow() {
        backend.addCampaign("11", "Ludo", "com.example.ludo", "CPI", "25", LINK);
        backend.addCampaign("12", "Bus Ticket", "com.example.bus", "CPI", "15", LINK);
        RequestsTest.call((f, c) -> f.requestCampaignInstall(regid, "com.example.ludo", c));
        RequestsTest.call((f, c) -> f.requestCampaignInstall(regid, "com.example.bus", c));
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = rows(main, OfferListFragment.class);
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Ludo", text(row, R.id.title));
        row.findViewById(R.id.ratingBar).performClick();
        ((RatingBar) row.findViewById(R.id.ratingBar)).setRating(4);

        assertEquals(4f, PreferenceManager.getDefaultSharedPreferences(main).getFloat("Get_Rating", 0), 0);
        waitFor(() -> backend.lastParams("Review.php") != null);
        assertEquals(regid, backend.lastParams("Review.php").get("userid"));
        assertEquals("11", backend.lastParams("Review.php").get("campid"));
        assertEquals("4.0", backend.lastParams("Review.php").get("review"));
    }

    @Test
    public void failedReportAndReviewChangeNothingOnScreen() throws Exception {
        loggedIn();
        refreshSession();
        Offer offer = offer("31", "CPI", "5");
        OfferDTODetailActivity activity = detail(offer);
        OngoingAdapter adapter = new OngoingAdapter(activity, Collections.singletonList(offer));
        OngoingAdapter.OngoingViewHolder holder = adapter.createHolder(new FrameLayout(activity), 0);
        adapter.bindItem(holder, 0);
        ExecutorService posts = Executors.newCachedThreadPool();
        ApiClient.getInstance().setThreadPool(posts);
        backend.stop();

        View root = top(activity);
        click(root, R.id.ll_install);
        finishPage(root);
        holder.ratingBar.setRating(3);
        posts.shutdown();
        assertTrue("both posts failed", posts.awaitTermination(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();   // their failure handlers run

        assertEquals(3f, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("Get_Rating", 0), 0);
        assertFalse(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

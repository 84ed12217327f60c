/*
 * Covers what runs with no screen in front: a Firebase push is fed straight to
 * MyFirebaseMessagingService and a token refresh to MyFirebaseInstanceIDService. The tests then
 * read the notifications, broadcasts, session values and BackendStub parameters these leave
 * behind. Helpers wrap the Robolectric shadows for notifications and broadcast actions. The last
 * test checks the interstitial ads on LoginActivity, which appear as alert dialogs.
 */
package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.dcr.stub.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The parts the system starts with no screen (push messages, token refresh), and the ads. */
public class BackgroundTest extends AppTestBase {

    private static void push(String body) {
        // Each push goes to a newly created service, so no state of an earlier instance is
        // involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", body));
    }

    private static List<Notification> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String rechargeBroadcasts() {
        StringBuilder actions = new StringBuilder();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.append(i.getAction()).append(' ');
        }
        // Actions are joined by spaces, and with no broadcast the result is the empty string. For
        // example, one recharge push gives "RECHARGE_HIT".
        return actions.toString().trim();
    }

    private static String routeFromAlert(boolean foreground) {
        // The static foreground flag decides the route: AlertActivity finishes at once and starts
        // MainActivity when the app is in front, SplashActivity otherwise.
        RewardApplication.isAppInForeground = foreground;
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class).setup().get();
        assertTrue(alert.isFinishing());
        return nextActivity(alert);
    }

    @Test
    public void rechargePushPostsNotificationOpeningAlert() {
        push("{\"code\":\"1\",\"msg\":\"Recharge of Rs 10 done\"}");
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Recharge of Rs 10 done", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent must open AlertActivity carrying the same message text.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AlertActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Recharge of Rs 10 done", opens.getStringExtra("message"));
        assertEquals("RECHARGE_HIT", rechargeBroadcasts());

        assertEquals(MainActivity.class.getName(), routeFromAlert(true));
        assertEquals(SplashActivity.class.getName(), routeFromAlert(false));

        // Moves the looper clock a second before the second push. The set below then shows both
        // notifications still posted, each opening with its own message, so the second did not
        // replace the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        push("{\"code\":\"1\",\"msg\":\"Recharge of Rs 20 done\"}");
        Set<String> opened = new HashSet<>();
        for (Notification each : notifications()) {
            opened.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra("message"));
        }
        assertEquals(new HashSet<>(Arrays.asList("Recharge of Rs 10 done", "Recharge of Rs 20 done")), opened);
    }

    @Test
    public void otherPushCodesPostNothing() {
        // Only code "1" is handled as a recharge; code "2" posts no notification and sends no
        // broadcast.
        push("{\"code\":\"2\",\"msg\":\"Ignored\"}");
        assertEquals(0, notifications().size());
        assertEquals("", rechargeBroadcasts());
    }

    @Test
    public void refreshedTokenIsSentForLoggedInUserAndLedgerKeepsSessionToken() {
        loggedIn();
        refreshSession();
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The new token is stored in the session at once, before any reply.
        assertEquals(token, session().getToken());
        // Waiting for the stored token to be cleared also gives the Set_fcm.php request time to
        // reach the stub, whose parameters are checked next.
        waitFor(() -> session().getToken() == null);
        assertEquals(regid, backend.lastParams("Set_fcm.php").get("uid"));
        assertEquals(token, backend.lastParams("Set_fcm.php").get("fcmid"));

        // The ledger runs after the token flow to show the session token survived it. Its username
        // is "ER" plus the user id, e.g. ER12 for id 12.
        Intent ledger = new Intent(RuntimeEnvironment.getApplication(), LedgerActivity.class).putExtra("type", "Recharge");
        Robolectric.buildActivity(LedgerActivity.class, ledger).setup();
        waitFor(() -> backend.lastParams("Rledger.php") != null);
        assertEquals("ER" + regid, backend.lastParams("Rledger.php").get("username"));
    }

    @Test
    public void refreshedTokenIsKeptButNotSentWithNoUser() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // With no logged-in user the token is still stored, but no Set_fcm.php request reaches the
        // stub.
        assertEquals(token, session().getToken());
        assertNull(backend.lastParams("Set_fcm.php"));
    }

    @Test
    public void adsShowAsInterstitials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No dialog right after setup, because the first ad is delayed.
        assertNull("the delayed ad waits", ShadowAlertDialog.getLatestAlertDialog());
        // Advancing the looper clock by three seconds lets the delayed ad show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog delayed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(InterstitialAd.TITLE, shadowOf(delayed).getTitle().toString());
        assertTrue(delayed.isShowing());
        delayed.dismiss();

        // showInterstitialAd shows a new dialog immediately, distinct from the dismissed one.
        login.showInterstitialAd();
        AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(now != delayed && now.isShowing());
        assertEquals(InterstitialAd.TITLE, shadowOf(now).getTitle().toString());
    }
}

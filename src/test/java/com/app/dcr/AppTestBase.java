/*
 * Gives each Robolectric test a fresh BackendStub holding one known user, reached through the
 * ClientConfig server property. It also resets the EventBus, ApiClient and ConfigManager
 * singletons so state cannot leak between tests. waitFor polls a condition while driving the main
 * looper, and joinRequests waits for the request threads. replyAfterLeaving holds a reply back so
 * a test can leave a screen mid-request. The other helpers read and tap views, dialogs and drawer
 * rows, idling the looper after each action so its effects are visible.
 */
package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.dcr.Utils.SessionManager;
import com.app.dcr.event.EventBus;
import com.app.dcr.network.ApiClient;
import com.app.dcr.network.ClientConfig;
import com.app.dcr.service.ConfigManager;
import com.app.dcr.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in on 127.0.0.1, with the app's process-wide
 * singletons emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MOBILE = "9000000001";
    protected static final String PASSWORD = "secret";
    protected BackendStub backend;
    protected String regid;
    /**
     * Threads alive before the test, so stopBackend joins only those started since.
     */
    private Set<Thread> threadsBefore;

    @Before
    public void startBackend() throws Exception {
        threadsBefore = Thread.getAllStackTraces().keySet();
        backend = new BackendStub(0);
        // Set before any request object is built, because ApiCallbacks fixes its url in the
        // constructor.
        System.setProperty(ClientConfig.SERVER_PROPERTY, "http://127.0.0.1:" + backend.port());
        regid = backend.addUser(MOBILE, PASSWORD, "Asha", "Rao", "asha@example.com", "500");
        // Emptying the static holders and the stored config keeps whatever an earlier test
        // registered or configured from carrying over.
        clearStatic(EventBus.class, "instance", null);
        clearStatic(ApiClient.class, "client", null);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setConfig(null);
    }

    @After
    public void stopBackend() throws InterruptedException {
        // Request threads are joined before the backend stops, so none of them reaches a closed
        // server and reports an error after the test has ended.
        joinRequests(threadsBefore);
        backend.stop();
        System.clearProperty(ClientConfig.SERVER_PROPERTY);
    }

    /**
     * Sets a field to null by reflection; with a null target this clears a static field. On a
     * static final field, set throws IllegalAccessException.
     */
    protected static void clearStatic(Class<?> type, String field, Object target) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, null);
    }

    protected SessionManager session() {
        return SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a logged in session the way LoginActivity does, without its screens. */
    protected void loggedIn() {
        SessionManager session = session();
        session.setLoggedIn(true);
        session.setUserName(MOBILE);
        session.setPassword(PASSWORD);
        session.setUserId(regid);
    }

    /**
     * Refreshes the session as MainActivity does, and waits until ConfigManager has stored the
     * reply: the login info first, then the session token.
     */
    protected void refreshSession() {
        RewardApplication.getInstance().saveSession();
        waitFor(() -> session().getSessionToken() != null);
    }

    /** Runs the main looper until the condition holds, while requests run on their threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked after each idle and before the deadline
        // test, so a condition that turns true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs whatever request threads posted to the main looper since the last pass,
            // so conditions that depend on delivered results can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Submits a request and leaves the screen while the stand-in holds the reply of `file` back,
     * then lets the reply go (with answer false, drops its connection). Returns what the request's
     * thread threw, once it has ended, and what the main looper threw after it.
     */
    protected List<Throwable> replyAfterLeaving(String file, boolean answer, Runnable submit, Runnable leave)
            throws InterruptedException {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions escaping any thread without its own handler, such as the ApiCallbacks
        // workers, are collected here instead of only being printed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        // The snapshot is taken before submitting, so joinRequests waits only for threads this
        // call starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        backend.hold(file);
        try {
            submit.run();
            // Once the stub has recorded the parameters the request has reached it, so leaving
            // happens while the reply is still held.
            waitFor(() -> backend.lastParams(file) != null);
            leave.run();
        } finally {
            // In finally, so a failing submit or leave still lets the held reply go.
            backend.release(file, answer);
        }
        try {
            joinRequests(before);
        } catch (RuntimeException e) {
            // An exception rethrown while idling the main looper is recorded as a result rather
            // than failing the test here.
            thrown.add(e);
        } finally {
            // The previous handler is restored in every case, so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        return thrown;
    }

    /** Waits for the request threads started since `before` to end, then runs the main looper. */
    protected static void joinRequests(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads made with new Thread() and no name get default names of the form Thread-N,
            // as the ApiCallbacks workers do. Each join is capped at ten seconds.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
        // Idling afterwards runs what the finished threads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until an alert dialog other than `previous` and the loading dialog shows, and returns it. */
    protected static AlertDialog alertAfter(final AlertDialog previous) {
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so without the instanceof check the loading
            // dialog would match.
            return latest != null && latest != previous && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static void ok(AlertDialog dialog) {
        // Then idles the looper so work the click posted runs before the test continues.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the fragment added last. */
    protected static View top(AppCompatActivity activity) {
        // Idling first commits pending fragment transactions, so the list includes the fragment
        // just added. An empty list throws.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a drawer entry of MainActivity as a person would: a group, or a child of an expanded group. */
    protected static void tapDrawer(MainActivity activity, int group, int child) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        if (child >= 0) {
            // A child has a flat list position only while its group is expanded. For group 2 child
            // 1, with groups 0 and 1 collapsed, the flat rows are 0, 1, 2 for the groups and 3, 4
            // for the children, so row 4 is clicked.
            list.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        // The click is given by position alone, with no view and id 0.
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens MainActivity, taps a child row of its drawer and starts the screen from the intent it fires. */
    protected static <T extends Activity> T openFromDrawer(Class<T> screen, int group, int child) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListView);
        // Waits until the drawer adapter exists and has groups, since tapping an empty list would
        // miss.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // getLatestAlertDialog returns null when no dialog showed, and that would throw here.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();   // MainActivity's interstitial
        tapDrawer(main, group, child);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String nextActivity(Activity activity) {
        // Peeking leaves the intent queued, unlike getNextStartedActivity; null means nothing was
        // started.
        return shadowOf(activity).peekNextStartedActivity() == null ? null
                : shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }
}

/*
 * Boots the app under Robolectric against a local BackendStub, with the server property
 * redirecting every request to it. It starts SplashActivity, then builds the screen named by the
 * splash's next intent and prints that screen's visible texts. The test runner is only the
 * vehicle; nothing is asserted.
 */
package com.app.dcr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dcr.network.ClientConfig;
import com.app.dcr.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the backend stand-in and the app against it, the way its host does, from SplashActivity,
 * and prints the texts of the screen it reaches. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub(0);
        // Set before any activity exists, since ApiCallbacks resolves its url when a request is
        // built.
        System.setProperty(ClientConfig.SERVER_PROPERTY, "http://127.0.0.1:" + backend.port());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Any target other than MainActivity is treated as LoginActivity.
        Class<? extends Activity> reached = next.getComponent().getClassName().equals(MainActivity.class.getName())
                ? MainActivity.class : LoginActivity.class;
        // Passing the splash's intent keeps its extras for the next screen.
        Activity screen = Robolectric.buildActivity(reached, next).setup().get();
        // Runs pending main-thread work so the printed views reflect it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        print(screen.getWindow().getDecorView());
        backend.stop();
    }

    private void print(View view) {
        // A hidden view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView falls back to its hint. String.valueOf turns a missing hint into
            // "null", which the next check drops.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!shown.equals("null") && !shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

package com.app.dcr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.dcr.Utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String nextScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void noSessionOpensLogin() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(false);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void loggedInOpensMain() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}

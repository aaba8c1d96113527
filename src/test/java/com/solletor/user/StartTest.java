package com.solletor.user;

import android.app.Activity;

import com.solletor.user.activity.LoginActivity;
import com.solletor.user.activity.WellcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void splashRoutesANewUserToLogin() {
        Activity splash = start(WellcomeActivity.class);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        waitFor(3500);
        Activity login = follow(splash);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(login.findViewById(R.id.act_login_button).isShown());
    }
}

/*
 * Checks app start for a user with no stored login: the splash screen starts nothing at first, its
 * database holds seeded address rows, and after a wait it opens login and finishes.
 */
package com.solletor.user;

import android.app.Activity;

import com.solletor.user.activity.LoginActivity;
import com.solletor.user.activity.WellcomeActivity;
import com.solletor.user.app.App;
import com.solletor.user.bean.AddressBean;

import org.junit.Test;
import org.xutils.DbManager;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void splashRoutesANewUserToLogin() throws Exception {
        Activity splash = start(WellcomeActivity.class);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        DbManager db = x.getDb(App.getInstance().getDaoConfig());
        // Fifteen address rows are expected, with one root row whose pid is 0.
        assertEquals(15, db.selector(AddressBean.class).count());
        assertEquals("山东省", db.selector(AddressBean.class).where("pid", "=", "0").findFirst().getName());
        // The wait lets the splash's delayed step run, which had not happened yet.
        waitFor(3500);
        Activity login = follow(splash);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(login.findViewById(R.id.act_login_button).isShown());
    }
}

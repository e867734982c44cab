/*
 * Robolectric test of the launch screen. It starts the StandIns services, clears the cached
 * Firebase config and builds SplashView, then checks both the parsed config and the move to
 * LoginView.
 */
package com.seltebex.texaspoker.ar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltebex.texaspoker.ar.activity.LoginView;
import com.seltebex.texaspoker.ar.activity.SplashView;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.firebase.FirebaseCfg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The start: the splash fetches the Firebase config from the stand-in, then opens LoginView. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // The config lives in a singleton that outlives single tests, so clearing it makes the
        // loop below wait for this launch's own fetch.
        FirebaseAuthUtils.getInstance().firebaseCfg = null;
    }

    @Test
    public void splashLoadsConfigThenOpensLogin() throws Exception {
        SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
        // Polls up to 100 times, 50 ms apart, idling the main looper each round so the fetch
        // thread's message reaches its handler and gets parsed.
        for (int i = 0; i < 100 && FirebaseAuthUtils.getInstance().firebaseCfg == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        FirebaseCfg cfg = FirebaseAuthUtils.getInstance().firebaseCfg;
        assertNotNull("config parsed", cfg);
        assertEquals("poker-standin", cfg.project_id);
        assertEquals("us-central1", cfg.functionsRegion);
        assertTrue(FirebaseAuthUtils.getInstance().enableGcsLogin());

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            // getNextStartedActivity stays null until the splash starts the next screen, so this
            // loop waits up to about 5 s.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("LoginView started after 3 s", next);
        assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

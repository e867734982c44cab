/*
 * Robolectric tests of LoginView's sign-in paths against the StandIns login, Firebase config and
 * Facebook services. Each test switches server settings through static fields or system properties
 * and taps a login button on a new LoginView. It then polls the main looper until the shared
 * HomeModel holds the expected person and HallView has been started, or checks that nothing was
 * started. Each LoginView that tap builds is destroyed afterwards, and tearDown restores the
 * server settings and reloads the served config.
 */
package com.seltebex.texaspoker.ar.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import com.facebook.login.LoginManager;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.aes.UUIDUtils;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.Account;
import standin.Accounts;
import standin.HttpsStandIn;
import standin.LoginStandIn;
import standin.StandIns;

/** Facebook login with GCS on and off, the "-2" reply, a too-new minVersion and the one-device-a-day rule. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Controllers of the LoginViews that tap builds, kept for tearDown.
     */
    private final List<ActivityController<LoginView>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
        // The visitor uuid is formed as android followed by this ANDROID_ID, as the last test
        // checks.
        androidId("5a17e0c0ffee0001");
        // Ending any Facebook session and clearing the GCS uid and cached person means the waits
        // below see only this test's login.
        LoginManager.getInstance().logOut();
        FirebaseAuthUtils.getInstance().gcs_uid = null;
        Game.getHomeModel().setPersionModel(null);
    }

    @After
    public void tearDown() throws Exception {
        // Destroyed so they leave FBLogin replies alone; the config is loaded again as served.
        for (ActivityController<LoginView> c : started) {
            c.destroy();
        }
        LoginStandIn.minVersion = "1.0.0";
        System.clearProperty("standin.fb.uid");
        config(null);
    }

    private static void androidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep plus 50 ms of looper time, so delayed posts also get
        // to run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Loads the Firebase config as served with gcsLogin switched (null: as in the file). */
    private static void config(Boolean gcsLogin) throws InterruptedException {
        // The switch must be set before the fetch; clearing firebaseCfg makes the wait below end
        // only once the new config is parsed.
        HttpsStandIn.gcsLogin = gcsLogin;
        FirebaseAuthUtils.getInstance().firebaseCfg = null;
        // The handler parses the text that the fetch posts under the FirebaseCfg key.
        FirebaseAuthUtils.getInstance().GetFirebaseCfg(new Handler(getMainLooper(), m -> {
            FirebaseAuthUtils.getInstance().parseFirebaseCfg(m.getData().getString("FirebaseCfg"), RuntimeEnvironment.getApplication());
            return true;
        }));
        waitFor(() -> FirebaseAuthUtils.getInstance().firebaseCfg != null);
    }

    private LoginView tap(int button) {
        // Each tap builds a new LoginView with the changeLoginMode extra, records its controller
        // and clicks the given button.
        ActivityController<LoginView> c = Robolectric.buildActivity(LoginView.class,
                new Intent().putExtra("changeLoginMode", "gotoLoginView")).setup();
        started.add(c);
        c.get().findViewById(button).performClick();
        return c.get();
    }

    /** Waits for that account's person (LoginViews of earlier tests may answer FBLogin replies too), then the hall. */
    private static void assertHallWithPerson(Supplier<Account> made) throws InterruptedException {
        // made is re-evaluated each round, because the account exists only after the server has
        // handled the login.
        waitFor(() -> made.get() != null && Game.getHomeModel().getPersionModel() != null
                && Game.getHomeModel().getPersionModel().getUserId() == made.get().id);
        PersonInformation person = Game.getHomeModel().getPersionModel();
        assertEquals(made.get().nick, person.getNick());
        assertEquals(made.get().chips, person.getGameMoney());
        // Nick and chips must match the server's account, and the next started activity must be
        // HallView.
        Intent next = LoginToHallTest.waitForStart();
        assertNotNull(next);
        assertEquals(HallView.class.getName(), next.getComponent().getClassName());
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null while no dialog has appeared, which keeps waitFor polling.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void facebookLoginReachesHallWithGcsOnAndOff() throws Exception {
        // GCS on: FBLogin answers first, then the PHP login goes with its uid and token.
        config(true);
        // The system property sets the Facebook user id that the sign-in returns.
        System.setProperty("standin.fb.uid", "100000000000001");
        tap(R.id.login_facebook_btn);
        assertHallWithPerson(() -> Accounts.get().byFbid("100000000000001"));
        // With GCS on, the uid is gcs_ followed by the Facebook id, and a GCS nickname is later
        // stored on the account.
        assertEquals("gcs_100000000000001", FirebaseAuthUtils.getInstance().gcs_uid);
        waitFor(() -> "Sam".equals(Accounts.get().byFbid("100000000000001").extra.optString("gcsNick")));

        // GCS off: the PHP login goes at once; FBLogin is sent beside it and its id remembered.
        setUp();
        config(false);
        System.setProperty("standin.fb.uid", "100000000000002");
        tap(R.id.login_facebook_btn);
        assertHallWithPerson(() -> Accounts.get().byFbid("100000000000002"));
        // With GCS off, no GCS uid is set, and the Facebook id is saved in the FirebaseFacebookId
        // preferences.
        assertNull(FirebaseAuthUtils.getInstance().gcs_uid);
        waitFor(() -> "100000000000002".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("FirebaseFacebookId", 0).getString("FacebookId", "")));
    }

    @Test
    public void loginReplyMessageAndTooNewMinVersionStopBeforeTheSocket() throws Exception {
        // A sign-in without a user id sends neither uuid nor fbid: the reply's message shows.
        config(false);
        System.setProperty("standin.fb.uid", "");
        tap(R.id.login_facebook_btn);
        waitFor(() -> alertText() != null);
        assertEquals("Login needs a device id or a Facebook id.", alertText());

        // A minVersion above the app's version makes the visitor login stop at the update alert
        // instead of connecting.
        LoginStandIn.minVersion = "99.0";
        LoginView login = tap(R.id.login_visitor_btn);
        waitFor(() -> login.getString(R.string.version_update_msg).equals(alertText()));
        // Two seconds of looper time give any delayed step the chance to run; still no profile is
        // set and no activity has started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Game.getHomeModel().getPersionModel());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void secondDeviceIdWithinADayIsRefused() throws Exception {
        // With external storage mounted, the uuid record is written there as well as in the
        // preferences.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(R.id.login_visitor_btn);
        assertHallWithPerson(() -> Accounts.get().byUuid("android5a17e0c0ffee0001"));

        // Another device id (its UUID records gone) on the same install the same day.
        RuntimeEnvironment.getApplication().getSharedPreferences("uuid_infos", 0).edit().clear().commit();
        // Both stored uuid copies are removed, so getUUID derives a new one from the changed
        // ANDROID_ID.
        new File(Environment.getExternalStorageDirectory(), ".seltebex/com.seltebex.texaspoker.ar/uuid").delete();
        androidId("5a17e0c0ffee0002");
        Game.getHomeModel().setPersionModel(null);
        LoginView login = tap(R.id.login_visitor_btn);
        assertEquals("android5a17e0c0ffee0002", UUIDUtils.getUUID(login));
        // A refusal gives nothing to wait for, so the test sleeps, runs 2 s of looper time, and
        // checks that no account was made and no activity was started.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Accounts.get().byUuid("android5a17e0c0ffee0002"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Preferences wiped: the record on external storage refuses the first press and the next.
        login.getSharedPreferences(LoginView.LoginInfo.LOGIN_INFOS, 0).edit().clear().commit();
        // Two presses, so the second attempt must be refused as well.
        login.findViewById(R.id.login_visitor_btn).performClick();
        login.findViewById(R.id.login_visitor_btn).performClick();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Accounts.get().byUuid("android5a17e0c0ffee0002"));

        // A day after the stored record the new id logs in.
        login.getSharedPreferences(LoginView.LoginInfo.LOGIN_INFOS, 0).edit()
                .putLong(LoginView.CONFIG_TIME, System.currentTimeMillis() - 2 * LoginView.ONE_DAY).commit();
        // CONFIG_TIME now lies two days back, beyond the one-day limit, so this press logs in.
        login.findViewById(R.id.login_visitor_btn).performClick();
        assertHallWithPerson(() -> Accounts.get().byUuid("android5a17e0c0ffee0002"));
    }
}

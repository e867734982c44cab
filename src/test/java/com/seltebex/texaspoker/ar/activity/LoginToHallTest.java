/*
 * Drives a visitor from LoginView into HallView under Robolectric, checking the profile the client
 * stores against the account the server side holds. setUp starts and resets StandIns and fixes
 * ANDROID_ID, so every login in a test reuses one device id. Login screens opened with openLogin
 * are kept in a static list that tearDown destroys, so a LoginView left from one test cannot react
 * to replies that arrive during the next. waitForStart and text are static because NoticesTest
 * reuses them, and ProfileTest and ScreensTest have their own helpers. Worker threads answer the
 * requests, so the helpers poll: they sleep in real time and then run the paused main looper.
 */
package com.seltebex.texaspoker.ar.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Account;
import standin.Accounts;
import standin.StandIns;

/** Visitor login through LoginView, the game server's state-7 retry, and the hall's buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginToHallTest {

    @Before
    public void setUp() throws Exception {
        // Start comes before reset, so the reset acts on the servers this test will talk to.
        StandIns.start();
        StandIns.reset();
        // A device id, as on a phone: without one UUIDUtils makes a new random id per call.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e0c0ffee0001");
    }

    /**
     * Static and shared by every test in the class; closeLogins empties it after each test.
     */
    private static final List<ActivityController<LoginView>> logins = new ArrayList<>();

    /** Opens LoginView; closeLogins destroys it, so it leaves later FBLogin replies alone. */
    static LoginView openLogin(Intent intent) {
        // setup() runs create, start and resume, so the buttons exist before a click.
        ActivityController<LoginView> c = Robolectric.buildActivity(LoginView.class, intent).setup();
        logins.add(c);
        return c.get();
    }

    static void closeLogins() {
        for (ActivityController<LoginView> c : logins) {
            // Destroying the screen stops it from handling FBLogin replies that are still in
            // flight when the next test runs.
            c.destroy();
        }
        // Cleared so the next tearDown does not destroy the same controllers a second time.
        logins.clear();
    }

    @After
    public void tearDown() {
        closeLogins();
    }

    /** Idles the main looper while worker threads answer, until an activity is started. */
    static Intent waitForStart() throws InterruptedException {
        // Each round sleeps 20 ms in real time, so worker threads can answer, and moves the looper
        // clock 50 ms, so delayed posts such as the socket login 100 ms after the HTTP reply can
        // run. 300 rounds give about 6 s of wall time and 15 s of looper time.
        for (int i = 0; i < 300; i++) {
            // getNextStartedActivity removes the intent from the application's queue, so each
            // start is returned only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Null after the last round; every caller asserts non-null.
        return null;
    }

    static String text(Activity a, int id) {
        // The cast fails if the id is not a TextView, and findViewById gives null if the id is not
        // in the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent visitorLoginStarted(LoginView login) throws InterruptedException {
        Intent next = waitForStart();
        // The message names the case where no screen was started within the polling window.
        assertNotNull("an activity follows the login", next);
        assertEquals(HallView.class.getName(), next.getComponent().getClassName());
        // LoginView must finish itself when it moves on, not stay under the hall.
        assertTrue(login.isFinishing());
        return next;
    }

    @Test
    public void visitorLoginReachesHallWithProfile() throws Exception {
        // A null intent opens the screen with no extras, as a plain launch would.
        LoginView login = openLogin(null);
        login.findViewById(R.id.login_visitor_btn).performClick();
        Intent next = visitorLoginStarted(login);

        // The account is looked up by the player id the client received, so each comparison shows
        // that the server's record reached PersonInformation.
        Account account = Accounts.get().byId(Game.getHomeModel().getFacebookLoginModel().getPlayerId());
        PersonInformation person = Game.getHomeModel().getPersionModel();
        assertEquals(account.id, person.getUserId());
        assertEquals(account.chips, person.getGameMoney());
        assertEquals(account.gold, person.getGameGold());
        assertEquals(account.win, person.getWin());

        // The hall is built from the exact intent LoginView sent, carrying any extras it added.
        HallView hall = Robolectric.buildActivity(HallView.class, next).setup().get();
        assertEquals(person.getNick(), text(hall, R.id.hall_nick));
        // Uses contains because the label may hold more than the number, and formats through the
        // same getChangeDataFormat so the check does not depend on the number format.
        assertTrue(text(hall, R.id.hall_chips).contains(CommonResources.getInstance().getChangeDataFormat(account.chips)));
    }

    @Test
    public void unknownTokenKeyRetriesTheLogin() throws Exception {
        FacebookLoginModel model = Game.getHomeModel().getFacebookLoginModel();
        // The token before the click, or null when no login model exists yet; the loop below waits
        // until the token changes.
        String before = model == null ? null : model.getTokenKey();
        LoginView login = openLogin(null);
        login.findViewById(R.id.login_visitor_btn).performClick();
        // The HTTP reply is stored on the main looper; the socket login follows 100 ms later, so
        // idling without moving the clock stops in between.
        for (int i = 0; i < 250; i++) {
            // About 250 rounds of 20 ms; idle() runs only tasks already due, so the posted socket
            // login stays queued while the token is replaced.
            model = Game.getHomeModel().getFacebookLoginModel();
            // A token that differs from the earlier one means the HTTP reply has been stored.
            if (model != null && model.getTokenKey() != null && !model.getTokenKey().equals(before)) {
                break;
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The socket login then sends a token the server does not know, and the state-7 path must
        // fetch a new one before the hall opens.
        model.setTokenKey("stale-token");
        visitorLoginStarted(login);
        // The hall opening is not enough on its own; the stored token must also have been
        // replaced.
        assertNotEquals("stale-token", Game.getHomeModel().getFacebookLoginModel().getTokenKey());
    }

    @Test
    public void hallButtonsOpenTheirScreensAndBackLeaves() throws Exception {
        // The ids and screens arrays are parallel: index i pairs a button with the activity it
        // must start.
        int[] ids = {R.id.hall_play_btn, R.id.hall_friend_btn, R.id.hall_message_btn, R.id.hall_settings_btn,
                R.id.hall_person_btn, R.id.hall_rank_btn, R.id.hall_shop_btn, R.id.hall_activities_btn};
        Class<?>[] screens = {RoomlistView.class, FriendActivity.class, MessageView.class, SettingsView.class,
                PersonInfoView.class, RankCheckView.class, ShopView.class, ActivitiesView.class};
        for (int i = 0; i < ids.length; i++) {
            // A new hall for each button means the shadow's queue holds only the start caused by
            // this click.
            HallView hall = Robolectric.buildActivity(HallView.class).setup().get();
            hall.findViewById(ids[i]).performClick();
            // Read from this hall's own shadow, not from the application, so a start by another
            // activity does not count.
            Intent next = shadowOf(hall).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        HallView hall = Robolectric.buildActivity(HallView.class).setup().get();
        // Back on the hall must finish it rather than start another screen.
        hall.onBackPressed();
        assertTrue(hall.isFinishing());
    }
}

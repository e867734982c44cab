/*
 * Checks how HallView reacts to messages the game server pushes over an open socket. setUp creates
 * a visitor account, fills a FacebookLoginModel with its token and id by hand, opens HallView,
 * calls facebookLogin directly and waits until PersonInformation arrives. Each test then pushes
 * one message to that account through GameServer and waits for the result. The result is either a
 * dialog showing the pushed text or a start of LoginView with the hall finishing. Dialogs are
 * found through ShadowAlertDialog and starts through LoginToHallTest.waitForStart, both by polling
 * the main looper.
 */
package com.seltebex.texaspoker.ar.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Account;
import standin.Accounts;
import standin.GameServer;
import standin.StandIns;

/** Notices the game server pushes to the hall: broadcast, maintenance, errors 18 and 6, illegal client. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * The account the socket logs in as; every push targets its id.
     */
    private Account account;
    /**
     * The screen that must receive the pushes; the error tests check that it finishes.
     */
    private HallView hall;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
        // Logs in with a device id and no Facebook id, so the account is a visitor account.
        account = Accounts.get().login("notices-test-device", null);
        FacebookLoginModel login = new FacebookLoginModel();
        login.setTokenKey(account.tokenKey);
        login.setPlayerId(account.id);
        login.setHost("game-host.example");
        // The port comes from GameServer, so the client connects to the server that push later
        // sends through.
        login.setPort(GameServer.PORT);
        Game.getHomeModel().setFacebookLoginModel(login);
        // Cleared so the loop below can tell when the login reply has filled the model again.
        Game.getHomeModel().setPersionModel(null);
        // The hall is built before the socket login, so it exists when the replies and pushes are
        // handled.
        hall = Robolectric.buildActivity(HallView.class).setup().get();
        // facebookLogin returning 0 is taken as the request having gone out.
        assertEquals(0, Game.getSocketService().facebookLogin());
        // Up to 200 rounds of 20 ms; it stops as soon as the person model is set.
        for (int i = 0; i < 200 && Game.getHomeModel().getPersionModel() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        PersonInformation person = Game.getHomeModel().getPersionModel();
        // Proves the model came from this account's login, not from data left by another test.
        assertEquals(account.id, person.getUserId());
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        // ShadowAlertDialog keeps the latest dialog shown, so polling can stop as soon as one
        // appears.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private void pushForDialog(short cmd, String text) throws Exception {
        // push must report true; the map carries the text under key 1.
        assertTrue(GameServer.push(account.id, cmd, GameServer.map(1, text)));
        AlertDialog dialog = waitForDialog();
        assertTrue(dialog.isShowing());
        // The dialog must show the pushed text unchanged.
        assertEquals(text, shadowOf(dialog).getMessage().toString());
    }

    private Intent pushError(int code) throws Exception {
        // The error code travels as a single byte under key 1.
        assertTrue(GameServer.push(account.id, GameServer.ERROR, GameServer.map(1, (byte) code)));
        // Uses the application-wide queue poll from LoginToHallTest, so a start by any activity is
        // seen.
        Intent next = LoginToHallTest.waitForStart();
        assertNotNull(next);
        assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
        // Returning to login must also finish the hall, not leave it underneath.
        assertTrue(hall.isFinishing());
        return next;
    }

    @Test
    public void broadcastShowsItsText() throws Exception {
        pushForDialog((short) 0x4051, "Double chips tonight!");
        // The broadcast text is also kept by the socket service, not only shown.
        assertEquals("Double chips tonight!", Game.getSocketService().getBroadcast());
    }

    @Test
    public void maintenanceShowsItsText() throws Exception {
        pushForDialog((short) 0x4027, "The server restarts at 02:00.");
        // Unlike the error codes, this notice leaves the hall open.
        assertFalse(hall.isFinishing());
    }

    @Test
    public void error18ReturnsToLogin() throws Exception {
        Intent next = pushError(18);
        // With the default false, this passes whether the extra is absent or set to false.
        assertFalse(next.getBooleanExtra("isCutConnect", false));
    }

    @Test
    public void error6IsACutConnection() throws Exception {
        // Code 6 is the one case in these tests that sets isCutConnect.
        assertTrue(pushError(6).getBooleanExtra("isCutConnect", false));
    }

    @Test
    public void illegalClientGoesToLoginWithoutAutoLogin() throws Exception {
        // The push carries an empty map.
        assertTrue(GameServer.push(account.id, (short) 0x408B, GameServer.map()));
        // Nothing is started until the user confirms the dialog.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posts to the main looper.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
        // The extra tells LoginView not to log in again by itself.
        assertEquals("gotoLoginView", next.getStringExtra("changeLoginMode"));
    }
}

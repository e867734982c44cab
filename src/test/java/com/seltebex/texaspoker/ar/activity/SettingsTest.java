package com.seltebex.texaspoker.ar.activity;

import static android.os.Looper.getMainLooper;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.aes.UUIDUtils;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Account;
import standin.Accounts;
import standin.GameServer;
import standin.StandIns;

/** SettingsView from the hall and the screens it opens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
    }

    @After
    public void tearDown() {
        // Login screens opened through LoginToHallTest are closed here, so they do not carry over
        // into the next test.
        LoginToHallTest.closeLogins();
    }

    /**
     * Polls done up to 200 times, sleeping 20 ms of real time and then running 50 ms of
     * main-looper time on each pass, so it waits about 4 s of real time and 10 s of looper time at
     * most. The final assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Socket replies are posted to the main looper, so the looper has to be idled or the
            // condition could never change.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the class name of the activity a started next, or null if it started none. The
     * shadow hands each started intent out only once, so calling this again returns the following
     * one.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Logs in through LoginView with the given button and opens settings from the hall. */
    private static SettingsView loginToSettings(int loginBtn) throws InterruptedException {
        // Passing null opens the login screen without a change-login intent.
        LoginView login = LoginToHallTest.openLogin(null);
        login.findViewById(loginBtn).performClick();
        Intent hallIntent = LoginToHallTest.waitForStart();
        // The hall is built from the intent the login screen started, so it sees the same extras
        // the real flow passes on.
        HallView hall = Robolectric.buildActivity(HallView.class, hallIntent).setup().get();
        hall.findViewById(R.id.hall_settings_btn).performClick();
        return Robolectric.buildActivity(SettingsView.class, shadowOf(hall).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the devolve-chips button and confirms in the dialog that opens. This depends on that
     * dialog being the latest one shown.
     */
    private static void devolve(SettingsView v) {
        v.findViewById(R.id.settingview_devolve_chips_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.devolve_chips_sure).performClick();
    }

    @Test
    public void settingsButtonsOpenTheirScreensAndReturnToHall() throws Exception {
        // A visitor login must show the tourist label for the login mode.
        SettingsView v = loginToSettings(R.id.login_visitor_btn);
        assertEquals(v.getString(R.string.personinfo_tourist), LoginToHallTest.text(v, R.id.settingview_login_model_tv));
        SeekBar sb = v.findViewById(R.id.settings_sound_sb);
        // The listener is called directly with fromUser true, as a drag would; a progress of 3
        // must set the music stream volume to 3.
        shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 3, true);
        assertEquals(3, ((AudioManager) v.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // ids and screens are matched by index, so both arrays need the same length and order.
        int[] ids = {R.id.settingview_desc, R.id.settingview_poker_type, R.id.settingview_screen, R.id.settingview_privacy};
        Class<?>[] screens = {SettingDesc.class, SettingPokerType.class, TutorialView.class, PrivacyView.class};
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).performClick();
            Intent next = shadowOf(v).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen is built and set up from the intent that settings started, so it gets
            // the same extras.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            if (screen instanceof TutorialView) {
                ViewPager pager = screen.findViewById(R.id.tutorial_viewpages);
                // The tutorial pager has 4 pages. After moving to page 2, only the dot at index 2
                // should use the focus drawable, and the dot at index 0 should not.
                assertEquals(4, pager.getAdapter().getCount());
                pager.setCurrentItem(2);
                ViewGroup dots = screen.findViewById(R.id.tutorial_viewgroup);
                assertEquals(R.drawable.tutorial_move_focus, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
                assertEquals(R.drawable.tutorial_move_not_focus, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
            }
            // The privacy screen has its own back button id; the other screens share back_btn.
            screen.findViewById(screen instanceof PrivacyView ? R.id.privacy_back_btn : R.id.back_btn).performClick();
            assertTrue(screen.isFinishing());
        }
        v.findViewById(R.id.settings_back_btn).performClick();
        assertTrue(v.isFinishing());
        // Going back from settings must finish it and also start the hall again, not only finish.
        assertEquals(HallView.class.getName(), started(v));

        // Built with no intent, so the hardware back key is checked apart from the login flow.
        SettingsView k = Robolectric.buildActivity(SettingsView.class).setup().get();
        k.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(k.isFinishing());
        assertEquals(HallView.class.getName(), started(k));
    }

    @Test
    public void backFromTheDescriptionSettingsShowsABroadcast() throws Exception {
        SettingsView v = loginToSettings(R.id.login_visitor_btn);
        v.findViewById(R.id.settingview_desc).performClick();
        Robolectric.buildActivity(SettingDesc.class, shadowOf(v).getNextStartedActivity()).setup().get()
                .findViewById(R.id.back_btn).performClick();
        // The start callback is run again to stand for settings coming back to the front after the
        // description screen closes. The push below is made only after that.
        getInstrumentation().callActivityOnStart(v);
        assertTrue(GameServer.push(Game.getHomeModel().getPersionModel().getUserId(), (short) 0x4051, GameServer.map(1, "Hi")));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pinShownCopiedAndPagesOpened() throws Exception {
        SettingsView s = loginToSettings(R.id.login_visitor_btn);
        PrivacyView v = Robolectric.buildActivity(PrivacyView.class).setup().get();
        v.findViewById(R.id.privacy_pincode).performClick();
        Account a = Accounts.get().byId(Game.getHomeModel().getPersionModel().getUserId());
        // The pin is fetched in the background, so the test waits until the account has a pin and
        // the screen shows that same text.
        waitFor(() -> a.pinCode != null && a.pinCode.equals(LoginToHallTest.text(v, R.id.privacy_text_code)));
        v.findViewById(R.id.privacy_copy).performClick();
        ClipboardManager cm = (ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(a.pinCode, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Both links must open an https page through ACTION_VIEW; the test checks only the scheme,
        // not the address.
        for (int id : new int[] {R.id.privacy_http, R.id.privacy_account}) {
            v.findViewById(id).performClick();
            Intent page = shadowOf(v).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getData().toString().startsWith("https://"));
        }
    }

    @Test
    public void visitorGetsTheChangeLoginPrompt() throws Exception {
        SettingsView v = loginToSettings(R.id.login_visitor_btn);
        // The id is read before the change of login, because the person model is cleared after it.
        int id = Game.getHomeModel().getPersionModel().getUserId();
        devolve(v);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // For a visitor, devolving brings up a change-login prompt; confirming it starts LoginView
        // with the changeMode extra, clears the person model and finishes settings.
        prompt.findViewById(R.id.sure).performClick();
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
        assertEquals("changeMode", next.getStringExtra("changeLoginMode"));
        assertNull(Game.getHomeModel().getPersionModel());
        assertTrue(v.isFinishing());
        // Waits until the server refuses a push to the old id, which shows that the old connection
        // has closed.
        waitFor(() -> !GameServer.push(id, (short) 0x4051, GameServer.map(1, "closed?")));
        // Only threads whose context class loader loaded this test class count, so threads named
        // DaemonThread from other sandboxes do not block the wait.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "DaemonThread".equals(t.getName())
                && t.getContextClassLoader() == SettingsTest.class.getClassLoader()));
    }

    @Test
    public void devolveWithoutReplyShowsAnEmptyHint() throws Exception {
        // With no login model and no person model, the devolve request gets no reply. Exactly one
        // toast must appear, and its text must be empty.
        Game.getHomeModel().setFacebookLoginModel(null);
        Game.getHomeModel().setPersionModel(null);
        devolve(Robolectric.buildActivity(SettingsView.class).setup().get());
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookPlayerMergesGuestChipsOnceThenChangesLogin() throws Exception {
        SettingsView v = loginToSettings(R.id.login_visitor_btn);
        // The guest account is found by the device UUID, and its chips are saved before the
        // Facebook login takes them over.
        Account guest = Accounts.get().byUuid(UUIDUtils.getUUID(v));
        long guestChips = guest.chips;
        // The login button in settings starts LoginView with a change-login intent, and that
        // intent is handed to openLogin.
        v.findViewById(R.id.settingview_login_btn).performClick();
        Intent change = shadowOf(v).getNextStartedActivity();
        LoginView login = LoginToHallTest.openLogin(change);
        login.findViewById(R.id.login_facebook_btn).performClick();
        HallView hall = Robolectric.buildActivity(HallView.class, LoginToHallTest.waitForStart()).setup().get();
        hall.findViewById(R.id.hall_settings_btn).performClick();
        SettingsView fb = Robolectric.buildActivity(SettingsView.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        assertEquals(fb.getString(R.string.personinfo_facebook), LoginToHallTest.text(fb, R.id.settingview_login_model_tv));

        // The Facebook player's account is found by the user id of the current access token.
        Account player = Accounts.get().byFbid(AccessToken.getCurrentAccessToken().getUserId());
        long before = player.chips;
        devolve(fb);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first devolve moves all the guest chips: if the player had 1000 and the guest 300,
        // the player ends with 1300 and the guest with 0.
        assertEquals(before + guestChips, player.chips);
        assertEquals(0, guest.chips);
        // The second devolve is detected by a toast text different from the first. The player's
        // chips must stay as they were, so the merge happens only once.
        String first = ShadowToast.getTextOfLatestToast();
        devolve(fb);
        waitFor(() -> !first.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + guestChips, player.chips);

        fb.findViewById(R.id.settingview_login_btn).performClick();
        LoginView again = LoginToHallTest.openLogin(shadowOf(fb).getNextStartedActivity());
        // Real sleep and one second of looper time give the logout work time to finish before the
        // checks.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the Facebook login is changed, the token is gone, the login screen starts nothing
        // by itself, and it shows its login buttons again.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(started(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_loginbuttons).getVisibility());
    }
}

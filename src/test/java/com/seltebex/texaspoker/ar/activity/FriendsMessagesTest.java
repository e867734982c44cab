/*
 * Robolectric tests that drive the friends and message screens against the StandIns services after
 * a login. freshStart resets the served data and the cached friends, ranking, messages and
 * nicknames. login rebuilds the session LoginView would store and waits for the socket profile.
 * Each test then builds activities, taps views and polls with waitFor while idling the main
 * looper, since replies arrive on background threads. Assertions cover what the screens render,
 * what the shared HomeModel holds, and what the server side kept after deletes.
 */
package com.seltebex.texaspoker.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.firebase.GcsNickNameUtils;
import com.seltebex.texaspoker.ar.model.Constant;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.Friend;
import com.seltebex.texaspoker.ar.model.MessageInformation;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import standin.Account;
import standin.Accounts;
import standin.StandIns;

/** FriendActivity and MessageView against the stand-ins, for a new visitor (friends 10003 offline, 10004 at room 7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FriendsMessagesTest.RealTabHost.class, FriendsMessagesTest.RealTabSpec.class})
public class FriendsMessagesTest {

    /** Robolectric's TabHost shadows keep tabs to themselves; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Registered in @Config in place of the built-in shadow; having no methods of its own, it lets
    // TabSpec's real code run.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the same seeded data and empty caches.
        freshStart();
    }

    /** Seed data on the stand-ins, and the app as just started: GCS config loaded, nothing cached. */
    static void freshStart() throws Exception {
        StandIns.start();
        StandIns.reset();
        // These lists persist in the shared HomeModel between tests; nulling them makes the
        // screens fetch again instead of showing an earlier test's data.
        Game.getHomeModel().setListFriends(null);
        Game.getHomeModel().setWorldRankModels(null);
        Game.getHomeModel().setListMessageInfo(null);
        // Cached and pending nickname lookups are cleared too, so a rename in one test can't reach
        // another.
        GcsNickNameUtils.getInstance().nickNameMap.clear();
        GcsNickNameUtils.getInstance().loadingList.clear();
        // The config is parsed once and then kept in the FirebaseAuthUtils singleton, read from
        // the JSON file the server hands out.
        if (FirebaseAuthUtils.getInstance().firebaseCfg == null) {
            FirebaseAuthUtils.getInstance().parseFirebaseCfg(new String(Files.readAllBytes(Paths.get(
                    "stubs/data/www/assets.example/m_assets/UnifiedResources/FirebaseArabConfigs.json")), "UTF-8"),
                    RuntimeEnvironment.getApplication());
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s; the final assert turns a timeout into a failure
        // instead of letting the test continue.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What LoginView leaves after a login: the login reply's model, then the game server's profile. */
    static Account login(String uuid, String fbid) throws Exception {
        // Fetches the login reply directly, by uuid for a visitor or by fbid for a Facebook user,
        // then fills FacebookLoginModel with the same fields HttpReceive stores on a successful
        // reply.
        JSONObject r = new JSONObject(new String(new URL("https://poker-login.example/android/login.php?"
                + (fbid == null ? "uuid=" + uuid : "fbid=" + fbid)).openStream().readAllBytes(), "UTF-8"));
        // The reply's playerId selects the account, which is returned so tests can compare screens
        // against its id.
        Account a = Accounts.get().byId(Integer.parseInt(r.getString("playerId")));
        FacebookLoginModel m = new FacebookLoginModel();
        m.setTokenKey(r.getString("tokenKey"));
        m.setPlayerId(a.id);
        m.setHost(r.getString("host"));
        m.setPort(Integer.parseInt(r.getString("port")));
        m.setFacebookName(fbid);
        Game.getHomeModel().setFacebookLoginModel(m);
        // Clearing the profile lets the wait below tell this login's profile from a stale one.
        Game.getHomeModel().setPersionModel(null);
        FirebaseAuthUtils.getInstance().gcs_token = r.getString("gcs_token");
        SplashView.s_bisVisitor = fbid == null;
        // The profile arrives asynchronously over the socket, so waitFor polls until a profile
        // with this account's id is set.
        Game.getSocketService().facebookLogin();
        waitFor(() -> {
            PersonInformation p = Game.getHomeModel().getPersionModel();
            return p != null && p.getUserId() == a.id;
        });
        AmfService.getCustomProfileStatus();
        return a;
    }

    @Test
    public void friendsFromHallJoinOnlyTheOneAtATable() throws Exception {
        login("friends-test-device", null);
        HallView hall = Robolectric.buildActivity(HallView.class).setup().get();
        hall.findViewById(R.id.hall_friend_btn).performClick();
        // The hall's friend button starts FriendActivity; feeding its intent to Robolectric
        // follows the path a user takes.
        FriendActivity f = Robolectric.buildActivity(FriendActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        ListView lv = f.findViewById(R.id.lvFriend);
        // The list loads asynchronously; this account has two friends.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, f.findViewById(R.id.friend_hasfriend_layout).getVisibility());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Sam Stand", text(row, R.id.friend_item_nick));
        View join = f.findViewById(R.id.friend_btn_join);
        // The first row starts out selected; that friend is not at a table, so join cannot be
        // clicked.
        assertFalse(join.isClickable());
        View panel = f.getWindow().getDecorView();
        // The detail panel reflects the first friend; money is shown with grouping commas.
        assertEquals("812/774", text(panel, R.id.friend_tv_nick));
        assertEquals("21", text(panel, R.id.friend_tv_level));
        assertEquals("2,450,000", text(panel, R.id.friend_tv_info_money));

        // Selecting the second friend, who sits at room 7, makes join clickable and labels it with
        // friend_join.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertTrue(join.isClickable());
        assertEquals(f.getString(R.string.friend_join), ((TextView) join).getText().toString());
        join.performClick();
        Intent table = null;
        // Joining goes through the server first, so the test polls the application for the
        // TableView start; it carries the room id, and the friends screen finishes.
        for (int i = 0; i < 200 && table == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            table = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(TableView.class.getName(), table.getComponent().getClassName());
        assertEquals(7, table.getIntExtra("roomId", 0));
        assertTrue(f.isFinishing());
    }

    @Test
    public void joinRefusedShowsTheError() throws Exception {
        login("friends-test-device", null);
        FriendActivity f = friends(2);
        ListView lv = f.findViewById(R.id.lvFriend);
        // Selects the second row without a view, then changes that friend's room id in place so
        // the join request names a room the server refuses.
        lv.performItemClick(null, 1, 1);
        ((Friend) lv.getAdapter().getItem(1)).setRoomid("999");
        f.findViewById(R.id.friend_btn_join).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal shows as a toast built from socket_error_hint with code 10, and the screen
        // stays open.
        assertEquals(f.getString(R.string.socket_error_hint, "10"), ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
    }

    private static FriendActivity friends(int count) throws Exception {
        // setupActivity starts FriendActivity directly, skipping the hall; the helper returns once
        // the list shows count rows.
        FriendActivity f = Robolectric.setupActivity(FriendActivity.class);
        ListView lv = f.findViewById(R.id.lvFriend);
        waitFor(() -> lv.getAdapter().getCount() == count);
        return f;
    }

    private static void confirmDelete(FriendActivity f) {
        // Delete first asks for confirmation; the positive button of the latest dialog confirms
        // it.
        f.findViewById(R.id.friend_btn_dele).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteAfterConfirmMovesPanelOnAndPersists() throws Exception {
        Account me = login("friends-test-device", null);
        FriendActivity f = friends(2);
        ListView lv = f.findViewById(R.id.lvFriend);
        // Deleting the selected first friend leaves one row and moves the panel on to the
        // remaining friend.
        confirmDelete(f);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Lina Faris", ((Friend) lv.getAdapter().getItem(0)).getNickname());
        assertEquals("290/305", text(f.getWindow().getDecorView(), R.id.friend_tv_nick));
        assertEquals(f.getString(R.string.per, "48.74"), text(f.getWindow().getDecorView(), R.id.friend_tv_info_city));
        confirmDelete(f);
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, f.findViewById(R.id.friend_nofriend).getVisibility());
        assertEquals(View.INVISIBLE, f.findViewById(R.id.friend_hasfriend_layout).getVisibility());
        // The server now answers null for this user's friends, and a newly started screen also
        // shows the no-friend view, so the deletes persisted.
        assertEquals(null, AmfService.getFriends(String.valueOf(me.id)));

        FriendActivity again = Robolectric.setupActivity(FriendActivity.class);
        waitFor(() -> again.findViewById(R.id.friend_nofriend).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cancelledDeleteKeepsTheFriend() throws Exception {
        login("friends-test-device", null);
        FriendActivity f = friends(2);
        f.findViewById(R.id.friend_btn_dele).performClick();
        // The negative button dismisses the dialog; idling lets queued work run before both the
        // list and the server are checked for two friends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) f.findViewById(R.id.lvFriend)).getAdapter().getCount());
        assertEquals(2, AmfService.getFriends(String.valueOf(Game.getHomeModel().getPersionModel().getUserId())).size());
    }

    @Test
    public void worldRankingRowsByChips() throws Exception {
        login("friends-test-device", null);
        FriendActivity f = friends(2);
        ((TabHost) f.findViewById(R.id.friend_tabhost)).setCurrentTab(2);
        // Tab index 2, chosen just above, holds the world ranking, whose adapter is set only after
        // its data arrives.
        ListView rank = f.findViewById(R.id.friend_world_rank_layout);
        waitFor(() -> rank.getAdapter() != null);
        // Five players are ranked by chips, highest first, numbered from 1.
        assertEquals(5, rank.getAdapter().getCount());
        View first = rank.getAdapter().getView(0, null, rank);
        assertEquals("1", text(first, R.id.friend_world_rank_item_no));
        assertEquals("Sam Stand", text(first, R.id.friend_world_rank_item_nick));
        assertEquals("2,450,000", text(first, R.id.friend_world_rank_item_money));
        assertEquals("Lina Faris", text(rank.getAdapter().getView(1, null, rank), R.id.friend_world_rank_item_nick));
    }

    /** The text of a row the list has drawn, after letting a frame pass. */
    private static String shown(ListView lv, int position, int id) {
        // Letting 20 ms pass lets the list lay out and bind its rows. getChildAt counts from the
        // first visible row, so position matches the adapter only while the list is at the top; a
        // row not drawn yet gives null, which keeps waitFor polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = lv.getChildAt(position);
        return row == null ? null : text(row, id);
    }

    /** A player renames himself on GCS; the screen asks GCS for his nickname again. */
    private static void gcsRename(int id, String nick) throws Exception {
        // Waits until no nickname load is pending before changing what the server hands out.
        waitFor(() -> GcsNickNameUtils.getInstance().loadingList.isEmpty());
        // Changes the served name, drops the cached entry and asks again, so the screens must
        // redraw when the new reply lands.
        Accounts.get().byId(id).extra.put("gcsNick", nick);
        GcsNickNameUtils.getInstance().nickNameMap.remove(String.valueOf(id));
        GcsNickNameUtils.getInstance().GetGcsNickName(new ArrayList<String>(Arrays.asList(String.valueOf(id))));
    }

    @Test
    public void gcsNicknamesRedrawListAndRanking() throws Exception {
        login("friends-test-device", null);
        FriendActivity f = friends(2);
        ListView lv = f.findViewById(R.id.lvFriend);
        waitFor(() -> "Sam Stand".equals(shown(lv, 0, R.id.friend_item_nick)));
        gcsRename(10003, "Samir");
        waitFor(() -> "Samir".equals(shown(lv, 0, R.id.friend_item_nick)));
        // The rename changes only the nickname; the photo URL is still built from the Facebook id.
        assertEquals(Constant.getFacebookPhotoUrl("100000000000001", 76), ((Friend) lv.getAdapter().getItem(0)).getPhotoUrl());

        ((TabHost) f.findViewById(R.id.friend_tabhost)).setCurrentTab(2);
        ListView rank = f.findViewById(R.id.friend_world_rank_layout);
        // The ranking row picks up a rename the same way as the friend list.
        waitFor(() -> "Lina Faris".equals(shown(rank, 1, R.id.friend_world_rank_item_nick)));
        gcsRename(10004, "Leena");
        waitFor(() -> "Leena".equals(shown(rank, 1, R.id.friend_world_rank_item_nick)));
    }

    private static MessageView messages(int count) throws Exception {
        // The adapter is set only once messages have loaded, hence the null check before counting.
        MessageView v = Robolectric.setupActivity(MessageView.class);
        ListView lv = v.findViewById(R.id.msg_infos_lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return v;
    }

    @Test
    public void messagesFormattedByValueCodeAndEmptyDropped() throws Exception {
        login("messages-test-device", null);
        HallView hall = Robolectric.buildActivity(HallView.class).setup().get();
        hall.findViewById(R.id.hall_message_btn).performClick();
        assertEquals(MessageView.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
        MessageView v = messages(9);
        ListView lv = v.findViewById(R.id.msg_infos_lv);
        // Nine rows, each worded by its message's value code: a string resource filled with the
        // sender's name, or the message's own text for the last one.
        String[] expected = {
                v.getString(R.string.addfriend_someone_request, "Sam Stand"),
                "Lina Faris " + v.getString(R.string.givemoney_give) + " 5000 " + v.getString(R.string.chip1),
                "Guest Mona " + v.getString(R.string.addfriend_success),
                v.getString(R.string.activity_get_requst_reward),
                v.getString(R.string.msg_vipcard, "Sam Stand"),
                v.getString(R.string.msg_expcard, "Lina Faris"),
                v.getString(R.string.msg_expresstion, "Guest Omar"),
                v.getString(R.string.msg_gift, "Sam Stand"),
                "Lina Faris sent you a rose."};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(lv.getAdapter().getView(i, null, lv), R.id.msg_listview_content_tv));
        }
        // The time column shows the first message's timestamp as a local yyyy-MM-dd date; the
        // expected text is formatted the same way, so the check holds in any time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1733011200000L)),
                text(lv.getAdapter().getView(0, null, lv), R.id.msg_listview_time_tv));
        assertEquals(View.GONE, v.findViewById(R.id.msg_no_message_tv).getVisibility());
    }

    @Test
    public void deletedMessageGoesNowAndOnNextFetchAndInTheHallsCount() throws Exception {
        login("messages-test-device", null);
        // Starting the hall count at 3 lets the last check see it drop to 2 after one delete.
        Game.getHomeModel().setMsgCount(3);
        MessageView v = messages(9);
        ListView lv = v.findViewById(R.id.msg_infos_lv);
        // The row's delete button removes the entry from the adapter at once, without waiting for
        // the server.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.msg_listview_delete_btn).performClick();
        assertEquals(8, lv.getAdapter().getCount());
        // Each round fetches messages again until the model holds 9, meaning the server has
        // applied the delete; none of them then has id 2, the one deleted.
        waitFor(() -> {
            AmfService.getMessageInfo();
            return Game.getHomeModel().getListMessageInfo().size() == 9;
        });
        for (MessageInformation m : Game.getHomeModel().getListMessageInfo()) {
            assertFalse("2".equals(m.getId()));
        }
        messages(8);
        HallView hall = Robolectric.setupActivity(HallView.class);
        // HallView's counter shows the stored message count, now one lower.
        waitFor(() -> text(hall.getWindow().getDecorView(), R.id.hall_msg_count)
                .equals(hall.getString(R.string.hall_msg_count, "2")));
    }

    @Test
    public void allDeletedShowsNoMessageView() throws Exception {
        login("messages-test-device", null);
        MessageView v = messages(9);
        ListView lv = v.findViewById(R.id.msg_infos_lv);
        // Row 0 is deleted each time, because every click removes its row from the adapter at
        // once.
        while (lv.getAdapter().getCount() > 0) {
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.msg_listview_delete_btn).performClick();
        }
        assertEquals(View.VISIBLE, v.findViewById(R.id.msg_no_message_tv).getVisibility());
        Account me = Accounts.get().byId(Game.getHomeModel().getPersionModel().getUserId());
        // The deletes reach the server asynchronously, so the test waits until the account's
        // stored gateway messages are down to 2; a new MessageView then shows the no-message view
        // as well.
        waitFor(() -> me.extra.optJSONObject("gateway").optJSONArray("messages").length() == 2);
        MessageView again = Robolectric.setupActivity(MessageView.class);
        waitFor(() -> again.findViewById(R.id.msg_no_message_tv).getVisibility() == View.VISIBLE);
    }
}

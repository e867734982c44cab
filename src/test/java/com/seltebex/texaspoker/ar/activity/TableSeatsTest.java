/*
 * Drives the room list and table screens under Robolectric against the standin servers. Each test
 * logs an account in through TableFixture helpers and works RoomlistView or TableView with clicks
 * and dialogs. It then polls with waitFor until the replies reach the views, the HomeModel from
 * Game, or GameServer's room and Account state. setUp starts and resets the standin servers before
 * each test, and tearDown resets GameServer after it. Together the tests cover list filters and
 * search, entering a table, the buy-in rules on sitting down, standing up, and leaving to the room
 * list or the hall.
 */
package com.seltebex.texaspoker.ar.activity;

import static com.seltebex.texaspoker.ar.activity.TableFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Account;
import standin.GameServer;
import standin.StandIns;
import standin.TableStandIn;

/** The room list of a tier, entering a table, sitting down and standing up, leaving. */
@RunWith(RobolectricTestRunner.class)
public class TableSeatsTest {

    @Before
    public void setUp() throws Exception {
        // start comes before reset here, the same order AmfServiceTest and CoreRulesTest use.
        StandIns.start();
        StandIns.reset();
        TableStandIn.pauseMillis = 60000;
    }

    /** Frees the seats taken, so later logins of these accounts are not seated. */
    @After
    public void tearDown() throws Exception {
        GameServer.reset();
    }

    /**
     * Room 9 is looked up by room id through position, not by a fixed index, because the adapter's
     * order is never asserted.
     */
    @Test
    public void roomListFiltersSearchesAndEnters() throws Exception {
        login(MONA);
        // As from the hall: no tier extra, so 8000 chips pick tier 2.
        RoomlistView list = Robolectric.setupActivity(RoomlistView.class);
        ListView lv = list.findViewById(R.id.roomlist_listview);
        // The list fills after an asynchronous reply, so the test polls until the adapter exists
        // and holds five rooms.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        // The expected name is the roomlist_junior text plus the id padded to two digits, so room
        // 9 reads "… 09".
        assertEquals(list.getString(R.string.roomlist_junior) + " 09", ((TextView) lv.getAdapter()
                .getView(position(lv, 9), null, lv).findViewById(R.id.roomlist_listview_roomname_tv)).getText().toString());
        list.findViewById(R.id.roomlist_setting).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.roomlist_hide_empty_room_ckbox)).setChecked(true);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.roomlist_hide_full_room_ckbox)).setChecked(true);
        // Ticking the two boxes cuts the list from 5 rooms to 2.
        assertEquals(2, lv.getAdapter().getCount());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.roomlist_search_roomid_et)).setText("8");
        // Typing id "8" into the search field gives the roomlist_no_id toast.
        assertEquals(list.getString(R.string.roomlist_no_id), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        // position is worked out again after filtering, so room 9 must still be listed; if the
        // filters had dropped it, -1 would be clicked.
        lv.performItemClick(null, position(lv, 9), 0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TableView.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra would fail here rather than pass
        // unnoticed.
        assertEquals(9, next.getIntExtra("roomId", 0));
        assertEquals(2, next.getIntExtra("selectRoomType", 0));
    }

    @Test
    public void tierWithoutRoomsEmptiesTheList() throws Exception {
        login(MONA);
        RoomlistView list = Robolectric.setupActivity(RoomlistView.class);
        ListView lv = list.findViewById(R.id.roomlist_listview);
        // Polls laid-out rows (getChildCount), not adapter items, so the wait ends only once five
        // rows are really shown.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 5);
        for (int id = 19; id <= 21; id++) {
            // Rooms 19 to 21 change type on GameServer only after the first load, so the fast
            // button's refresh gets a different reply from the first one.
            GameServer.room(id).type = 0;
        }
        list.findViewById(R.id.roomlist_fast_btn).performClick();
        // The wait needs both the room-list map's byte key 1 to read 5 and the list to show no
        // rows.
        waitFor(() -> Game.getHomeModel().getRoomList().getByte((byte) 1) == 5 && lv.getChildCount() == 0);
    }

    /**
     * Scans the adapter in order; each item is a ByteHashMap whose byte key 3 holds the room id.
     * It returns the first match's index, or -1 when no row has that id, for example after a
     * filter hides it.
     */
    private static int position(ListView lv, int roomId) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((ByteHashMap) lv.getAdapter().getItem(i)).getInt((byte) 3) == roomId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void enteringShowsTheSeatedStandInPlayers() throws Exception {
        login(OMAR);
        TableView v = enter(1, 1);
        assertEquals("Cairo Corner", text(v, R.id.table_room_name));
        assertEquals("Blinds 5/10", text(v, R.id.table_blinds));
        assertEquals("Karim", text(seat(v, 0), R.id.table_seat_name));
        assertEquals("237", text(seat(v, 1), R.id.table_seat_bankroll));
        assertEquals("Omar", text(seat(v, 2), R.id.table_seat_name));
        // A free seat shows the table_sitdown text in its name field instead of a nick.
        assertEquals(v.getString(R.string.table_sitdown), text(seat(v, 3), R.id.table_seat_name));
        assertEquals(3, Game.getHomeModel().getTableInfo().getPlayers().size());
        assertEquals(1000, Game.getHomeModel().getTableInfo().getMaxBuyin());
    }

    @Test
    public void buyInAboveChipsRefusedThenSitAndStandUp() throws Exception {
        Account mona = login(MONA);
        TableView v = enter(7, 2);
        // 10000 is above her 8000 chips, so the table_buyin_no_chips toast comes.
        sit(v, 5, 10000);
        waitFor(() -> v.getString(R.string.table_buyin_no_chips).equals(ShadowToast.getTextOfLatestToast()));
        // 1000 is within her chips but is refused as out of range for room 7.
        sit(v, 5, 1000);
        waitFor(() -> v.getString(R.string.table_buyin_out_of_range).equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt may leave a player in seat 5.
        assertNull(Game.getHomeModel().getTableInfo().getPlayer((byte) 5));

        sit(v, 5, 5000);
        waitFor(() -> mona.nick.equals(text(seat(v, 5), R.id.table_seat_name)));
        // 8000 − 5000 = 3000 stays off the table, on the account and in the local money alike,
        // while the 5000 becomes the current buy-in.
        assertEquals(3000, mona.chips);
        assertEquals(3000, me().getGameMoney());
        assertEquals(5000, me().getNowBuyIn());
        assertEquals(View.VISIBLE, v.findViewById(R.id.table_standup).getVisibility());

        v.findViewById(R.id.table_standup).performClick();
        waitFor(() -> v.getString(R.string.table_sitdown).equals(text(seat(v, 5), R.id.table_seat_name)));
        // Standing up returns the 5000 buy-in: 3000 + 5000 = 8000 again, and GameServer's room 7
        // clears seat 5.
        assertEquals(8000, mona.chips);
        assertEquals(8000, me().getGameMoney());
        assertNull(GameServer.room(7).players[5]);
    }

    @Test
    public void leavingReturnsToTheRoomListOfTheTierOrTheHall() throws Exception {
        Account mona = login(MONA);
        TableView v = enter(7, 2);
        sit(v, 5, 5000);
        waitFor(() -> me().getSitdown());
        v.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.table_gotohall_sure).performClick();
        // The start request comes from the table activity, so it is read from that activity's
        // shadow.
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(RoomlistView.class.getName(), next.getComponent().getClassName());
        // The room list reopens on tier 2, the tier passed to enter.
        assertEquals(2, next.getIntExtra("selectRoomType", 0));
        assertTrue(v.isFinishing());
        // The seat and the refund settle on the server after the activity has finished, so they
        // are polled, not asserted once.
        waitFor(() -> GameServer.room(7).players[5] == null && mona.chips == 8000);

        // Entered with 0 as enter's second argument, the same back-and-confirm leads to HallView
        // instead of the room list.
        TableView other = enter(2, 0);
        other.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.table_gotohall_sure).performClick();
        assertEquals(HallView.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}

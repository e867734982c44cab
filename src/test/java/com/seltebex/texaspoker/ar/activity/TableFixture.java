package com.seltebex.texaspoker.ar.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.Game;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Account;
import standin.Accounts;
import standin.GameServer;

/** Shared steps of the table tests: a socket login, entering a room's table, sitting down. */
final class TableFixture {
    /**
     * Fixed device UUIDs of the two visitor accounts the table tests use.
     */
    static final String OMAR = "5f2b9c1e8a7d4f60b3e1c2d4a6f8e0b1", MONA = "9a8b7c6d5e4f30211f2e3d4c5b6a7980";

    /**
     * Up to 400 passes of 20 ms sleep plus 20 ms of looper time, so about 8 s of each, before the
     * assert fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs the visitor account of uuid in to the game server stand-in. */
    static Account login(String uuid) throws InterruptedException {
        Account a = Accounts.get().login(uuid, null);
        FacebookLoginModel m = new FacebookLoginModel();
        m.setTokenKey(a.tokenKey);
        m.setPlayerId(a.id);
        m.setHost("game-host.example");
        m.setPort(GameServer.PORT);
        Game.getHomeModel().setFacebookLoginModel(m);
        // The person model is cleared so the wait below becomes true only from this login's reply,
        // not from an earlier one.
        Game.getHomeModel().setPersionModel(null);
        // Replies are posted to the main looper, which waitFor idles.
        Game.getSocketService().setOnSocketHandler(new Handler(Looper.getMainLooper()));
        Game.getSocketService().facebookLogin();
        waitFor(() -> Game.getHomeModel().getPersionModel() != null);
        return a;
    }

    /** Enters the room and opens its table as enterRoomBase does, with the tier extra when given. */
    static TableView enter(int roomId, int selectRoomType) throws InterruptedException {
        GameServer.Room r = GameServer.room(roomId);
        final boolean[] entered = {false};
        // This handler replaces the one set in login and only flags a message whose arg1 is
        // 0x4002. Any other reply sent to it is ignored.
        Game.getSocketService().setOnSocketHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                entered[0] |= msg.arg1 == 0x4002;
            }
        });
        Game.getSocketService().enterRoom(roomId, r.type);
        waitFor(() -> entered[0]);
        Intent intent = new Intent().putExtra("RoomMaxPlayerNums", r.seats).putExtra("FastStart", false)
                .putExtra("roomType", r.type).putExtra("roomId", roomId).putExtra("smallBlind", r.sb)
                .putExtra("bigBlind", r.bb);
        // The tier extra is added only for values above zero, so 0 means the intent has no
        // selectRoomType extra.
        if (selectRoomType > 0) {
            intent.putExtra("selectRoomType", selectRoomType);
        }
        return Robolectric.buildActivity(TableView.class, intent).setup().get();
    }

    static View seat(TableView v, int slot) {
        // View slots 0 to 8; any other slot throws an index error.
        int[] ids = {R.id.table_seat_0, R.id.table_seat_1, R.id.table_seat_2, R.id.table_seat_3, R.id.table_seat_4,
                R.id.table_seat_5, R.id.table_seat_6, R.id.table_seat_7, R.id.table_seat_8};
        return v.findViewById(ids[slot]);
    }

    /**
     * The TableView overload reads from the activity and the View overload from a seat or dialog
     * view.
     */
    static String text(TableView v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the empty seat view and asks for the buy-in. */
    static void sit(TableView v, int slot, int buyIn) {
        // The buy-in dialog must be the latest dialog when the text is set and confirmed.
        seat(v, slot).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.table_buyin_et)).setText(String.valueOf(buyIn));
        ShadowDialog.getLatestDialog().findViewById(R.id.table_buyin_sure).performClick();
    }

    static PersonInformation me() {
        return Game.getHomeModel().getPersionModel();
    }
}

package com.seltebex.texaspoker.ar.activity;

import static com.seltebex.texaspoker.ar.activity.TableFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.model.TableBetInfo;
import com.seltebex.texaspoker.ar.model.TableEndWinUser;
import com.seltebex.texaspoker.ar.model.TableInfo;
import com.seltebex.texaspoker.ar.model.TablePlayer;
import com.seltebex.texaspoker.ar.model.TablePlayerActionInfo;
import com.seltebex.texaspoker.ar.util.DefinedSeekBar;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.HandRank;
import standin.StandIns;
import standin.TableStandIn;

/** Hands at a stand-in table played through TableView, and the stand-in's hand ranking. */
@RunWith(RobolectricTestRunner.class)
public class TableHandTest {
    /** Room 9: one stand-in at seat 0 (view slot 0); the player sits at seat 1 (view slot 3). Blinds 100/200. */
    private static final int ROOM = 9;

    /**
     * Short pauses keep hands fast, while the 60 s next-hand delay is far longer than any wait
     * here. The 20 s action timeout is longer than these waits as well, except where a test lowers
     * it.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
        TableStandIn.pauseMillis = 20;
        TableStandIn.nextHandMillis = 60000;
        TableStandIn.timeoutMillis = 20000;
        // stand-in 7c 3d, player Ac Ah; board 2c 9d Js 4h 5s: a pair of aces against jack high
        TableStandIn.deck = new byte[] {32, 41, 13, 26, 27, 47, 10, 16, 4};
    }

    private static TableInfo table() {
        return Game.getHomeModel().getTableInfo();
    }

    private static TableView seated(int room, int slot, int buyIn) throws Exception {
        login(OMAR);
        TableView v = enter(room, 0);
        sit(v, slot, buyIn);
        return v;
    }

    /** Waits for the player's turn and presses the button. */
    private static void press(TableView v, int id) throws Exception {
        // The button must be visible as well as the turn known, or the click could land before the
        // view updates.
        waitFor(() -> table().getActionInfo() != null && v.findViewById(id).getVisibility() == View.VISIBLE);
        TablePlayerActionInfo turn = table().getActionInfo();
        v.findViewById(id).performClick();
        // This compares references, not values: the wait ends only once the model holds a
        // different turn object, so the next press cannot reuse this turn.
        waitFor(() -> table().getActionInfo() != turn);
    }

    /** Whether the seat's last action in the hand was this one. */
    private static boolean lastBet(int seat, byte status, int value) {
        // Walks every bet and keeps the last one for the seat, so earlier actions in the hand do
        // not count.
        TableBetInfo last = null;
        for (TableBetInfo b : table().getBetInfo()) {
            last = b.getSeatNo() == seat ? b : last;
        }
        return last != null && last.getStatus() == status && last.getValue() == value;
    }

    private static void waitForEnd() throws Exception {
        // The hand has ended when the showdown list is set and play has stopped.
        waitFor(() -> table().getShowCardPlayers() != null && !table().isPlaying());
    }

    /** Frees the seats taken, so later logins of these accounts are not seated. */
    @After
    public void tearDown() throws Exception {
        GameServer.reset();
    }

    @Test
    public void callingToTheShowdownTheBetterHandTakesThePot() throws Exception {
        TableView v = seated(ROOM, 3, 4000);
        // Calls on four turns take the hand to the river, where 5 board cards are open.
        for (int i = 0; i < 4; i++) {
            press(v, R.id.table_call);
        }
        waitForEnd();
        assertEquals(5, table().getOpenPoker().size());
        // The two bankrolls sum to 12777 here (4200 + 8577), after the fold (3800 + 8977) and
        // after the all-in (8000 + 4777), so chips only move between the two seats. Calling wins
        // the player 200 net on a 4000 buy-in.
        assertEquals(4200, table().getPlayer((byte) 1).getBankRoll());
        assertEquals(8577, table().getPlayer((byte) 0).getBankRoll());
        assertEquals(4200, me().getNowBuyIn());
        assertEquals("4,200", text(seat(v, 3), R.id.table_seat_bankroll));
        // The winner is whichever of the first two showdown entries won money.
        TableEndWinUser winner = table().getShowCardPlayers().get(0).getWinMoney() > 0
                ? table().getShowCardPlayers().get(0) : table().getShowCardPlayers().get(1);
        assertEquals(me().getUserId(), winner.getUserId());
        assertEquals(2, winner.getPokerType());
        assertEquals(13, winner.getCard1());
        assertTrue(text(v, R.id.table_result).contains("Pair"));
        assertEquals(View.VISIBLE, seat(v, 0).findViewById(R.id.table_seat_card1).getVisibility());
    }

    @Test
    public void raisesAtTheSlidersLowAndHighEnds() throws Exception {
        TableView v = seated(ROOM, 3, 4000);
        waitFor(() -> table().getActionInfo() != null);
        // With 4000 bought in, the raise range runs from 200 to 3800, which is 4000 - 200.
        assertEquals(200, table().getActionInfo().getRaiseLowValue());
        assertEquals(3800, table().getActionInfo().getRaiseHighValue());
        assertEquals(View.VISIBLE, v.findViewById(R.id.table_raise_bar).getVisibility());
        press(v, R.id.table_raise);
        assertTrue(lastBet(1, TablePlayer.STATUS_ADD, 200));

        // After raising 200, the top of the range falls to 3600, which is 4000 - 200 - 200.
        waitFor(() -> table().getActionInfo() != null && table().getActionInfo().getRaiseHighValue() == 3600);
        DefinedSeekBar bar = v.findViewById(R.id.table_raise_sb);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Dragging one pixel past the right edge must clamp to the highest value, 3600, and
        // raising that much is recorded as all-in.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() + 1, 0, 0));
        assertEquals("3,600", text(v, R.id.table_raise_value)); // shown while the bar is dragged
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() + 1, 0, 0));
        press(v, R.id.table_raise);
        assertTrue(lastBet(1, TablePlayer.STATUS_ALL, 3600));
        waitForEnd();
        // Winning the all-in doubles the 4000 buy-in to 8000.
        assertEquals(8000, table().getPlayer((byte) 1).getBankRoll());
        assertEquals(4777, table().getPlayer((byte) 0).getBankRoll());
    }

    @Test
    public void foldLosesTheBlindToTheOtherPlayer() throws Exception {
        TableView v = seated(ROOM, 3, 4000);
        press(v, R.id.table_fold);
        waitForEnd();
        // Folding costs the player 200 of the 4000 buy-in and marks the seat as abandoned.
        assertEquals(3800, table().getPlayer((byte) 1).getBankRoll());
        assertEquals(8977, table().getPlayer((byte) 0).getBankRoll());
        assertEquals(TablePlayer.STATUS_ABANDON, table().getPlayer((byte) 1).getStatus());
        assertTrue(text(v, R.id.table_result).contains("400"));
    }

    @Test
    public void aPlayerWhoDoesNotActInTimeIsFolded() throws Exception {
        // A 300 ms timeout folds the player without a press, with the same 200 loss as a fold.
        TableStandIn.timeoutMillis = 300;
        seated(ROOM, 3, 4000);
        waitForEnd();
        assertEquals(TablePlayer.STATUS_ABANDON, table().getPlayer((byte) 1).getStatus());
        assertEquals(3800, table().getPlayer((byte) 1).getBankRoll());
    }

    @Test
    public void allInForLessMakesSidePots() throws Exception {
        // seat 0 As Ah, seat 1 3s 8d, seat 2 3h 8c, the player (seat 3) Ks Kh; board 2c 9d Js 4h 7s
        TableStandIn.deck = new byte[] {13, 26, 2, 46, 15, 33, 12, 25, 27, 47, 10, 16, 6};
        // Room 1 with a 1000 buy-in. The three pots add up to 985, and the player's 911 is 800 +
        // 111, the first two pots.
        TableView v = seated(1, 3, 1000);
        press(v, R.id.table_allin);
        waitForEnd();
        assertEquals(3, table().getEndPot().size());
        assertEquals(800, table().getEndPot().get(0).getPotMoney());
        assertEquals(111, table().getEndPot().get(1).getPotMoney());
        assertEquals(74, table().getEndPot().get(2).getPotMoney());
        assertEquals(800, table().getPlayer((byte) 0).getBankRoll());
        assertEquals(0, table().getPlayer((byte) 1).getBankRoll());
        assertEquals(911, table().getPlayer((byte) 3).getBankRoll());
    }

    @Test
    public void handRankingEachRankBeatsTheOneBelow() {
        // rank index r, suit s: code = s * 13 + r + 1
        int[][][] cards = {
            {{0, 0}, {1, 2}, {2, 5}, {3, 7}, {0, 9}, {1, 10}, {2, 12}},    // high card
            {{0, 0}, {1, 0}, {2, 5}, {3, 7}, {0, 9}, {1, 10}, {2, 12}},    // pair
            {{0, 0}, {1, 0}, {2, 5}, {3, 5}, {0, 9}, {1, 10}, {2, 12}},    // two pair
            {{0, 0}, {1, 0}, {2, 0}, {3, 7}, {0, 9}, {1, 10}, {2, 12}},    // three of a kind
            {{0, 12}, {1, 0}, {2, 1}, {3, 2}, {0, 3}, {1, 10}, {2, 10}},   // straight A-5
            {{0, 0}, {0, 2}, {0, 5}, {0, 7}, {0, 9}, {1, 10}, {2, 12}},    // flush
            {{0, 0}, {1, 0}, {2, 0}, {3, 7}, {0, 7}, {1, 10}, {2, 12}},    // full house
            {{0, 0}, {1, 0}, {2, 0}, {3, 0}, {0, 7}, {1, 10}, {2, 12}},    // four of a kind
            {{1, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}, {2, 10}, {2, 12}},    // straight flush
            {{3, 8}, {3, 9}, {3, 10}, {3, 11}, {3, 12}, {2, 10}, {2, 12}}, // royal flush
        };
        // Hand types 1 to 10 follow the rows in order. The row at index type - 1 must rank as type
        // and beat the previous row. Example: {1, 2} gives 1 * 13 + 2 + 1 = 16.
        HandRank previous = null;
        for (int type = 1; type <= cards.length; type++) {
            byte[] seven = new byte[7];
            for (int i = 0; i < 7; i++) {
                seven[i] = (byte) (cards[type - 1][i][0] * 13 + cards[type - 1][i][1] + 1);
            }
            HandRank rank = HandRank.best(seven);
            assertEquals(type, rank.type);
            assertTrue(previous == null || rank.compareTo(previous) > 0);
            previous = rank;
        }
        // within a type the kickers decide, and the ace-low straight is the lowest straight
        assertTrue(HandRank.best((byte) 13, (byte) 26, (byte) 5, (byte) 20, (byte) 35).compareTo(
                HandRank.best((byte) 13, (byte) 26, (byte) 5, (byte) 20, (byte) 34)) > 0);
        // Both pairs compare five-card hands that differ in one card; each call with five bytes
        // ranks just those cards.
        assertTrue(HandRank.best((byte) 1, (byte) 15, (byte) 29, (byte) 43, (byte) 5).compareTo(
                HandRank.best((byte) 13, (byte) 1, (byte) 15, (byte) 29, (byte) 43)) > 0);
    }
}

/*
 * Checks table chat, expressions and the player dialog in a table activity under Robolectric. A
 * second player joins room 1 over a raw socket, sending and reading frames in SocketService's own
 * encoding, so it can see exactly what the client broadcasts. The client side logs in and sits
 * down through TableFixture. Chat bubbles and expression images are found among the views added to
 * the window manager, and the looper is idled by fixed amounts to check when they are removed.
 */
package com.seltebex.texaspoker.ar.activity;

import static com.seltebex.texaspoker.ar.activity.TableFixture.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.communication.SocketService;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import standin.Account;
import standin.Accounts;
import standin.GameServer;
import standin.StandIns;
import standin.TableStandIn;

/** Table chat, expressions and the player dialog, with a second player on a raw socket. */
@RunWith(RobolectricTestRunner.class)
public class TableChatTest {
    /**
     * The second player's connection; tearDown closes it when a test opened one.
     */
    private Socket other;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
        TableStandIn.pauseMillis = 60000;
    }

    @After
    public void tearDown() throws Exception {
        if (other != null) {
            other.close();
        }
        // Resetting the server frees the seats, so a later test can take them again.
        GameServer.reset();
    }

    /** Mona at seat 4 of room 1, on her own connection speaking SocketService's frames. */
    private void otherPlayer() throws Exception {
        // The frames below carry Mona's token and id, then room 1, then seat 4 with 500. The
        // method then blocks until a 0x4010 frame arrives, so later reads begin after it.
        Account mona = Accounts.get().login(MONA, null);
        other = new Socket("localhost", GameServer.PORT);
        // With a 5 s read timeout, read throws instead of hanging when an expected frame never
        // comes.
        other.setSoTimeout(5000);
        send((short) 0x0004, GameServer.map(1, mona.tokenKey, 2, mona.id));
        send((short) 0x0002, GameServer.map(3, 1, 4, (byte) 1));
        send((short) 0x0010, GameServer.map(5, (byte) 4, 4, 500));
        read(0x4010);
    }

    private void send(short cmd, ByteHashMap body) throws IOException {
        other.getOutputStream().write(SocketService.encode(cmd, body));
    }

    /**
     * Reads frames one after another and drops any whose command differs, so frames sent earlier
     * to this socket are lost. The mask compares the command as an unsigned 16-bit value, so codes
     * of 0x8000 and up still match.
     */
    private ByteHashMap read(int cmd) throws IOException {
        DataInputStream in = new DataInputStream(other.getInputStream());
        while (true) {
            ByteHashMap body = new ByteHashMap();
            if ((SocketService.decode(in, body) & 0xFFFF) == cmd) {
                return body;
            }
        }
    }

    private static List<View> floating(TableView v) {
        // Lists the views added straight to the window manager, which is where chat bubbles and
        // expression images appear.
        return ((ShadowWindowManagerImpl) Shadow.extract(v.getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Returns the first floating view of the given type, or null if there is none.
     */
    private static View floating(TableView v, Class<?> type) {
        for (View f : floating(v)) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static TableView seatedAtRoom1() throws Exception {
        // Logs in, enters room 1 with no tier extra, sits in view slot 3 with a 500 buy-in, and
        // waits until the client marks itself seated.
        login(OMAR);
        TableView v = enter(1, 0);
        sit(v, 3, 500);
        waitFor(() -> me().getSitdown());
        return v;
    }

    @Test
    public void chatLineReachesEveryoneAndShowsAtTheSpeakersSeat() throws Exception {
        otherPlayer();
        TableView v = seatedAtRoom1();
        ((EditText) v.findViewById(R.id.table_chat_et)).setText("salam");
        // The other player must get the line with the speaker's seat 3, and the client must record
        // it with its own user id.
        v.findViewById(R.id.table_chat_send).performClick();

        ByteHashMap heard = read(0x401A);
        assertEquals("salam", heard.getString((byte) 3));
        assertEquals(3, heard.getByte((byte) 5));
        waitFor(() -> Game.getHomeModel().getTableInfo().getChatInfo() != null);
        assertEquals("salam", Game.getHomeModel().getTableInfo().getChatInfo().get(0).getContent());
        assertEquals(me().getUserId(), Game.getHomeModel().getTableInfo().getChatInfo().get(0).getUserid());
        TextView bubble = (TextView) floating(v, TextView.class);
        assertEquals("salam", bubble.getText().toString());
        // seat 3 is on the right: ChatToast counts x from the right edge there
        View seat = seat(v, 3);
        int[] loc = new int[2];
        seat.getLocationInWindow(loc);
        int x = v.getWindow().getDecorView().getWidth() - loc[0] - seat.getWidth() / 2;
        assertEquals(x, ((WindowManager.LayoutParams) bubble.getLayoutParams()).x);
        assertEquals(loc[1], ((WindowManager.LayoutParams) bubble.getLayoutParams()).y);

        // a second line 2 s later stays its own 3 s: the first line's removal no longer takes it
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) v.findViewById(R.id.table_chat_et)).setText("marhaba");
        // The first line went out at 0 s and this one at 2 s. At 3.5 s the bubble is still there,
        // even though the first line's 3 s removal has passed. At 5.5 s, after this line's own 3 s
        // ending at 5 s, it is gone.
        v.findViewById(R.id.table_chat_send).performClick();
        waitFor(() -> floating(v, TextView.class) != null && "marhaba".equals(((TextView) floating(v, TextView.class)).getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotNull(floating(v, TextView.class));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(floating(v, TextView.class));
    }

    @Test
    public void expressionShowsAtTheSendersSeatForEveryone() throws Exception {
        otherPlayer();
        TableView v = seatedAtRoom1();
        // Expressions load in the background; clicking before any have loaded would leave the grid
        // empty.
        waitFor(() -> !CommonResources.getInstance().expressions.isEmpty());
        v.findViewById(R.id.table_expression_btn).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.table_expression_grid);
        // The item at position 1 must be sent to the other player with that expression's id and
        // seat 3. It must then show locally as an animation.
        grid.performItemClick(null, 1, 1);

        ByteHashMap seen = read(0x401B);
        assertEquals(3, seen.getByte((byte) 5));
        assertEquals((int) CommonResources.getInstance().expressions.get(1), seen.getInt((byte) 3));
        waitFor(() -> floating(v, ImageView.class) != null);
        assertTrue(floating(v, ImageView.class).getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void playerDialogThrowsAnExpressionForOneInteraction() throws Exception {
        TableView v = seatedAtRoom1();
        waitFor(() -> !CommonResources.getInstance().expressions.isEmpty());
        Game.getHomeModel().setInteractionCount(Accounts.get().byUuid(OMAR).interactions);
        int before = Game.getHomeModel().getInteractionCount();
        seat(v, 0).performClick();
        assertEquals("Karim", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.table_player_name)).getText().toString());
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.table_player_pager);
        pager.setCurrentItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.table_player_send).performClick();
        assertEquals(before - 1, Game.getHomeModel().getInteractionCount());
        waitFor(() -> floating(v, ImageView.class) != null);
        assertEquals(before - 1, Accounts.get().byUuid(OMAR).interactions);

        // With a count of 0, sending shows a toast and keeps the dialog open. After 300 ms the
        // account still has before - 1, so nothing more was taken.
        Game.getHomeModel().setInteractionCount(0);
        seat(v, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.table_player_send).performClick();
        assertEquals(v.getString(R.string.table_no_interaction), ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog());
        Thread.sleep(300);
        assertEquals(before - 1, Accounts.get().byUuid(OMAR).interactions);
    }
}

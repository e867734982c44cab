// Stands in for the game server's table logic: sitting down and standing up, hands of Texas
// Hold'em (blinds, four betting rounds, showdown, side pots), table chat and expressions.
// Stand-in players (ids without an account) check or call; a human who does not act in time folds.
package standin;

import com.seltebex.texaspoker.ar.communication.ByteHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static standin.GameServer.map;

public final class TableStandIn {
    public static final short SIT = 0x0010, STAND = 0x0011, LEAVE = 0x0012, ACTION = 0x0013, CHAT = 0x0014,
            EXPRESSION = 0x0015, THROW = 0x0016;
    public static final short SAT = 0x4010, STOOD = 0x4011, HAND_START = 0x4013, CARDS = 0x4014, TURN = 0x4015,
            ACTED = 0x4016, STREET = 0x4017, POTS = 0x4018, HAND_END = 0x4019, CHATTED = 0x401A,
            EXPRESSED = 0x401B, THROWN = 0x401C;
    /** Actions, as TablePlayer's statuses. */
    static final byte CALL = 2, RAISE = 3, FOLD = 4, ALL_IN = 5, CHECK = 6, SMALL_BLIND = 101, BIG_BLIND = 102;

    /** Test hooks: the time a human has to act, the pause before a stand-in acts or the first hand, and before the next hand. */
    public static volatile long timeoutMillis = 15000, pauseMillis = 1500, nextHandMillis = 4000;
    /** Test hook: the cards dealt, hole cards by seat ascending (two each), then the board; null shuffles. */
    public static volatile byte[] deck;

    private static final Map<GameServer.Room, TableStandIn> TABLES = new HashMap<GameServer.Room, TableStandIn>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "TableStandIn");
        t.setDaemon(true);
        return t;
    });

    private final GameServer.Room room;
    private final int n;
    private final boolean[] in, folded, allIn, acted;
    private final long[] bet, total;
    private final byte[][] hole;
    private final List<Byte> board = new ArrayList<Byte>();
    private List<Byte> cards;
    private boolean closed, playing, starting;
    private int dealer = -1, turn, street, seq;
    private long currentBet, minRaise;

    private TableStandIn(GameServer.Room room) {
        this.room = room;
        n = room.seats;
        in = new boolean[n];
        folded = new boolean[n];
        allIn = new boolean[n];
        acted = new boolean[n];
        bet = new long[n];
        total = new long[n];
        hole = new byte[n][];
    }

    static void register() {
        GameServer.on(SIT, TableStandIn::sit);
        GameServer.on(STAND, (c, b) -> standUp(c));
        GameServer.on(LEAVE, (c, b) -> {
            standUp(c);
            c.room = null;
        });
        GameServer.on(ACTION, TableStandIn::action);
        GameServer.on(CHAT, (c, b) -> say(c, CHATTED, b.getString((byte) 1)));
        GameServer.on(EXPRESSION, (c, b) -> say(c, EXPRESSED, b.getInt((byte) 1)));
        GameServer.on(THROW, TableStandIn::throwExpression);
    }

    /** Stops every table's hand; GameServer.reset() reloads the rooms. */
    static synchronized void reset() {
        for (TableStandIn t : TABLES.values()) {
            synchronized (t) {
                t.closed = true;
            }
        }
        TABLES.clear();
    }

    private static synchronized TableStandIn of(GameServer.Room r) {
        TableStandIn t = TABLES.get(r);
        if (t == null) {
            t = new TableStandIn(r);
            TABLES.put(r, t);
        }
        return t;
    }

    private static int seatOf(GameServer.Room r, int id) {
        for (int s = 0; r != null && s < r.seats; s++) {
            if (r.players[s] != null && r.players[s].getInt((byte) 1) == id) {
                return s;
            }
        }
        return -1;
    }

    private static void error(GameServer.Client c, int code) throws IOException {
        c.send(GameServer.ERROR, map(1, (byte) code));
    }

    // ---- commands ----

    /** 5 seat byte, 4 buy-in; errors 11 outside the room's range, 12 above the chips, 13 seat taken or already seated. */
    private static void sit(GameServer.Client c, ByteHashMap b) throws IOException {
        GameServer.Room r = c.room;
        int seat = b.getByte((byte) 5);
        long buy = b.getLong((byte) 4);
        Account a = c.account;
        if (r == null || seat < 0 || seat >= r.seats) {
            error(c, 13);
            return;
        }
        TableStandIn t = of(r);
        synchronized (t) {
            if (r.players[seat] != null || seatOf(r, a.id) >= 0) {
                error(c, 13);
            } else if (buy < r.minBuy || buy > r.maxBuy) {
                error(c, 11);
            } else if (buy > a.chips) {
                error(c, 12);
            } else {
                a.chips -= buy;
                boolean fb = a.fbid != null && !a.fbid.isEmpty();
                r.players[seat] = map(1, a.id, 2, a.nick, 3, (byte) ("female".equals(a.sex) ? 1 : 0), 4, buy,
                        5, (byte) seat, 6, (byte) (fb ? 0 : 1), 7, fb ? a.fbid : "");
                t.broadcast(SAT, r.players[seat]);
                t.maybeStart(pauseMillis);
            }
        }
    }

    /** Folds a hand in play, returns the bankroll to the chips and frees the seat. */
    private static void standUp(GameServer.Client c) throws IOException {
        GameServer.Room r = c.room;
        int seat = seatOf(r, c.account.id);
        if (seat < 0) {
            return;
        }
        TableStandIn t = of(r);
        synchronized (t) {
            if (t.playing && t.in[seat] && !t.folded[seat]) {
                t.act(seat, FOLD, 0);
            }
            long bankroll = r.players[seat].getLong((byte) 4);
            c.account.chips += bankroll;
            r.players[seat] = null;
            t.in[seat] = false;
            t.broadcast(STOOD, map(1, c.account.id, 5, (byte) seat, 4, bankroll));
        }
    }

    /** 1 action (a TablePlayer status), 2 the chips put in by a raise; error 14 when not his turn or not allowed. */
    private static void action(GameServer.Client c, ByteHashMap b) throws IOException {
        GameServer.Room r = c.room;
        int seat = seatOf(r, c.account.id);
        if (seat < 0) {
            error(c, 14);
            return;
        }
        TableStandIn t = of(r);
        synchronized (t) {
            if (!t.playing || t.turn != seat || !t.act(seat, b.getByte((byte) 1), b.getLong((byte) 2))) {
                error(c, 14);
            }
        }
    }

    /** A chat line (1 text) or an expression (1 number) to everyone in the room, with the speaker's seat (-1 when standing). */
    private static void say(GameServer.Client c, short reply, Object what) {
        GameServer.Room r = c.room;
        if (r != null) {
            of(r).broadcast(reply, map(1, c.account.id, 2, c.account.nick, 5, (byte) seatOf(r, c.account.id), 3, what));
        }
    }

    /** 1 the target's id, 2 the expression; uses one of the thrower's interactions (error 15 at zero, 13 target not seated). */
    private static void throwExpression(GameServer.Client c, ByteHashMap b) throws IOException {
        GameServer.Room r = c.room;
        int to = seatOf(r, b.getInt((byte) 1));
        if (to < 0) {
            error(c, 13);
        } else if (c.account.interactions <= 0) {
            error(c, 15);
        } else {
            c.account.interactions--;
            of(r).broadcast(THROWN, map(1, c.account.id, 5, (byte) seatOf(r, c.account.id), 2, b.getInt((byte) 1),
                    6, (byte) to, 3, b.getInt((byte) 2), 4, c.account.interactions));
        }
    }

    // ---- the hand ----

    private void broadcast(short cmd, ByteHashMap body) {
        for (GameServer.Client c : room.watchers()) {
            try {
                c.send(cmd, body);
            } catch (IOException e) {
                // gone meanwhile
            }
        }
    }

    private long bankroll(int s) {
        return room.players[s] == null ? 0 : room.players[s].getLong((byte) 4);
    }

    private int id(int s) {
        return room.players[s] == null ? 0 : room.players[s].getInt((byte) 1);
    }

    private boolean human(int s) {
        return room.players[s] != null && Accounts.get().byId(id(s)) != null;
    }

    private int next(int s) {
        for (int i = 1; i <= n; i++) {
            int k = (s + i + n) % n;
            if (in[k]) {
                return k;
            }
        }
        return s;
    }

    private int count(boolean canAct) {
        int k = 0;
        for (int s = 0; s < n; s++) {
            k += in[s] && !folded[s] && !(canAct && allIn[s]) ? 1 : 0;
        }
        return k;
    }

    /** Plays a hand after a pause while two players with chips and a human are seated. */
    private void maybeStart(long delay) {
        int ready = 0;
        boolean anyHuman = false;
        for (int s = 0; s < n; s++) {
            ready += bankroll(s) > 0 ? 1 : 0;
            anyHuman |= human(s);
        }
        if (!playing && !starting && !closed && ready >= 2 && anyHuman) {
            starting = true;
            later(delay, ++seq, this::startHand);
        }
    }

    private void later(long millis, int mySeq, Runnable r) {
        TIMER.schedule(() -> {
            synchronized (this) {
                if (!closed && seq == mySeq) {
                    try {
                        r.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    private void startHand() {
        starting = false;
        int players = 0;
        for (int s = 0; s < n; s++) {
            in[s] = bankroll(s) > 0;
            players += in[s] ? 1 : 0;
            folded[s] = allIn[s] = acted[s] = false;
            bet[s] = total[s] = 0;
            hole[s] = null;
        }
        if (players < 2) {
            return;
        }
        playing = true;
        board.clear();
        cards = new ArrayList<Byte>();
        byte[] fixed = deck;
        for (int i = 0; fixed != null && i < fixed.length; i++) {
            cards.add(fixed[i]);
        }
        List<Byte> rest = new ArrayList<Byte>();
        for (byte c = 1; c <= 52; c++) {
            if (!cards.contains(c)) {
                rest.add(c);
            }
        }
        Collections.shuffle(rest);
        cards.addAll(rest);
        dealer = next(dealer < 0 ? n - 1 : dealer);
        int sb = players == 2 ? dealer : next(dealer);
        int bb = next(sb);
        ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
        for (int s = 0; s < n; s++) {
            if (in[s]) {
                hole[s] = new byte[] {cards.remove(0), cards.remove(0)};
                list.add(map(1, id(s), 5, (byte) s, 4, bankroll(s)));
            }
        }
        broadcast(HAND_START, map(1, (byte) dealer, 2, (byte) sb, 3, (byte) bb, 20, list));
        for (int s = 0; s < n; s++) {
            if (in[s]) {
                GameServer.push(id(s), CARDS, map(5, (byte) s, 1, hole[s][0], 2, hole[s][1]));
            }
        }
        street = 0;
        currentBet = room.bb;
        minRaise = room.bb;
        put(sb, Math.min(room.sb, bankroll(sb)), SMALL_BLIND);
        put(bb, Math.min(room.bb, bankroll(bb)), BIG_BLIND);
        turn = next(bb);
        proceed();
    }

    private void put(int s, long amount, byte status) {
        long left = bankroll(s) - amount;
        room.players[s].put((byte) 4, left);
        bet[s] += amount;
        total[s] += amount;
        if (left == 0) {
            allIn[s] = true;
            status = ALL_IN;
        }
        broadcast(ACTED, map(5, (byte) s, 1, id(s), 2, status, 3, (int) bet[s], 4, left, 6, (int) amount));
    }

    /** Applies a turn's action; false when the action is not allowed now. */
    private boolean act(int s, byte action, long raise) {
        long toCall = currentBet - bet[s];
        long chips = bankroll(s);
        if (action == FOLD) {
            folded[s] = true;
            broadcast(ACTED, map(5, (byte) s, 1, id(s), 2, FOLD, 3, (int) bet[s], 4, chips, 6, 0));
        } else if (action == CHECK || action == CALL) {
            if (action == CHECK && toCall > 0 || toCall >= chips) {
                return false;
            }
            put(s, toCall, toCall == 0 ? CHECK : CALL);
        } else if (action == RAISE || action == ALL_IN) {
            long amount = action == ALL_IN ? chips : raise;
            if (amount <= 0 || amount > chips || action == RAISE && amount < Math.min(toCall + minRaise, chips)) {
                return false;
            }
            put(s, amount, RAISE);
            if (bet[s] > currentBet) {
                minRaise = Math.max(minRaise, bet[s] - currentBet);
                currentBet = bet[s];
                for (int k = 0; k < n; k++) {
                    acted[k] = false;
                }
            }
        } else {
            return false;
        }
        acted[s] = true;
        if (s != turn) {
            if (count(false) == 1) {
                finish();
            }
            return true;
        }
        seq++;
        turn = next(s);
        proceed();
        return true;
    }

    private boolean mustAct(int s) {
        if (!in[s] || folded[s] || allIn[s]) {
            return false;
        }
        return bet[s] < currentBet || !acted[s] && count(true) > 1;
    }

    /** Asks the next player who has to act, or ends the betting round, or the hand. */
    private void proceed() {
        if (!playing) {
            return;
        }
        if (count(false) == 1) {
            finish();
            return;
        }
        for (int i = 0; i < n; i++) {
            int s = (turn + i) % n;
            if (mustAct(s)) {
                turn = s;
                ask(s);
                return;
            }
        }
        endRound();
    }

    private void ask(final int s) {
        long chips = bankroll(s);
        long toCall = currentBet - bet[s];
        // 1 check or call, 2 raise, 4 all-in (TablePlayerActionInfo's action type)
        byte mask = (byte) ((toCall < chips ? 1 : 0) | (toCall < chips && count(true) > 1 ? 2 : 0) | 4);
        broadcast(TURN, map(5, (byte) s, 1, id(s), 2, (int) Math.min(toCall, chips),
                3, (int) Math.min(toCall + minRaise, chips), 4, (int) chips, 6, (int) chips, 7, mask,
                8, (byte) Math.max(1, timeoutMillis / 1000)));
        final int mySeq = ++seq;
        if (human(s)) {
            later(timeoutMillis, mySeq, () -> act(s, FOLD, 0));
        } else {
            later(pauseMillis, mySeq, () -> act(s, toCall < chips ? CALL : ALL_IN, 0));
        }
    }

    /** Collects the bets into the pots, then deals the next street or shows down after the river. */
    private void endRound() {
        ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
        for (long[] pot : pots()) {
            if (pot[2] > 1) {
                list.add(map(1, (byte) list.size(), 2, pot[0]));
            }
        }
        broadcast(POTS, map(20, list));
        for (int s = 0; s < n; s++) {
            bet[s] = 0;
            acted[s] = false;
        }
        if (street == 3) {
            finish();
            return;
        }
        street++;
        ArrayList<ByteHashMap> dealt = new ArrayList<ByteHashMap>();
        for (int i = street == 1 ? 3 : 1; i > 0; i--) {
            byte c = cards.remove(0);
            board.add(c);
            dealt.add(map(1, c));
        }
        broadcast(STREET, map(1, (byte) street, 20, dealt));
        currentBet = 0;
        minRaise = room.bb;
        turn = next(dealer);
        proceed();
    }

    /**
     * The pots from what each player put in: {amount, players eligible (bit per seat), contributors}.
     * A part only one player put in (an uncalled bet) has one contributor and goes back to him.
     */
    private List<long[]> pots() {
        List<long[]> pots = new ArrayList<long[]>();
        List<Long> levels = new ArrayList<Long>();
        for (int s = 0; s < n; s++) {
            if (in[s] && !folded[s] && !levels.contains(total[s])) {
                levels.add(total[s]);
            }
        }
        Collections.sort(levels);
        long prev = 0;
        for (int i = 0; i < levels.size(); i++) {
            long level = levels.get(i), amount = 0, eligible = 0, contributors = 0;
            for (int s = 0; s < n; s++) {
                long part = Math.max(0, Math.min(total[s], i == levels.size() - 1 ? Long.MAX_VALUE : level) - prev);
                amount += part;
                contributors += part > 0 ? 1 : 0;
                if (in[s] && !folded[s] && total[s] >= level) {
                    eligible |= 1L << s;
                }
            }
            if (amount > 0) {
                pots.add(new long[] {amount, eligible, contributors});
            }
            prev = level;
        }
        return pots;
    }

    /** Pays the pots (to the last player left, or by the best hand at the showdown) and tells the result. */
    private void finish() {
        playing = false;
        seq++;
        boolean showdown = count(false) > 1;
        while (showdown && board.size() < 5) {
            board.add(cards.remove(0));
        }
        HandRank[] rank = new HandRank[n];
        long[] won = new long[n];
        for (int s = 0; s < n; s++) {
            if (showdown && in[s] && !folded[s]) {
                rank[s] = HandRank.best(hole[s][0], hole[s][1], board.get(0), board.get(1), board.get(2), board.get(3), board.get(4));
            }
        }
        ArrayList<ByteHashMap> potList = new ArrayList<ByteHashMap>();
        for (long[] pot : pots()) {
            List<Integer> winners = new ArrayList<Integer>();
            for (int i = 1; i <= n; i++) {
                int s = (dealer + i) % n;
                if ((pot[1] & (1L << s)) == 0) {
                    continue;
                }
                int cmp = winners.isEmpty() || rank[s] == null ? 1 : rank[s].compareTo(rank[winners.get(0)]);
                if (cmp > 0 && !winners.isEmpty()) {
                    winners.clear();
                }
                if (cmp >= 0) {
                    winners.add(s);
                }
            }
            for (int k = 0; k < winners.size(); k++) {
                won[winners.get(k)] += pot[0] / winners.size() + (k == 0 ? pot[0] % winners.size() : 0);
            }
            if (pot[2] > 1) {
                potList.add(map(1, (byte) potList.size(), 2, pot[0]));
            }
        }
        ArrayList<ByteHashMap> result = new ArrayList<ByteHashMap>();
        for (int s = 0; s < n; s++) {
            if (!in[s] || room.players[s] == null) {
                continue;
            }
            long left = bankroll(s) + won[s];
            room.players[s].put((byte) 4, left);
            ByteHashMap m = map(1, id(s), 5, (byte) s, 4, left, 2, won[s], 3, (byte) 0);
            if (rank[s] != null) {
                m.putAll(map(3, (byte) rank[s].type, 8, hole[s][0], 9, hole[s][1]));
            }
            result.add(m);
        }
        broadcast(HAND_END, map(21, result, 22, potList));
        maybeStart(nextHandMillis);
    }
}

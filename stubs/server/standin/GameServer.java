// Stands in for the game server (game-host.example:9339 in the login reply): TCP on 127.0.0.1:9339,
// one thread per client, SocketService's frames. Login, room lists, entering rooms and props (the
// gateway's); rooms from stubs/data/rooms.json. Other stand-ins add commands with on(cmd, handler).
package standin;

import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.communication.SocketService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameServer {
    public static final int PORT = 9339;
    public static final short LOGIN = 0x0004, ROOM_LIST = 0x0003, ENTER_ROOM = 0x0002, PROPS = 0x007D;
    public static final short ERROR = 0x4000, ENTERED = 0x4002, ROOMS = 0x6003, LOGGED_IN = 0x6004, SEATED = 0x6005;

    public interface Command {
        void run(Client c, ByteHashMap body) throws IOException;
    }

    public static final class Room {
        public int id, sb, bb, minBuy, maxBuy;
        public byte type, seats;
        public String name;
        /** Index = seat; null = empty; entries are player maps (1 id, 2 nick, 3 sex, 4 bankroll, 5 seat, 6 user type, 7 fbid). */
        public ByteHashMap[] players;

        public int seated() {
            int n = 0;
            for (ByteHashMap p : players) {
                n += p == null ? 0 : 1;
            }
            return n;
        }

        public ByteHashMap listEntry() {
            return map(3, id, 4, type, 6, seats, 10, sb, 11, bb, 12, seated(), 14, minBuy, 15, maxBuy, 17, name);
        }

        public ByteHashMap info() {
            ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
            for (ByteHashMap p : players) {
                if (p != null) {
                    list.add(p);
                }
            }
            return map(18, id, 19, type, 21, seats, 25, sb, 26, bb, 14, minBuy, 15, maxBuy, 17, name, 20, list);
        }

        public List<Client> watchers() {
            List<Client> list = new ArrayList<Client>();
            for (Client c : CLIENTS) {
                if (c.room == this) {
                    list.add(c);
                }
            }
            return list;
        }
    }

    public static final class Client implements Runnable {
        public final Socket socket;
        public volatile Account account;
        public volatile Room room;
        private final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        public synchronized void send(short cmd, ByteHashMap body) throws IOException {
            out.write(SocketService.encode(cmd, body));
            out.flush();
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    ByteHashMap body = new ByteHashMap();
                    short cmd = SocketService.decode(in, body);
                    Command c = COMMANDS.get(cmd);
                    if (account == null && cmd != LOGIN) {
                        send(ERROR, map(1, (byte) 18));
                    } else if (c != null) {
                        c.run(this, body);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                CLIENTS.remove(this);
            }
        }
    }

    private static final Map<Short, Command> COMMANDS = new ConcurrentHashMap<Short, Command>();
    private static final List<Client> CLIENTS = new CopyOnWriteArrayList<Client>();
    private static final Map<Integer, Room> ROOM_MAP = new ConcurrentHashMap<Integer, Room>();
    private static ServerSocket server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        reset();
        on(LOGIN, GameServer::login);
        on(ROOM_LIST, GameServer::roomList);
        on(ENTER_ROOM, GameServer::enterRoom);
        on(PROPS, GameServer::props);
        TableStandIn.register();
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Client c = new Client(server.accept());
                    CLIENTS.add(c);
                    Thread ct = new Thread(c, "GameServer-client");
                    ct.setDaemon(true);
                    ct.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "GameServer");
        t.setDaemon(true);
        t.start();
    }

    /** Reloads the rooms and their seated stand-in players from stubs/data/rooms.json. */
    public static synchronized void reset() throws Exception {
        TableStandIn.reset();
        JSONArray rooms = new JSONArray(new String(Files.readAllBytes(HttpsStandIn.dir().resolve("data/rooms.json")), StandardCharsets.UTF_8));
        ROOM_MAP.clear();
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject o = rooms.getJSONObject(i);
            Room r = new Room();
            r.id = o.getInt("id");
            r.type = (byte) o.getInt("tier");
            r.name = o.optString("name");
            r.seats = (byte) o.getInt("seats");
            r.sb = o.getInt("sb");
            r.bb = o.getInt("bb");
            r.minBuy = o.getInt("min");
            r.maxBuy = o.getInt("max");
            r.players = new ByteHashMap[r.seats];
            JSONArray ps = o.optJSONArray("players");
            for (int j = 0; ps != null && j < ps.length(); j++) {
                JSONObject p = ps.getJSONObject(j);
                byte seat = (byte) p.getInt("seat");
                r.players[seat] = map(1, p.getInt("id"), 2, p.getString("nick"), 3, (byte) p.optInt("sex"),
                        4, p.getLong("bankroll"), 5, seat, 6, (byte) 1, 7, "");
            }
            ROOM_MAP.put(r.id, r);
        }
    }

    public static void on(short cmd, Command c) {
        COMMANDS.put(cmd, c);
    }

    public static Room room(int id) {
        return ROOM_MAP.get(id);
    }

    /** Sends a frame to every connection of that player; false when none is connected. */
    public static boolean push(int playerId, short cmd, ByteHashMap body) {
        boolean sent = false;
        for (Client c : CLIENTS) {
            Account a = c.account;
            if (a != null && a.id == playerId) {
                try {
                    c.send(cmd, body);
                    sent = true;
                } catch (IOException e) {
                    // gone meanwhile
                }
            }
        }
        return sent;
    }

    /** A body from key/value pairs: map(1, (byte) 7, 2, "text"). */
    public static ByteHashMap map(Object... kv) {
        ByteHashMap m = new ByteHashMap();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(((Number) kv[i]).byteValue(), kv[i + 1]);
        }
        return m;
    }

    private static void login(Client c, ByteHashMap b) throws IOException {
        Account a = Accounts.get().byToken(b.getString((byte) 1));
        if (a == null || a.id != b.getInt((byte) 2)) {
            c.send(ERROR, map(1, (byte) 7));
            return;
        }
        c.account = a;
        ByteHashMap p = map(1, a.id, 2, a.nick, 3, (byte) ("female".equals(a.sex) ? 1 : 0), 4, a.chips, 5, a.gold,
                6, a.exp, 7, (short) a.level, 8, a.win, 9, a.lose, 10, a.bestWin, 11, (int) a.maxWinMoney, 12, a.city);
        for (Room r : ROOM_MAP.values()) {
            for (ByteHashMap s : r.players) {
                if (s != null && s.getInt((byte) 1) == a.id) {
                    c.room = r;
                    p.putAll(r.info());
                    c.send(SEATED, p);
                    return;
                }
            }
        }
        c.send(LOGGED_IN, p);
    }

    private static void roomList(Client c, ByteHashMap b) throws IOException {
        ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
        for (Room r : ROOM_MAP.values()) {
            if (r.type == b.getByte((byte) 1)) {
                list.add(r.listEntry());
            }
        }
        c.send(ROOMS, map(1, b.getByte((byte) 1), 18, list));
    }

    private static void enterRoom(Client c, ByteHashMap b) throws IOException {
        Room r = ROOM_MAP.get(b.getInt((byte) 3));
        if (r == null) {
            c.send(ERROR, map(1, (byte) 10));
            return;
        }
        c.room = r;
        c.send(ENTERED, r.info());
    }

    /** The props the gateway keeps for the account (extra "gateway"), unexpired ones. */
    private static void props(Client c, ByteHashMap b) throws IOException {
        ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
        JSONObject g = c.account.extra.optJSONObject("gateway");
        JSONArray props = g == null ? null : g.optJSONArray("props");
        for (int i = 0; props != null && i < props.length(); i++) {
            JSONObject p = props.optJSONObject(i);
            if (p.optLong("expiretime") > System.currentTimeMillis() / 1000) {
                list.add(map(3, p.optInt("tid")));
            }
        }
        c.send(list.isEmpty() ? (short) 0x407E : (short) 0x407D, list.isEmpty() ? new ByteHashMap() : map(18, list));
    }
}

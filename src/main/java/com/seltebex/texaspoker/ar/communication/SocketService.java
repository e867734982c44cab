/*
 * Runs a single game-server connection. Request methods build a ByteHashMap body, encode frames
 * it, and send transmits it, first reconnecting and logging in again through connect and sendLogin
 * when the socket is down. SocketClient calls onReceive on its reading thread, which decodes every
 * available frame, keeps selected replies through store, and forwards them to the current handler.
 * Table commands go through postTable instead, so TableStore is updated on the handler's thread
 * just before dispatch. The handler, broadcast text and room info are volatile because they pass
 * between that reading thread and the screens.
 */
package com.seltebex.texaspoker.ar.communication;

import android.os.Handler;

import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.model.Props;
import com.seltebex.texaspoker.ar.util.Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game server session over SocketClient. Frame: int length, short command, body; body: short
 * field count, then byte key, byte type (1 byte, 2 short, 3 int, 4 long, 5 string, 6 list of bodies)
 * and the value. Replies reach the handler last set as what 1 (arg1 command, obj ByteHashMap); what 2
 * is a lost connection, what 3 a request that could not reconnect.
 */
public class SocketService implements OnSocketReader {

    /**
     * Replaced only in connect, when there is none yet or the login model names another host or
     * port.
     */
    private SocketClient mClient = null;
    /**
     * The endpoint mClient was built for; connect compares against it to decide whether to rebuild
     * the client.
     */
    private String mHost = null;
    private int mPort = 0;
    /**
     * Written by screens and read on the reading thread; null makes post drop replies.
     */
    private volatile Handler mHandler = null;
    private volatile String mBroadcast = null;
    private volatile ByteHashMap mEnterRoomInfo = null;

    public void setOnSocketHandler(Handler handler) {
        mHandler = handler;
    }

    /** Text of the latest 0x4051 broadcast. */
    public String getBroadcast() {
        return mBroadcast;
    }

    /** The latest 0x4002 (or 0x6005) reply: the room entered and its players. */
    public ByteHashMap getEnterRoomInfo() {
        return mEnterRoomInfo;
    }

    /** Connects afresh to the host and port of the HTTP login and sends the login; 0 when sent. */
    public synchronized int facebookLogin() {
        // connect runs even when already connected; || skips the login when connect fails, and
        // either failure is reported as what 2.
        if (!connect() || sendLogin() < 0) {
            post(2, 0, null);
            return -1;
        }
        return 0;
    }

    public int getRoomList(byte tier) {
        ByteHashMap body = new ByteHashMap();
        body.put((byte) 1, tier);
        // The tier is boxed as a Byte, so writeBody sends it as type 1.
        return send((short) 0x0003, body);
    }

    public int enterRoom(int roomId, byte roomType) {
        ByteHashMap body = new ByteHashMap();
        body.put((byte) 3, roomId);
        body.put((byte) 4, roomType);
        return send((short) 0x0002, body);
    }

    public int playerPropData() {
        return send((short) 0x007D, new ByteHashMap());
    }

    public void deleteMessages(int[] ids) {
        // The ids become decimal strings, for example {7, 12} gives ["7", "12"], and the deletion
        // runs on its own thread so the caller does not wait for it.
        final ArrayList<String> list = new ArrayList<String>();
        for (int id : ids) {
            list.add(String.valueOf(id));
        }
        new Thread() {
            public void run() {
                AmfService.deleteMessageInfo(list);
            }
        }.start();
    }

    public synchronized void close() {
        if (mClient != null) {
            mClient.close();
        }
    }

    /** Sends one request, reconnecting and logging in again first when the socket is closed. */
    public synchronized int send(short cmd, ByteHashMap body) {
        // A client that was never created and one that dropped both get a fresh connect and login
        // first; the method lock keeps other senders from interleaving frames or reconnecting at
        // the same time.
        if (mClient == null || !mClient.isConnected()) {
            if (!connect() || sendLogin() < 0) {
                // what 3, unlike the what 2 of a lost connection, tells the screen that this
                // request was never sent.
                post(3, 0, null);
                return -1;
            }
        }
        byte[] frame = encode(cmd, body);
        return mClient.send(frame, frame.length);
    }

    private boolean connect() {
        FacebookLoginModel m = Game.getHomeModel().getFacebookLoginModel();
        // Without a login model carrying a host there is nothing to reach, so facebookLogin and
        // send report failure.
        if (m == null || m.getHost() == null) {
            return false;
        }
        // close must run while mClient still holds the old client; an unchanged endpoint reuses
        // the client and only calls connect again.
        if (mClient == null || !m.getHost().equals(mHost) || m.getPort() != mPort) {
            close();
            mHost = m.getHost();
            mPort = m.getPort();
            mClient = new SocketClient(mHost, mPort, this);
        }
        return mClient.connect();
    }

    private int sendLogin() {
        FacebookLoginModel m = Game.getHomeModel().getFacebookLoginModel();
        ByteHashMap body = new ByteHashMap();
        // The Java type of each value decides its wire type.
        body.put((byte) 1, m.getTokenKey());
        body.put((byte) 2, m.getPlayerId());
        body.put((byte) 3, m.getClientType());
        body.put((byte) 4, m.getClientVersion());
        body.put((byte) 5, m.getRegion());
        body.put((byte) 6, m.getLanguage());
        body.put((byte) 7, m.getDevice());
        body.put((byte) 8, m.getSoftwareVersion());
        // Key 9 is omitted when there is no name, so the body then has eight fields.
        if (m.getFacebookName() != null) {
            body.put((byte) 9, m.getFacebookName());
        }
        byte[] frame = encode((short) 0x0004, body);
        // Writes to mClient directly, not through send, because this runs right after connect,
        // including inside send's own reconnect path.
        return mClient.send(frame, frame.length);
    }

    @Override
    public void onReceive(InputStream in) {
        if (in == null) {
            post(2, 0, null);
            return;
        }
        try {
            DataInputStream din = new DataInputStream(in);
            // One callback may carry several frames, so decoding repeats while bytes remain;
            // readFully waits for the rest of a partial frame.
            do {
                ByteHashMap map = new ByteHashMap();
                // Masking keeps commands above 0x7FFF positive; for example the short -32767
                // becomes 0x8001.
                int cmd = decode(din, map) & 0xFFFF;
                if (TableStore.isTable(cmd)) {
                    postTable(cmd, map);
                    // Table replies skip store and the plain post; continue still goes to the
                    // available() check.
                    continue;
                }
                // store runs before post, so a screen handling what 1 already finds the model
                // updated.
                store(cmd, map);
                post(1, cmd, map);
            } while (in.available() > 0);
        } catch (IOException e) {
            // Any read or format error closes the socket and is reported like a lost connection.
            close();
            post(2, 0, null);
        }
    }

    /** Keeps what the screens read from the models before the reply is posted. */
    private void store(int cmd, ByteHashMap map) {
        switch (cmd) {
            case 0x6005:
                mEnterRoomInfo = map;
                // and the profile, as 0x6004
            case 0x6004:
                // Missing keys read as 0 or null through ByteHashMap, so a sparse reply still
                // yields a profile; the level is narrowed to a short.
                PersonInformation p = new PersonInformation();
                p.setUserId(map.getInt((byte) 1));
                p.setNick(map.getString((byte) 2));
                p.setSex(map.getByte((byte) 3));
                p.setGameMoney(map.getLong((byte) 4));
                p.setGameGold(map.getLong((byte) 5));
                p.setExperience(map.getInt((byte) 6));
                p.setLevel((short) map.getInt((byte) 7));
                p.setWin(map.getInt((byte) 8));
                p.setLose(map.getInt((byte) 9));
                p.setBestWin(map.getString((byte) 10));
                p.setMaxWinMoney(map.getInt((byte) 11));
                p.setCity(map.getString((byte) 12));
                Game.getHomeModel().setPersionModel(p);
                break;
            case 0x6003:
                Game.getHomeModel().setRoomList(map);
                break;
            case 0x4002:
                mEnterRoomInfo = map;
                break;
            case 0x407D:
            case 0x407E:
                PersonInformation person = Game.getHomeModel().getPersionModel();
                // Props attach to the current profile; without one nothing is stored, though the
                // reply is still posted.
                if (person == null) {
                    break;
                }
                ArrayList<Props> props = new ArrayList<Props>();
                // Unless key 18 holds a decoded list of bodies, the player gets an empty prop
                // list.
                if (map.get((byte) 18) instanceof List) {
                    for (Object o : (List<?>) map.get((byte) 18)) {
                        Props prop = new Props();
                        // Key 3 of each entry is the prop id, which also names its image; for
                        // example id 12 gives props/12_m.png.
                        int tid = ((ByteHashMap) o).getInt((byte) 3);
                        prop.setId(tid);
                        prop.setFilepath2("props/" + tid + "_m.png");
                        props.add(prop);
                    }
                }
                person.setProps(props);
                break;
            case 0x4051:
                mBroadcast = map.getString((byte) 1);
                break;
            default:
                break;
        }
    }

    // ---- table (TableView): requests, and replies kept in TableInfo on the handler's thread ----

    public int sitDown(byte seat, int buyIn) {
        ByteHashMap body = new ByteHashMap();
        body.put((byte) 5, seat);
        // Fields go out in HashMap order, which the reader does not rely on because it keys by
        // byte.
        body.put((byte) 4, buyIn);
        return send((short) 0x0010, body);
    }

    public int standUp() {
        return send((short) 0x0011, new ByteHashMap());
    }

    public int leaveRoom() {
        return send((short) 0x0012, new ByteHashMap());
    }

    /** action: a TablePlayer status (call, raise, fold, all-in, check); value: the chips a raise puts in. */
    public int tableAction(byte action, int value) {
        ByteHashMap body = new ByteHashMap();
        body.put((byte) 1, action);
        body.put((byte) 2, value);
        return send((short) 0x0013, body);
    }

    public int sendChat(String text) {
        ByteHashMap body = new ByteHashMap();
        body.put((byte) 1, text);
        return send((short) 0x0014, body);
    }

    public int sendExpression(int expression) {
        ByteHashMap body = new ByteHashMap();
        body.put((byte) 1, expression);
        return send((short) 0x0015, body);
    }

    public int throwExpression(int userId, int expression) {
        ByteHashMap body = new ByteHashMap();
        body.put((byte) 1, userId);
        body.put((byte) 2, expression);
        return send((short) 0x0016, body);
    }

    private void postTable(final int cmd, final ByteHashMap map) {
        // Read once, so a handler swapped mid-call is not half used.
        final Handler h = mHandler;
        if (h == null) {
            // With no handler, the table state is still kept, on the reading thread, and no
            // message is sent.
            TableStore.store(cmd, map);
            return;
        }
        h.post(new Runnable() {
            public void run() {
                // Storing and then dispatching synchronously in one Runnable means the handler
                // always sees TableInfo already updated for this command.
                TableStore.store(cmd, map);
                h.dispatchMessage(h.obtainMessage(1, cmd, 0, map));
            }
        });
    }

    private void post(int what, int arg1, Object obj) {
        Handler h = mHandler;
        if (h != null) {
            h.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    public static byte[] encode(short cmd, ByteHashMap body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Placeholder length, patched below once the size is known.
            out.writeInt(0);
            out.writeShort(cmd);
            writeBody(out, body);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        byte[] frame = bytes.toByteArray();
        // The length counts the command and body but not its own four bytes; an empty body gives 2
        // + 2 = 4, written big-endian as 00 00 00 04 in an 8-byte frame.
        int len = frame.length - 4;
        frame[0] = (byte) (len >>> 24);
        frame[1] = (byte) (len >>> 16);
        frame[2] = (byte) (len >>> 8);
        frame[3] = (byte) len;
        return frame;
    }

    /** Reads one frame into body and returns its command. */
    public static short decode(DataInputStream in, ByteHashMap body) throws IOException {
        // The length prefix sizes a separate buffer, so parsing the body cannot run into the next
        // frame.
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        DataInputStream fin = new DataInputStream(new ByteArrayInputStream(frame));
        short cmd = fin.readShort();
        readBody(fin, body);
        return cmd;
    }

    private static void writeBody(DataOutputStream out, ByteHashMap body) throws IOException {
        // The count is read back as a signed short, so it must stay below 32768.
        out.writeShort(body.size());
        for (Map.Entry<Byte, Object> e : body.entrySet()) {
            out.writeByte(e.getKey());
            Object v = e.getValue();
            if (v instanceof Byte) {
                out.writeByte(1);
                out.writeByte((Byte) v);
            } else if (v instanceof Short) {
                out.writeByte(2);
                out.writeShort((Short) v);
            } else if (v instanceof Integer) {
                out.writeByte(3);
                out.writeInt((Integer) v);
            } else if (v instanceof Long) {
                out.writeByte(4);
                out.writeLong((Long) v);
            } else if (v instanceof List) {
                out.writeByte(6);
                out.writeShort(((List<?>) v).size());
                for (Object o : (List<?>) v) {
                    // Every list element must be a ByteHashMap and is written as a nested body
                    // with its own count.
                    writeBody(out, (ByteHashMap) o);
                }
            } else {
                // Strings and any other type, null included, become type 5: null is sent as the
                // empty string, other objects as their toString text, with a UTF-8 byte length
                // first.
                byte[] s = (v == null ? "" : v.toString()).getBytes(StandardCharsets.UTF_8);
                out.writeByte(5);
                out.writeShort(s.length);
                out.write(s);
            }
        }
    }

    private static void readBody(DataInputStream in, ByteHashMap body) throws IOException {
        // A zero or negative count yields no fields.
        for (int n = in.readShort(); n > 0; n--) {
            byte key = in.readByte();
            byte type = in.readByte();
            Object v;
            if (type == 1) {
                v = in.readByte();
            } else if (type == 2) {
                v = in.readShort();
            } else if (type == 3) {
                v = in.readInt();
            } else if (type == 4) {
                v = in.readLong();
            } else if (type == 5) {
                // The length is read unsigned, matching the 16 bits writeBody wrote, so strings of
                // up to 65535 bytes come back whole.
                byte[] s = new byte[in.readUnsignedShort()];
                in.readFully(s);
                v = new String(s, StandardCharsets.UTF_8);
            } else {
                // Type 6, and any type code not handled above, is read as a list of nested bodies.
                ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
                for (int i = in.readShort(); i > 0; i--) {
                    ByteHashMap m = new ByteHashMap();
                    readBody(in, m);
                    list.add(m);
                }
                v = list;
            }
            body.put(key, v);
        }
    }
}

// Stands in for the game back end's player database: one in-memory store, seeded from
// stubs/data/accounts.json, shared by every stand-in server.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * get() builds the store on first use, filling public Account fields from same-named seed keys.
 * Lookups give the first match or null; login reuses a match or appends an account numbered one
 * above the highest id (10001 when the list is empty), then issues a new token key.
 */
public final class Accounts {
    private static Accounts instance;
    private final List<Account> list = new ArrayList<>();

    public static synchronized Accounts get() {
        if (instance == null) {
            instance = new Accounts();
            instance.reset();
        }
        return instance;
    }

    /** Drops every change and reloads the seed accounts. */
    public synchronized void reset() {
        try {
            JSONArray seed = new JSONArray(new String(Files.readAllBytes(HttpsStandIn.dir().resolve("data/accounts.json")), StandardCharsets.UTF_8));
            list.clear();
            for (int i = 0; i < seed.length(); i++) {
                JSONObject o = seed.getJSONObject(i);
                Account a = new Account();
                for (Field f : Account.class.getFields()) {
                    if (o.has(f.getName())) {
                        Class<?> t = f.getType();
                        f.set(a, t == int.class ? o.getInt(f.getName()) : t == long.class ? o.getLong(f.getName())
                                : t == String.class ? o.getString(f.getName()) : o.getJSONObject(f.getName()));
                    }
                }
                list.add(a);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in accounts", e);
        }
    }

    public Account byToken(String token) {
        return find(a -> token != null && token.equals(a.tokenKey));
    }

    public Account byId(int id) {
        return find(a -> a.id == id);
    }

    public Account byUuid(String uuid) {
        return find(a -> uuid != null && uuid.equals(a.uuid));
    }

    public Account byFbid(String fbid) {
        return find(a -> fbid != null && fbid.equals(a.fbid));
    }

    /** A copy of the account list. */
    public synchronized List<Account> all() {
        return new ArrayList<>(list);
    }

    /** Finds the Facebook account (fbid given) or else the visitor account of uuid, makes it when new, and issues a fresh token key. */
    public synchronized Account login(String uuid, String fbid) {
        boolean facebook = fbid != null && !fbid.isEmpty();
        Account a = facebook ? byFbid(fbid) : byUuid(uuid);
        if (a == null) {
            a = new Account();
            a.id = list.stream().mapToInt(x -> x.id).max().orElse(10000) + 1;
            a.fbid = facebook ? fbid : null;
            a.uuid = facebook ? null : uuid;
            a.nick = "Player" + a.id;
            a.sex = "male";
            a.city = "";
            a.bestWin = "000000000000";
            a.chips = 20000;
            a.level = 1;
            list.add(a);
        }
        a.tokenKey = UUID.randomUUID().toString().replace("-", "");
        return a;
    }

    private synchronized Account find(Predicate<Account> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }
}

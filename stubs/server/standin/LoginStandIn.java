// Stands in for the login server's android/login.php: a GET with uuid (visitor) or fbid (Facebook)
// finds or makes the account and answers with its token key, player id, the game server's address
// and a token the functions stand-in accepts; without either it answers returnNo "-2".
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class LoginStandIn {
    /** The lowest app version the login accepts; tests may change it. */
    public static String minVersion = "1.0.0";

    static void handle(HttpExchange ex) throws Exception {
        Map<String, String> q = HttpsStandIn.query(ex);
        String uuid = q.getOrDefault("uuid", ""), fbid = q.getOrDefault("fbid", "");
        JSONObject r = new JSONObject();
        if (uuid.isEmpty() && fbid.isEmpty()) {
            r.put("returnNo", "-2").put("returnMsg", "Login needs a device id or a Facebook id.");
        } else {
            Account a = Accounts.get().login(uuid, fbid);
            r.put("returnNo", "0").put("returnMsg", "").put("tokenKey", a.tokenKey).put("playerId", String.valueOf(a.id))
                    .put("minVersion", minVersion).put("host", "game-host.example").put("port", "9339")
                    .put("gcs_token", FunctionsStandIn.token(a));
        }
        HttpsStandIn.send(ex, 200, "application/json", r.toString().getBytes(StandardCharsets.UTF_8));
    }
}

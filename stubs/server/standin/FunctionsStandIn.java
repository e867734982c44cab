// Stands in for the GCS callable functions (https://REGION-PROJECT.cloudfunctions.net/NAME):
// FBLogin gives a GCS uid and login token for a Facebook uid; GetNickName, FaceBookUserPicture and
// UpdateNickName need the player id (uid) and the token the login stand-in issued for it.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.UUID;

public final class FunctionsStandIn {
    /** The GCS token of the account's current login. */
    static String token(Account a) {
        return "gcs-" + a.tokenKey;
    }

    static void handle(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // A body that is empty or has no data field is taken here as an empty object, and neither
        // the method nor the content type is checked, whereas the Cloud Functions callable
        // protocol answers a request without a JSON data field with 400 INVALID_ARGUMENT.
        JSONObject data = new JSONObject(body.isEmpty() ? "{}" : body).optJSONObject("data");
        JSONObject reply;
        int status = 200;
        try {
            synchronized (Accounts.get()) {
                reply = new JSONObject().put("result", call(Paths.get(ex.getRequestURI().getPath()).getFileName().toString(),
                        data == null ? new JSONObject() : data));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            status = e instanceof SecurityException ? 401 : 400;
            reply = new JSONObject().put("error", new JSONObject().put("message", e.getMessage())
                    .put("status", status == 401 ? "UNAUTHENTICATED" : "INVALID_ARGUMENT"));
        }
        HttpsStandIn.send(ex, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject call(String name, JSONObject d) throws Exception {
        if (name.equals("FBLogin")) {
            if (d.optString("fb_uid").isEmpty() || d.optString("token").isEmpty()) {
                throw new IllegalArgumentException("fb_uid and token are required");
            }
            return data(new JSONObject().put("gcs_uid", "gcs_" + d.optString("fb_uid")).put("token", UUID.randomUUID().toString()));
        }
        if (!name.equals("UpdateNickName") && !name.equals("GetNickName") && !name.equals("FaceBookUserPicture")) {
            throw new IllegalArgumentException("no function " + name);
        }
        Account me = Accounts.get().byId(d.optInt("uid", -1));
        if (me == null || me.tokenKey == null || !token(me).equals(d.optString("token"))) {
            throw new SecurityException("unknown uid or token");
        }
        if (name.equals("UpdateNickName")) {
            String nick = d.optString("nick_name");
            if (nick.isEmpty()) {
                throw new IllegalArgumentException("nick_name is required");
            }
            // The first-login nickname does not replace one the player already has here.
            if (!"1".equals(d.optString("is_init")) || !me.extra.has("gcsNick")) {
                me.extra.put("gcsNick", nick);
            }
            return data(new JSONObject().put("uid", String.valueOf(me.id)).put("nickname", me.extra.getString("gcsNick")));
        }
        boolean nicks = name.equals("GetNickName");
        JSONArray users = new JSONArray(), uids = d.optJSONArray("uids");
        for (int i = 0; uids != null && i < uids.length(); i++) {
            Account a = Accounts.get().byId(uids.optInt(i, -1));
            if (a != null) {
                users.put(new JSONObject().put("uid", String.valueOf(a.id))
                        .put(nicks ? "nickname" : "fbuid", nicks ? a.extra.optString("gcsNick", a.nick) : a.fbid == null ? "" : a.fbid));
            }
        }
        return data(new JSONObject().put("appid", d.optString("appid")).put("users", users));
    }

    private static JSONObject data(JSONObject value) throws Exception {
        return new JSONObject().put("data", value);
    }
}

// Stands in for the game's AMF gateway (flashapi/gateway.php): decodes each call with BlazeDS, answers
// the service methods AmfService calls from per-account data kept in Account.extra "gateway" (seeded
// from stubs/data/gateway.json) and encodes the reply with BlazeDS. Numbers travel as strings.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Each body of a request is answered in turn while the shared Accounts store is locked, and its
 * reply goes back under the body's response URI plus /onResult. The first argument is the caller's
 * token key; an unknown token, no arguments or an unknown target yields an empty object. Answers
 * wrap their payload with returnNo "0" on success or "1" on refusal, and toAmf rebuilds objects
 * and arrays as ASObject and ArrayList. Every body is answered before anything is written, so a
 * failing body ends the exchange with an IOException and no reply.
 */
public class AmfGateway implements HttpHandler {
    private static JSONObject seed;
    private static int nextId = 1000;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        SerializationContext ctx = new SerializationContext();
        ActionMessage req = new ActionMessage();
        ActionMessage res;
        try {
            AmfMessageDeserializer in = new AmfMessageDeserializer();
            in.initialize(ctx, ex.getRequestBody(), null);
            in.readMessage(req, new ActionContext());
            res = new ActionMessage(req.getVersion());
            for (Object o : req.getBodies()) {
                MessageBody b = (MessageBody) o;
                Object reply;
                synchronized (Accounts.get()) {
                    reply = toAmf(answer(b.getTargetURI(), (Object[]) b.getData()));
                }
                res.addBody(new MessageBody(b.getResponseURI() + "/onResult", "", reply));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AmfMessageSerializer ser = new AmfMessageSerializer();
        ser.initialize(ctx, out, null);
        ser.writeMessage(res);
        ex.getResponseHeaders().set("Content-Type", "application/x-amf");
        ex.sendResponseHeaders(200, out.size());
        ex.getResponseBody().write(out.toByteArray());
        ex.close();
    }

    private static JSONObject answer(String target, Object[] args) throws Exception {
        Account a = args.length > 0 ? Accounts.get().byToken(String.valueOf(args[0])) : null;
        if (a == null) {
            return new JSONObject();
        }
        JSONObject g = data(a);
        long now = System.currentTimeMillis() / 1000;
        switch (target) {
            case "TexasPrivacyPolicy.pinCode":
                if (a.pinCode == null) {
                    a.pinCode = String.format("%06d", new Random().nextInt(1000000));
                }
                return ok(new JSONObject().put("pin", a.pinCode));
            case "TexasFeedback.addFeedback": {
                String id = String.valueOf(++nextId);
                g.getJSONArray("feedbacks").put(new JSONObject().put("id", id).put("uid", a.id).put("nickname", args[1])
                        .put("question", args[2]).put("questiontime", now).put("content", "").put("occurtime", "")
                        .put("picture", "").put("state", "0").put("translation", "").put("type", "0"));
                g.getJSONObject("deal").put(id, new JSONArray());
                return ok(new JSONObject().put("id", id));
            }
            case "TexasFeedback.feedbackList":
                return ok(new JSONObject().put("feedbacks", g.getJSONArray("feedbacks")));
            case "TexasFeedback.feedbackDetail":
                return ok(new JSONObject().put("deal", g.getJSONObject("deal").optJSONArray(String.valueOf(args[1]))));
            case "TexasFeedback.replyFeedback": {
                JSONArray deal = g.getJSONObject("deal").optJSONArray(String.valueOf(args[1]));
                if (deal == null) {
                    return reply("1", "No such feedback", null);
                }
                String id = String.valueOf(++nextId);
                deal.put(new JSONObject().put("id", id).put("content", args[2]).put("dealtime", now)
                        .put("fbid", a.fbid == null ? "" : a.fbid).put("picture", "").put("type", "1"));
                return ok(new JSONObject().put("id", id));
            }
            case "TexasUser.getMessage":
                return ok(new JSONObject().put("message", g.getJSONArray("messages")));
            case "TexasUser.deleteMessage":
                g.put("messages", without(g.getJSONArray("messages"), "id", (Object[]) args[1]));
                return ok(new JSONObject().put("messagecount", unread(g)));
            case "TexasUser.getCustomProfileStatus":
                return ok(new JSONObject().put("pic_custom", a.customPic));
            case "TexasUser.setCustomProfileStatus":
                a.customPic = Integer.parseInt(String.valueOf(args[2]));
                return ok(new JSONObject().put("pic_custom", a.customPic));
            case "TexasUser.updateUserInfo":
                if (args[1] != null && !"".equals(args[1])) {
                    a.nick = (String) args[1];
                }
                if ("male".equals(args[2]) || "female".equals(args[2])) {
                    a.sex = (String) args[2];
                }
                return ok(new JSONObject().put("nickname", a.nick).put("gender", a.sex));
            case "TexasUser.uploadProfilePicture":
                a.photo = (byte[]) args[1];
                a.customPic = 1;
                return ok(new JSONObject().put("pic_custom", a.customPic));
            case "TexasUser.loadUserInfo":
                return ok(new JSONObject().put("props", g.getJSONArray("props")));
            case "TexasUser.loadUserInfoEx":
                return ok(new JSONObject().put("expression_amount", a.interactions).put("messagecount", unread(g)));
            case "TexasUser.loadUserInfoForIOS":
                return ok(new JSONObject().put("user", new JSONObject().put("messagecount", String.valueOf(unread(g)))));
            case "TexasUser.mergeGuestAccountChips": {
                Account v = Accounts.get().byUuid(String.valueOf(args[1]));
                if (v == null || v == a || v.fbid != null || v.chips <= 0 || data(v).optBoolean("merged")) {
                    return reply("1", "No guest chips left to merge.", null);
                }
                long chips = v.chips;
                a.chips += chips;
                v.chips = 0;
                data(v).put("merged", true);
                return reply("0", chips + " guest chips merged into this account.", new JSONObject().put("chips", chips));
            }
            case "TexasUser.getWorldRanking": {
                List<Account> all = Accounts.get().all();
                all.sort((x, y) -> Long.compare(y.chips, x.chips));
                JSONArray list = new JSONArray();
                for (Account p : all.subList(0, Math.min(50, all.size()))) {
                    list.put(player(p));
                }
                return ok(list);
            }
            case "TexasUser.getFriends": {
                JSONArray ids = g.getJSONArray("friends");
                JSONArray list = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    Account f = Accounts.get().byId(ids.getInt(i));
                    if (f != null) {
                        JSONObject seat = seed().getJSONObject("seated").optJSONObject(String.valueOf(f.id));
                        list.put(player(f).put("roomid", seat == null ? "0" : seat.get("roomid")).put("rounds", f.win + f.lose));
                    }
                }
                return ok(list);
            }
            case "TexasUser.onlineFriends": {
                JSONArray ids = g.getJSONArray("friends");
                JSONArray list = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    Account f = Accounts.get().byId(ids.getInt(i));
                    JSONObject seat = seed().getJSONObject("seated").optJSONObject(ids.getString(i));
                    if (f != null && seat != null) {
                        JSONObject o = player(f).put("fid", f.id);
                        for (Iterator<String> k = seat.keys(); k.hasNext(); ) {
                            String key = k.next();
                            o.put(key, seat.get(key));
                        }
                        list.put(o);
                    }
                }
                return ok(new JSONObject().put("friends", list));
            }
            case "TexasUser.deleteFriends":
                g.put("friends", without(g.getJSONArray("friends"), null, (Object[]) args[1]));
                return ok(new JSONObject().put("friends", g.getJSONArray("friends")));
            case "TexasActivity.mobiActivityStatus":
                return ok(new JSONObject().put("activtiys", seed().getJSONArray("activities")));
            case "TexasActivity.mobiPlayLotteryActivityStatus": {
                JSONObject l = seed().getJSONObject("lottery");
                return ok(new JSONObject().put("rounds", a.win + a.lose).put("per_lottery_rounds", l.get("rounds"))
                        .put("daily_times", l.get("daily_times")).put("award_times", g.optInt("lottery_awards")));
            }
            case "TexasActivity.mobiTimePlayActivityStatus":
                return ok(new JSONObject().put("rounds", a.win + a.lose).put("award_rounds", seed().getJSONObject("timeplay").get("rounds"))
                        .put("award_times", g.optInt("timeplay_awards")));
            case "TexasActivity.mobiPlayLotteryActivityAward":
                return award(a, g, "lottery");
            case "TexasActivity.mobiTimePlayActivityAward":
                return award(a, g, "timeplay");
            case "TexasActivity.checkDailyLottery":
                return ok(new JSONObject().put("result", g.optInt("daily_draws")));
            case "TexasActivity.getDailyLottery": {
                int draws = g.optInt("daily_draws");
                if (draws <= 0) {
                    return reply("1", "No draws left today.", null);
                }
                g.put("daily_draws", draws - 1);
                JSONArray cards = seed().getJSONArray("daily_cards");
                String tid = cards.getString(new Random().nextInt(cards.length()));
                g.getJSONArray("props").put(new JSONObject().put("tid", tid).put("expiretime", now + 7 * 86400));
                g.getJSONArray("lottery_history").put(new JSONObject().put("nickname", a.nick).put("tid", tid).put("time", now)
                        .put("type", "6").put("uid", a.id).put("utype", a.fbid == null ? 1 : 0).put("username", a.fbid == null ? "" : a.fbid));
                return ok(new JSONObject().put("tid", tid));
            }
            case "TexasActivity.dailyLotteryHistory":
                return ok(g.getJSONArray("lottery_history"));
            case "TexasPoker.championshipList": {
                JSONArray all = seed().getJSONArray("championship");
                int from = Integer.parseInt(String.valueOf(args[1]));
                int to = Math.min(all.length(), from + Integer.parseInt(String.valueOf(args[2])));
                JSONArray list = new JSONArray();
                for (int i = from; i < to; i++) {
                    list.put(all.get(i));
                }
                return ok(list);
            }
            case "TexasPoker.championshipListCount":
                return ok(new JSONObject().put("count", seed().getJSONArray("championship").length()));
            default:
                return new JSONObject();
        }
    }

    /** An award needs a full set of rounds past those already awarded, within the activity's times. */
    private static JSONObject award(Account a, JSONObject g, String name) throws Exception {
        JSONObject s = seed().getJSONObject(name);
        int per = s.getInt("rounds");
        int times = g.optInt(name + "_awards");
        if (a.win + a.lose - times * per < per || times >= s.getInt("daily_times")) {
            return reply("1", "Not enough rounds played.", null);
        }
        g.put(name + "_awards", times + 1);
        JSONObject prize = s.getJSONObject("prize");
        int v = prize.getInt("tid");
        switch (prize.getInt("type")) {
            case 1: a.chips += v; break;
            case 2: a.gold += v; break;
            case 3: a.exp += v; break;
            default: a.interactions += v; break;
        }
        return ok(prize);
    }

    private static JSONObject player(Account p) throws Exception {
        return new JSONObject().put("id", p.id).put("nickname", p.nick).put("gender", p.sex).put("experience", p.exp)
                .put("level", p.level).put("gamemoney", p.chips).put("gamegold", p.gold).put("win", p.win).put("lose", p.lose)
                .put("username", p.fbid == null ? "" : p.fbid).put("utype", p.fbid == null ? 1 : 0)
                .put("lastlogintime", System.currentTimeMillis() / 1000);
    }

    private static int unread(JSONObject g) throws Exception {
        JSONArray m = g.getJSONArray("messages");
        int n = 0;
        for (int i = 0; i < m.length(); i++) {
            n += "0".equals(m.getJSONObject(i).optString("status")) ? 1 : 0;
        }
        return n;
    }

    /** Entries of arr (or their key) not among ids. */
    private static JSONArray without(JSONArray arr, String key, Object[] ids) throws Exception {
        List<String> gone = new ArrayList<String>();
        for (Object id : ids == null ? new Object[0] : ids) {
            gone.add(String.valueOf(id));
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < arr.length(); i++) {
            Object v = key == null ? arr.get(i) : arr.getJSONObject(i).get(key);
            if (!gone.contains(String.valueOf(v))) {
                kept.put(arr.get(i));
            }
        }
        return kept;
    }

    private static JSONObject ok(Object data) throws Exception {
        return reply("0", "", data);
    }

    private static JSONObject reply(String no, String msg, Object data) throws Exception {
        return new JSONObject().put("data", data).put("returnNo", no).put("returnMsg", msg);
    }

    /** The account's gateway data, copied from the seed (its own entry over "newAccount") on first use. */
    private static JSONObject data(Account a) throws Exception {
        JSONObject g = a.extra.optJSONObject("gateway");
        if (g == null) {
            g = new JSONObject(seed().getJSONObject("newAccount").toString());
            JSONObject own = seed().getJSONObject("accounts").optJSONObject(String.valueOf(a.id));
            if (own != null) {
                own = new JSONObject(own.toString());
                for (Iterator<String> k = own.keys(); k.hasNext(); ) {
                    String key = k.next();
                    g.put(key, own.get(key));
                }
            }
            a.extra.put("gateway", g);
        }
        return g;
    }

    private static synchronized JSONObject seed() throws Exception {
        if (seed == null) {
            seed = new JSONObject(new String(Files.readAllBytes(HttpsStandIn.dir().resolve("data/gateway.json")), "UTF-8"));
        }
        return seed;
    }

    private static Object toAmf(Object o) {
        if (o instanceof JSONObject) {
            ASObject as = new ASObject();
            for (Iterator<String> k = ((JSONObject) o).keys(); k.hasNext(); ) {
                String key = k.next();
                as.put(key, toAmf(((JSONObject) o).opt(key)));
            }
            return as;
        }
        if (o instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                list.add(toAmf(((JSONArray) o).opt(i)));
            }
            return list;
        }
        return String.valueOf(o);
    }
}

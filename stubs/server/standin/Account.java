// Stands in for the game back end's player record: one account of the shared stand-in store
// (standin.Accounts); each stand-in server keeps its own data under its own keys in extra.
package standin;

import org.json.JSONObject;

public class Account {
    public int id;
    public String uuid, fbid, tokenKey, nick, sex, city, bestWin, pinCode;
    public long chips, gold, maxWinMoney;
    public int exp, level, win, lose, interactions, customPic;
    public byte[] photo;
    public JSONObject extra = new JSONObject();
}

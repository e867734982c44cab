/*
 * Checks app utilities outside any screen: dotted version comparison, where the device UUID is
 * stored, online-friend marking, login reply handling, and catalogue downloads. Messages posted to
 * handler are copied into posted on the main looper, so tests assert on their what codes and data.
 * waitFor covers work that ends on other threads by sleeping and idling the main looper until a
 * condition holds. setUp starts and resets the standin servers and clears the login model before
 * each test.
 */
package com.seltebex.texaspoker.ar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.seltebex.texaspoker.ar.aes.MD5Util;
import com.seltebex.texaspoker.ar.aes.SaveUtil;
import com.seltebex.texaspoker.ar.aes.UUIDUtils;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.model.Constant;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.Friend;
import com.seltebex.texaspoker.ar.model.OnlineFriend;
import com.seltebex.texaspoker.ar.model.Props;
import com.seltebex.texaspoker.ar.model.TotalFriends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	private final ArrayList<Message> posted = new ArrayList<Message>();
	/**
	 * Android recycles a Message once handleMessage returns, so a copy is kept instead of the
	 * original.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			posted.add(copy);
		}
	};

	@Before
	public void setUp() throws Exception {
		standin.StandIns.start();
		standin.StandIns.reset();
		// Starting with no login model means the login test reads only what the reply handling
		// filled.
		Game.getHomeModel().setFacebookLoginModel(null);
	}

	/**
	 * Polls at most 100 times, 50 ms apart, about 5 s in all, idling the main looper each time so
	 * posted messages are delivered; the final assert fails if the condition never held.
	 */
	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void versionCheckComparesDottedNumbers() {
		// Parts are compared as numbers, so 20 > 9 puts "2.3.20" ahead of "2.3.9", unlike string
		// order.
		assertTrue(CommonTools.compareString("2.3.20", "2.3.9"));
		// Equal versions give true, and a missing part counts like 0: "2.3" matches "2.3.0".
		assertTrue(CommonTools.compareString("2.3", "2.3.0"));
		assertTrue(CommonTools.compareString("1.0", ""));
		assertFalse(CommonTools.compareString("2.3.9", "2.3.20"));
		assertFalse(CommonTools.compareString("2.3", "2.3.1"));
	}

	@Test
	public void uuidIsStoredAsMd5PlusCipherInPreferencesAndOnExternalStorage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		String id = UUIDUtils.getUUID(activity);
		String stored = SaveUtil.getSharedPreferencesUUID(activity);
		// The stored value is 32 lowercase hex digits of the MD5 of the rest of the string,
		// followed by that rest.
		assertTrue(stored.substring(0, 32).matches("[0-9a-f]{32}"));
		assertEquals(MD5Util.getMD5Str(stored.substring(32)), stored.substring(0, 32));
		assertEquals(stored, SaveUtil.getSdcardValue(activity));
		// After the "uuid_infos" preferences are cleared, getUUID must still return the same id.
		activity.getSharedPreferences("uuid_infos", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals(id, UUIDUtils.getUUID(activity));
	}

	@Test
	public void friendsAreOnlineOnlyWhenListedAndTakeTheirRoom() {
		Friend a = new Friend();
		a.setId("1");
		Friend b = new Friend();
		b.setId("2");
		OnlineFriend online = new OnlineFriend();
		online.setFid("2");
		online.setRoomid("7");
		online.setRoom_type("3");
		ArrayList<Friend> friends = new ArrayList<Friend>(Arrays.asList(a, b));
		// A friend counts as online only when its id matches an online fid, and then takes that
		// entry's room id and type.
		new TotalFriends(friends, new ArrayList<OnlineFriend>(Arrays.asList(online))).setOnlineFriends();
		assertFalse(a.isbOnline());
		assertTrue(b.isbOnline());
		assertEquals("7", b.getRoomid());
		assertEquals("3", b.getRoom_type());
		// A null online list clears the flag set before.
		new TotalFriends(friends, null).setOnlineFriends();
		assertFalse(b.isbOnline());
	}

	@Test
	public void loginReplyFillsSessionAndPostsResult() throws Exception {
		String reply = "{\"returnNo\":\"0\",\"returnMsg\":\"\",\"tokenKey\":\"tk\",\"playerId\":\"10001\","
				+ "\"minVersion\":\"2.0\",\"host\":\"game-host.example\",\"port\":\"9339\",\"gcs_token\":\"g\"}";
		new HttpReceive(handler).onHttpRespondContent(1, 200, reply.getBytes("UTF-8"));
		new HttpReceive(handler).onHttpRespondContent(1, 200, "<html>".getBytes("UTF-8"));
		// With the main looper paused, posted messages reach handleMessage only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		FacebookLoginModel login = Game.getHomeModel().getFacebookLoginModel();
		assertEquals("tk", login.getTokenKey());
		assertEquals(10001, login.getPlayerId());
		assertEquals(9339, login.getPort());
		assertEquals("2.0", Game.getHomeModel().getMinVersion());
		assertEquals("g", FirebaseAuthUtils.getInstance().gcs_token);
		// A reply with returnNo "0" posts what 10 carrying returnNo; the non-JSON "<html>" body
		// posts what 11.
		assertEquals(10, posted.get(0).what);
		assertEquals("0", posted.get(0).getData().getString("returnNo"));
		assertEquals(11, posted.get(1).what);
		// a status other than 200 reaches the receiver as an error too
		new HttpComm().getHttp(1, "https://poker-login.example/android/missing.php", null, null, new HttpReceive(handler));
		waitFor(() -> posted.size() == 3);
		assertEquals(11, posted.get(2).what);
	}

	@Test
	public void catalogueRequestsStoreWhatTheyFetch() throws Exception {
		Game.getHomeModel().setListProps(null);
		Game.getHomeModel().setmListVipCard(null);
		CommonTools.httpRequest(null, Constant.PROPS_URL, 0);
		CommonTools.httpRequest(handler, Constant.VIPCARD_URL, 4);
		CommonTools.httpRequest(handler, Constant.EXPCARD_URL, 5);
		CommonTools.httpRequest(handler, Constant.ASSETS_URL + "catalogue/missing.json", 7);
		// Waits for both the props list (requested with no handler, so it posts nothing) and the
		// two handler posts.
		waitFor(() -> Game.getHomeModel().getListProps() != null && posted.size() == 2);
		Props first = Game.getHomeModel().getListProps().get(0);
		// filepath2 is built from the id: id 5 gives "props/5_m.png".
		assertEquals("props/" + first.getId() + "_m.png", first.getFilepath2());
		assertTrue(first.getName().length() > 0);
		assertEquals(5, Game.getHomeModel().getmListVipCard().size()); // 3 VIP + 2 exp cards
		assertTrue(posted.get(0).getData().getString("FirebaseCfg").startsWith("["));
		// Gives the request for the missing catalogue time to answer before the count is checked
		// again.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, posted.size()); // the missing catalogue posts nothing
	}
}

package com.seltebex.texaspoker.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.function.BooleanSupplier;

import standin.Account;
import standin.Accounts;
import standin.StandIns;

/** FriendActivity and MessageView against the stand-ins, for a new visitor (friends 10003 offline, 10004 at room 7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FriendsMessagesTest.RealTabHost.class, FriendsMessagesTest.RealTabSpec.class})
public class FriendsMessagesTest {

    /** Robolectric's TabHost shadows keep tabs to themselves; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
        Game.getHomeModel().setListFriends(null);
        Game.getHomeModel().setWorldRankModels(null);
        Game.getHomeModel().setListMessageInfo(null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What LoginView leaves after a login: the login reply's model, then the game server's profile. */
    static Account login(String uuid, String fbid) throws Exception {
        Account a = Accounts.get().login(uuid, fbid);
        FacebookLoginModel m = new FacebookLoginModel();
        m.setTokenKey(a.tokenKey);
        m.setPlayerId(a.id);
        m.setHost("game-host.example");
        m.setPort(9339);
        m.setFacebookName(fbid);
        Game.getHomeModel().setFacebookLoginModel(m);
        Game.getHomeModel().setPersionModel(null);
        FirebaseAuthUtils.getInstance().gcs_token = "gcs-" + a.tokenKey;
        SplashView.s_bisVisitor = fbid == null;
        Game.getSocketService().facebookLogin();
        waitFor(() -> {
            PersonInformation p = Game.getHomeModel().getPersionModel();
            return p != null && p.getUserId() == a.id;
        });
        AmfService.getCustomProfileStatus();
        return a;
    }

    @Test
    public void friendsFromHallJoinOnlyTheOneAtATable() throws Exception {
        login("friends-test-device", null);
        HallView hall = Robolectric.buildActivity(HallView.class).setup().get();
        hall.findViewById(R.id.hall_friend_btn).performClick();
        FriendActivity f = Robolectric.buildActivity(FriendActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        ListView lv = f.findViewById(R.id.lvFriend);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, f.findViewById(R.id.friend_hasfriend_layout).getVisibility());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Sam Stand", text(row, R.id.friend_item_nick));
        View join = f.findViewById(R.id.friend_btn_join);
        assertFalse(join.isClickable());
        assertEquals("812/774", text(f.getWindow().getDecorView(), R.id.friend_tv_nick));

        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertTrue(join.isClickable());
        assertEquals(f.getString(R.string.friend_join), ((TextView) join).getText().toString());
        join.performClick();
        Intent table = null;
        for (int i = 0; i < 200 && table == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            table = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(TableView.class.getName(), table.getComponent().getClassName());
        assertEquals(7, table.getIntExtra("roomId", 0));
        assertTrue(f.isFinishing());
    }
}

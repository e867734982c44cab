package com.seltebex.texaspoker.ar.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.Account;
import standin.Accounts;
import standin.HttpsStandIn;
import standin.LoginStandIn;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginProbeTest {
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e0c0ffee0001");
        ShadowLog.stream = System.out;
    }

    static void cfg(Boolean gcs) throws Exception {
        HttpsStandIn.gcsLogin = gcs;
        boolean[] done = {false};
        FirebaseAuthUtils.getInstance().GetFirebaseCfg(new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message m) {
                FirebaseAuthUtils.getInstance().parseFirebaseCfg(m.getData().getString("FirebaseCfg"), RuntimeEnvironment.getApplication());
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) { Thread.sleep(20); shadowOf(getMainLooper()).idle(); }
        System.out.println("PROBE cfg gcsLogin=" + FirebaseAuthUtils.getInstance().enableGcsLogin());
    }

    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) { Thread.sleep(20); shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); }
    }

    static void dump(String tag) {
        PersonInformation p = Game.getHomeModel().getPersionModel();
        FirebaseAuthUtils f = FirebaseAuthUtils.getInstance();
        System.out.println("PROBE " + tag + " person=" + (p == null ? null : p.getUserId() + "/" + p.getNick() + "/" + p.getGameMoney() + " props=" + p.getProps())
                + " login=" + (Game.getHomeModel().getFacebookLoginModel() == null ? null : Game.getHomeModel().getFacebookLoginModel().getPlayerId())
                + " gcs_uid=" + f.gcs_uid + " gcs_login_token=" + f.gcs_login_token + " gcs_token=" + f.gcs_token
                + " msgCount=" + Game.getHomeModel().getMsgCount() + " inter=" + Game.getHomeModel().getInteractionCount()
                + " pic_custom=" + Game.getHomeModel().pic_custom + " listProps=" + (Game.getHomeModel().getListProps() == null ? null : Game.getHomeModel().getListProps().size())
                + " vip=" + (Game.getHomeModel().getmListVipCard() == null ? null : Game.getHomeModel().getmListVipCard().size())
                + " msgs=" + (Game.getHomeModel().getListMessageInfo() == null ? null : Game.getHomeModel().getListMessageInfo().size()));
        for (Account a : new Account[]{Accounts.get().byFbid("100000000000001"), Accounts.get().byFbid("200000000000009"), Accounts.get().byUuid("android5a17e0c0ffee0001")}) {
            if (a != null) System.out.println("PROBE   account " + a.id + " fb=" + a.fbid + " nick=" + a.nick + " gcsNick=" + a.extra.optString("gcsNick"));
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("PROBE   started=" + (next == null ? null : next.getComponent()));
        Dialog d = ShadowDialog.getLatestDialog();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("PROBE   dialog=" + d + " alert=" + (ad == null ? null : shadowOf(ad).getMessage()));
    }

    @Test
    public void probe2() throws Exception {
        cfg(true);
        // visitor login, nick update
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        login.findViewById(R.id.login_visitor_btn).performClick();
        idle(100);
        dump("visitor");
        System.out.println("PROBE nickprefs " + RuntimeEnvironment.getApplication().getSharedPreferences("FirebaseUpdateNicknameInit" + Game.getHomeModel().getFacebookLoginModel().getPlayerId(), 0).getAll());
        // saved visitor mode
        Game.getHomeModel().setPersionModel(null);
        login = Robolectric.buildActivity(LoginView.class).setup().get();
        idle(100);
        dump("saved-visitor");
        // -2: changeMode logs out of facebook; empty uid; gcs off
        cfg(false);
        System.setProperty("standin.fb.uid", "");
        login = Robolectric.buildActivity(LoginView.class, new Intent().putExtra("changeLoginMode", "changeMode")).setup().get();
        login.findViewById(R.id.login_facebook_btn).performClick();
        idle(60);
        dump("minus2");
        System.clearProperty("standin.fb.uid");
        // second device
        RuntimeEnvironment.getApplication().getSharedPreferences("uuid_infos", 0).edit().clear().commit();
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".seltebex/" + RuntimeEnvironment.getApplication().getPackageName() + "/uuid").delete();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e0c0ffee0002");
        System.out.println("PROBE extstate " + android.os.Environment.getExternalStorageState() + " " + android.os.Environment.getExternalStorageDirectory());
        Game.getHomeModel().setPersionModel(null);
        login = Robolectric.buildActivity(LoginView.class, new Intent().putExtra("changeLoginMode", "gotoLoginView")).setup().get();
        login.findViewById(R.id.login_visitor_btn).performClick();
        idle(60);
        dump("second-device");
        System.out.println("PROBE acct2 " + Accounts.get().byUuid("android5a17e0c0ffee0002") + " now=" + System.currentTimeMillis() + " prefs=" + RuntimeEnvironment.getApplication().getSharedPreferences("login_infos", 0).getAll());
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(25));
        login.findViewById(R.id.login_visitor_btn).performClick();
        idle(100);
        dump("second-device-after-day");
        System.out.println("PROBE acct2 " + Accounts.get().byUuid("android5a17e0c0ffee0002") + " now=" + System.currentTimeMillis());
    }
}

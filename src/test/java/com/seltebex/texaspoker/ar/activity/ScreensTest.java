/*
 * Opens FeedbackView, ActivitiesView and ShopView with Robolectric after logging a new visitor
 * into Accounts, giving the client only that account's token. Replies arrive on worker threads, so
 * waitFor sleeps and runs the main looper for up to 200 rounds before its final assert. Feedback
 * threads and VIP rows come from the server's data, and the chip offer goes through the billing
 * client. In the purchase test the billing client's own listener is called by reflection with a
 * successful result, to show that a paid purchase opens the props tab.
 */
package com.seltebex.texaspoker.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.model.Constant;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Account;
import standin.Accounts;
import standin.StandIns;

/** FeedbackView, ActivitiesView and ShopView against the stand-ins, logged in as a new visitor. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
        // A new visitor account for this device id.
        Account a = Accounts.get().login("screens-test-device", null);
        FacebookLoginModel m = new FacebookLoginModel();
        m.setTokenKey(a.tokenKey);
        // Only the token is set; these screens send it with their requests.
        Game.getHomeModel().setFacebookLoginModel(m);
        // Cleared so feedback loaded by an earlier test does not fill the list.
        Game.getHomeModel().setListFeedbackReplyContent(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, stopping once the condition holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails here rather than later.
        assertTrue(done.getAsBoolean());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackAddedAndReadBackWithReply() throws Exception {
        FeedbackView v = Robolectric.setupActivity(FeedbackView.class);
        ListView lv = v.findViewById(R.id.feedback_lv);
        EditText et = v.findViewById(R.id.feedback_et);
        et.setText("Where are my chips?");
        v.findViewById(R.id.feedback_send_btn).performClick();
        // The list shows the account's one existing item plus the new one, so it waits for 2 rows.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("Where are my chips?", row(lv, 1));
        // Clicking the first item opens its thread: its text moves to the title and the list shows
        // its reply.
        lv.performItemClick(null, 0, 0);
        assertEquals("I lost my chips after a disconnect.", ((TextView) v.findViewById(R.id.feedback_title_tv)).getText().toString());
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("We checked your account and returned the chips.", row(lv, 0));
        et.setText("Found them, thanks");
        v.findViewById(R.id.feedback_send_btn).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("Found them, thanks", row(lv, 1));
        // Back returns from the reply view to the list of feedback items.
        v.onBackPressed();
        assertEquals(2, lv.getAdapter().getCount());
    }

    private static Object row(ListView lv, int i) {
        // Each adapter item is a map that holds its text under "text".
        return ((Map<?, ?>) lv.getAdapter().getItem(i)).get("text");
    }

    @Test
    public void activityPagesAndClaimRefusedForTooFewRounds() throws Exception {
        ActivitiesView v = Robolectric.setupActivity(ActivitiesView.class);
        ViewPager pager = v.findViewById(R.id.activities_view_pager);
        // Waits for the adapter and for at least two page views, since the test reads children 0
        // and 1.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
        assertEquals(3, pager.getAdapter().getCount());
        View timePage = pager.getChildAt(0), lotteryPage = pager.getChildAt(1);
        assertEquals(v.getString(R.string.play_poker_time), text(timePage, R.id.activity_title));
        assertEquals(v.getString(R.string.play_poker_lottery), text(lotteryPage, R.id.activity_title));
        // Claims the prize of the time page.
        timePage.findViewById(R.id.activity_Btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal message formatted with 0 and 30, which a new visitor gets for having too few
        // rounds.
        assertEquals(v.getString(R.string.activity_prize_notice, "0", "30"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chipOfferAnsweredUnpaidAndAPaidPurchaseOpensProps() throws Exception {
        ShopView v = Robolectric.setupActivity(ShopView.class);
        GridView gv = v.findViewById(R.id.shop_view_chip_gv);
        // Runs the posted work that fills the chip grid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, gv.getAdapter().getCount());
        View cell = gv.getAdapter().getView(1, null, gv);
        assertEquals("50,000 chips", text(cell, R.id.shop_chip_value_tv));
        // The click goes to position 1, the 50,000-chip cell.
        gv.performItemClick(cell, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(v.getString(R.string.shop_view_unpaid), ShadowToast.getTextOfLatestToast());
        // An unpaid answer must not open any screen.
        assertNull(shadowOf(v).getNextStartedActivity());

        // The store's paid answer, played by the test itself: the stand-in never pays.
        Field listener = BillingClient.class.getDeclaredField("listener");
        // The listener field of BillingClient holds the PurchasesUpdatedListener the shop
        // registered.
        listener.setAccessible(true);
        Field client = ShopView.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        // BillingResult and Purchase are built through their declared constructors, since the test
        // needs instances of its own.
        Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class);
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor();
        ok.setAccessible(true);
        purchase.setAccessible(true);
        ((PurchasesUpdatedListener) listener.get(client.get(v))).onPurchasesUpdated(
                ok.newInstance(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase.newInstance()));
        // Runs the work the listener posted after the purchase.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(PersonInfoView.class.getName(), next.getComponent().getClassName());
        // The started PersonInfoView carries buySuccess, which opens it on the props tab.
        assertTrue(next.getBooleanExtra("buySuccess", false));
    }

    @Test
    public void vipCardsListedFromCatalogue() throws Exception {
        Game.getHomeModel().setmListVipCard(null);
        CommonTools.httpRequest(null, Constant.VIPCARD_URL, 4);
        // The VIP catalogue is requested with code 4 and must be loaded before the shop opens.
        waitFor(() -> Game.getHomeModel().getmListVipCard() != null);
        ShopView v = Robolectric.setupActivity(ShopView.class);
        // The VIP button swaps the chip grid for the VIP list.
        v.findViewById(R.id.shop_view_vip_btn).performClick();
        ListView lv = v.findViewById(R.id.shop_view_vip_lv);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.shop_view_chip_gv).getVisibility());
        // The catalogue holds three cards, and row 1 is the silver one.
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Silver VIP Card", text(row, R.id.shop_lv_item_name_tv));
        // The price is the amount followed by the gold label.
        assertEquals("180 " + v.getString(R.string.shop_btn_gold), text(row, R.id.shop_lv_item_money_tv));
    }
}

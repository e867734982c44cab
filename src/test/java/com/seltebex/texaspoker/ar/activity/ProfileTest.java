/*
 * Opens PersonInfoView and its tab activities after a login through FriendsMessagesTest.login, and
 * checks what the pages show and what they send back. The tab pages need TabHost, TabSpec and
 * TabActivity to behave as on a device, so the classes listed in @Config replace Robolectric's
 * shadows. TabActivities really creates each tab's activity and keeps the last one, so
 * getCurrentActivity can hand it to the test. Tests read text and background resources from the
 * pages, click to edit the nickname, gender and photo, or fetch lottery and props data. They then
 * poll with waitFor until the accounts held by Accounts or the views show the change.
 */
package com.seltebex.texaspoker.ar.activity;

import static com.seltebex.texaspoker.ar.activity.FriendsMessagesTest.login;
import static com.seltebex.texaspoker.ar.activity.FriendsMessagesTest.text;
import static com.seltebex.texaspoker.ar.activity.FriendsMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.model.Constant;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.model.VipCard;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import standin.Account;
import standin.Accounts;

/** PersonInfoView, PersoninfoActivity and PersonPropActivity against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FriendsMessagesTest.RealTabHost.class, FriendsMessagesTest.RealTabSpec.class, ProfileTest.RealTabActivity.class,
        ProfileTest.TabActivities.class})
public class ProfileTest {
    // The uuid of the account whose stored numbers the first tests expect: id 10001, 125,000
    // chips, 40 gold.
    private static final String OMAR = "5f2b9c1e8a7d4f60b3e1c2d4a6f8e0b1";

    // Gives TabActivity the behaviour of ShadowActivityGroup, so PersonInfoView gets a working
    // LocalActivityManager.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    /** Runs a tab's activity through create/start/resume, as LocalActivityManager does on a device. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        /**
         * Only the most recently started tab activity is kept; it is null until the first start.
         */
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // The activity class is loaded from the intent's component name and taken through
            // create, start, postCreate and resume, so its views exist when the tab is shown.
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .create().start().postCreate(null).resume().get();
            // The tab host shows this window's decor view as the tab content.
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Shared setup from FriendsMessagesTest, so these tests begin from the same account data.
        FriendsMessagesTest.freshStart();
    }

    private static int background(Activity a, int id) {
        // getCreatedFromResId gives the drawable resource a background was loaded from, so the
        // check works only for backgrounds set from resources.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void infoTabShowsNumbersBestHandAndPhoto() throws Exception {
        login(OMAR, null);
        HallView hall = Robolectric.buildActivity(HallView.class).setup().get();
        hall.findViewById(R.id.hall_person_btn).performClick();
        // PersonInfoView is started with the intent the hall button produced.
        PersonInfoView v = Robolectric.buildActivity(PersonInfoView.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        // Without buySuccess, the first (info) tab is selected.
        assertEquals(0, v.tabhost.getCurrentTab());
        // The tab's activity comes from TabActivities, the only place that keeps it.
        PersoninfoActivity p = (PersoninfoActivity) v.getLocalActivityManager().getCurrentActivity();
        View page = p.getWindow().getDecorView();
        assertEquals("10001", text(page, R.id.personinfo_id));
        assertEquals("Guest Omar", text(page, R.id.personinfo_name_et));
        assertEquals("125,000", text(page, R.id.personinfo_money));
        assertEquals("40", text(page, R.id.personinfo_gold));
        assertEquals("6", text(page, R.id.personinfo_level));
        // The expected percentage equals 48 / (48 + 61) × 100 = 44.036..., written to two places
        // as 44.04.
        assertEquals("48/61/" + p.getString(R.string.per, "44.04"), text(page, R.id.personinfo_win_tv));
        assertEquals("36,000", text(page, R.id.personinfo_highest_win_money));
        // The five cards of the account's best hand, in the order of the five hand slots.
        int[] cards = {R.drawable.card_8, R.drawable.card_20, R.drawable.card_32, R.drawable.card_44, R.drawable.card_4};
        int[] ids = {R.id.personinfo_handler_poker1, R.id.personinfo_handler_poker2, R.id.personinfo_handler_poker3,
                R.id.personinfo_handler_poker4, R.id.personinfo_handler_poker5};
        for (int i = 0; i < 5; i++) {
            // Checks which drawable resource each slot's background was made from.
            assertEquals(cards[i], background(p, ids[i]));
        }
        // The photo is fetched in the background, so it becomes a BitmapDrawable only after some
        // polling.
        waitFor(() -> p.findViewById(R.id.personinfo_photo).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void bestWinOfOneZeroOpensWithoutAHand() throws Exception {
        // bestWin is changed on the account before login, so the loaded profile carries it; the
        // page must still open.
        Accounts.get().byUuid(OMAR).bestWin = "0";
        login(OMAR, null);
        // Opened directly, not through the tabs, since only startup is being checked.
        PersoninfoActivity p = Robolectric.setupActivity(PersoninfoActivity.class);
        assertEquals("10001", text(p.getWindow().getDecorView(), R.id.personinfo_id));
    }

    @Test
    public void visitorNicknameAndGenderSeenAtNextLogin() throws Exception {
        Account me = login("profile-test-device", null);
        PersoninfoActivity p = Robolectric.setupActivity(PersoninfoActivity.class);
        View pen = p.findViewById(R.id.personinfo_name_et_btn);
        EditText name = p.findViewById(R.id.personinfo_name_et);
        String before = me.nick;
        // The first click on the pen enables the name field for editing.
        pen.performClick();
        assertTrue(name.isEnabled());
        name.setText("");
        // Saving an empty name must leave the nickname as it was, on the server and in the model.
        pen.performClick();
        // There is no change to wait for, so the test sleeps and then runs whatever the save
        // posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, me.nick);
        assertEquals(before, Game.getHomeModel().getPersionModel().getNick());

        pen.performClick();
        name.setText("Desert Fox");
        pen.performClick();
        // Saving disables the field again at once, before the server answers.
        assertFalse(name.isEnabled());
        // The new nick must reach both the account's nick and its gcsNick entry.
        waitFor(() -> "Desert Fox".equals(me.nick) && "Desert Fox".equals(me.extra.optString("gcsNick")));
        // The gender button shows for a visitor with no custom picture; after an upload it is
        // hidden.
        assertEquals(View.VISIBLE, p.findViewById(R.id.personinfo_set_sex).getVisibility());
        p.findViewById(R.id.personinfo_set_sex).performClick();
        // The female photo is shown right away, before the server confirms.
        assertEquals(R.drawable.personinfo_photo_female, background(p, R.id.personinfo_photo));
        waitFor(() -> "female".equals(me.sex));

        // A second login with the same device reads the saved values back from the server.
        login("profile-test-device", null);
        PersonInformation next = Game.getHomeModel().getPersionModel();
        assertEquals("Desert Fox", next.getNick());
        // The sex stored as "female" comes back as 1.
        assertEquals(1, next.getSex());
    }

    @Test
    public void galleryPictureScaledUploadedAndServed() throws Exception {
        Account me = login("profile-test-device", null);
        PersoninfoActivity p = Robolectric.setupActivity(PersoninfoActivity.class);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400 by 300 PNG serves as the picked picture.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the stream lets the activity read the picked picture through its
        // ContentResolver.
        shadowOf(p.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        p.findViewById(R.id.personinfo_photo).performClick();
        // Tapping the photo must start a pick for a result.
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picked uri as if the gallery answered, which runs the activity's
        // onActivityResult.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload is done once the account marks a custom picture and holds the bytes.
        waitFor(() -> me.customPic == 1 && me.photo != null);
        waitFor(() -> p.findViewById(R.id.personinfo_set_sex).getVisibility() == View.GONE);
        Bitmap logo = Game.getHomeModel().getPersionModel().getLogoBitmap();
        // The stored logo is scaled from the picture's width of 400 down to 100.
        assertEquals(100, logo.getWidth());
        assertTrue(p.findViewById(R.id.personinfo_photo).getBackground() instanceof BitmapDrawable);
        // The bytes served at the visitor photo URL have the same length as the uploaded photo.
        assertEquals(me.photo.length, new URL(Constant.getVisitorPhotoUrl(me.id)).openStream().readAllBytes().length);
    }

    @Test
    public void facebookUserSeesTheSamePageReadOnly() throws Exception {
        // A login by Facebook id only, with no device id.
        login(null, "100000000000001");
        PersoninfoActivity p = Robolectric.setupActivity(PersoninfoActivity.class);
        assertEquals("Sam Stand", text(p.getWindow().getDecorView(), R.id.personinfo_name_et));
        // Facebook profiles get no pen, no gender button and no clickable photo, so nothing on the
        // page can be edited.
        assertEquals(View.GONE, p.findViewById(R.id.personinfo_name_et_btn).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.personinfo_set_sex).getVisibility());
        assertFalse(p.findViewById(R.id.personinfo_photo).isClickable());
        assertFalse(p.findViewById(R.id.personinfo_name_et).isEnabled());
        waitFor(() -> p.findViewById(R.id.personinfo_photo).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void propsTabAfterLotteryAndPurchaseListsPropsWithCatalogueNamesAndVipCards() throws Exception {
        login("props-test-device", null);
        // The number lotteryTrophy returns is used below as 11, 12 or 13 to pick the card name.
        int drawn = AmfService.lotteryTrophy();
        Game.getHomeModel().setListProps(null);
        // Fetches the props catalogue again so the row names can be resolved; the list was cleared
        // first so the wait below sees the new reply.
        CommonTools.httpRequest(null, Constant.PROPS_URL, 0);
        waitFor(() -> Game.getHomeModel().getListProps() != null);
        VipCard card = new VipCard();
        card.setName("Silver VIP Card");
        card.setPicture(Constant.ASSETS_URL + "props/12_m.png");
        // A VIP card is put straight into the person model; it must show as the last row.
        Game.getHomeModel().getPersionModel().setVipCards(new ArrayList<VipCard>(Arrays.asList(card)));
        PersonInfoView v = Robolectric.buildActivity(PersonInfoView.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonInfoView.class).putExtra("buySuccess", true)).setup().get();
        assertEquals(1, v.tabhost.getCurrentTab());
        PersonPropActivity props = (PersonPropActivity) v.getLocalActivityManager().getCurrentActivity();
        ListView lv = props.findViewById(R.id.person_prop_lv);
        waitFor(() -> lv.getAdapter() != null);
        // Four rows: the account's two props, the card drawn in the lottery, and the added VIP
        // card.
        assertEquals(4, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("Lucky Charm", text(first, R.id.person_prop_item_name_tv));
        assertEquals("Coffee", text(lv.getAdapter().getView(1, null, lv), R.id.person_prop_item_name_tv));
        // drawn - 11 indexes the names; for example drawn 12 gives "Silver VIP Card".
        assertEquals(new String[]{"Bronze", "Silver", "Gold"}[drawn - 11] + " VIP Card",
                text(lv.getAdapter().getView(2, null, lv), R.id.person_prop_item_name_tv));
        View vip = lv.getAdapter().getView(3, null, lv);
        assertEquals("Silver VIP Card", text(vip, R.id.person_prop_item_name_tv));
        assertEquals(View.VISIBLE, lv.getVisibility());
        // Row icons load in the background, so the test polls until both images are set.
        waitFor(() -> ((ImageView) first.findViewById(R.id.person_prop_item_iv)).getDrawable() != null
                && ((ImageView) vip.findViewById(R.id.person_prop_item_iv)).getDrawable() != null);
    }

    @Test
    public void noPropsShowsNoPropView() throws Exception {
        Account me = login("props-test-device", null);
        // The account's gateway data is given an empty props array before the page loads.
        me.extra.getJSONObject("gateway").put("props", new JSONArray());
        PersonPropActivity props = Robolectric.setupActivity(PersonPropActivity.class);
        waitFor(() -> props.findViewById(R.id.no_prop).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, props.findViewById(R.id.person_prop_lv).getVisibility());
        // An empty answer still sets a props list, with size 0, not null.
        assertNotNull(Game.getHomeModel().getPersionModel().getProps());
        assertEquals(0, Game.getHomeModel().getPersionModel().getProps().size());
    }
}

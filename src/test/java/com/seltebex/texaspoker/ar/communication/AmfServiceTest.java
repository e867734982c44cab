/*
 * Calls AmfService's static methods against the standin gateway and checks their effects on both
 * sides. The login helper registers an account with Accounts, then copies its token key and user
 * id into the HomeModel from Game. The calls read that session there, and many of them store their
 * results there too. Tests pair writes with reads (delete then list, set then get) so that a pass
 * shows the server kept the change. setUp starts and resets the standin servers so each test sees
 * the same seeded data.
 */
package com.seltebex.texaspoker.ar.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.FeedbackReplyContent;
import com.seltebex.texaspoker.ar.model.Friend;
import com.seltebex.texaspoker.ar.model.HomeModel;
import com.seltebex.texaspoker.ar.model.MessageInformation;
import com.seltebex.texaspoker.ar.model.OnlineFriend;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Account;
import standin.Accounts;
import standin.StandIns;

/** AmfService's calls against the gateway stand-in, logged in as the seeded visitor 10001. */
@RunWith(RobolectricTestRunner.class)
public class AmfServiceTest {
    /**
     * A device uuid: login passes it as the uuid, and guestChipsMergeOnce looks up the same guest
     * account by it.
     */
    private static final String OMAR = "5f2b9c1e8a7d4f60b3e1c2d4a6f8e0b1";
    /**
     * AmfService takes the token from this model, so unknownTokenGetsEmptyReplies can reach every
     * call just by changing the key here.
     */
    private final HomeModel home = Game.getHomeModel();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.reset();
    }

    /**
     * Exactly one of uuid and fbid is given. Only the token key and the user id are copied into
     * home, each in a newly made model that replaces the one held before.
     */
    private Account login(String uuid, String fbid) {
        Account a = Accounts.get().login(uuid, fbid);
        FacebookLoginModel m = new FacebookLoginModel();
        m.setTokenKey(a.tokenKey);
        home.setFacebookLoginModel(m);
        PersonInformation p = new PersonInformation();
        p.setUserId(a.id);
        home.setPersionModel(p);
        return a;
    }

    /**
     * Takes the id from any of three model types. Anything that is neither Friend nor
     * MessageInformation is cast to OnlineFriend, so any other type throws ClassCastException.
     */
    private static List<String> ids(List<?> list) {
        List<String> ids = new ArrayList<String>();
        for (Object o : list) {
            ids.add(o instanceof Friend ? ((Friend) o).getId() : o instanceof MessageInformation
                    ? ((MessageInformation) o).getId() : ((OnlineFriend) o).getFid());
        }
        return ids;
    }

    @Test
    public void friendsOnlineDeleteAndRanking() {
        login(OMAR, null);
        assertEquals(Arrays.asList("10002", "10003", "10004"), ids(AmfService.getFriends("10001")));
        // getFriends also stores the list in home, not just returns it.
        assertEquals(3, home.getListFriends().size());
        ArrayList<OnlineFriend> online = AmfService.onlineFriends();
        // Of the three friends only 10004 is online, and the entry carries that friend's room id
        // "7" and room type "2".
        assertEquals(Arrays.asList("10004"), ids(online));
        assertEquals("7", online.get(0).getRoomid());
        assertEquals("2", online.get(0).getRoom_type());
        AmfService.deleteFriends(new String[] {"10002"});
        // The second read shows the server dropped 10002: 3 friends − 1 = 2.
        assertEquals(Arrays.asList("10003", "10004"), ids(AmfService.getFriends("10001")));
        AmfService.getWorldRanking();
        // getWorldRanking returns nothing checked here; its four entries are read from home, with
        // 10003 first.
        assertEquals(4, home.getWorldRankModels().size());
        assertEquals("10003", home.getWorldRankModels().get(0).getId());
    }

    @Test
    public void messagesDeletedStayGone() {
        login(OMAR, null);
        AmfService.loadUserInfoEx();
        assertEquals(3, home.getMsgCount());
        assertEquals(10, home.getInteractionCount());
        AmfService.getMessageInfo();
        List<String> all = ids(home.getListMessageInfo());
        assertEquals(10, all.size());
        // The message with id 11 is the type-3 one and must not be among the ten.
        assertFalse("type 3 is dropped", all.contains("11"));
        AmfService.deleteMessageInfo(new ArrayList<String>(Arrays.asList("2", "9")));
        AmfService.getMessageInfo();
        assertFalse(ids(home.getListMessageInfo()).contains("2"));
        // 10 messages − 2 deleted = 8 on the next fetch.
        assertEquals(8, home.getListMessageInfo().size());
        assertEquals(1, AmfService.infoSum());
    }

    @Test
    public void profilePictureNickPropsAndPin() {
        Account a = login(OMAR, null);
        AmfService.updateUserInfo("Omar Two", "female", "");
        assertEquals("Omar Two", a.nick);
        assertEquals("female", a.sex);
        byte[] big = {1, 2, 3};
        // Of the two pictures passed, the account keeps the first array.
        AmfService.uploadProfilePicture(big, new byte[] {4});
        assertArrayEquals(big, a.photo);
        AmfService.getCustomProfileStatus();
        // Custom picture status starts at 1; setCustomProfileStatus("1", "0") turns it to 0, which
        // the next get confirms.
        assertEquals(1, home.pic_custom);
        AmfService.setCustomProfileStatus("1", "0");
        AmfService.getCustomProfileStatus();
        assertEquals(0, home.pic_custom);
        AmfService.loadUserInfo();
        assertEquals(2, home.getPersionModel().getProps().size());
        // loadUserInfo fills the person model's props; the second of the two has id 3.
        assertEquals(3, home.getPersionModel().getProps().get(1).getId());
        AmfService.getPrivacyPolicyPinCode();
        assertEquals(a.pinCode, home.pinCode);
        assertEquals(6, home.pinCode.length());
    }

    @Test
    public void feedbackAndReplyReadBack() {
        login(OMAR, null);
        String id = AmfService.addFeedback("Omar", "Where are my chips?");
        assertFalse(id.isEmpty());
        AmfService.feedbackList();
        // The new feedback is read from index 1 of the list.
        FeedbackReplyContent last = home.getListFeedbackReplyContent().get(1);
        assertEquals(id, last.getId());
        assertEquals("Where are my chips?", last.getQuestion());
        assertFalse(AmfService.replyFeedback(id, "Still missing").isEmpty());
        AmfService.feedbackDetail(id);
        // Reply details are keyed by feedback id, each holding a list of replies.
        assertEquals("Still missing", home.getListFeedbackReplyDetail().get(id).get(0).getContent());
        // A reply to a feedback the account doesn't own gives an empty string, not an id.
        assertEquals("", AmfService.replyFeedback("999", "not mine"));
    }

    @Test
    public void awardsNeedEnoughRounds() {
        Account a = login(OMAR, null);
        a.win = 5;
        a.lose = 10;
        assertEquals(3, AmfService.activities().size());
        // Rounds are wins plus losses: 5 + 10 = 15, too few for either award, so both results are
        // null.
        assertEquals(15f, AmfService.playPokerLotteryStatus().getRounds(), 0);
        assertNull(AmfService.playPokerLotteryResult());
        assertNull(AmfService.playPokerTimeResult());
        // 20 wins give 20 + 10 = 30 rounds. The lines that follow first sync home with the
        // account, so the +500 can be checked on both.
        a.win = 20;
        long chips = a.chips;
        home.getPersionModel().setGameMoney(chips);
        home.setInteractionCount(a.interactions);
        assertEquals("500.0", AmfService.playPokerLotteryResult().get(0).get("msg"));
        assertEquals(chips + 500, a.chips);
        assertEquals(chips + 500, home.getPersionModel().getGameMoney());
        assertEquals(1f, AmfService.playPokerLotteryStatus().getAwardTimes(), 0);
        assertNull("next draw needs 20 more rounds", AmfService.playPokerLotteryResult());
        // The time award's msg "10" goes with interactions reaching 20 on the account and in home.
        assertEquals("10", AmfService.playPokerTimeResult().get(0).get("msg"));
        assertEquals(20, a.interactions);
        assertEquals(20, home.getInteractionCount());
        assertNull("time-play awards once", AmfService.playPokerTimeResult());
    }

    @Test
    public void dailyLotteryAndChampionship() {
        login(OMAR, null);
        // The daily count falls from 2 to 1 once lotteryTrophy has drawn one of 11, 12 or 13.
        assertEquals(2, AmfService.lotteryEveryday());
        assertTrue(Arrays.asList(11, 12, 13).contains(AmfService.lotteryTrophy()));
        assertEquals(1, AmfService.lotteryEveryday());
        assertEquals(2, AmfService.historyLotteryInfo().size());
        // A page of two entries out of a total count of "3".
        assertEquals(2, AmfService.championshipList("1", "5").size());
        assertEquals("3", AmfService.championshipListCount());
    }

    /** SocketChanelClient, which no screen uses: connects that fail are told, not thrown. */
    @Test
    public void channelClientReportsFailedConnects() throws Exception {
        final CountDownLatch connected = new CountDownLatch(1);
        final SocketChannel[] channel = new SocketChannel[1];
        SocketChanelClient c = new SocketChanelClient(new SocketChannelEvent() {
            public void onConnect(SocketChannel ch) { channel[0] = ch; connected.countDown(); }
            public void onWrite(SocketChannel ch) {}
            public void onRead(SocketChannel ch) {}
        });
        // Both connects return false; a .invalid name never resolves, and loopback port 1 is
        // expected to refuse.
        assertFalse(c.connect("no-such-host.invalid", 9339));
        assertFalse(c.connect("127.0.0.1", 1));
        // One countdown opens the latch, so this passes as soon as any onConnect arrives within 5
        // s; the channel handed over then must not be connected.
        assertTrue("a refused connect is reported", connected.await(5, TimeUnit.SECONDS));
        assertFalse(channel[0].isConnected());
        c.close();
    }

    @Test
    public void guestChipsMergeOnce() {
        Account guest = Accounts.get().byUuid(OMAR);
        Account fb = login(null, "100000000000001");
        long chips = fb.chips;
        // The reply text names the 125000 chips moved from the guest to the Facebook account.
        assertTrue(AmfService.devolveChips(OMAR).contains("125000"));
        assertEquals(chips + 125000, fb.chips);
        assertEquals(0, guest.chips);
        // A second merge finds the guest at 0 and moves nothing, so the Facebook total stays at
        // chips + 125000.
        assertTrue(AmfService.devolveChips(OMAR).startsWith("No guest chips"));
        assertEquals(chips + 125000, fb.chips);
    }

    @Test
    public void unknownTokenGetsEmptyReplies() {
        login(OMAR, null);
        // The account still exists; only the token sent differs.
        home.getFacebookLoginModel().setTokenKey("never-issued");
        assertNull(AmfService.getFriends("10001"));
        assertNull(AmfService.devolveChips(OMAR));
        // Each call answers an unknown token with its own empty form: null, 0 or "".
        assertEquals(0, AmfService.lotteryEveryday());
        assertEquals("", AmfService.addFeedback("x", "y"));
    }
}

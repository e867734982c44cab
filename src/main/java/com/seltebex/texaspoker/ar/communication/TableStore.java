/*
 * Applies each table reply to the shared table state. store looks up the TableInfo held by Game's
 * HomeModel and, when the reply is about the player himself, his PersonInformation too, then
 * changes them by command number. The player and list helpers turn the reply's key-numbered
 * entries into TablePlayer objects and never-null lists. Order matters: a hand start (4013) makes
 * the card info and the bet list that own cards (4014) and actions (4016) later fill, and pots
 * (4018) and hand end (4019) clear what the betting left.
 */
package com.seltebex.texaspoker.ar.communication;

import com.seltebex.texaspoker.ar.model.ChatInfo;
import com.seltebex.texaspoker.ar.model.HomeModel;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.model.TableBetInfo;
import com.seltebex.texaspoker.ar.model.TableCardInfo;
import com.seltebex.texaspoker.ar.model.TableEndPot;
import com.seltebex.texaspoker.ar.model.TableEndWinUser;
import com.seltebex.texaspoker.ar.model.TableInfo;
import com.seltebex.texaspoker.ar.model.TablePlayer;
import com.seltebex.texaspoker.ar.model.TablePlayerActionInfo;
import com.seltebex.texaspoker.ar.model.TablePotInfo;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the table replies 0x4010-0x401C in HomeModel's TableInfo before the table screen gets them:
 * 4010 sat down, 4011 stood up, 4013 hand start, 4014 own cards, 4015 turn, 4016 action, 4017 street,
 * 4018 pots, 4019 hand end, 401A chat, 401B expression, 401C thrown expression.
 */
public final class TableStore {

	/**
	 * Accepts the whole range 0x4010 to 0x401C, so 0x4012 and 0x401B pass too; store has no case
	 * for them and leaves the table as it was.
	 */
	static boolean isTable(int cmd) {
		return cmd >= 0x4010 && cmd <= 0x401C;
	}

	/** A seated player from a player entry (1 id, 2 nick, 3 sex, 4 bankroll, 5 seat, 6 user type, 7 facebook id). */
	public static TablePlayer player(ByteHashMap m) {
		TablePlayer p = new TablePlayer();
		p.setUserId(m.getInt((byte) 1));
		p.setUserName(m.getString((byte) 2));
		p.setGender(m.getByte((byte) 3));
		p.setBankRoll(m.getInt((byte) 4));
		p.setSeatNo(m.getByte((byte) 5));
		p.setUserType(m.getByte((byte) 6));
		p.setFaceBookName(m.getString((byte) 7));
		return p;
	}

	/**
	 * Returns the list under the key, or a new empty list when the key is missing or holds
	 * something else, so the loops in store need no null check; the elements are not checked to be
	 * ByteHashMap.
	 */
	@SuppressWarnings("unchecked")
	public static List<ByteHashMap> list(ByteHashMap m, int key) {
		Object o = m.get((byte) key);
		return o instanceof List ? (List<ByteHashMap>) o : new ArrayList<ByteHashMap>();
	}

	/**
	 * mine and p are worked out before the switch for every command, but only the cases that read
	 * them depend on them.
	 */
	static void store(int cmd, ByteHashMap m) {
		HomeModel home = Game.getHomeModel();
		TableInfo t = home.getTableInfo();
		// Without a table in the home model the reply is dropped.
		if (t == null) {
			return;
		}
		if (t.getPlayers() == null) {
			t.setPlayers(new HashMap<Byte, TablePlayer>());
		}
		PersonInformation me = home.getPersionModel();
		// False when the person model is missing, which keeps the me calls below from running on
		// null.
		boolean mine = me != null && m.getInt((byte) 1) == me.getUserId();
		// Null when no one sits on that seat; the turn and action cases check for it.
		TablePlayer p = t.getPlayer(m.getByte((byte) 5));
		switch (cmd) {
			case 0x4010:
				// The new TablePlayer replaces whoever sat on that seat before.
				p = player(m);
				t.getPlayers().put(p.getSeatNo(), p);
				if (mine) {
					// The buy-in moves from the wallet to the seat: game money 10000 and bankroll
					// 2000 leave game money 8000 and a buy-in of 2000.
					me.setGameMoney(me.getGameMoney() - p.getBankRoll());
					me.setNowBuyIn(p.getBankRoll());
					me.setSitdown(true);
					me.setSeatNo(p.getSeatNo());
				}
				break;
			case 0x4011:
				t.getPlayers().remove(m.getByte((byte) 5));
				if (mine) {
					// The chips taken from the table (key 4) go back to game money, and seat -1
					// marks the player as not seated.
					me.setGameMoney(me.getGameMoney() + m.getLong((byte) 4));
					me.setNowBuyIn(0);
					me.setSitdown(false);
					me.setSeatNo((byte) -1);
				}
				break;
			case 0x4013:
				// Every seated player is first set to wait; then the bankrolls in list 20 are
				// matched by seat, and entries for empty seats are skipped.
				t.resetToBegin();
				t.setState((byte) 1);
				TableCardInfo deal = new TableCardInfo();
				deal.setDealerSeat(m.getByte((byte) 1));
				t.setCardInfo(deal);
				t.setBetInfo(new ArrayList<TableBetInfo>());
				for (TablePlayer each : t.getPlayers().values()) {
					each.setStatus(TablePlayer.STATUS_WAIT_NEXT);
				}
				for (ByteHashMap e : list(m, 20)) {
					TablePlayer each = t.getPlayer(e.getByte((byte) 5));
					if (each != null) {
						each.setBankRoll(e.getInt((byte) 4));
					}
				}
				break;
			case 0x4014:
				// Own cards are kept only once a hand start has made the card info.
				if (t.getCardInfo() != null) {
					t.getCardInfo().setCards(m.getByte((byte) 1), m.getByte((byte) 2));
				}
				break;
			case 0x4015:
				t.setTimeoutSecond(m.getByte((byte) 8));
				if (p != null) {
					p.setStatus(TablePlayer.STATUS_WAIT_BET);
				}
				TablePlayerActionInfo ai = null;
				// Action choices are built only for the player's own turn; any other turn sets
				// them to null.
				if (mine) {
					ai = new TablePlayerActionInfo();
					ai.setFollowValue(m.getInt((byte) 2));
					ai.setRaiseLowValue(m.getInt((byte) 3));
					ai.setRaiseHighValue(m.getInt((byte) 4));
					ai.setAllInValue(m.getInt((byte) 6));
					ai.setPlayerActionType(m.getByte((byte) 7));
				}
				t.setActionInfo(ai);
				break;
			case 0x4016:
				if (p != null) {
					p.setStatus(m.getByte((byte) 2));
					p.setChipValue(m.getInt((byte) 3));
					p.setBankRoll(m.getInt((byte) 4));
					// Chip value and bankroll are replaced, but key 6 is added to the hand's
					// running total: 100 then 200 gives 300.
					p.setTotalChipInValue(p.getTotalChipInValue() + m.getInt((byte) 6));
				}
				// The bet list exists only after a hand start, so actions before one are not
				// logged.
				if (t.getBetInfo() != null) {
					t.getBetInfo().add(new TableBetInfo(m.getByte((byte) 5), m.getByte((byte) 2), m.getInt((byte) 6)));
				}
				if (mine) {
					t.setActionInfo(null);
				}
				break;
			case 0x4017:
				for (ByteHashMap card : list(m, 20)) {
					// Community cards are appended in the order the list gives them.
					t.addOpenPoker(card.getByte((byte) 1));
				}
				break;
			case 0x4018:
				// The pot list is replaced whole; then street bets drop to 0 and everyone not
				// folded or all-in waits again.
				ArrayList<TablePotInfo> pots = new ArrayList<TablePotInfo>();
				for (ByteHashMap e : list(m, 20)) {
					TablePotInfo pot = new TablePotInfo();
					pot.setPotId(e.getByte((byte) 1));
					pot.setPotValue(e.getLong((byte) 2));
					pots.add(pot);
				}
				t.setPotInfo(pots);
				for (TablePlayer each : t.getPlayers().values()) {
					each.setChipValue(0);
					if (each.getStatus() != TablePlayer.STATUS_ABANDON && each.getStatus() != TablePlayer.STATUS_ALL) {
						each.setStatus(TablePlayer.STATUS_WAIT_NEXT);
					}
				}
				break;
			case 0x4019:
				t.setState((byte) 0);
				t.setActionInfo(null);
				t.setPotInfo(null);
				ArrayList<TableEndWinUser> shown = new ArrayList<TableEndWinUser>();
				for (ByteHashMap e : list(m, 21)) {
					TablePlayer each = t.getPlayer(e.getByte((byte) 5));
					// The bankroll is updated only if the seat still holds the same user id.
					if (each != null && each.getUserId() == e.getInt((byte) 1)) {
						each.setBankRoll(e.getInt((byte) 4));
						each.setChipValue(0);
					}
					if (me != null && e.getInt((byte) 1) == me.getUserId()) {
						me.setNowBuyIn(e.getInt((byte) 4));
					}
					// Only entries that won something or show a hand type are kept; win 0 with
					// type 0 is left out.
					if (e.getLong((byte) 2) > 0 || e.getByte((byte) 3) > 0) {
						shown.add(new TableEndWinUser(e.getInt((byte) 1), e.getByte((byte) 5), e.getLong((byte) 2),
								e.getByte((byte) 3), e.getByte((byte) 8), e.getByte((byte) 9)));
					}
				}
				t.setShowCardPlayers(shown);
				ArrayList<TableEndPot> ends = new ArrayList<TableEndPot>();
				for (ByteHashMap e : list(m, 22)) {
					ends.add(new TableEndPot(e.getLong((byte) 2)));
				}
				t.setEndPot(ends);
				break;
			case 0x401A:
				if (t.getChatInfo() == null) {
					t.setChatInfo(new ArrayList<ChatInfo>());
				}
				t.getChatInfo().add(new ChatInfo(m.getInt((byte) 1), m.getString((byte) 2), m.getString((byte) 3)));
				t.gcsUpdateNickNameChatInfo();
				break;
			case 0x401C:
				// Only the player's own thrown expression updates his interaction count, from key
				// 4.
				if (mine) {
					home.setInteractionCount(m.getInt((byte) 4));
				}
				break;
			default:
				break;
		}
	}
}

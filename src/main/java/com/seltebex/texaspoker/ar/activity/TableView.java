/*
 * Table screen for one room. onCreate reads the room from the intent extras, builds the TableInfo
 * kept in the home model and wires the buttons, seats and raise bar; onResume installs
 * tableHandler and redraws. Socket messages reach tableHandler: errors, notices and chat or
 * expression bubbles have their own cases, and every other command just calls refresh, which
 * redraws seats, cards, pots, results and the action bar from TableInfo. The player's choices go
 * out through the socket service. Seat numbers map to view slots through SLOTS, and every dialog
 * shares the single mDialog.
 */
package com.seltebex.texaspoker.ar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.communication.TableStore;
import com.seltebex.texaspoker.ar.model.Constant;
import com.seltebex.texaspoker.ar.model.HomeModel;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.model.TableCardInfo;
import com.seltebex.texaspoker.ar.model.TableEndWinUser;
import com.seltebex.texaspoker.ar.model.TableInfo;
import com.seltebex.texaspoker.ar.model.TablePlayer;
import com.seltebex.texaspoker.ar.model.TablePlayerActionInfo;
import com.seltebex.texaspoker.ar.util.ChatToast;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.CommonUI;
import com.seltebex.texaspoker.ar.util.DefinedSeekBar;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The table of the room entered (extras from RoomlistView, LoginView, FriendActivity and
 * BaseActivity.enterRoomBase): the seats, sitting down and standing up, the hands the server plays
 * with the player's own actions, chat, expressions and the player dialog.
 */
public class TableView extends BaseActivity {

	/** Seat -> view slot table_seat_N for 2, 3, 5 and 9 seats. */
	private static final int[][] SLOTS = {{0, 4}, {0, 3, 6}, {0, 2, 4, 5, 7}, {0, 1, 2, 3, 4, 5, 6, 7, 8}};
	/**
	 * Nine seat views indexed by slot, not by seat number; slots picks which of them a room uses.
	 */
	private static final int[] SEAT_IDS = {R.id.table_seat_0, R.id.table_seat_1, R.id.table_seat_2, R.id.table_seat_3,
			R.id.table_seat_4, R.id.table_seat_5, R.id.table_seat_6, R.id.table_seat_7, R.id.table_seat_8};
	/**
	 * The five community card views, filled in deal order from the open cards.
	 */
	private static final int[] BOARD_IDS = {R.id.table_board_1, R.id.table_board_2, R.id.table_board_3,
			R.id.table_board_4, R.id.table_board_5};

	/**
	 * Read from the intent extras in onCreate; selectRoomType later decides where leaving the
	 * table leads.
	 */
	protected byte roomMaxPlayers;
	protected byte roomType;
	protected int roomId;
	protected int smallBlind;
	protected int bigBlind;
	protected int selectRoomType;

	/**
	 * The same object buildTableInfo stores in the home model; refresh and the click handlers read
	 * it.
	 */
	private TableInfo tableInfo;
	/**
	 * The SLOTS row for this room's seat count; its length is the number of seats.
	 */
	private int[] slots;
	private ChatToast chatToast;
	/**
	 * At most one dialog is open at a time; openDialog closes the previous one.
	 */
	private Dialog mDialog;
	private DefinedSeekBar raiseBar;
	/**
	 * The action info last applied to the call label and raise bar, kept to skip resetting them
	 * and as the base of raiseValue.
	 */
	private TablePlayerActionInfo shownAction;

	/**
	 * what 1 carries a socket packet with its command in arg1, what 2 ends the progress dialog and
	 * what 3 returns to login with a network hint.
	 */
	private Handler tableHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A missing or foreign payload is replaced by an empty map, so the cases below can
				// always read keys.
				ByteHashMap map = msg.obj != null && msg.obj.getClass() == ByteHashMap.class ? (ByteHashMap) msg.obj : new ByteHashMap();
				switch (msg.arg1) {
				case 0x4000:
					onError(map);
					break;
				case 0x4027:
					handlerMaintainInfo(map);
					break;
				case 0x4051:
					showBrocastDlg();
					break;
				case 0x408B:
					handlerClientIllegal();
					break;
				case 0x401A:
					// Chat: seat in key 5, text in key 3, shown as bubble type 1.
					showToast(map.getByte((byte) 5), map.getString((byte) 3), 1);
					break;
				case 0x401B:
					// Expression sent by a player: seat in key 5, expression number in key 3, type
					// 3.
					showToast(map.getByte((byte) 5), String.valueOf(map.getInt((byte) 3)), 3);
					break;
				case 0x401C:
					// Expression thrown: here the seat is in key 6, type 4.
					showToast(map.getByte((byte) 6), String.valueOf(map.getInt((byte) 3)), 4);
					break;
				default:
					// Every other command only redraws the table from TableInfo.
					refresh();
					break;
				}
			} else if (msg.what == 2) {
				dismissProgressDialogBase();
			} else if (msg.what == 3) {
				gotoLoginView();
				CommonTools.showHintLong(TableView.this, R.string.network_setting);
			}
		}
	};

	/**
	 * Subclasses can return another layout; onCreate calls this before any view lookup, so that
	 * layout needs the same ids.
	 */
	protected int getLayoutId() {
		return R.layout.table_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// A missing extra gives 9 seats.
		roomMaxPlayers = getIntent().getByteExtra("RoomMaxPlayerNums", (byte) 9);
		roomType = getIntent().getByteExtra("roomType", (byte) 0);
		roomId = getIntent().getIntExtra("roomId", 0);
		smallBlind = getIntent().getIntExtra("smallBlind", 0);
		bigBlind = getIntent().getIntExtra("bigBlind", 0);
		selectRoomType = getIntent().getIntExtra("selectRoomType", 0);
		// 2, 3 and 5 seats pick rows 0 to 2; any other count, 9 included, uses the nine-slot row,
		// so with 5 seats seat 3 sits in view slot 5.
		slots = SLOTS[roomMaxPlayers == 2 ? 0 : roomMaxPlayers == 3 ? 1 : roomMaxPlayers == 5 ? 2 : 3];
		// Must run before anything below reads tableInfo.
		buildTableInfo();
		chatToast = new ChatToast(this);

		String name = tableInfo.getRoomName();
		((TextView) findViewById(R.id.table_room_name)).setText(name == null || name.equals("") ? String.valueOf(roomId) : name);
		CommonResources res = CommonResources.getInstance();
		((TextView) findViewById(R.id.table_blinds)).setText(getString(R.string.table_blinds, res.setUnit(smallBlind), res.setUnit(bigBlind)));

		int[] buttons = {R.id.table_back, R.id.table_standup, R.id.table_chat_send, R.id.table_expression_btn,
				R.id.table_fold, R.id.table_call, R.id.table_raise, R.id.table_allin};
		for (int id : buttons) {
			CommonUI.setupViewOnClickListener(this, id, onButtonClick);
		}
		// Only the seats this room uses get a listener, each capturing its seat number as a byte.
		for (int seat = 0; seat < slots.length; seat++) {
			final byte s = (byte) seat;
			findViewById(SEAT_IDS[slots[seat]]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSeatClick(s);
				}
			});
		}
		raiseBar = (DefinedSeekBar) findViewById(R.id.table_raise_sb);
		// Both dragging and releasing update the shown raise amount.
		raiseBar.setOnSeekBarChangeListener(new DefinedSeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(DefinedSeekBar bar, int progress, boolean fromUser) {
				showRaiseValue();
			}

			public void onStartTrackingTouch(DefinedSeekBar bar) {
			}

			public void onStopTrackingTouch(DefinedSeekBar bar) {
				showRaiseValue();
			}
		});
		// The expression catalogue is requested only while the shared list is empty.
		if (CommonResources.getInstance().expressions.isEmpty()) {
			CommonTools.httpRequest(null, Constant.EXPRESSION_URL, 7);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on resume because the table may have changed while the screen was away.
		Game.getSocketService().setOnSocketHandler(tableHandler);
		refresh();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; the confirmation dialog does.
		showBackDialog();
	}

	/** The TableInfo of this room in HomeModel: the extras, then the enter-room reply (0x4002/0x6005) when it is this room's. */
	private void buildTableInfo() {
		// Starts from the extras, so a table opened without a matching reply still has its room,
		// seat count and blinds.
		tableInfo = new TableInfo();
		tableInfo.setRoomId(roomId);
		tableInfo.setRoomType(roomType);
		tableInfo.setRoomMaxPlayerNum(roomMaxPlayers);
		tableInfo.setSmallBlind(smallBlind);
		tableInfo.setBigBlind(bigBlind);
		HashMap<Byte, TablePlayer> players = new HashMap<Byte, TablePlayer>();
		ByteHashMap room = Game.getSocketService().getEnterRoomInfo();
		// The reply is used only when its key 18 equals this roomId, so a reply for another room
		// is ignored; its players are keyed by seat number.
		if (room != null && room.getInt((byte) 18) == roomId) {
			tableInfo.setMinBuyin(room.getLong((byte) 14));
			tableInfo.setMaxBuyin(room.getLong((byte) 15));
			tableInfo.setRoomName(room.getString((byte) 17));
			for (ByteHashMap entry : TableStore.list(room, 20)) {
				TablePlayer p = TableStore.player(entry);
				players.put(p.getSeatNo(), p);
			}
		}
		tableInfo.setPlayers(players);
		// The player count is the number of seated players read from the reply, 0 when it was not
		// used.
		tableInfo.setRoomPlayerNum((byte) players.size());
		PersonInformation me = Game.getHomeModel().getPersionModel();
		TablePlayer mine = me == null ? null : tableInfo.getPlayer(me.getUserId());
		// Keeps the person model in step with the table: not seated means seat -1 and buy-in 0.
		if (me != null) {
			me.setSitdown(mine != null);
			me.setSeatNo(mine == null ? -1 : mine.getSeatNo());
			me.setNowBuyIn(mine == null ? 0 : mine.getBankRoll());
		}
		Game.getHomeModel().setTableInfo(tableInfo);
	}

	/**
	 * Asks TableInfo by user id rather than trusting the person model's sitdown flag.
	 */
	private boolean isSeated() {
		PersonInformation me = Game.getHomeModel().getPersionModel();
		return me != null && tableInfo.isOnTable(me.getUserId());
	}

	private void showCard(ImageView iv, byte card) {
		// A card value of 0 or below hides the view.
		iv.setVisibility(card > 0 ? View.VISIBLE : View.GONE);
		if (card > 0) {
			iv.setImageResource(CommonResources.getInstance().getPokerResId(card));
		}
	}

	private String statusText(byte status) {
		switch (status) {
		case TablePlayer.STATUS_WAIT_BET:
			return getString(R.string.table_status_thinking);
		case TablePlayer.STATUS_FOLLOW:
			return getString(R.string.table_status_call);
		case TablePlayer.STATUS_ADD:
			return getString(R.string.table_status_raise);
		case TablePlayer.STATUS_ABANDON:
			return getString(R.string.table_status_fold);
		case TablePlayer.STATUS_ALL:
			return getString(R.string.table_status_allin);
		case TablePlayer.STATUS_LET:
			return getString(R.string.table_status_check);
		case TablePlayer.STATUS_SMALL_BLIND:
			return getString(R.string.table_status_small_blind);
		case TablePlayer.STATUS_BIG_BLIND:
			return getString(R.string.table_status_big_blind);
		default:
			return "";
		}
	}

	/** Shows the seats, the cards, the pots, the hand's result and the player's actions from TableInfo. */
	private void refresh() {
		CommonResources res = CommonResources.getInstance();
		PersonInformation me = Game.getHomeModel().getPersionModel();
		boolean seated = isSeated();
		TableCardInfo deal = tableInfo.getCardInfo();
		ArrayList<TableEndWinUser> shown = tableInfo.getShowCardPlayers();
		// All nine slots are hidden first and only this room's slots shown again; INVISIBLE keeps
		// the layout positions.
		for (int slot = 0; slot < 9; slot++) {
			findViewById(SEAT_IDS[slot]).setVisibility(View.INVISIBLE);
		}
		for (byte seat = 0; seat < slots.length; seat++) {
			View v = findViewById(SEAT_IDS[slots[seat]]);
			v.setVisibility(View.VISIBLE);
			TablePlayer p = tableInfo.getPlayer(seat);
			// An empty seat reads as a free seat while the player sits and as a sit-down prompt
			// otherwise, matching onSeatClick offering a buy-in only when not seated.
			CommonUI.setTextViewLabel(v, R.id.table_seat_name, p != null ? p.getUserName() : getString(seated ? R.string.table_empty_seat : R.string.table_sitdown));
			CommonUI.setTextViewLabel(v, R.id.table_seat_bankroll, p == null ? "" : res.getChangeDataFormat(p.getBankRoll()));
			CommonUI.setTextViewLabel(v, R.id.table_seat_status, p == null ? "" : statusText(p.getStatus()));
			// A seat with no chips in front of it shows no bet.
			CommonUI.setTextViewLabel(v, R.id.table_seat_bet, p == null || p.getChipValue() == 0 ? "" : res.getChangeDataFormat(p.getChipValue()));
			v.findViewById(R.id.table_seat_dealer).setVisibility(p != null && deal != null && deal.getDealerSeat() == seat ? View.VISIBLE : View.GONE);
			// The seat whose player is waiting to bet gets the turn background.
			v.setBackgroundResource(p != null && p.getStatus() == TablePlayer.STATUS_WAIT_BET ? R.drawable.table_seat_turn_bg : R.drawable.table_seat_bg);
			byte card1 = 0;
			byte card2 = 0;
			// Hole cards from the deal show only at the player's own seat.
			if (p != null && me != null && p.getUserId() == me.getUserId() && deal != null) {
				card1 = deal.getCard1();
				card2 = deal.getCard2();
			}
			// Cards shown at the end of a hand override, but only for occupied seats and entries
			// whose first card is above 0.
			for (int i = 0; p != null && shown != null && i < shown.size(); i++) {
				if (shown.get(i).getSeatNo() == seat && shown.get(i).getCard1() > 0) {
					card1 = shown.get(i).getCard1();
					card2 = shown.get(i).getCard2();
				}
			}
			showCard((ImageView) v.findViewById(R.id.table_seat_card1), card1);
			showCard((ImageView) v.findViewById(R.id.table_seat_card2), card2);
		}
		ArrayList<Byte> open = tableInfo.getOpenPoker();
		for (int i = 0; i < BOARD_IDS.length; i++) {
			// Open cards beyond the count received stay hidden, e.g. three open cards leave boards
			// 4 and 5 hidden.
			showCard((ImageView) findViewById(BOARD_IDS[i]), open != null && i < open.size() ? open.get(i) : 0);
		}
		// The running pot during a hand, the end pot after it; 0 or less leaves the label blank.
		long pot = tableInfo.isPlaying() ? tableInfo.getAllPotValue() : tableInfo.getAllEndPotValue();
		((TextView) findViewById(R.id.table_pot)).setText(pot > 0 ? getString(R.string.table_pot, res.getChangeDataFormat(pot)) : "");
		StringBuilder result = new StringBuilder();
		// Results list only after a hand, one line per winner with a positive amount, e.g. two
		// winners give two lines joined by a newline.
		for (int i = 0; !tableInfo.isPlaying() && shown != null && i < shown.size(); i++) {
			TableEndWinUser u = shown.get(i);
			TablePlayer p = tableInfo.getPlayer(u.getUserId());
			if (u.getWinMoney() <= 0) {
				continue;
			}
			// A winner no longer at the table is named by user id.
			String who = p == null ? String.valueOf(u.getUserId()) : p.getUserName();
			String won = res.getChangeDataFormat(u.getWinMoney());
			// A positive poker type adds the hand's name through table_win_type.
			result.append(result.length() > 0 ? "\n" : "").append(u.getPokerType() > 0
					? getString(R.string.table_win_type, who, won, getString(res.getWinnerPokerType(u.getPokerType())))
					: getString(R.string.table_win, who, won));
		}
		((TextView) findViewById(R.id.table_result)).setText(result);
		// Stand up is offered only while the player sits.
		findViewById(R.id.table_standup).setVisibility(seated ? View.VISIBLE : View.GONE);
		showActions(tableInfo.getActionInfo());
	}

	/** The actions the server allows on the player's turn (type bits: 1 check or call, 2 raise, 4 all-in); fold always. */
	private void showActions(TablePlayerActionInfo ai) {
		// The bar shows only while the server has sent action info; fold, the remaining button, is
		// always in it.
		findViewById(R.id.table_action_bar).setVisibility(ai == null ? View.GONE : View.VISIBLE);
		int type = ai == null ? 0 : ai.getPlayerActionType();
		// For example type 3 shows call and raise and hides all-in; type 0 hides all three.
		findViewById(R.id.table_call).setVisibility((type & 1) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.table_raise).setVisibility((type & 2) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.table_allin).setVisibility((type & 4) != 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.table_raise_bar).setVisibility((type & 2) != 0 ? View.VISIBLE : View.GONE);
		// Compared by identity: the same object keeps the bar where the user left it, a new one
		// resets it.
		if (ai == null || ai == shownAction) {
			return;
		}
		shownAction = ai;
		((Button) findViewById(R.id.table_call)).setText(ai.getFollowValue() == 0 ? getString(R.string.table_check)
				: getString(R.string.table_call, CommonResources.getInstance().getChangeDataFormat(ai.getFollowValue())));
		// The bar covers the span above the low value, never below 0: low 200 and high 1000 give
		// max 800.
		raiseBar.setMax(Math.max(0, ai.getRaiseHighValue() - ai.getRaiseLowValue()));
		raiseBar.setProgress(0);
		showRaiseValue();
	}

	private int raiseValue() {
		// Low value plus bar progress: with low 200 and progress 300 the raise is 500.
		return shownAction == null ? 0 : shownAction.getRaiseLowValue() + raiseBar.getProgress();
	}

	private void showRaiseValue() {
		((TextView) findViewById(R.id.table_raise_value)).setText(CommonResources.getInstance().getChangeDataFormat(raiseValue()));
	}

	private View.OnClickListener onButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read at click time so call and raise use the action info now current.
			TablePlayerActionInfo ai = tableInfo.getActionInfo();
			switch (v.getId()) {
			case R.id.table_back:
				showBackDialog();
				break;
			case R.id.table_standup:
				Game.getSocketService().standUp();
				break;
			case R.id.table_chat_send:
				EditText et = (EditText) findViewById(R.id.table_chat_et);
				String text = et.getText().toString().trim();
				// The box is cleared only when sendChat returns 0 or more.
				if (text.length() > 0 && Game.getSocketService().sendChat(text) >= 0) {
					et.setText("");
				}
				break;
			case R.id.table_expression_btn:
				showExpressionDialog();
				break;
			case R.id.table_fold:
				Game.getSocketService().tableAction(TablePlayer.STATUS_ABANDON, 0);
				break;
			case R.id.table_call:
				// A follow value of 0 sends check, matching the label showAction gave the button.
				boolean check = ai != null && ai.getFollowValue() == 0;
				Game.getSocketService().tableAction(check ? TablePlayer.STATUS_LET : TablePlayer.STATUS_FOLLOW, 0);
				break;
			case R.id.table_raise:
				Game.getSocketService().tableAction(TablePlayer.STATUS_ADD, raiseValue());
				break;
			case R.id.table_allin:
				Game.getSocketService().tableAction(TablePlayer.STATUS_ALL, 0);
				break;
			default:
				break;
			}
		}
	};

	/** 0x4000: the table's own refusals as hints, anything else as on every screen. */
	private void onError(ByteHashMap map) {
		// Codes 11 to 15 pick these hints in order, so 11 gives the buy-in range hint and 15 the
		// interaction hint.
		int[] hints = {R.string.table_buyin_out_of_range, R.string.table_buyin_no_chips, R.string.table_seat_taken,
				R.string.table_action_refused, R.string.table_no_interaction};
		int code = map.getByte((byte) 1);
		if (code >= 11 && code <= 15) {
			CommonTools.showHintShort(this, getString(hints[code - 11]));
		} else {
			handlerError(map);
		}
	}

	/** A chat bubble (type 1) or an expression (3 sent, 4 thrown) at a seat through ChatToast. */
	private void showToast(byte seat, String content, int type) {
		// Redraws first so the seat views are placed before their positions are read.
		refresh();
		// A seat outside this room's seat range shows nothing.
		if (seat < 0 || seat >= slots.length) {
			return;
		}
		int slot = slots[seat];
		View v = findViewById(SEAT_IDS[slot]);
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		// ChatToast counts x from the right edge for the text of seats 1-4
		boolean right = type == 1 && slot >= 1 && slot <= 4;
		// Both forms give the seat's centre: from the window's right edge, or from its left edge.
		int x = right ? getWindow().getDecorView().getWidth() - loc[0] - v.getWidth() / 2 : loc[0] + v.getWidth() / 2;
		chatToast.setFloatViewPosition(v.getWindowToken(), (byte) slot, x, loc[1], content, type, 0, right);
	}

	private void onSeatClick(byte seat) {
		TablePlayer p = tableInfo.getPlayer(seat);
		// An occupied seat opens the player dialog, an empty one the buy-in only while the player
		// stands; otherwise nothing happens.
		if (p != null) {
			showPlayerDialog(p);
		} else if (!isSeated()) {
			showBuyInDialog(seat);
		}
	}

	private void openDialog(View view, int width) {
		// Any open dialog is closed first, so mDialog always refers to the one on screen.
		dismissDialog();
		mDialog = new Dialog(this, R.style.Theme_Style_Dialogstyle);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show();
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was already gone, so later checks see no dialog.
		mDialog = null;
	}

	private View.OnClickListener dismissClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog();
		}
	};

	/** Sit down: a buy-in between the room's minimum and maximum; the server refuses what it cannot take. */
	private void showBuyInDialog(final byte seat) {
		View view = LayoutInflater.from(this).inflate(R.layout.table_buyin_dialog, null);
		CommonResources res = CommonResources.getInstance();
		CommonUI.setTextViewLabel(view, R.id.table_buyin_range, getString(R.string.table_buyin_range,
				res.getChangeDataFormat(tableInfo.getMinBuyin()), res.getChangeDataFormat(tableInfo.getMaxBuyin())));
		final EditText et = (EditText) view.findViewById(R.id.table_buyin_et);
		// Prefilled with the room's minimum buy-in.
		et.setText(String.valueOf(tableInfo.getMinBuyin()));
		CommonUI.setupViewOnClickListener(view, R.id.table_buyin_cancel, dismissClick);
		CommonUI.setupViewOnClickListener(view, R.id.table_buyin_sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et.getText().toString();
				dismissDialog();
				// An empty box sends 0; refusals come back as 0x4000 errors, which onError shows
				// as hints.
				Game.getSocketService().sitDown(seat, text.length() == 0 ? 0 : Integer.parseInt(text));
			}
		});
		openDialog(view, getResources().getDimensionPixelSize(R.dimen.layx490));
	}

	/** Back: table_gotohall_dialog; OK leaves the room for the room list of the tier it was entered from, or the hall. */
	private void showBackDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.table_gotohall_dialog, null);
		CommonUI.setTextViewLabel(view, R.id.dialog_tv, getString(R.string.table_gotohall_msg));
		CommonUI.setupViewOnClickListener(view, R.id.table_gotohall_cancel, dismissClick);
		CommonUI.setupViewOnClickListener(view, R.id.table_gotohall_dialog_close, dismissClick);
		CommonUI.setupViewOnClickListener(view, R.id.table_gotohall_sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				// The room is left before the next screen starts and this one closes.
				Game.getSocketService().leaveRoom();
				// A positive tier returns to that tier's room list and passes it on; otherwise the
				// hall opens.
				Intent intent = new Intent(TableView.this, selectRoomType > 0 ? RoomlistView.class : HallView.class);
				if (selectRoomType > 0) {
					intent.putExtra("selectRoomType", selectRoomType);
				}
				startActivity(intent);
				finish();
			}
		});
		openDialog(view, getResources().getDimensionPixelSize(R.dimen.layx490));
	}

	private ImageView expressionView(int expression) {
		ImageView iv = new ImageView(this);
		// The picture is looked up by name, expression_ followed by the catalogue number.
		iv.setImageResource(getResources().getIdentifier("expression_" + expression, "drawable", getPackageName()));
		return iv;
	}

	/** The expressions of the catalogue; the one picked shows at the player's seat for everyone. */
	private void showExpressionDialog() {
		// The shared catalogue list; while it is still empty the grid has no cells.
		final ArrayList<Integer> list = CommonResources.getInstance().expressions;
		GridView grid = (GridView) LayoutInflater.from(this).inflate(R.layout.table_expression_dialog, null);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return expressionView(list.get(position));
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissDialog();
				// The dialog closes before the expression is sent, so a failed send leaves nothing
				// open.
				Game.getSocketService().sendExpression(list.get(position));
			}
		});
		openDialog(grid, getResources().getDimensionPixelSize(R.dimen.layx490));
	}

	/** A seated player's name, chips and photo, and a pager of expressions to throw at him (one interaction each). */
	private void showPlayerDialog(TablePlayer player) {
		View view = LayoutInflater.from(this).inflate(R.layout.table_player_dialog, null);
		final HomeModel home = Game.getHomeModel();
		CommonUI.setTextViewLabel(view, R.id.table_player_name, player.getUserName());
		CommonUI.setTextViewLabel(view, R.id.table_player_chips, getString(R.string.table_player_chips, CommonResources.getInstance().getChangeDataFormat(player.getBankRoll())));
		// Shows how many interactions remain; each throw below uses one.
		CommonUI.setTextViewLabel(view, R.id.table_player_count, getString(R.string.table_interactions, String.valueOf(home.getInteractionCount())));
		imageLoader.displayImage(player.getPhotoUrl(), (ImageView) view.findViewById(R.id.table_player_photo));
		final ArrayList<Integer> expressions = CommonResources.getInstance().expressions;
		final List<View> pages = new ArrayList<View>();
		LinearLayout dots = (LinearLayout) view.findViewById(R.id.table_player_dots);
		// One indicator image per expression page, in the same order as the pages.
		ImageView[] ivs = new ImageView[expressions.size()];
		for (int i = 0; i < expressions.size(); i++) {
			pages.add(expressionView(expressions.get(i)));
			ivs[i] = new ImageView(this);
			dots.addView(ivs[i]);
		}
		ViewPager pager = (ViewPager) view.findViewById(R.id.table_player_pager);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return pages.size();
			}

			public boolean isViewFromObject(View v, Object o) {
				// Pages are their own keys, so a view belongs to the object it was returned as.
				return v == o;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				// All pages stay in the pages list; instantiateItem adds and destroyItem removes
				// the same view.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		Button send = (Button) view.findViewById(R.id.table_player_send);
		Button close = (Button) view.findViewById(R.id.table_player_close);
		PagerChangeListener listener = new PagerChangeListener(ivs, pages, send, close, player);
		pager.addOnPageChangeListener(listener);
		// ViewPager does not report its first page, so page 0 is selected by hand when there is
		// one.
		if (!pages.isEmpty()) {
			listener.onPageSelected(0);
		}
		close.setOnClickListener(dismissClick);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send button's tag is read as the current page and that page's tag as the
				// target player; with no page tag the click does nothing.
				View page = (View) v.getTag();
				if (page == null) {
					return;
				}
				// With no interactions left the hint shows and the dialog stays open.
				if (home.getInteractionCount() <= 0) {
					CommonTools.showHintShort(TableView.this, getString(R.string.table_no_interaction));
					return;
				}
				TablePlayer target = (TablePlayer) page.getTag();
				// The expression is the page's index in pages; the count drops only when
				// throwExpression returns 0 or more.
				if (Game.getSocketService().throwExpression(target.getUserId(), expressions.get(pages.indexOf(page))) >= 0) {
					home.setInteractionCount(home.getInteractionCount() - 1);
				}
				// The dialog closes after any attempt, sent or not.
				dismissDialog();
			}
		});
		openDialog(view, getResources().getDimensionPixelSize(R.dimen.layx490));
	}
}

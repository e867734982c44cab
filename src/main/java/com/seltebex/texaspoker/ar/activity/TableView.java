package com.seltebex.texaspoker.ar.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.Game;

/**
 * The table of the room entered: the extras RoomlistView, LoginView, FriendActivity and
 * BaseActivity.enterRoomBase pass, and the room name from the enter-room reply.
 */
public class TableView extends BaseActivity {

	protected byte roomMaxPlayers;
	protected byte roomType;
	protected int roomId;
	protected int smallBlind;
	protected int bigBlind;
	protected int selectRoomType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_view);
		roomMaxPlayers = getIntent().getByteExtra("RoomMaxPlayerNums", (byte) 9);
		roomType = getIntent().getByteExtra("roomType", (byte) 0);
		roomId = getIntent().getIntExtra("roomId", 0);
		smallBlind = getIntent().getIntExtra("smallBlind", 0);
		bigBlind = getIntent().getIntExtra("bigBlind", 0);
		// RoomlistView puts the tier as a byte.
		selectRoomType = getIntent().getByteExtra("selectRoomType", (byte) 0);

		ByteHashMap room = Game.getSocketService().getEnterRoomInfo();
		String name = room != null && room.getInt((byte) 18) == roomId ? room.getString((byte) 17) : null;
		((TextView) findViewById(R.id.table_room_name)).setText(name == null || name.equals("") ? String.valueOf(roomId) : name);
		CommonResources res = CommonResources.getInstance();
		((TextView) findViewById(R.id.table_blinds)).setText(getString(R.string.table_blinds, res.setUnit(smallBlind), res.setUnit(bigBlind)));
	}
}

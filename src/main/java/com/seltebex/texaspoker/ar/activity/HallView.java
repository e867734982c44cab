/*
 * Hall screen after login. onCreate wires the eight navigation buttons to one listener that opens
 * the matching screen, closing the hall first for the room list and settings. Every onResume
 * reinstalls the notice handler, fills nick, chips and gold from the person model, shows the
 * cached unread count and then refreshes that count from the gateway on a background thread,
 * posting the result back to the label.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.Game;

/**
 * The hall after login: the player's nick, chips, gold and unread messages, and the buttons to the
 * other screens.
 */
public class HallView extends BaseActivity {

	/**
	 * One handler for the hall's whole life, reinstalled on each resume because other screens
	 * replace it.
	 */
	private Handler hallHandler = new NoticeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain every view id this class looks up.
		setContentView(SplashView.isHDDevice ? R.layout.hallview_hd : R.layout.hallview);
		int[] ids = {R.id.hall_play_btn, R.id.hall_friend_btn, R.id.hall_message_btn, R.id.hall_settings_btn,
				R.id.hall_person_btn, R.id.hall_rank_btn, R.id.hall_shop_btn, R.id.hall_activities_btn};
		// Each of these ids maps to one screen in onButtonClick.
		for (int id : ids) {
			findViewById(id).setOnClickListener(onButtonClick);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Game.getSocketService().setOnSocketHandler(hallHandler);
		PersonInformation person = Game.getHomeModel().getPersionModel();
		// Without a person model the three labels keep the text they already show.
		if (person != null) {
			CommonResources res = CommonResources.getInstance();
			((TextView) findViewById(R.id.hall_nick)).setText(person.getNick());
			((TextView) findViewById(R.id.hall_chips)).setText(getString(R.string.hall_chips, res.getChangeDataFormat(person.getGameMoney())));
			((TextView) findViewById(R.id.hall_gold)).setText(getString(R.string.hall_gold, res.getChangeDataFormat(person.getGameGold())));
		}
		final TextView msgCount = (TextView) findViewById(R.id.hall_msg_count);
		// The cached count shows at once so the label is filled while the request runs.
		msgCount.setText(getString(R.string.hall_msg_count, String.valueOf(Game.getHomeModel().getMsgCount())));
		// Messages read or deleted on other screens change the count, so the gateway is asked again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The gateway call blocks, so it stays off the main thread.
				final int count = AmfService.infoSum();
				// Posting to the label's queue runs the update on the main thread, where views may
				// be changed.
				msgCount.post(new Runnable() {
					@Override
					public void run() {
						// The home model is updated too, so the next resume starts from the fresh
						// count.
						Game.getHomeModel().setMsgCount(count);
						msgCount.setText(getString(R.string.hall_msg_count, String.valueOf(count)));
					}
				});
			}
		}).start();
	}

	// RoomlistView and SettingsView start a new hall when they close, so the hall gives way to them.
	private View.OnClickListener onButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> cls = null;
			// The hall is closed before the room list starts, so only one hall instance remains
			// once a new one is started later.
			if (id == R.id.hall_play_btn) {
				cls = RoomlistView.class;
				finish();
			} else if (id == R.id.hall_settings_btn) {
				cls = SettingsView.class;
				finish();
			} else if (id == R.id.hall_friend_btn) {
				cls = FriendActivity.class;
			} else if (id == R.id.hall_message_btn) {
				cls = MessageView.class;
			} else if (id == R.id.hall_person_btn) {
				cls = PersonInfoView.class;
			} else if (id == R.id.hall_rank_btn) {
				cls = RankCheckView.class;
			} else if (id == R.id.hall_shop_btn) {
				cls = ShopView.class;
			} else if (id == R.id.hall_activities_btn) {
				cls = ActivitiesView.class;
			}
			// One intent for all buttons; cls was set by whichever branch matched the clicked id.
			startActivity(new Intent(HallView.this, cls));
		}
	};

	@Override
	public void onBackPressed() {
		// Back simply closes the hall.
		finish();
	}
}

/*
 * Shows either the player's feedback entries or, after one is tapped, that entry's replies, in a
 * single ListView whose rows are rebuilt from the home model. The field detail picks the mode:
 * null means the list, otherwise the chosen entry; a tap sets it and Back clears it. request
 * optionally sends new text, then reloads, on a background thread, and signals feedbackHandler
 * with the mode it ran for. The handler carries no data: showRows reads the list or the reply map
 * from the home model and redraws only if the mode still matches.
 */
package com.seltebex.texaspoker.ar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.model.FeedbackReplyContent;
import com.seltebex.texaspoker.ar.model.FeedbackReplyDetail;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feedback screen: the player's feedback with a box to add one; a tapped entry shows its replies
 * with a box to reply, and Back returns to the list.
 */
public class FeedbackView extends BaseActivity {
	/**
	 * Message kinds that record which mode a request ran for, compared with the current mode when
	 * the reply arrives.
	 */
	private static final int GET_LIST = 0;
	private static final int GET_DETAIL = 1;
	/**
	 * Shared by SimpleAdapter's from-array and addRow; the order matches the three view ids given
	 * to the adapter.
	 */
	private static final String[] KEYS = {"text", "time", "state"};
	private ListView listView;
	private TextView titleTv, emptyTv;
	private EditText inputEt;
	/** The feedback whose replies are shown; null while the list is shown. */
	private FeedbackReplyContent detail;
	/**
	 * The adapter's backing list; showRows clears and refills this same object, so it must never
	 * be replaced.
	 */
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_view);
		listView = (ListView) findViewById(R.id.feedback_lv);
		titleTv = (TextView) findViewById(R.id.feedback_title_tv);
		emptyTv = (TextView) findViewById(R.id.feedback_empty_tv);
		inputEt = (EditText) findViewById(R.id.feedback_et);
		adapter = new SimpleAdapter(this, rows, R.layout.feedback_item, KEYS,
				new int[]{R.id.feedback_item_text_tv, R.id.feedback_item_time_tv, R.id.feedback_item_state_tv});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps in reply mode are ignored, because the row positions then index replies,
				// not the feedback list.
				if (detail == null) {
					// Positions match the home model list because showRows adds one row per entry
					// in list order.
					detail = Game.getHomeModel().getListFeedbackReplyContent().get(position);
					// Cached replies (or the empty text) show at once; the request then reloads
					// them.
					showRows();
					request(null);
				}
			}
		});
		findViewById(R.id.feedback_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputEt.getText().toString().trim();
				// Whitespace-only input sends nothing; the box is cleared before the request
				// starts.
				if (text.length() > 0) {
					inputEt.setText("");
					request(text);
				}
			}
		});
		findViewById(R.id.feedback_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the on-screen button and the system key share the
				// two-step behaviour.
				onBackPressed();
			}
		});
		// Starts in list mode, with the cached list shown while the reload runs.
		showRows();
		request(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Game.getSocketService().setOnSocketHandler(new NoticeHandler(this));
	}

	@Override
	public void onBackPressed() {
		// From reply mode Back only returns to the list; a second Back closes the screen.
		if (detail == null) {
			finish();
		} else {
			detail = null;
			showRows();
		}
	}

	/** Sends text (if any) as a new feedback or as a reply to the shown one, then reloads. */
	private void request(final String text) {
		// Captured on the main thread before the thread starts, so the request targets the mode at
		// call time even if the user switches mode meanwhile.
		final String fid = detail == null ? null : detail.getId();
		showProgressDialogBase();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (fid == null) {
					if (text != null) {
						PersonInformation person = Game.getHomeModel().getPersionModel();
						// Without a person model the feedback is sent with an empty nick.
						AmfService.addFeedback(person == null ? "" : person.getNick(), text);
					}
					AmfService.feedbackList();
				} else {
					if (text != null) {
						AmfService.replyFeedback(fid, text);
					}
					AmfService.feedbackDetail(fid);
				}
				// For example, a reply request for entry id X sends GET_DETAIL even if the list is
				// shown by then.
				feedbackHandler.sendEmptyMessage(fid == null ? GET_LIST : GET_DETAIL);
			}
		}).start();
	}

	private Handler feedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialogBase();
			// A reply for a mode no longer shown is dropped, such as a list reload finishing after
			// an entry was opened; the dialog is still dismissed.
			if (msg.what == (detail == null ? GET_LIST : GET_DETAIL)) {
				showRows();
			}
		}
	};

	/** Fills the list with the feedback, or with the shown feedback's replies. */
	private void showRows() {
		rows.clear();
		if (detail == null) {
			titleTv.setText(R.string.lbl_feedback);
			inputEt.setHint(R.string.feedback_hint);
			emptyTv.setText(R.string.feedback_none);
			ArrayList<FeedbackReplyContent> list = Game.getHomeModel().getListFeedbackReplyContent();
			if (list != null) {
				for (FeedbackReplyContent f : list) {
					addRow(f.getQuestion(), time(f.getQuestionTime()), getString(R.string.feedback_state, f.getState()));
				}
			}
		} else {
			titleTv.setText(detail.getQuestion());
			inputEt.setHint(R.string.feedback_reply_hint);
			emptyTv.setText(R.string.feedback_no_reply);
			HashMap<String, ArrayList<FeedbackReplyDetail>> map = Game.getHomeModel().getListFeedbackReplyDetail();
			// Replies are keyed by feedback id; a missing map or key leaves no rows, so the empty
			// text shows.
			ArrayList<FeedbackReplyDetail> list = map == null ? null : map.get(detail.getId());
			if (list != null) {
				for (FeedbackReplyDetail d : list) {
					addRow(d.getContent(), time(d.getDealTime()), "");
				}
			}
		}
		// The empty text is visible exactly when no row was added in either mode.
		emptyTv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** Whole seconds as a date; other text as it is. */
	private static String time(String seconds) {
		// A numeric string goes through changeSecondToMinuteFormat; any text that does not parse
		// as a long, including an empty one, is shown unchanged.
		try {
			return CommonTools.changeSecondToMinuteFormat(Long.parseLong(seconds));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/**
	 * Builds one row map under KEYS so SimpleAdapter finds each value by the same key.
	 */
	private void addRow(String text, String time, String state) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put(KEYS[0], text);
		row.put(KEYS[1], time);
		row.put(KEYS[2], state);
		rows.add(row);
	}
}

/*
 * Shows the player's messages in a list and lets each one be deleted. onCreate registers
 * serviceHandler with the socket service, binds the views, then starts a background fetch through
 * AmfService and shows a progress dialog. When the fetch thread ends it posts GET_MESSAGE to
 * messageHandler, which runs on the main thread. There handleMsg filters the home model's messages
 * into messageClone, the one list that the adapter reads, deleteMessage edits and the model is
 * given back. A delete sends a socket request and removes the entry locally, without fetching
 * again.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.model.MessageInformation;
import com.seltebex.texaspoker.ar.util.DialogTools;
import com.seltebex.texaspoker.ar.util.Game;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息界面
 * 
 */
public class MessageView extends BaseActivity {
	private static final String TAG = "MessageView";
	/** 获取消息 */
	private static final int GET_MESSAGE = 0;
	/** listview */
	private ListView listView = null;
	/** 没有消息提示 */
	private TextView noMsgTv = null;
	/** 关闭按钮 */
	private Button closeBtn = null;
	/** 适配器 */
	private MessageAdapter adapter = null;
	/** 获取消息提示框 */
	private DialogTools getMsgDlg = null;
	/** 消息列表 */
	private ArrayList<MessageInformation> listMessages = null;
	/**
	 * Filled by handleMsg. The adapter holds this same instance, so removals here followed by
	 * notifyDataSetChanged keep the rows in step.
	 */
	private ArrayList<MessageInformation> messageClone = new ArrayList<MessageInformation>();

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SplashView.isHDDevice) {
			this.setContentView(R.layout.messageview_hd);
		} else {
			this.setContentView(R.layout.messageview);
		}

		Game.getSocketService().setOnSocketHandler(serviceHandler);
		setupView();
		InitData();

	}

	private void setupView() {
		listView = (ListView) this.findViewById(R.id.msg_infos_lv);
		noMsgTv = (TextView) this.findViewById(R.id.msg_no_message_tv);
		listView.setOnItemClickListener(onListViewClickListner);
		closeBtn = (Button) findViewById(R.id.messageview_dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点关闭结束当前界面
				finish();
			}
		});

	}

	private void InitData() {
		getMessage();
		showGetMsgDialog();
	}

	private void showGetMsgDialog() {
		if (null == getMsgDlg) {
			getMsgDlg = new DialogTools(this);
		}
		getMsgDlg.showProgressDialog();
	}

	/**
	 * Built while the activity is constructed on the main thread, so the no-argument constructor
	 * binds it to the main looper and handleMessage may touch views although the message is sent
	 * from the fetch thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The list is filled first; ifHasMessages then closes the progress dialog and sets the
			// tip from the final messageClone size.
			case GET_MESSAGE:
				updataListView();
				ifHasMessages();
				default:
					break;
			}
		}
	};

	/***
	 * 刷新消息查询列表
	 */
	private void updataListView() {
		// handleMsg appends the kept messages to messageClone. The model is then given
		// messageClone, so it holds only the messages that have display text.
		listMessages = Game.getHomeModel().getListMessageInfo();
		// A null model list skips filtering, so messageClone stays as it was and the model
		// receives it unchanged.
		if (null != listMessages)
			handleMsg(listMessages);
		Game.getHomeModel().setListMessageInfo(messageClone);
		if (null == messageClone || messageClone.size() == 0) {
			showNoMessageTip();
			return;
		}

		// The adapter is made once, on the first non-empty load; later calls only notify it.
		if (null == adapter) {
			adapter = new MessageAdapter(messageClone);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * GET_MESSAGE is posted only after getMessageInfo returns. It goes through the main looper, so
	 * it cannot be handled before onCreate returns, and the dialog shown after the thread starts
	 * is up before it is dismissed.
	 */
	private void getMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AmfService.getMessageInfo();
				messageHandler.sendEmptyMessage(GET_MESSAGE);
			}
		}).start();
	}

	/***
	 * 删除某一条或所有消息
	 * 
	 * @param mes_ids
	 * @param isAll
	 */
	private void deleteMessage(int[] mes_ids, boolean isAll) {
		// 执行删除操作
		Game.getSocketService().deleteMessages(mes_ids);

		// 更新列表
		if (!isAll) {
			// Only mes_ids[0] is matched, as a string: an entry with id "42" matches {42}. The
			// break right after remove is required, because size was read once and the list has
			// shrunk; going on would read past its end.
			for (int i = 0, size = messageClone.size(); i < size; ++i) {
				MessageInformation info = messageClone.get(i);
				if (null == info) {
					continue;
				}
				if (info.getId().equals(String.valueOf(mes_ids[0]))) {
					messageClone.remove(info);
					break;
				}
			}
		} else {
			messageClone.clear();
		}

		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}

		// The tip is only shown here, never hidden, since a delete can only shrink the list.
		if (messageClone.size() == 0) {
			showNoMessageTip();
		}

	}

	private void ifHasMessages() {
		// The dialog is dismissed only while it is showing, so a later call does nothing.
		if (null != getMsgDlg && getMsgDlg.isShowProgressDialog()) {
			getMsgDlg.dismissProgressDialog();
		}

		if (null == messageClone || messageClone.size() == 0) {
			showNoMessageTip();
		} else {
			hideNoMessageTip();
		}
	}

	private void showNoMessageTip() {
		// 如果没有消息，则界面没有任何消息，只是显示一个没有消息的提示
		noMsgTv.setVisibility(View.VISIBLE);
	}

	private void hideNoMessageTip() {

		noMsgTv.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 消息适配器
	 */
	private class MessageAdapter extends BaseAdapter {

		private ArrayList<MessageInformation> messagelist = null;

		/**
		 * Shares the activity's list, so notifyDataSetChanged reflects deletions made in
		 * messageClone.
		 */
		public MessageAdapter(ArrayList<MessageInformation> messages) {
			messagelist = messages;
		}

		@Override
		public int getCount() {
			if (null != messagelist)
				return messagelist.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			if (null != messagelist)
				return messagelist.get(position);
			else
				return null;

		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the message id travels in the delete button's tag instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;

			// A row view is inflated, and its children cached in a ViewHolder tag, only when there
			// is no recycled view.
			if (convertView == null) {
				LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (SplashView.isHDDevice) {
					view = flater.inflate(R.layout.message_listview_item_hd,
							null);
				} else {
					view = flater.inflate(R.layout.message_listview_item, null);
				}
				holder = new ViewHolder();
				holder.contentTv = (TextView) view
						.findViewById(R.id.msg_listview_content_tv);
				holder.timeTv = (TextView) view
						.findViewById(R.id.msg_listview_time_tv);
				holder.deleteBtn = (ImageButton) view
						.findViewById(R.id.msg_listview_delete_btn);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// 设置item显示内容
			MessageInformation info = messagelist
					.get(position);

			String type = info.getType();
			String content = info.getMsg();
			String time = info.getTime();
			String id = info.getId();
			
			// Same mapping as handleMsg. Type "6" keeps the raw msg; for other types the player
			// name is the text before the first comma. For value "M" and msg "Bob,500" the name is
			// "Bob" and the amount "500", after the last comma. Without a comma the name is empty
			// and the "M" amount is the whole msg.
			if (!type.equals("6")) {
				String playerName = "";
				String value = info.getValue();
				int comma = content.indexOf(',');
				if (comma != -1) {
					playerName = content.substring(0, comma);
				}
				if (value.equals("REQ")) {
					content = getString(R.string.addfriend_someone_request,
							playerName);
				} else if (value.equals("M")) {
					String gold = content.substring(content
							.lastIndexOf(',') + 1);
					content = playerName + " "
							+ getString(R.string.givemoney_give) + " "
							+ gold + " " + getString(R.string.chip1);
				} else if (value.equals("P")) {
					content = playerName + " "
							+ getString(R.string.addfriend_success);
				} else if (value.equals("R")) {
					content = getString(R.string.activity_get_requst_reward);
				} else if (value.equals("A")) {
					content = getResources().getString(
							R.string.msg_vipcard, playerName);
				} else if (value.equals("B")) {
					content = getResources().getString(
							R.string.msg_expcard, playerName);
				} else if (value.equals("F")) {
					content = getResources().getString(
							R.string.msg_expresstion, playerName);
				} else if (value.equals("T")) {
					content = getResources().getString(R.string.msg_gift,
							playerName);
				} else {
					// handleMsg drops entries with empty text, so such rows do not normally
					// appear.
					content = "";
				}

			}

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// time holds seconds since the epoch, scaled to milliseconds for Date: "86400" becomes
			// 86400000 ms, formatted as a yyyy-MM-dd day in the device time zone. A non-numeric
			// time makes parseLong throw.
			Long Second = Long.parseLong(time);
			Date date = new Date(Second * 1000);
			holder.contentTv.setText(content);
			holder.timeTv.setText(formatter.format(date));
			// Set on every bind, because a recycled button would otherwise keep the id of the row
			// it showed before.
			holder.deleteBtn.setTag(id);
			holder.deleteBtn.setOnClickListener(onDeleteBtnListener);
			return view;

		}

		View.OnClickListener onDeleteBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] id = new int[1];
				// The tag must be a numeric string; the entry is removed by id, not by position.
				id[0] = Integer.parseInt((String) v.getTag());
				deleteMessage(id, false);
			}
		};

		public class ViewHolder {
			/** 消息内容 */
			public TextView contentTv = null;
			/** 消息时间 */
			public TextView timeTv = null;
			/** 删除按钮 */
			public ImageButton deleteBtn = null;
		}

	}

	/***
	 * 对获取到的信息进行解析处理
	 * 
	 * @param message
	 */
	private void handleMsg(ArrayList<MessageInformation> message) {
		// An entry is kept if its converted text is non-empty: type "6" always, others only for a
		// known value code. The converted text only decides this; the kept info keeps its raw msg.
		// Entries are appended in source order and nothing is cleared first.
		int size = message.size();
		MessageInformation info;
		for (int i = 0; i < size; i++) {
			info = message.get(i);
			String type = info.getType();
			String content = info.getMsg();
			if (type.equals("6")) {
				// 如果是礼物信息，直接添加有显示
			} else {
				String value = info.getValue();
				String playerName = "";
				int comma = content.indexOf(',');
				if (comma != -1)
					playerName = content.substring(0, comma);
				if (value.equals("REQ")) {
					content = getString(R.string.addfriend_someone_request,
							playerName);
				} else if (value.equals("M")) {
					String gold = content
							.substring(content.lastIndexOf(',') + 1);
					content = playerName + " "
							+ getString(R.string.givemoney_give) + " " + gold
							+ " " + getString(R.string.chip1);
				} else if (value.equals("P")) {
					content = playerName + " "
							+ getString(R.string.addfriend_success);
				} else if (value.equals("R")) {
					content = getString(R.string.activity_get_requst_reward);
				} else if (value.equals("A")) {
					content = getResources().getString(R.string.msg_vipcard,
							playerName);
				} else if (value.equals("B")) {
					content = getResources().getString(R.string.msg_expcard,
							playerName);
				} else if (value.equals("F")) {
					content = getResources().getString(
							R.string.msg_expresstion, playerName);
				} else if (value.equals("T")) {
					content = getResources()
							.getString(R.string.msg_gift, playerName);
				} else {
					content = "";
				}
			}

			if (!content.equals("")) {
				messageClone.add(info);
			}
		}
	}

	/**
	 * 成功的话需要调用BaseActivity里面得方法
	 */
	private Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With what 1, arg1 carries a response code that is routed to BaseActivity handlers;
			// what 2 only closes the progress dialog. msg.obj is used only when its class is
			// exactly ByteHashMap, so null or any other object is ignored.
			if (msg.what == 1) {
				dismissProgressDialogBase();
				switch (msg.arg1) {
				case 16384:
					// 处理错误
					if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
						handlerError((ByteHashMap) msg.obj);
					}
					break;
				case 16423:
					// 处理系统维护
					if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
						handlerMaintainInfo((ByteHashMap) msg.obj);
					}
					break;

				case 16523:
					// 处理客户端非法
					handlerClientIllegal();
					break;
				case 16465:
					showBrocastDlg();
					break;
				case 16386:
					// 进入房间
					dismissProgressDialogBase();
					if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
						enterRoomBase((ByteHashMap) msg.obj);
					}
					break;
				default:
					break;
				}
			} else if (msg.what == 2) {
				dismissProgressDialogBase();
			}
		}
	};

	AdapterView.OnItemClickListener onListViewClickListner = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	/**
	 * 按钮设置监听
	 */
	View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};
}

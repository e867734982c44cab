/*
 * Shows the player's friend list with a detail panel for the selected friend, plus a world ranking
 * tab, and lets the player join an online friend's room or delete a friend. Friend, online-status,
 * ranking and delete requests run on worker threads that call AmfService and post their results to
 * mHandler, which updates the adapter and the panel on the main thread. Room entry goes through
 * the socket service, whose replies arrive on mSocketHandler and, on success, replace this screen
 * with the table view. The friend list cached in the home model is reused when non-empty and is
 * kept in step on delete, and Firebase callbacks registered in onCreate trigger redraws when
 * nicknames or pictures refresh.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.firebase.FirebaseCallback;
import com.seltebex.texaspoker.ar.firebase.GcsNickNameUtils;
import com.seltebex.texaspoker.ar.firebase.GcsPictureUtils;
import com.seltebex.texaspoker.ar.model.Friend;
import com.seltebex.texaspoker.ar.model.OnlineFriend;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.model.TotalFriends;
import com.seltebex.texaspoker.ar.model.WorldRankModel;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.CommonUI;
import com.seltebex.texaspoker.ar.util.DialogTools;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;

// 好友界面
public class FriendActivity extends BaseActivity {
	private static final String TAG = "FriendActivity";
	/**
	 * Message codes for mHandler; MSG_GET_FRIENDS is also the what value that mSocketHandler
	 * checks for socket replies.
	 */
	public static final int MSG_GET_FRIENDS = 1; // 得到好友信息
	public static final int MSG_GET_ONLINE_FRIEND = 2; // 得到在线好友信息
	public static final int MSG_GET_WORLD_RANK = 3; // 世界排名数据
	public static final int MSG_NO_FRIEND = 4; // 没有好友的标志
	public static final int MSG_DELE_FRIEND = 5; // 删除好友的标志

	private FriendAdapter mAdapter = null;
	private ListView myListView = null;

	private ImageView mIvPhoto = null;

	private Button mBtnJoin = null;

	private Button mBtnDele = null;

	private DialogTools mDialogTools = null;

	private PersonInformation person = null;
	
	/**
	 * Friend shown in the detail panel and redrawn by gcsRefreshPicture; null when the list is
	 * empty or the clicked index is past its end.
	 */
	private Friend selectFriend = null;

	// 头像显示选项。
	private DisplayImageOptions options_female = null;
	private DisplayImageOptions options_male = null;

	private TabHost mTabHost = null;
	private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
		}
	};
	
	/**
	 * Receives socket-service replies once setupView registers it; replies come with what equal to
	 * MSG_GET_FRIENDS and a command code in arg1, while MSG_GET_ONLINE_FRIEND only closes both
	 * progress dialogs. Codes not listed are ignored.
	 */
	private Handler mSocketHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_GET_ONLINE_FRIEND) {
				dismissProgressDialogBase();
				dismissProgressDialog2();
			}else if (msg.what == MSG_GET_FRIENDS) {
				switch (msg.arg1) {
				case 16386:
					// 进入房间
					dismissProgressDialog2();

					// The friend screen is finished before the table opens, so backing out of the
					// table does not return here.
					FriendActivity.this.finish();

					// Defaults used when the reply carries no ByteHashMap: nine seats, with zero
					// for type, id and both blinds.
					byte roomType = 0;
					int roomId = 0;
					byte roomMaxPlayerNums = 9;
					int smallBlind = 0;
					int bigBlind = 0;
					// An exact class match is required, so a subclass of ByteHashMap is not read;
					// the room fields are taken from it by byte key.
					if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
						ByteHashMap objMap = (ByteHashMap) msg.obj;
						roomMaxPlayerNums = objMap.getByte((byte) 21);
						roomType = objMap.getByte((byte) 19);
						roomId = objMap.getInt((byte) 18);
						smallBlind = objMap.getInt((byte) 25);
						bigBlind = objMap.getInt((byte) 26);
					}

					Intent intent = new Intent();
					// HD devices get the HD table activity; both receive the same extras, with
					// FastStart false.
					if(SplashView.isHDDevice) {
						intent.setClass(FriendActivity.this, TableViewHD.class);
					} else {
						intent.setClass(FriendActivity.this, TableView.class);
					}
					intent.putExtra("FastStart", false);
					intent.putExtra("RoomMaxPlayerNums", roomMaxPlayerNums);
					intent.putExtra("roomType", roomType);
					intent.putExtra("roomId", roomId);
					intent.putExtra("smallBlind", smallBlind);
					intent.putExtra("bigBlind", bigBlind);
					
					startActivity(intent);

					break;
				case 16384:
					// 错误
					dismissProgressDialog2();
					
					// An error without a ByteHashMap payload only closes the dialog.
					if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
						handlerError((ByteHashMap) msg.obj);
					}
					break;
				case 16465:
					// 广播
					showBrocastDlg();
					break;
				case 16423:
					// 维护信息
					if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
						handlerMaintainInfo((ByteHashMap) msg.obj);
					}
					break;
				case 16523:
					// 非法客户端
					handlerClientIllegal();
					break;
				}
			}
		}
	};

	/**
	 * Main-thread sink for worker-thread results; every message first closes the progress dialog,
	 * whatever its code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog2();

			switch (msg.what) {
			case MSG_GET_FRIENDS:
				// Any payload other than an ArrayList is ignored; the cast is unchecked, so its
				// elements are taken to be Friend.
				if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<Friend> listFriend = (ArrayList<Friend>) msg.obj;
					loadInfo(listFriend);
				}

				break;
			case MSG_GET_WORLD_RANK:
				updateWorldRankView();
				break;
			case MSG_NO_FRIEND:
				// 当没有好友的时候才会被调用到。
				setHasFriendLayout(false, false);
				break;
			case MSG_DELE_FRIEND:
				if (msg.obj != null) {
					// After removal the same index points at the next friend, or yields null if
					// the deleted one was last: with three friends and index 2 selected, the count
					// drops to 2 and the panel is cleared.
					Friend oFriend = (Friend) msg.obj;
					mAdapter.deleFriend(oFriend);
					selectFriend = mAdapter.getClickPositionFriend();
					updateFriendInfo(selectFriend);
					if (mAdapter.isEmpty()) {
						setHasFriendLayout(false, false);
					}
					
					// Removing from the home model's cached list keeps getFriends from showing the
					// deleted friend on the next visit, since that list is reused when non-empty.
					ArrayList<Friend> listFriend = Game.getHomeModel().getListFriends();
					if(listFriend != null)
					{
						listFriend.remove(oFriend);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Marks the tapped row as selected, redraws the list for the highlight, and fills the detail
	 * panel.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FriendAdapter adapter = (FriendAdapter) parent.getAdapter();
			if (adapter == null) {
				return;
			}
			selectFriend = adapter.getItem(position);
			adapter.setClickPosition(position);
			adapter.notifyDataSetChanged();
			updateFriendInfo(selectFriend);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.settings_back_btn:
				// 后退按钮
				onBackPressed();
				break;
			case R.id.friend_btn_join:
				// 加入按钮
				Friend lFriend = (Friend) v.getTag();
				if (lFriend != null) {
					String roomType = lFriend.getRoom_type();
					String roomid = lFriend.getRoomid();
					if (roomType != null && roomid != null && !"".equals(roomType)
							&& !"".equals(roomid) && !"null".equals(roomType)
							&& !"null".equals(roomid)) {
						int iRid = Integer.parseInt(roomid);
						byte bRoomType = Byte.parseByte(roomType);
						enterRoom2(iRid, bRoomType);
					}
				}
				break;
			case R.id.friend_btn_dele:
				// Deletion waits for confirmation; only the OK callback starts deleFriend.
				final Friend deletedFriend = (Friend) v.getTag();
				if (deletedFriend != null) {
					if (mDialogTools == null) {
						mDialogTools = new DialogTools(FriendActivity.this);
					}

					mDialogTools.showSureCancelAlertDialog(
							getString(R.string.alert_dialog_friend_msg,
									deletedFriend.getNickname()), getString(R.string.OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleFriend(deletedFriend);
								}
							});
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend);
		person = Game.getHomeModel().getPersionModel();

		// Both option sets cache on disc only, decode to RGB_565, and show a default photo for an
		// empty address or a failed load; the female and male sets differ only in that drawable.
		options_female = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.personinfo_photo_female)
				.showImageOnFail(R.drawable.personinfo_photo_female)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		options_male = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.personinfo_photo)
				.showImageOnFail(R.drawable.personinfo_photo)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		setupView();
		// The callback posts to firebaseHandler; onDestroy removes it from both singletons,
		// pairing these registrations.
		firebaseCallback = new FirebaseCallback(firebaseHandler);
		GcsNickNameUtils.getInstance().addCallback(firebaseCallback);
		GcsPictureUtils.getInstance().addCallback(firebaseCallback);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearMemoryCache();
		GcsNickNameUtils.getInstance().removeCallback(firebaseCallback);
		GcsPictureUtils.getInstance().removeCallback(firebaseCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setupView() {
		// setup() must run before tabs are added, since the TabHost is found by id rather than
		// hosted by a TabActivity.
		mTabHost = (TabHost) findViewById(R.id.friend_tabhost);
		mTabHost.setup();

		final LayoutInflater inflater = LayoutInflater.from(this);

		Button title_friend_btn = (Button) inflater.inflate(R.layout.title_button, null);
		title_friend_btn.setText(R.string.friend_my);
		title_friend_btn.setBackgroundResource(R.drawable.title_btn_left_selector);

		Button title_give_btn = (Button) inflater.inflate(R.layout.title_button, null);
		title_give_btn.setText(R.string.friend_send_chip);
		title_give_btn.setTextColor(getResources().getColor(R.color.shop_btn_color));
		title_give_btn.setBackgroundResource(R.drawable.championship_btn_middle_grey);

		Button title_rank_btn = (Button) inflater.inflate(R.layout.title_button, null);
		title_rank_btn.setText(R.string.friend_world);
		title_rank_btn.setBackgroundResource(R.drawable.title_btn_right_selector);


		// All three tabs use the title_button layout as indicators, and their content views are
		// existing layouts found by id.
		TabHost.TabSpec friendTab = mTabHost.newTabSpec("friend");
		friendTab.setIndicator(title_friend_btn);
		friendTab.setContent(R.id.friend_layout);
		mTabHost.addTab(friendTab);

		TabHost.TabSpec giveTab = mTabHost.newTabSpec("give");
		giveTab.setIndicator(title_give_btn);
		giveTab.setContent(R.id.friend_give_layout);
		mTabHost.addTab(giveTab);

		TabHost.TabSpec rankTab = mTabHost.newTabSpec("rank");
		rankTab.setIndicator(title_rank_btn);
		rankTab.setContent(R.id.friend_world_rank_layout);
		mTabHost.addTab(rankTab);

		mTabHost.setOnTabChangedListener(onTabChangeListener);
		mTabHost.setCurrentTab(0);
		// Taps on the middle tab's indicator are not handled, so it cannot be selected by touch.
		mTabHost.getTabWidget().getChildTabViewAt(1).setClickable(false);
		// Hides both the friend layout and the no-friend view until data arrives, because
		// bHasClicked true suppresses the no-friend view.
		setHasFriendLayout(false, true);

		// From here on socket replies come to mSocketHandler.
		Game.getSocketService().setOnSocketHandler(mSocketHandler);

		CommonUI.setupViewOnClickListener(this, R.id.settings_back_btn, clickListener);

		mIvPhoto = (ImageView) findViewById(R.id.friend_info_photo);
		mBtnJoin = (Button) findViewById(R.id.friend_btn_join);
		mBtnDele = (Button) findViewById(R.id.friend_btn_dele);

		myListView = (ListView) findViewById(R.id.lvFriend);

		// 加载列表。
		mAdapter = new FriendAdapter(this, options_female, options_male);
		myListView.setAdapter(mAdapter);

		// 设置点击监听。
		myListView.setOnItemClickListener(itemClickListener);

		// 加载数据。
		getFriends();
		// Friends and ranking load independently; each posts its own result.
		loadWorldRank();
	}

	// 得到好友。
	private void getFriends() {
		PersonInformation persionModel = Game.getHomeModel().getPersionModel();
		// Without a person model nothing is loaded and both friend views stay hidden.
		if(persionModel == null) {
			return ;
		}
		ArrayList<Friend> listFriend = Game.getHomeModel().getListFriends();
		// A cached non-empty list is shown at once, then online status is refreshed in the
		// background.
		if( listFriend != null && listFriend.size() > 0 )	{
			loadInfo(listFriend);
			getOnlineFriend();
		} else {
			final String uid = String.valueOf(persionModel.getUserId());
			Thread workThread = new Thread() {
				@Override
				public void run() {
					// 获取好友数据。
					ArrayList<Friend> listFriends = AmfService.getFriends(uid);
					// An empty result posts MSG_NO_FRIEND, which shows the no-friend view.
					if (listFriends == null || listFriends.size() == 0) {
						mHandler.sendEmptyMessage(MSG_NO_FRIEND); // 没有好友的消息
						return;
					}
		
					ArrayList<OnlineFriend> onlineFriends = AmfService.onlineFriends();
					// TotalFriends merges the online list into the friend list, and its merged
					// result is what gets displayed.
					TotalFriends total = new TotalFriends(listFriends, onlineFriends);
					total.setOnlineFriends();
					// 获取组装好的数据。
					ArrayList<Friend> fTotal = total.getFriends();
		
					if (fTotal == null || fTotal.size() == 0) {
						return;
					}
		
					// 得到显示信息。发送更新控件的消息。
					Message msg = mHandler.obtainMessage(MSG_GET_FRIENDS, fTotal);
					mHandler.sendMessage(msg);
				}
			};
			workThread.start();
			// The dialog is shown after the thread starts, yet always before the handler can close
			// it, because the worker's reply is queued on this main thread and runs only after
			// this method returns.
			showProgressDialog2();
		}
	}

	// 得到在线好友状态
	private void getOnlineFriend() {
		// Reads the cached list inside the thread and reposts the merged list, so loadInfo
		// rebuilds the adapter a second time with online flags.
		Thread workThread = new Thread() {
			@Override
			public void run() {
				ArrayList<OnlineFriend> onlineFriends = AmfService.onlineFriends();
				ArrayList<Friend> listFriend = Game.getHomeModel().getListFriends();
				TotalFriends total = new TotalFriends(listFriend, onlineFriends);
				total.setOnlineFriends();
				ArrayList<Friend> fTotal = total.getFriends();

				if (fTotal == null || fTotal.size() == 0) {
					return;
				}

				Message msg = mHandler.obtainMessage(MSG_GET_FRIENDS, fTotal);
				mHandler.sendMessage(msg);
			}
		};
		workThread.start();
	}

	// 得到世界排名。
	private void getWorldRank() {
		Thread workThread = new Thread() {
			@Override
			public void run() {
				// Its return value is not used; the handler then reads the ranking from the home
				// model.
				AmfService.getWorldRanking();
				// 已经有rank数据，可以用于显示，通知主线程。
				mHandler.sendEmptyMessage(MSG_GET_WORLD_RANK);
			}
		};
		workThread.start();
	}
	
	// 加载世界排名。
	private void loadWorldRank() {
		ArrayList<WorldRankModel> listWorldRank = Game.getHomeModel().getWorldRankModels();
		// Fetches once when the cache is empty; if it is still empty afterwards,
		// updateWorldRankView just returns.
		if (listWorldRank == null || listWorldRank.size() == 0) {
			// 没有数据，尝试重新获取一次。
			getWorldRank();
		} else {
			// 已经有rank数据，可以用于显示。
			updateWorldRankView();
		}
	}

	// 更新世界排名的显示。
	private void updateWorldRankView() {
		ArrayList<WorldRankModel> listWorldRank = Game.getHomeModel().getWorldRankModels();
		if (listWorldRank == null || listWorldRank.size() == 0) {
			return ;
		}
		// 世界排名
		ListView worldRankListView = (ListView) findViewById(R.id.friend_world_rank_layout);
		// A new adapter is built on each call, so every nickname or picture refresh rebuilds the
		// whole ranking list.
		FriendWorldRankAdapter adapter = new FriendWorldRankAdapter(this, options_female, options_male, clickListener);
		for (WorldRankModel worldRankModel : listWorldRank) {
			adapter.add(worldRankModel);
		}
		worldRankListView.setAdapter(adapter);
	}

	private void loadInfo(ArrayList<Friend> listFriend) {
		if (listFriend == null || listFriend.size() == 0) {
			return;
		}

		// The adapter's click index is kept across reloads, so the same row position stays
		// selected.
		setHasFriendLayout(true, false);
		
		mAdapter.clear();
		for (Friend friend : listFriend) {
			mAdapter.add(friend);
		}
		mAdapter.notifyDataSetChanged();
		selectFriend = mAdapter.getClickPositionFriend();
		updateFriendInfo(selectFriend);
		
	}

	// 设置好友的显示信息。
	private void updateFriendInfo(Friend oFriend) {
		// With no friend the panel is blanked and both buttons stop taking clicks.
		if(oFriend == null) {
			CommonUI.setTextViewString(this, R.id.friend_tv_nick, "");
			CommonUI.setTextViewString(this, R.id.friend_tv_level, "");
			CommonUI.setTextViewString(this, R.id.friend_tv_info_money, "");
			CommonUI.setTextViewString(this, R.id.friend_tv_info_city, "");

			// 设置加入的状态。
			mBtnJoin.setBackgroundResource(R.drawable.friend_offline);
			mBtnJoin.setText(R.string.friend_offline);
			mBtnJoin.setClickable(false);

			// 设置删除按钮。
			mBtnDele.setClickable(false);

			mIvPhoto.setBackgroundResource(R.drawable.personinfo_photo);
			
			return ;
		}
		
		// 更新胜负场数。
		CommonUI.setTextViewString(this, R.id.friend_tv_nick, oFriend.getWin()
				+ "/" + oFriend.getLose());

		// 更新等级。
		CommonUI.setTextViewString(this, R.id.friend_tv_level, oFriend.getLevel());

		// 金币数量。
		CommonUI.setTextViewString(this, R.id.friend_tv_info_money, CommonResources.getInstance()
				.getChangeDataFormat(Long.parseLong(oFriend.getGamemoney())));

		// Win Percentage 胜率。
		int iWin = Integer.parseInt(oFriend.getWin());
		int iLose = Integer.parseInt(oFriend.getLose());
		int iTotal = iWin + iLose;
		float fWP = 0;
		if (iTotal != 0) {
			fWP = (float) iWin / (float) iTotal * 100;
		}
		CommonUI.setTextViewString(this, R.id.friend_tv_info_city,
				getString(R.string.per, CommonResources.getInstance().getChange2DataFormat(fWP)));

		// 设置加入的状态。
		mBtnJoin.setTag(oFriend);
		mBtnJoin.setOnClickListener(clickListener);

		mBtnDele.setTag(oFriend);
		mBtnDele.setClickable(true);
		mBtnDele.setOnClickListener(clickListener);

		if (oFriend.isbOnline()) {
			// 在线。
			mBtnJoin.setBackgroundResource(R.drawable.championship_join_dialog_btn_join_selector);

			mBtnJoin.setText(R.string.friend_join);
			mBtnJoin.setClickable(true);

		} else {
			// 离线
			mBtnJoin.setBackgroundResource(R.drawable.friend_offline);
			mBtnJoin.setText(R.string.friend_offline);
			mBtnJoin.setClickable(false);

		}

		String photoUrl = oFriend.getPhotoUrl();
		if (photoUrl == null || "".equals(photoUrl)) {
			// No address: the options' placeholder replaces the last friend's photo.
			imageLoader.displayImage(null, mIvPhoto, "female".equals(oFriend.getGender()) ? options_female : options_male);
			return;
		}
		
		// 更新好友头像信息。
		if ("female".equals(oFriend.getGender())) {
			imageLoader.displayImage(photoUrl, mIvPhoto, options_female);
		} else {
			imageLoader.displayImage(photoUrl, mIvPhoto, options_male);
		}
	}

	private void enterRoom2(int iRoomId, byte bRoomType) {
		// The reply arrives on mSocketHandler, which closes this dialog.
		showProgressDialog2();
		Game.getSocketService().enterRoom(iRoomId, bRoomType);
	}

	// 删除好友
	private void deleFriend(final Friend oFriend) {
		// The server call and the delete message happen only for a non-empty id; the same Friend
		// object is sent back so the handler removes it from the adapter and the cached list.
		Thread workThread = new Thread() {
			@Override
			public void run() {
				final String id = oFriend.getId();
				if (id == null || "".equals(id)) {
					return;
				}

				AmfService.deleteFriends(new String[] { id });

				Message msg = mHandler.obtainMessage(MSG_DELE_FRIEND, oFriend);
				mHandler.sendMessage(msg);
			}
		};
		workThread.start();
		showProgressDialog2();
	}

	/**
	 * The friend layout is shown when bHasFriend is true; the no-friend view only when both flags
	 * are false.
	 */
	private void setHasFriendLayout(boolean bHasFriend, boolean bHasClicked) {
		CommonUI.setViewInVisibile(this, R.id.friend_hasfriend_layout, bHasFriend);
		CommonUI.setViewInVisibile(this, R.id.friend_nofriend, !bHasFriend && !bHasClicked);
	}

	private void showProgressDialog2() {
		if (mDialogTools == null) {
			mDialogTools = new DialogTools(this);
		}
		mDialogTools.showProgressDialog();
	}

	/**
	 * Dropping the DialogTools after closing means the next progress dialog or confirmation
	 * creates a fresh one.
	 */
	private void dismissProgressDialog2() {
		if (mDialogTools != null) {
			mDialogTools.dismissProgressDialog();
			mDialogTools = null;
		}
	}

    private FirebaseCallback firebaseCallback;

    /**
     * Every message, known or not, ends with a debug log.
     */
    private Handler firebaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nickname and picture refreshes both redraw the ranking and the friend list.
            switch (msg.what) {
                case FirebaseCallback.Msg_GetNickName:
                    // 昵称已刷新
                    gcsRefreshNickName();
                    break;
                case FirebaseCallback.Msg_FaceBookUserPicture:
                    // 头像已刷新
                    gcsRefreshPicture();
                    break;
                default:
                    break;
            }
            CommonTools.DebugLog("Unity", "FriendActivity firebaseHandler");
        }
    };

    /**
     * Rebuilds the ranking adapter and redraws the visible friend rows so their names are read
     * again.
     */
    public void gcsRefreshNickName() {
		updateWorldRankView();
		mAdapter.notifyDataSetChanged();
    }

    /**
     * Besides the lists, redraws the detail panel photo for the selected friend.
     */
    public void gcsRefreshPicture() {
		updateWorldRankView();
		mAdapter.notifyDataSetChanged();

		if (selectFriend == null) {
			return ;
		}
		//更新好友信息。
		updateFriendInfo(selectFriend);
    }
}

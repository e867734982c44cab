/*
 * Shows the poker rooms of one of five room types, fetched over the game socket, and lets the user
 * filter, search and enter a room. onCreate binds the views, fills in the user's name and chips,
 * picks the starting type from an intent extra or from the chip count, and registers a wifi
 * receiver. onResume then sizes the sliding marker and requests the list through getRoomlist.
 * Replies arrive on roomlistHandler: a list reply stores the rooms in KeepRoomList, and
 * refreshData rebuilds roomList from it under the checkbox flags, sorts it and sets a new adapter.
 * Clicking a row sends an enter request, and the enter reply finishes this screen and opens the
 * table screen with that room's details.
 */
package com.seltebex.texaspoker.ar.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.DialogTools;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Keeps two lists. KeepRoomList holds the rooms from the last server reply, and roomList holds the
 * filtered, sorted copy that the adapter shows. Because row clicks and searches index into
 * roomList, a ListView position always matches a roomList index.
 */
public class RoomlistView extends BaseActivity {
	private ImageButton backBtn = null;
	
	private TextView userNameTv = null;
	private TextView userChipTv = null;
	private ImageView rankTypeSelectedIv = null;
	private LinearLayout rankTypeSelectedLinear = null;
	private TextView beginnerBtn = null;
	private TextView amateurBtn = null;
	private TextView advancedBtn = null;
	private TextView professionalBtn = null;
	private TextView fastBtn = null;
	
	/**
	 * Set up in setupView; refreshData gives it a fresh adapter each time the filtered list is
	 * rebuilt.
	 */
	private ListView roomlistView = null;	
	private RoomlistAdapter adapter;
	
	private CheckBox hideEmptyRoomCkb = null;
	private CheckBox	hideFullRoomCkb = null;
	private CheckBox twoPersonsRoomCkb = null;
	private CheckBox threePersonsRoomCkb = null;
	private CheckBox fivePersonsRoomCkb = null;
	private CheckBox ninePersonsRoomCkb= null;
	private EditText searchRoomIdEt = null;
	
	/**
	 * Null until the first refreshData. Afterwards it is a new list on every rebuild, so code
	 * holding the old reference does not see later filters.
	 */
	private ArrayList<ByteHashMap> roomList;
	/**
	 * Starts as an empty list, but the list reply replaces it with the list stored in the home
	 * model, which may be null; that is why every reader checks for null first.
	 */
	private ArrayList<ByteHashMap> KeepRoomList = new ArrayList<ByteHashMap>();
	/**
	 * The empty and full flags mean "hide" and start false. The four size flags mean "show" and
	 * start true, so the first build shows every room.
	 */
	private boolean bEmptyRoomChecked = false;
	private boolean bFullRoomChecked= false;
	private boolean bRoomChecked_2 = true;
	private boolean bRoomChecked_3 = true;
	private boolean bRoomChecked_5 = true;
	private boolean bRoomChecked_9 = true;
	
	private static final String TAG = "RoomlistView";
	
	/** 最后一次选择的是哪个类型房间 **/
	private byte lastType = 1;
	/** 负责提示正在获取房间列表的窗口 **/
	private DialogTools getRoomlistdlg = null;
	/** 负责提示进入房间的窗口  */
	private DialogTools enterRoomdlg = null;
	
	/**
	 * 初始化wifi列表
	 */
	private WifiIntentReceiver mWifiReceiver = null;
	/**
	 * Registers the receiver for wifi state broadcasts only. onCreate calls this once, and
	 * onDestroy unregisters the same receiver to match.
	 */
	private void InitWifi() {
		if(null == mWifiReceiver) {
			mWifiReceiver = new WifiIntentReceiver();			
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mWifiReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both dialog helpers are released first; then the receiver from InitWifi's single
		// registration is unregistered.
		DialogTools.setDialogToolsNull(enterRoomdlg);
		DialogTools.setDialogToolsNull(getRoomlistdlg);
		//注销wifi广播器
       unregisterReceiver(mWifiReceiver);
	}
	
	/**
	 * 按当前筛选条件重新生成房间列表（key 6：房间最大人数，key 12：当前人数）
	 */
	private void refreshData() {
		// With no server rooms nothing is rebuilt, so the list keeps showing whatever roomList
		// held, for example the list emptied by getRoomlist.
		if(null == KeepRoomList || 0 == KeepRoomList.size()) return;
		// ArrayList.clone copies only the list, not the room maps, so the removals below shrink
		// roomList while KeepRoomList keeps every room.
		roomList = (ArrayList<ByteHashMap>)KeepRoomList.clone();
		if(null == roomList || 0 == roomList.size()) return;
		// Each filter loop steps i back after a removal so the element that moved into slot i is
		// checked too. For sizes [2,2,5], i=0 removes the first room, i returns to 0 and removes
		// the next, leaving [5].
		if(!bRoomChecked_2) {	//delete 2 players room
			for(int i = 0; i < roomList.size(); i++) {
				if(2 == roomList.get(i).getByte((byte) 6)) {
					roomList.remove(i);
					i--;
				}
			}
		}
		
		if(!bRoomChecked_3) {	//delete 3 players room
			for(int i = 0; i < roomList.size(); i++) {
				if(3 == roomList.get(i).getByte((byte) 6)) {
					roomList.remove(i);
					i--;
				}
			}
		}
		
		if(!bRoomChecked_5) {	//delete 5 players room
			for(int i = 0; i < roomList.size(); i++) {
				if(5 == roomList.get(i).getByte((byte) 6)) {
					roomList.remove(i);
					i--;
				}
			}
		}
		
		if(!bRoomChecked_9) {	//delete 9 players room
			for(int i = 0; i < roomList.size(); i++) {
				if(9 == roomList.get(i).getByte((byte) 6)) {
					roomList.remove(i);
					i--;
				}
			}
		}
		
		// Hides rooms whose current count (key 12) is zero; the flag being true means hide.
		if(bEmptyRoomChecked) {	//delete empty room
			for(int i = 0; i < roomList.size(); i++) {
				if(0 == roomList.get(i).getInt((byte) 12)) {
					roomList.remove(i);
					i--;
				}
			}
		}
		
		// A room counts as full when its current count equals its maximum; the int is compared
		// with the byte after widening.
		if(bFullRoomChecked) { //delete full room
			for(int i = 0; i < roomList.size(); i++) {
				if(roomList.get(i).getInt((byte) 12) == roomList.get(i).getByte((byte) 6)) {
					roomList.remove(i);
					i--;
				}
			}
		}
		
		// Sorting happens before the adapter is built. A new adapter is needed because roomList is
		// a new object after the clone, and the old adapter still points at the previous list.
		sortRoomList();
		adapter = null;
		adapter = new RoomlistAdapter(roomList);
		roomlistView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HD devices get their own layout. Both layouts must supply every id that setupView looks
		// up.
		if(SplashView.isHDDevice)
			setContentView(R.layout.roomlistview_hd);
		else 
			setContentView(R.layout.roomlistview);
		setupView();
		
		setWhichLanguageImage();
		
		// setUserInfo must run before InitData, because it assigns personInfo, whose chip count
		// InitData reads.
		setUserInfo();
		
		InitData();
		
		// Registered last; the matching unregister is in onDestroy.
		InitWifi();	//初始化wifi广播器
	}

	/**
	 * 初始化数据
	 */
	private SharedPreferences preferences = null;
	private long userChips = 0;
	/**
	 * Sets selectType (1-based, 1 to 5) and roomType (0-based) before onResume's delayed task
	 * requests the list for selectType.
	 */
	private void InitData() {
		//设置当前的handler
		Game.getSocketService().setOnSocketHandler(roomlistHandler);
		
		// This store is only written here: the back paths write 0 under the same key.
		preferences = getSharedPreferences("selectRoomType", Context.MODE_PRIVATE);
		if(null != personInfo)
			userChips = personInfo.getGameMoney();
		
		// A positive extra, as put by the enter-room reply below, overrides the chip-based choice.
		if(getIntent().getIntExtra("selectRoomType", 0) > 0) {
			selectType = (byte) getIntent().getIntExtra("selectRoomType", 0);
		} else {
			// Chooses the type by chip count. For example, 50000 chips falls in the second band
			// and gives selectType 2 and roomType 1; with no personInfo the count stays 0 and
			// gives type 1.
			if(userChips < 8000) {
				selectType = 1;
			} else if(userChips >= 8000 && userChips < 80000) {
				selectType = 2;
			} else if(userChips >= 80000 && userChips < 1600000) {
				selectType = 3;
			} else if(userChips >= 1600000) {
				selectType = 4;
			}
		}
		roomType = selectType - 1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 进行唤醒锁定
		CommonResources.getInstance().wakeupLock(this, PowerManager.SCREEN_DIM_WAKE_LOCK);
		// 屏幕常亮
		CommonResources.getInstance().requireWakeLock();
		// The 50 ms delay lets layout finish: before layout, getWidth and getHeight return 0, and
		// the marker would get zero size. The list is also requested here, so each resume fetches
		// it again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The marker takes the width of the professional button and the height of the
				// button row, so it can cover one type button.
				int width = professionalBtn.getWidth();
				int height = rankTypeSelectedLinear.getHeight();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				rankTypeSelectedIv.setLayoutParams(params);
				
				getRoomlist(selectType);
			}
			
		}, 50);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 取消唤醒锁定
		CommonResources.getInstance().releaseWakeLock();
	}

	private void setupView() {
		// Finds each view and attaches one shared click listener to every button; the HD and
		// normal layouts use the same ids.
		backBtn = (ImageButton)findViewById(R.id.roomlist_back_btn);
		
		userNameTv = (TextView)findViewById(R.id.roomlist_username_tv);
		userChipTv = (TextView)findViewById(R.id.roomlist_userchip_tv);
		rankTypeSelectedLinear = (LinearLayout)findViewById(R.id.roomlist_ranktype_selected_linear);
		rankTypeSelectedIv = (ImageView)findViewById(R.id.roomlist_ranktype_selected_iv);
		beginnerBtn = (TextView)findViewById(R.id.roomlist_beginner_btn);
		amateurBtn = (TextView)findViewById(R.id.roomlist_amateur_btn);
		advancedBtn = (TextView)findViewById(R.id.roomlist_advanced_btn);
		professionalBtn = (TextView)findViewById(R.id.roomlist_professional_btn);
		fastBtn = (TextView)findViewById(R.id.roomlist_fast_btn);
		roomlistSettingBtn = (ImageButton)findViewById(R.id.roomlist_setting);
		
		roomlistView = (ListView)findViewById(R.id.roomlist_listview);
		
		backBtn.setBackgroundResource(R.drawable.back_button_selector);
		backBtn.setOnClickListener(onButtonClick);
		beginnerBtn.setOnClickListener(onButtonClick);
		amateurBtn.setOnClickListener(onButtonClick);
		advancedBtn.setOnClickListener(onButtonClick);
		professionalBtn.setOnClickListener(onButtonClick);
		fastBtn.setOnClickListener(onButtonClick);
		roomlistSettingBtn.setOnClickListener(onButtonClick);
		roomlistView.setOnItemClickListener(onItemClick);
		
	}
	
	private void setWhichLanguageImage() {
		String strCurLanguage = getSystemLanguage();
		if (strCurLanguage != null) {
			if ("".equals(strCurLanguage)) {
				return;
			}

			
		}
	}
	
	/**
	 * 获取当前系统语言
	 */
	private String getSystemLanguage() {
		// Reads the language code of the current configuration's locale, for example "en".
		Locale locale = getResources().getConfiguration().locale;
		String strLang = locale.getLanguage();
		return strLang;
	}
	
	private static final int INTERVAL_TIME = 100;	//选中和上一个时间间隔	
	/**
	 * 通过选择当前的房间类型，找到X距离，控制游标的移动 
	 * @param type
	 */
	private void rankTypeSelectedPosition(byte type) {
		// Animates the marker from the last type's button to the new one. For example, going from
		// 1 to 3 slides from beginnerBtn.getLeft() to advancedBtn.getLeft(). lastType is updated
		// before the animation starts, so the next call begins from here.
		float oldX = 0;
		float nowX = 0;
		
		oldX = getButtonX(lastType);
		nowX = getButtonX(type);
		
		lastType = type;
		
		TranslateAnimation ta;
		ta = new TranslateAnimation(oldX, nowX, 0, 0);		//移动时的效果
		ta.setDuration(INTERVAL_TIME);										//移动的时间
		ta.setFillEnabled(true);
		// fillAfter keeps the marker at the end position after the 100 ms animation; without it
		// the marker would jump back to its layout spot.
		ta.setFillAfter(true);
		ta.setStartOffset(0);
		ta.setInterpolator(new AccelerateDecelerateInterpolator());//有加速有减速
		rankTypeSelectedIv.startAnimation(ta);
	}
	
	/**
	 * 通过房类型返回X方面的距离
	 * @param type
	 * @return
	 */
	private float getButtonX(byte type) {
		// Returns the button's left edge within its parent; a type outside 1 to 5 gives 0.
		float x = 0;
		rankTypeSelectedIv.getWidth();
		
		switch(type) {
		case 1:	//beginner
			x = beginnerBtn.getLeft();
			break;
		case 2:	//amateur
			x = amateurBtn.getLeft();
			break;
		case 3:	//advanced
			x = advancedBtn.getLeft();
			break;
		case 4:	//professional
			x = professionalBtn.getLeft();
			break;
		case 5:	//fast
			x = fastBtn.getLeft();
			break;
		}
		
		return x;
	}
	
	/**
	 * 通过选择房间类型和高亮当前选择的按钮
	 * @param type
	 */
	private void rankTypeChange(byte type) {
		// Clears every highlight before setting one, so exactly one button text is white after a
		// type change when a language is known.
		resetAllrankTypeButton();
		
		switch(type) {
		case 1:
			setBeginnerSelected();
			break;
		case 2:
			setAmateurSelected();
			break;
		case 3:
			setAdvancedSelected();
			break;
		case 4:
			setProfessionalSelected();
			break;
		case 5:
			setFastSelected();
			break;
		}
	}
	
	private void setBeginnerSelected() {
		String strCurLanguage = getSystemLanguage();
		if (strCurLanguage == null || "".equals(strCurLanguage)) {
			return;
		}
		beginnerBtn.setTextColor(getResources().getColor(R.color.white));
		// Selecting beginner hides the marker with alpha 0; resetAllrankTypeButton sets it back to
		// 255 on the next change.
		rankTypeSelectedIv.setAlpha(0);
	}
	
	private void setAmateurSelected() {
		String strCurLanguage = getSystemLanguage();
		if (strCurLanguage == null || "".equals(strCurLanguage)) {
			return;
		}
		amateurBtn.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void setAdvancedSelected() {
		String strCurLanguage = getSystemLanguage();
		if (strCurLanguage == null || "".equals(strCurLanguage)) {
			return;
		}
		advancedBtn.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void setProfessionalSelected() {
		String strCurLanguage = getSystemLanguage();
		if (strCurLanguage == null || "".equals(strCurLanguage)) {
			return;
		}
		professionalBtn.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void setFastSelected() {
		String strCurLanguage = getSystemLanguage();
		if (strCurLanguage == null || "".equals(strCurLanguage)) {
			return;
		}
		fastBtn.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void resetAllrankTypeButton() {
		String strCurLanguage = getSystemLanguage();
		if (strCurLanguage == null || "".equals(strCurLanguage)) {
			return;
		}
		beginnerBtn.setTextColor(getResources().getColor(R.color.roomlist_roomtype));
		amateurBtn.setTextColor(getResources().getColor(R.color.roomlist_roomtype));
		advancedBtn.setTextColor(getResources().getColor(R.color.roomlist_roomtype));
		professionalBtn.setTextColor(getResources().getColor(R.color.roomlist_roomtype));
		fastBtn.setTextColor(getResources().getColor(R.color.roomlist_roomtype));
		rankTypeSelectedIv.setAlpha(255);
	}
	
	/**
	 * The back button stores 0 as the saved type and returns to the hall, the same as the back key
	 * in onKeyDown. For the type buttons, getRoomlist only sends the request. Sorting, which reads
	 * selectType, runs when the reply arrives, and by then both fields below are set.
	 */
	View.OnClickListener onButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id) {
			case R.id.roomlist_back_btn:
				preferences.edit().putInt("selectRoomType", 0).commit();
				finish();
				CommonTools.startActivity(RoomlistView.this, HallView.class);	
				break;
			
			case R.id.roomlist_beginner_btn:	//beginner
				getRoomlist((byte) 1);
				roomType = 0;
				selectType = 1;
				break;
			case R.id.roomlist_amateur_btn:	//amateur
				getRoomlist((byte) 2);
				roomType = 1;
				selectType = 2;
				break;
			case R.id.roomlist_advanced_btn:	//advanced
				getRoomlist((byte) 3);
				roomType = 2;
				selectType = 3;
				break;
			case R.id.roomlist_professional_btn:	//professional
				getRoomlist((byte) 4);
				roomType = 3;
				selectType = 4;
				break;
			case R.id.roomlist_fast_btn:	//fast
				getRoomlist((byte) 5);
				roomType = 4;
				selectType = 5;
				break;
				
			case R.id.roomlist_setting:
				// Builds a new dialog and new checkbox views on every click, and points the
				// checkbox fields at the new views.
				LayoutInflater factory = LayoutInflater.from(RoomlistView.this); 
				View roomlistSettingView = null;
				if(SplashView.isHDDevice)
					roomlistSettingView = factory.inflate(R.layout.roomlist_setting_dialog_hd, null); 
				else 
					roomlistSettingView = factory.inflate(R.layout.roomlist_setting_dialog, null);
				
				roomlistSettingDlg = new Dialog(RoomlistView.this, R.style.Theme_Style_Dialogstyle);
				roomlistSettingDlg.setContentView(roomlistSettingView);
				roomlistSettingDlg.setCanceledOnTouchOutside(true);
				
				Window window = roomlistSettingDlg.getWindow();  
		        WindowManager.LayoutParams wl = window.getAttributes();   
		        // Anchors the dialog to the top right corner, offset by two dimension resources.
		        wl.gravity = Gravity.TOP | Gravity.RIGHT;  
		        wl.x = getResources().getDimensionPixelSize(R.dimen.layx20);
		        wl.y = getResources().getDimensionPixelSize(R.dimen.layy52);
		        wl.windowAnimations = R.style.Animation_Dialog_RightInOut;
		        window.setAttributes(wl);
		        
		        hideEmptyRoomCkb = (CheckBox)roomlistSettingView.findViewById(R.id.roomlist_hide_empty_room_ckbox);
		        hideFullRoomCkb = (CheckBox)roomlistSettingView.findViewById(R.id.roomlist_hide_full_room_ckbox);
		        twoPersonsRoomCkb = (CheckBox)roomlistSettingView.findViewById(R.id.roomlist_select2_room_ckbox);
		        threePersonsRoomCkb = (CheckBox)roomlistSettingView.findViewById(R.id.roomlist_select3_room_ckbox);
		        fivePersonsRoomCkb = (CheckBox)roomlistSettingView.findViewById(R.id.roomlist_select5_room_ckbox);
		        ninePersonsRoomCkb = (CheckBox)roomlistSettingView.findViewById(R.id.roomlist_select9_room_ckbox);
		        searchRoomIdEt = (EditText)roomlistSettingView.findViewById(R.id.roomlist_search_roomid_et);
		        
		        // Listeners are attached before the saved flags are applied. Any setChecked call
		        // below that changes a box's state therefore runs onCheckboxClick, which stores
		        // the same value and calls refreshData.
		        hideEmptyRoomCkb.setOnCheckedChangeListener(onCheckboxClick);
		        hideFullRoomCkb.setOnCheckedChangeListener(onCheckboxClick);
		        twoPersonsRoomCkb.setOnCheckedChangeListener(onCheckboxClick);
		        threePersonsRoomCkb.setOnCheckedChangeListener(onCheckboxClick);
		        fivePersonsRoomCkb.setOnCheckedChangeListener(onCheckboxClick);
		        ninePersonsRoomCkb.setOnCheckedChangeListener(onCheckboxClick);
		        searchRoomIdEt.addTextChangedListener(onTextWatcher);
				searchRoomIdEt.setOnEditorActionListener(onEditorListener);
		        
		        if(bEmptyRoomChecked) hideEmptyRoomCkb.setChecked(true);
		        if(bFullRoomChecked) hideFullRoomCkb.setChecked(true);
		        if(bRoomChecked_2) twoPersonsRoomCkb.setChecked(true);
		        if(bRoomChecked_3) threePersonsRoomCkb.setChecked(true);
		        if(bRoomChecked_5) fivePersonsRoomCkb.setChecked(true);
		        if(bRoomChecked_9) ninePersonsRoomCkb.setChecked(true);
		        
		        CommonTools.clearView(searchRoomIdEt);
				roomlistSettingDlg.show(); 
			}
		}
	};
	
	/**
	 * Each box stores its flag and then rebuilds from KeepRoomList through refreshData, so all six
	 * flags apply together instead of stacking on the previous result.
	 */
	CompoundButton.OnCheckedChangeListener onCheckboxClick = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			switch(id) {
			case R.id.roomlist_hide_empty_room_ckbox: 	//hide empty room checkbox
				bEmptyRoomChecked = isChecked;
				refreshData();
				break;
			case R.id.roomlist_hide_full_room_ckbox:	//hide full room checkbox
				bFullRoomChecked = isChecked;
				refreshData();
				break;
			case R.id.roomlist_select2_room_ckbox:	//2 persons room checkbox
				bRoomChecked_2 = isChecked;
				refreshData();
				break;
			case R.id.roomlist_select3_room_ckbox:	//3 persons room checkbox
				bRoomChecked_3 = isChecked;
				refreshData();
				break;
			case R.id.roomlist_select5_room_ckbox:	//5 persons room checkbox
				bRoomChecked_5 = isChecked;
				refreshData();
				break;
			case R.id.roomlist_select9_room_ckbox:	//9 persons room checkbox
				bRoomChecked_9 = isChecked;
				refreshData();
				break;
			}
		}
	};
	
	TextWatcher onTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			searchRoomId(s.toString());
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			searchRoomId(s.toString());
		}
	};
	
	TextView.OnEditorActionListener onEditorListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning false leaves the default editor handling in place.
			if(EditorInfo.IME_ACTION_SEARCH == actionId) {
				// The search key runs one more search on the box's current text.
				searchRoomId(v.getText().toString());
			}
			return false;
		}
	};
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {  
		
		@Override  
		public void onItemClick(AdapterView<?> parent, View view,  
				int position,	//点击的第几项 
				long id) 
		{  
			// position indexes roomList directly, because the adapter is built on that same list.
			enterRoom(position);
		}  
	};  
	
	/**
	 * Sort order: more current players first. On a tie, smaller blind first when selectType is 1
	 * and larger blind first otherwise. Then larger room size first, and finally ascending room
	 * id. For example, with equal counts and type 2, a 200 blind sorts ahead of a 100 blind.
	 */
	Comparator<ByteHashMap> comparator = new Comparator<ByteHashMap>(){
	    /*
	     * int compare(Object o1, Object o2) 返回一个基本类型的整型，
	     * 返回负数表示：o1 小于o2，
	     * 返回0 表示：o1和o2相等，
	     * 返回正数表示：o1大于o2。
	     */
	    @Override
	    public int compare(ByteHashMap m1, ByteHashMap m2) {
	        
	        //先判断人数
	       int numberOfPlayers1 = m1.getInt((byte) 12);
	       // Keys 12, 10, 6 and 3 are read as current players, small blind, room size and room id,
	       // the same keys the adapter displays.
	       int numberOfPlayers2 = m2.getInt((byte) 12);
	       
			int smallBlind1 = m1.getInt((byte) 10);
			int smallBlind2 = m2.getInt((byte) 10);
			
			byte maxPlayers1 = m1.getByte((byte) 6);
			byte maxPlayers2 = m2.getByte((byte) 6);
			
			int roomId1 = m1.getInt((byte) 3);
			int roomId2 = m2.getInt((byte) 3);
			
	        if(numberOfPlayers1 > numberOfPlayers2){ 
	        	return -1; 
	        } else if(numberOfPlayers1 < numberOfPlayers2){ 
	        	return 1; 
	        } else {	//相等情况
				if(smallBlind1 > smallBlind2) {	//判断盲注大小
					if(1 == selectType)
						return 1;
					else 
						return -1;
				} else if(smallBlind1 < smallBlind2) {
					if(1 == selectType)
						return -1;
					else
						return 1;
				} else {	//人数和盲注都相等
					if(maxPlayers1 > maxPlayers2) {	//判断房间最大人数
						return -1;
					} else if(maxPlayers1 < maxPlayers2) {
						return 1;
					} else {//人数、盲注、几人房都相等情况
						// The difference of the two ids gives a negative, zero or positive result
						// for ascending order.
						return roomId1 - roomId2;	//按房间号排序
					}
				}
	        }
	    }
	};
	
	/** 负责提示输入窗口 的对话框  */
	private Dialog roomlistSettingDlg = null;
	/** 点击设置按钮 选择的房间类型  */
	private int roomType = 0;
	private PersonInformation personInfo = null;
	/**
	 * 1-based room type (1 to 5), sent to the server and read by the comparator.
	 */
	private byte selectType = 0;	//选择房间类型
	
	private ImageButton roomlistSettingBtn = null;
	
	ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
	/**
	 * Sorts the list, then moves full rooms: the first two stay on top and the rest go to the end.
	 * For sorted [F1,A,F2,B,F3], removal gives [A,B] and [F1,F2,F3], then [F1,F2,A,B], then
	 * [F1,F2,A,B,F3]. With no full room the sorted order is left as it is.
	 */
	private void sortRoomList() {
		if(null == roomList) return;
		ArrayList<ByteHashMap> fullRooms = new ArrayList<ByteHashMap>();
		int fullCount = 0;
		
		Collections.sort(roomList, comparator);
		
		// i steps back after each removal so the room that moved into slot i is not skipped;
		// fullRooms keeps the sorted order of the full rooms.
		for(int i = 0; i < roomList.size();i++) {
			byte maxp = roomList.get(i).getByte((byte) 6);
			int curp = roomList.get(i).getInt((byte) 12);
			if(curp != maxp) continue;
			
			fullCount++;
			fullRooms.add(roomList.get(i));
			roomList.remove(i);
			i--;
		}
		
		if(1 == fullCount) {
			roomList.add(0, fullRooms.get(0));
		} else if(2 == fullCount) {
			roomList.add(0, fullRooms.get(0));
			roomList.add(1, fullRooms.get(1));
		} else if(fullCount > 2 && fullRooms.size() > 2) {
			roomList.add(0, fullRooms.get(0));
			roomList.add(1, fullRooms.get(1));
			fullRooms.remove(0);fullRooms.remove(0);
			for(int i=0;i<fullRooms.size();i++) {
				roomList.add(fullRooms.get(i));
			}
		}
	}
	
	/**
	 * Filters roomList in place, keeping only rooms whose count is not zero; unchecking refills it
	 * from KeepRoomList. Because the adapter holds this same list object, notifyDataSetChanged is
	 * enough to redraw.
	 */
	private void hideEmptyRoom(boolean ischecked) {
		bEmptyRoomChecked = ischecked;
		
		if(null == roomList) return;
		
		if(ischecked) {
			ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
			for(ByteHashMap m : roomList) {
				int c = m.getInt((byte) 12);
				if(0 != c) list.add(m);
			}
			roomList.clear();
			roomList.addAll(list);
		} else {
			roomList.clear();
			roomList.addAll(KeepRoomList);
		}
		
		sortRoomList();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Same in-place pattern as hideEmptyRoom, keeping only rooms that are not full when checked,
	 * and restoring KeepRoomList when unchecked.
	 */
	private void hideFullRoom(boolean ischecked) {
		bFullRoomChecked = ischecked;
		
		CommonTools.DebugLog(TAG, "hideFullRoom:" + ischecked);
		
		if(null == roomList) return;
		
		if(ischecked) {
			ArrayList<ByteHashMap> list = new ArrayList<ByteHashMap>();
			
			for(ByteHashMap m : roomList) {
				int curc = m.getInt((byte) 12);	//当前房间人数
				byte maxc = m.getByte((byte) 6);	//该类型房间的总人数
				
				if(curc != maxc) list.add(m);							//如果选中了hideFull,将未满的房间添加到list中
			}
			
			roomList.clear();
			roomList.addAll(list);									//显示未满的房间
		} else { 
			roomList.clear();
			roomList.addAll(KeepRoomList);							//显示所有的房间
		}
		
		sortRoomList();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * idx selects the filter: 0 is the empty-room flag, 1 the full-room flag, and 2, 3, 5 or 9 the
	 * flag for that room size; any other value does nothing.
	 */
	private void selectRoom(boolean ischecked, int idx) {
		if(null == roomList) return;
		
		switch(idx) {
		case 0:
			bEmptyRoomChecked = ischecked;
			
			if(ischecked) {
				int c = 0;
				for(ByteHashMap m : roomList) {
					c = m.getInt((byte) 12);
					if(0 != c) list.add(m);
				}
				
				c = 0;
				for(int i = 0; i < list.size(); i++) {
					c = list.get(i).getInt((byte) 12);
					if(0 == c) {
						list.remove(i);
						i--;
					}
				}
				
				roomList.clear();
				roomList.addAll(list);
			} else {
				int c = 0;
				for(ByteHashMap m : KeepRoomList) {
					c = m.getInt((byte) 12);
					if(0 == c) list.add(m);
				}
				
				roomList.clear();
				roomList.addAll(list);
			}
			
			sortRoomList();
			adapter.notifyDataSetChanged();
			break;
		case 1:
			bFullRoomChecked = ischecked;
			
			if(ischecked) {
				for(ByteHashMap m : roomList) {
					int curc = m.getInt((byte) 12);	//当前房间人数
					byte maxc = m.getByte((byte) 6);	//该类型房间的总人数
					
					if(curc != maxc) list.add(m);							//如果选中了hideFull,将未满的房间添加到list中
				}
				
				for(int i = 0; i < list.size(); i++) {
					byte maxc = list.get(i).getByte((byte) 6);
					int curc = list.get(i).getInt((byte) 12);
					if(maxc == curc) {
						list.remove(i);
						i--;
					}
				}
				
				roomList.clear();
				roomList.addAll(list);									//显示未满的房间
			} else { 
				for(ByteHashMap m : KeepRoomList) {
					int curc = m.getInt((byte) 12);
					int maxc = m.getByte((byte) 6);
					if(curc == maxc) list.add(m);
				}
				
				roomList.clear();
				roomList.addAll(list);
			}
			
			sortRoomList();
			adapter.notifyDataSetChanged();
			break;
		case 2:
			bRoomChecked_2 = ischecked;
			
			if(ischecked) {
				for(ByteHashMap m : roomList) {
					if(2 != m.getByte((byte) 6)) list.add(m);
				}
				
				for(int i = 0; i < list.size(); i++) {
					if(2 == list.get(i).getByte((byte) 6)) {
						list.remove(i);
						i--;
					}
				}
				
				roomList.clear();
				roomList.addAll(list);
			} else {
				for(ByteHashMap m : KeepRoomList) {
					if(2 == m.getByte((byte) 6)) list.add(m);
				}
				
				roomList.clear();
				roomList.addAll(list);
			}
			
			sortRoomList();
			adapter.notifyDataSetChanged();
			break;
		case 3:
			bRoomChecked_3 = ischecked;
			
			if(ischecked) {
				for(ByteHashMap m : roomList) {
					if(3 != m.getByte((byte) 6)) list.add(m);
				}
				
				for(int i = 0; i < list.size(); i++) {
					if(3 == list.get(i).getByte((byte) 6)) {
						list.remove(i);
						i--;
					}
				}
				
				roomList.clear();
				roomList.addAll(list);
			} else {
				for(ByteHashMap m : KeepRoomList) {
					if(3 == m.getByte((byte) 6)) list.add(m);
				}
				
				roomList.clear();
				roomList.addAll(list);
			}
			
			sortRoomList();
			adapter.notifyDataSetChanged();
			break;
		case 5:
			bRoomChecked_5 = ischecked;
			
			if(ischecked) {
				for(ByteHashMap m : roomList) {
					if(5 != m.getByte((byte) 6)) list.add(m);
				}
				
				for(int i = 0; i < list.size(); i++) {
					if(5 == list.get(i).getByte((byte) 6)) {
						list.remove(i);
						i--;
					}
				}
				
				roomList.clear();
				roomList.addAll(list);
			} else {
				for(ByteHashMap m : KeepRoomList) {
					if(5 == m.getByte((byte) 6)) list.add(m);
				}
				
				roomList.clear();
				roomList.addAll(list);
			}
			
			sortRoomList();
			adapter.notifyDataSetChanged();
			break;
		case 9:
			bRoomChecked_9 = ischecked;
			
			if(ischecked) {
				for(ByteHashMap m : roomList) {
					if(9 != m.getByte((byte) 6)) list.add(m);
				}
				
				for(int i = 0; i < list.size(); i++) {
					if(9 == list.get(i).getByte((byte) 6)) {
						list.remove(i);
						i--;
					}
				}
				
				roomList.clear();
				roomList.addAll(list);
			} else {
				for(ByteHashMap m : KeepRoomList) {
					if(9 == m.getByte((byte) 6)) list.add(m);
				}
				
				roomList.clear();
				roomList.addAll(list);
			}
			
			sortRoomList();
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Input that does not parse, such as an empty string or letters, leaves rid at 0 and searches
	 * for id 0. The ListView scrolls to the first match in the filtered roomList; if nothing
	 * matches, a short hint is shown.
	 */
	private void searchRoomId(String id) {
		if(null == roomList) return;
		
		int rid = 0;
		boolean bfind = false;
		
		try {
			rid = Integer.parseInt(id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		int l = roomList.size();
		for(int i = 0; i < l; i++) {
			ByteHashMap m = roomList.get(i);
			int idx = m.getInt((byte) 3);
			if(rid == idx) {
				roomlistView.setSelection(i);
				bfind = true;
				break;
			}
		}
		
		if(!bfind)
			CommonTools.showHintShort(this, getString(R.string.roomlist_no_id));
	}
	
	/**
	 * 获取房间列表
	 */
	private int getRoomlist(byte type) {
		// Clears both lists and redraws so the old rows disappear, shows the progress dialog, and
		// moves and highlights the marker before sending. The marker moves before the highlight
		// because rankTypeSelectedPosition reads lastType before updating it.
		int ret = -1;
		
		if(null != roomList) 
			roomList.clear();
		if(null != KeepRoomList)
			KeepRoomList.clear();
		if(null != adapter)
			adapter.notifyDataSetChanged();
		if(null == getRoomlistdlg)
			getRoomlistdlg = new DialogTools(this);
		getRoomlistdlg.showProgressDialog();
		rankTypeSelectedPosition(type);		
		rankTypeChange(type);
		ret = Game.getSocketService().getRoomList(type);
		// A negative return means the request was not sent, so no reply will close the dialogs and
		// they are closed here.
		if(ret < 0) {
			if(null != enterRoomdlg)
				enterRoomdlg.dismissProgressDialog();
			if(null != getRoomlistdlg)
				getRoomlistdlg.dismissProgressDialog();
		}
		return ret;
	}
	
	private void enterRoom(int idx) {
		int roomId;
		byte roomFlag;
		
		if(null == roomList) return;
		
		if(null == enterRoomdlg)
			enterRoomdlg = new DialogTools(this);
		enterRoomdlg.showProgressDialog();
		// Sends the room id (key 3) and flag (key 4) of the clicked room; the 0x4002 reply in
		// roomlistHandler closes the dialog and opens the table.
		roomId = roomList.get(idx).getInt((byte) 3);
		roomFlag = roomList.get(idx).getByte((byte) 4);
		Game.getSocketService().enterRoom(roomId, roomFlag);
	}

	/**
	 * 初始化用户信息
	 */
	private void setUserInfo() {
		// If the model has no person, the labels keep their layout text and InitData sees 0 chips.
		personInfo = Game.getHomeModel().getPersionModel();
		if(null == personInfo) return;
		
		String userName = personInfo.getNick();						//昵称
		long money = personInfo.getGameMoney();	//游戏币
		userNameTv.setText(userName);
		userChipTv.setText(CommonResources.getInstance().getChangeDataFormat(money));
	}
	
	/**
	 * 自定义的adapter
	 */
	private class RoomlistAdapter extends BaseAdapter {
		/**
		 * Holds the list it was given, not a copy, so in-place changes to that list show after
		 * notifyDataSetChanged.
		 */
		private ArrayList<ByteHashMap> list;
		private LayoutInflater inflater;
		
		public RoomlistAdapter(ArrayList<ByteHashMap> listMap) {
			this.list = listMap;
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if(list != null)
				return list.size();
			else 
				return 0;
		}

		@Override
		public Object getItem(int position) {
			if(null != list)
				return list.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is nothing to recycle, and caches its child views in
			// a ViewHolder tag so rebinding skips findViewById.
			if(null == convertView) {
				convertView = inflater.inflate(R.layout.roomlist_listview_item, null);
				holder = new ViewHolder();
				holder.id = (TextView)convertView.findViewById(R.id.roomlist_listview_id_tv);
				holder.roomName = (TextView)convertView.findViewById(R.id.roomlist_listview_roomname_tv);
				holder.blind = (TextView)convertView.findViewById(R.id.roomlist_listview_blind_tv);
				holder.playerNumbers = (TextView)convertView.findViewById(R.id.roomlist_listview_players_tv);
				holder.playerProgress = (ProgressBar)convertView.findViewById(R.id.roomlist_listview_players_pb);
				holder.playerProgressFull = (ProgressBar)convertView.findViewById(R.id.roomlist_listview_players_full_pb);
				holder.buyin = (TextView)convertView.findViewById(R.id.roomlist_listview_purchase_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			if(null == list) return convertView;
			// A position past the end returns the row unbound, for example after the list was
			// cleared but before the ListView asked again.
			if(list.size() == 0 || list.size() <= position) return convertView;
			
			//room id
			int roomId = list.get(position).getInt((byte) 3);
			holder.id.setText(String.valueOf(roomId));
			//room name
			String roomName = list.get(position).getString((byte) 17);
			// Without a server name, the name is the type label plus a room number padded to two
			// digits; for example, room 7 of roomType 1 gets the junior label plus " 07".
			if(null == roomName || roomName.equals("")) {
				String rId = "";
				if(roomId < 10)
					rId = "0" + roomId;
				else
					rId = "" + roomId;
				
				if(0 == roomType)
					roomName = getString(R.string.roomlist_jackaroo) + " " + rId;
				else if(1 == roomType)
					roomName = getString(R.string.roomlist_junior) + " " + rId;
				else if(2 == roomType)
					roomName = getString(R.string.roomlist_intermediate) + " " + rId;
				else if(3 == roomType)
					roomName = getString(R.string.roomlist_senior) + " " + rId;
				else if(4 == roomType)
					roomName = getString(R.string.roomlist_fast) + " " + rId;
			}
			holder.roomName.setText(roomName);
			
			//blind
			int smallBlind = list.get(position).getInt((byte) 10);
			int bigBlind = list.get(position).getInt((byte) 11);
			String blind = CommonResources.getInstance().setUnit(smallBlind) + "/" + CommonResources.getInstance().setUnit(bigBlind);
			holder.blind.setText(blind);
			
			//players
			int currPlayers = list.get(position).getInt((byte) 12);
			byte maxPlayers = list.get(position).getByte((byte) 6);
			String pto = currPlayers + "/" + maxPlayers;
			int p = 0;
			// Integer percentage of seats filled, for example 3 of 9 gives 33. A room size of 0
			// leaves it at 0.
			if(0 != maxPlayers) p = currPlayers * 100 / maxPlayers;
			// Full rooms use a separate bar and the normal bar is hidden, and the reverse
			// otherwise, so a recycled row never shows both. On HD devices the drawable is set
			// again on every bind.
			if(currPlayers == maxPlayers) {
				holder.playerProgressFull.setMax(100);
				holder.playerProgressFull.setProgress(p);
				holder.playerProgressFull.setVisibility(View.VISIBLE);
				holder.playerProgress.setVisibility(View.GONE);
				if(SplashView.isHDDevice) {
					Drawable draw = getResources().getDrawable(R.drawable.roomlistview_full_progress_hd);
					holder.playerProgressFull.setProgressDrawable(draw);
				}
			} else {
				holder.playerProgress.setMax(100);
				holder.playerProgress.setProgress(p);
				holder.playerProgress.setVisibility(View.VISIBLE);
				holder.playerProgressFull.setVisibility(View.GONE);
				
				if(SplashView.isHDDevice) {
					Drawable draw = getResources().getDrawable(R.drawable.roomlistview_progress_hd);
					holder.playerProgress.setProgressDrawable(draw);
				}
			}
			
			holder.playerNumbers.setText(pto);
			
			//buyin
			int minChips = list.get(position).getInt((byte) 14);
			int maxChips = list.get(position).getInt((byte) 15);
			String buyin = CommonResources.getInstance().setUnit(minChips) + "/" + CommonResources.getInstance().setUnit(maxChips);
			holder.buyin.setText(buyin);
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView id;
			public TextView roomName;
			public TextView blind;
			public TextView playerNumbers;
			public ProgressBar playerProgress;
			public ProgressBar playerProgressFull;
			public TextView buyin;
		}

	}
	
	private boolean isIntZero(int i) {
		if(0 == i) return true;
		else return false;
	}
	
	/**
	 * wifi状态改变广播处理器
	 */
	private class WifiIntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which equals WIFI_STATE_DISABLING, so it does nothing.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			switch(state) {
			// When wifi turns off, no reply will arrive, so both progress dialogs are closed here
			// instead.
			case WifiManager.WIFI_STATE_DISABLED:
				if(enterRoomdlg != null)
					enterRoomdlg.dismissProgressDialog();
				
				if(null != getRoomlistdlg)
					getRoomlistdlg.dismissProgressDialog();
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				break;
			default:
				break;
			}
		}
		
		
	}
	/**
	 * 处理socket消息的handler
	 */
	protected Handler roomlistHandler = new Handler()
	{
		// msg.what 1 carries a server message with its code in arg1; 2 closes both dialogs; 3 goes
		// to login with a network hint.
		@Override
		public void handleMessage(Message msg)
		{
			ByteHashMap map = null;
			
			if(msg.what == 1) {
				switch(msg.arg1) {
				case 0x4002:	//进入房间
					if(null != enterRoomdlg)
						enterRoomdlg.dismissProgressDialog();
					
					// These defaults are used when msg.obj is missing or is not exactly a
					// ByteHashMap; the getClass check rejects subclasses.
					byte roomMaxPlayers = 9;
					byte roomType = 0;
					int roomId = 0;
					int small = 0;
					int big = 0;
					
					if(null != msg.obj && msg.obj.getClass() == ByteHashMap.class) {
						ByteHashMap sm = (ByteHashMap)msg.obj;
						roomMaxPlayers = sm.getByte((byte) 21);
						roomType = sm.getByte((byte) 19);
						roomId = sm.getInt((byte) 18);
						small = sm.getInt((byte) 25);
						big = sm.getInt((byte) 26);
					}
					
					// This screen finishes before the table opens. The "selectRoomType" extra
					// carries selectType under the name InitData reads.
					RoomlistView.this.finish();
					Intent intent = new Intent();
					if(SplashView.isHDDevice)
						intent.setClass(RoomlistView.this, TableViewHD.class);
					else
						intent.setClass(RoomlistView.this, TableView.class);
					
					intent.putExtra("FastStart", false);
					intent.putExtra("RoomMaxPlayerNums", roomMaxPlayers);
					intent.putExtra("roomType", roomType);
					intent.putExtra("roomId", roomId);
					intent.putExtra("smallBlind", small);
					intent.putExtra("bigBlind", big);
					intent.putExtra("selectRoomType", (int) RoomlistView.this.selectType);
					RoomlistView.this.startActivity(intent);
					break;
				case 0x6003:	//获取房间列表
					if(null != getRoomlistdlg)
						getRoomlistdlg.dismissProgressDialog();
					
					// Replaces the stored list with the model's list under key 18, then rebuilds;
					// if that list is null or empty, refreshData returns early.
					KeepRoomList = (ArrayList<ByteHashMap>)Game.getHomeModel().getRoomList().get((byte) 18);
					refreshData();
					break;
				case 0x408B:	//客户端非法
					handlerClientIllegal();
					break;
				case 0x4000:	//错误信息
					if(null != enterRoomdlg)
						enterRoomdlg.dismissProgressDialog();
					
					// Key 1 holds the error code: 18 sends the user to login and finishes this
					// screen, and 6 goes to the shared disconnect handling.
					map = (ByteHashMap)msg.obj;
					
					byte err = map.getByte((byte) 1);
					
					/*
					 * 返回码18，重新登录
					 */
					if(err == 18) {
						Intent loginIntent = new Intent();
						loginIntent.setClass(RoomlistView.this, LoginView.class);
						RoomlistView.this.finish();
						RoomlistView.this.startActivity(loginIntent);
					} else if(err == 6 ){
						CommonTools.cutConnectMsg(RoomlistView.this);
					}
					break;
				case 0x4027:	//维护信息
					// Maintenance data is passed on only when msg.obj is exactly a ByteHashMap.
					if(null != msg.obj && msg.obj.getClass() == ByteHashMap.class) {
						handlerMaintainInfo((ByteHashMap)msg.obj);
					}
					
					break;
				case 0x4051:	//显示广播
					RoomlistView.this.showBrocastDlg();
					break;
				default:
					break;
				}
			}else if(msg.what == 2) {
				// Closes both dialogs so neither spinner stays open after this message.
				if(null != enterRoomdlg)
					enterRoomdlg.dismissProgressDialog();
				if(null != getRoomlistdlg)
					getRoomlistdlg.dismissProgressDialog();
			}else if(msg.what == 3) {
				RoomlistView.this.gotoLoginView();
				CommonTools.showHintLong(RoomlistView.this, R.string.network_setting);
			}
		}
	};
	
	/**
	 * 重写返回键，返回大厅界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Same as the back button: stores 0 as the saved type, finishes, and opens the hall;
		// returning false skips the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			preferences.edit().putInt("selectRoomType", 0).commit();
			finish();
			CommonTools.startActivity(RoomlistView.this, HallView.class);
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
}

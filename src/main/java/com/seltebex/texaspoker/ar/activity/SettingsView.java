/*
 * Settings screen with a music-volume slider, a label showing the login mode, and buttons that
 * open other screens, return to the hall, switch login or gift chips. Its serviceHandler is made
 * the socket service's receiver on create and on each start, so server replies reach this screen
 * and go to the base-class handlers. Gifting chips starts with a confirm dialog. Visitors then get
 * a second dialog offering a login switch; other users start a worker thread that calls
 * AmfService.devolveChips and shows the returned text as a toast through mHandler. Visitor state
 * and dialog sizing come from static flags that SplashView sets at launch.
 */
package com.seltebex.texaspoker.ar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.aes.UUIDUtils;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.CommonUI;
import com.seltebex.texaspoker.ar.util.Game;

public class SettingsView extends BaseActivity{
	private static final String TAG = "SettingsView";
	private TextView mTvLoginModel = null;
	private SeekBar soundSb = null;
	private AudioManager audioManager = null;
	private Dialog mDlgDevolve = null;
	private Dialog  mDlgChangeLogin = null;
	/**
	 * Used as the Message.what value that the chip-gift worker thread posts to mHandler.
	 */
	public static final int 	devolveChips = 0;
	/**
	 * Stays false unless initLogintype finds a person model; when true, confirming a chip gift
	 * shows the login dialog instead of sending the request.
	 */
	boolean visitor = false; 
	/**
	 * Written by the worker thread before it posts to mHandler, and read on the main thread by
	 * sendReturnMsg, so the toast shows the latest server reply.
	 */
	private String returnMsg = null;
	
	private
	Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){		// 收到服务器消息
				dismissProgressDialogBase();
				// Codes 16386, 16384 and 16423 are acted on only when obj is a ByteHashMap,
				// otherwise they are dropped; codes not listed here are ignored after the progress
				// dialog closes.
				switch(msg.arg1){
				case 16386:
					dismissProgressDialogBase();
					if (msg.obj != null
							&& msg.obj.getClass() == ByteHashMap.class) {
						ByteHashMap bm = (ByteHashMap) msg.obj;
						enterRoomBase(bm);
					}
					break;
				case 16384:
					if(msg.obj != null  && msg.obj.getClass() == ByteHashMap.class){
						ByteHashMap error = (ByteHashMap) msg.obj;
						handlerError(error);
					}
					break;
				case 16465:
					showBrocastDlg();
					break;
				case 16523:
					handlerClientIllegal();
					break;
				case 16423:
					if(msg.obj != null  && msg.obj.getClass() == ByteHashMap.class){
						ByteHashMap byteHashMapBase=(ByteHashMap) msg.obj;
						handlerMaintainInfo(byteHashMapBase);
					}
					break;
				}
			}else if(msg.what == 2){
				dismissProgressDialogBase();
			}
		}
	};

	/**
	 * Runs on the main thread. The worker thread in requestDevolveChips posts devolveChips (0) here
	 * so the toast is shown off the worker thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==devolveChips){
				sendReturnMsg();
			}
		}
		
		
	};
	/**
	 * One listener serves every settings button and dispatches on the clicked view's id; ids with
	 * no case do nothing.
	 */
	View.OnClickListener onSettingsBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.settings_back_btn:
				backToHall();
				break;
				
			case R.id.settingview_desc:
				CommonTools.startActivity(SettingsView.this, SettingDesc.class);
				break;
				
			case R.id.settingview_devolve_chips_btn:
				showDevolveDialog();
				break;
				
			case R.id.settingview_feedback:
				feedback();
				break;

			case R.id.settingview_login_btn:
				changeLoginMode();
				break;
				
			case R.id.settingview_poker_type:
				CommonTools.startActivity(SettingsView.this, SettingPokerType.class);
				break;
				
			case R.id.settingview_screen://tutorial
				tutorial();
				break;
				
			case R.id.settingview_privacy:
				privacy();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 音量变化监听器
	 */
	SeekBar.OnSeekBarChangeListener onSoundChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only drags by the user change the system music volume, so the setProgress call in
			// setupSound does not write the volume back; flags 0 shows no system volume UI.
			if (fromUser) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.settingsview);
		// Registering before the views are built means replies that arrive during setup already
		// reach this screen.
		Game.getSocketService().setOnSocketHandler(serviceHandler);
		setupView();
		// Must follow setupView, which assigns soundSb that setupSound configures.
		setupSound();
		initLogintype();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start, so server replies come back to this screen's handler after
		// a screen it opened has taken them.
		Game.getSocketService().setOnSocketHandler(serviceHandler);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void setupView(){
		soundSb = (SeekBar)findViewById(R.id.settings_sound_sb);
		mTvLoginModel = (TextView)findViewById(R.id.settingview_login_model_tv);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_login_btn, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_devolve_chips_btn, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settings_back_btn, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_feedback, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_desc, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_poker_type, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_screen, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_devolve_chips_btn, onSettingsBtnClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.settingview_privacy, onSettingsBtnClickListener);
		
		
		// Width and height both use the layy50 dimension, so the slider thumb is scaled to a
		// square.
		int w = getResources().getDimensionPixelSize(R.dimen.layy50);
		int h = getResources().getDimensionPixelSize(R.dimen.layy50);
		
		BitmapDrawable tbd = CommonResources.getInstance().getNewDrawable(SettingsView.this, R.drawable.settingview_sb_thumb, w, h);
		soundSb.setThumb(tbd);
	
		soundSb.setOnSeekBarChangeListener(onSoundChangeListener);
	}
	/**
	 * 隐私声明点击
	 */
	private void privacy() {
		CommonTools.startActivity(this, PrivacyView.class);
	}
	private void setupSound(){
		// The slider range is matched to the music stream, e.g. a stream max of 15 with the
		// current level at 7 gives a bar from 0 to 15 showing 7.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nowVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundSb.setMax(maxVolume);
		soundSb.setProgress(nowVolume);
	}
	
	private void initLogintype() {
		// With no person model the label keeps its layout text and visitor stays false.
		if (Game.getHomeModel().getPersionModel() == null) {
			return;
		}
		// Read from the static flag that SplashView loads from CommonResources at launch.
		visitor = SplashView.s_bisVisitor;
		if (visitor) {
			mTvLoginModel.setText(R.string.personinfo_tourist);
		} else {
			mTvLoginModel.setText(R.string.personinfo_facebook);
		}
	}
	/*
	 * 赠送筹码
	 */
	private void requestDevolveChips(final String uuid) {
		// Runs the network call off the main thread; the toast waits for the message posted to
		// mHandler after the call returns.
		new Thread(new Runnable() {

			@Override
			public void run() {
				returnMsg = AmfService.devolveChips(uuid);
				mHandler.sendEmptyMessage(devolveChips);
			}
		}).start();
	}
	
	
	/**
	 * 回到大厅
	 */
	private void backToHall() {
		// Finishes this screen first, then opens the hall, so settings is not left in the back
		// stack.
		finish();
		CommonTools.startActivity(this, HallView.class);
	}
	
	/**
	 * feed back
	 */
	private void feedback() {
		CommonTools.startActivity(this, FeedbackView.class);
	}
	
	private void tutorial() {
		CommonTools.startActivity(this, TutorialView.class);
	}
	
	/**
	 * 切换登陆模式
	 */
	private void changeLoginMode() {
		// Closes the socket and clears the person model before opening LoginView, whose intent
		// carries the extra changeLoginMode = "changeMode".
		Game.getSocketService().close();
		Game.getHomeModel().setPersionModel(null);
		finish();
		Intent intent = new Intent(this,LoginView.class);
		intent.putExtra("changeLoginMode", "changeMode");
		startActivity(intent);
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press, not a held-key repeat, the hall is opened and this screen
		// finished; the event still goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			CommonTools.startActivity(this, HallView.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 赠送筹码
	 */
	private void showDevolveDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View dialogView = null;
		int width = 0;
		int height = 0;


		// Layout and pixel size depend on the HD flag from SplashView; each call builds a new
		// Dialog and replaces mDlgDevolve.
		if (SplashView.isHDDevice) {
			dialogView = layoutInflater.inflate(R.layout.devolve_chips_dialog_hd, null);
			width = getResources().getDimensionPixelSize(R.dimen.layx480);
			height = getResources().getDimensionPixelSize(R.dimen.layy320);

		} else {
			dialogView = layoutInflater.inflate(R.layout.devolve_chips_dialog, null);
			width = getResources().getDimensionPixelSize(R.dimen.layx616);
			height = getResources().getDimensionPixelSize(R.dimen.layy400);
		}
		
		CommonUI.setupViewOnClickListener(dialogView, R.id.devolve_chips_sure, mDevolveChips);
		CommonUI.setupViewOnClickListener(dialogView, R.id.devolve_chips_cancel, mDevolveChips);
		CommonUI.setupViewOnClickListener(dialogView, R.id.devolve_chips_dialog_close, mDevolveChips);
		mDlgDevolve = new Dialog(this, R.style.Theme_Style_Dialogstyle);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

		mDlgDevolve.setContentView(dialogView, layoutParams);
		mDlgDevolve.show();
	}

	/**
	 * 游客登陆请登陆
	 */
	private void showLoginDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View dialogView = null;
		int width = 0;
		int height = 0;


		if (SplashView.isHDDevice) {
			dialogView = layoutInflater.inflate(R.layout.devolve_change_login_dialog_hd, null);
			width = getResources().getDimensionPixelSize(R.dimen.layx380);
			height = getResources().getDimensionPixelSize(R.dimen.layy180);

		} else {
			dialogView = layoutInflater.inflate(R.layout.devolve_change_login_dialog, null);
			width = getResources().getDimensionPixelSize(R.dimen.layx450);
			height = getResources().getDimensionPixelSize(R.dimen.layy230);
		}
		
		// Shares mDevolveChips with the gift dialog, which tells the two dialogs apart by button
		// id.
		CommonUI.setupViewOnClickListener(dialogView, R.id.sure, mDevolveChips);
		CommonUI.setupViewOnClickListener(dialogView, R.id.cancel, mDevolveChips);
		CommonUI.setupViewOnClickListener(dialogView, R.id.devolve_change_login_dialog_close, mDevolveChips);
		mDlgChangeLogin = new Dialog(this, R.style.Theme_Style_Dialogstyle);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

		// Unlike the gift dialog, this one also closes when the user touches outside it.
		mDlgChangeLogin.setCanceledOnTouchOutside(true);
		mDlgChangeLogin.setContentView(dialogView, layoutParams);
		mDlgChangeLogin.show();
	}
	
	//赠送筹码的确认监听
	View.OnClickListener mDevolveChips = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.devolve_chips_sure:
				// Visitors keep the gift dialog open under the login dialog; for others the device
				// UUID is sent and the gift dialog closes.
				if (visitor) {
					showLoginDialog();
				} else {
					String uuid = UUIDUtils.getUUID(SettingsView.this);
					requestDevolveChips(uuid);
					mDlgDevolve.dismiss();
				}
				break;

			// The sure, cancel and close ids belong only to the login dialog, so mDlgChangeLogin
			// is always set by showLoginDialog before these cases run.
			case R.id.cancel:
				mDlgChangeLogin.dismiss();
				break;
			// Closes both dialogs before leaving, since changeLoginMode finishes this activity.
			case R.id.sure:
				mDlgChangeLogin.dismiss();
				mDlgDevolve.dismiss();
				changeLoginMode();
				break;
			case R.id.devolve_chips_cancel:
				mDlgDevolve.dismiss();
				break;
			case R.id.devolve_change_login_dialog_close:
				mDlgChangeLogin.dismiss();
				break;
			case R.id.devolve_chips_dialog_close:
				mDlgDevolve.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private void sendReturnMsg(){
		// Runs on the main thread from mHandler and shows whatever text the last devolveChips call
		// returned.
		CommonTools.showHintShort(SettingsView.this, returnMsg);
	}
}

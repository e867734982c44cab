/*
 * Runs the login screen. It picks Facebook or visitor login, either automatically from the mode
 * saved last time or from the two buttons, and sends an HTTP login request whose reply arrives on
 * Http_handler. After a version check, it fills the FacebookLoginModel with device details and
 * starts the socket login, whose replies arrive on loginViewhandler. A successful socket reply
 * opens the hall or a table and starts loading user and prop data. For Facebook, the token first
 * goes through FirebaseAuthUtils, and when its GCS login is enabled the HTTP request waits until
 * firebaseHandler receives Msg_FBLogin. Visitor login is gated by isUniqueIdLogin, which compares
 * the device id with copies kept in private preferences and on external storage.
 */
package com.seltebex.texaspoker.ar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.aes.UUIDUtils;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.firebase.FirebaseCallback;
import com.seltebex.texaspoker.ar.model.Constant;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.CommonUI;
import com.seltebex.texaspoker.ar.util.DialogTools;
import com.seltebex.texaspoker.ar.util.Game;
import com.seltebex.texaspoker.ar.util.HttpComm;
import com.seltebex.texaspoker.ar.util.HttpReceive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginView extends BaseActivity {

    private static final String TAG = LoginView.class.getSimpleName();

    /**
     * Only receives results because onActivityResult forwards every activity result to it.
     */
    private CallbackManager callbackManager;                                       // Facebook callbackManager

	private ImageView facebookBtn = null;                    // FaceBook Login Icon
	private ImageView visitorBtn = null;                    // Visitor Button
	private LinearLayout loginButtons = null;               // 2 login buttons

    private DialogTools progressDlg = null;
	private boolean bClickFacebookLoginBtn = false;

	private static final String LOGIN_URL = "https://poker-login.example/android/login.php";


    private int mLoginCount = 0;                                                   // login number. decide whether show login buttons (facebook/visitor) or not

    private boolean mBFbLogin = false;

	// EVENT definition
	private static final int EVENT_FBLOGIN = 3;
	/**
	 * Both codes are handled by loginViewhandler in the same way: the progress dialog closes and
	 * the login buttons reappear.
	 */
	private static final int EVENT_GET_FBID_ERROR = 4;
	private static final int EVENT_FB_NO_WORK = 5;

	// load prop data (VIP cards, exp cards, expressions)
    private void loadPropData()
    {
		CommonTools.httpRequest(Http_handler, Constant.VIPCARD_URL, 4);
		CommonTools.httpRequest(Http_handler, Constant.EXPCARD_URL, 5);
		CommonTools.httpRequest(Http_handler, Constant.EXPRESSION_URL, 7);
    }

	// Socket Handler
	protected Handler loginViewhandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			// S ==> C
			if (msg.what == 1) {
				switch (msg.arg1) {
					case 16384:	// login server result
						dismissProgressDlg();
						ByteHashMap bhm = (ByteHashMap)msg.obj;
						byte iloginState = bhm.getByte((byte)1);
						// Login state 7 is retried with the mode currently held in s_bisVisitor.
						// Each login started from a button or from the saved mode resets
						// mLoginCount to 0. So replies of 7 at counts 1, 2 and 3 each retry, and
						// the fourth gives up and shows the buttons. Any other state only closes
						// the dialog.
						if (iloginState == 7) {
							mLoginCount++;
							if (mLoginCount > 3) {
								showLoginButtonsOrInfo(true);
							} else {
								if (SplashView.s_bisVisitor) {
									visitorLogin();
								} else {
									facebookLogin();
								}
							}
						}
						break;

					case 24580:	// facebook login done
						dismissProgressDlg();
						showLoginButtonsOrInfo(false);
						// The hall is opened 100 ms later from a new main-thread Handler, so the
						// loads below are all started before this activity finishes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								onLoginEvent(msg.obj);
							}
						}, 100);
						// Runs its three AmfService calls on a background thread, so this returns
						// at once.
						loadUserInfoEx();
						CommonResources.getInstance().loadUserInfo();
						CommonTools.httpRequest(null, Constant.PROPS_URL, 0);
						loadPropData();
						break;
					case 24581:	// enter room
						dismissProgressDlg();
						showLoginButtonsOrInfo(false);
						onEnterRoom(msg.obj);
						loadUserInfoEx();
						CommonResources.getInstance().loadUserInfo();
						CommonTools.httpRequest(null, Constant.PROPS_URL, 0);
						loadPropData();
						break;
                    case 16423:	// maintain info
						// A null or non-ByteHashMap payload is ignored.
						if(msg.obj != null && msg.obj.getClass() == ByteHashMap.class)
						{
							ByteHashMap t_maintain = (ByteHashMap)msg.obj;
							handlerMaintainInfo(t_maintain);
						}
						break;
					case 16523:	// client illegal
						handlerClientIllegal();
						break;
					default:
						break;
				}
			}
			else if( msg.what == 2 ){	// disconnected
				dismissProgressDlg();
                onNetworkError(0);
			}
			else if( msg.what == EVENT_GET_FBID_ERROR ){
				onFacebookNetworkError();
			}
			else if( msg.what == EVENT_FB_NO_WORK ){
				onFacebookNetworkError();
			}
		}
	};

    // http reponse 
	public Handler Http_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;

			switch(what)
			{
			case 11:	// http error
				dismissProgressDlg();
				onNetworkError(0);
				break;
			case 10:	// http result
				// The reply carries returnNo as a status string and returnMsg as the server text.
				Bundle resultsBundle = msg.getData();
                String flag = resultsBundle.getString("returnNo");
                String msgInfo = resultsBundle.getString("returnMsg");

                // On -2 the server message is shown in an alert and the buttons stay hidden. Any
                // status other than -2 or 0 goes straight to the nickname update with no further
                // login step.
                if(flag.equals("-2"))
                {
                	dismissProgressDlg();
                    if(progressDlg == null)
                    {
                    	progressDlg = new DialogTools(LoginView.this);
                    }
                    progressDlg.showAlertDialog(msgInfo, false, null,null);
                }
                else if(flag.equals("0"))//http success
                {
					// When an update is required, the store dialog is already up, and returning
					// here also skips gcsInitUpdateNickName.
					if(updateMinVersion()) {
						dismissProgressDlg();
						return;
					}

					// socket login after a short delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							afterHttpLogin();
						}
					},100);
                }

				// Runs for every what-10 reply that is not stopped by the version check, including
				// -2 and unknown statuses.
				gcsInitUpdateNickName();
				break;
			}
		}
	};

	// whether need update
	private boolean updateMinVersion() {
		// Returns true only when the installed versionName can be read, is non-empty, and
		// compareString against the server's minimum version returns false. In that case the store
		// dialog is shown as a side effect.
		boolean bNeedUpdate = false;
		String curVersion = "";

		try {
			curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (curVersion != null && !"".equals(curVersion)) {
			if (CommonTools.compareString(curVersion, Game.getHomeModel().getMinVersion())) {
				bNeedUpdate = false;
			} else {
				bNeedUpdate = true;
				gotoAppStore();
			}
		}

		return bNeedUpdate;
	}

	// 版本更新
	private void gotoAppStore() {
        // The dialog has a single OK button that opens the store page. The login does not continue
        // afterwards, because the HTTP handler has already returned.
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	String url = "market://details?id=" + getPackageName();
            	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            	startActivity(intent);
            }
        };

        updateDialog.setMessage(R.string.version_update_msg).setPositiveButton(R.string.OK, dialogOnclicListener).create().show();
	}

    private void afterHttpLogin()
    {
		// With no FacebookLoginModel in HomeModel, no socket login is sent and the login mode is
		// not saved.
		FacebookLoginModel facebook = Game.getHomeModel().getFacebookLoginModel();
		if (facebook != null) {
			// Each field is trimmed by captureString and stored with its length in bytes of the
			// default charset, cast to short, next to the string itself.
			String clientType = CommonTools.captureString(Build.MODEL);
			facebook.setClientType(clientType);
			facebook.setClientTypeLen((short) clientType.getBytes().length);

			String clientVersion = CommonTools.captureString(Build.VERSION.RELEASE);
			facebook.setClientVersion(clientVersion);
			facebook.setClientVersionLen((short) clientVersion.getBytes().length);

			// The region is the short standard-time display name of the default time zone, not a
			// country code.
			String region = CommonTools.captureString(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
			facebook.setRegion(region);
			facebook.setRegionLen((short) region.getBytes().length);

			String language = CommonTools.captureString(Locale.getDefault().getLanguage());
			facebook.setLanguage(language);
			facebook.setLanguageLen((short) language.getBytes().length);

			facebook.setDevice("android");
			facebook.setDeviceLen((short) "android".getBytes().length);

			String softwareVersion ="";
			try {
				softwareVersion += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				softwareVersion = "2.2.1";
			}
			facebook.setSoftwareVersion(softwareVersion);
			facebook.setSoftwareVersionLen((short) softwareVersion.getBytes().length);

			// A nonzero result closes the dialog here. On zero, the dialog stays open until a
			// socket reply or a disconnect closes it.
			if (Game.getSocketService().facebookLogin() != 0) {
				dismissProgressDlg();
			}

			// Saved before the server confirms the login; whichLoginModeLastTime reads it on the
			// next launch to log in automatically.
			if (SplashView.s_bisVisitor) {
				setUserInfo(LoginInfo.LOGIN_INFOS, LoginInfo.LOGIN_MODE, LoginInfo.VISITOR);
			} else {
				setUserInfo(LoginInfo.LOGIN_INFOS, LoginInfo.LOGIN_MODE, LoginInfo.FACEBOOK);
			}
		}

    	
	}

    public void onNetworkError(int errorId)
    {
    	showLoginButtonsOrInfo(true);
    }

    // load profile, room advanced info, message etc
    private void loadUserInfoEx()
    {
    	new Thread() {
			public void run() {

                AmfService.loadUserInfoEx();

                AmfService.getMessageInfo();

				AmfService.getCustomProfileStatus();
			}
		}.start();
    }

    
    // do login operate
    public void onLoginEvent(final Object obj)
    {
    	// Finishing first and starting HallView with CLEAR_TOP leaves this activity out of the
    	// back stack; obj is not used.
    	finish();
        Intent intent = new Intent(this, HallView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    private void onEnterRoom(final Object obj)
    {
    	
		// These defaults are used when the payload is not a ByteHashMap: a 9-seat table, room 0
		// and zero blinds.
		byte tableMax = 9;
		int bigBlind = 0;
		int smallBlind = 0;
		byte roomType = 0;
		int roomId = 0;

		if(obj != null && obj.getClass() == ByteHashMap.class)
		{
			ByteHashMap t_hashMap = (ByteHashMap)obj;
			tableMax = t_hashMap.getByte((byte)21);// 人数上限
			roomType= t_hashMap.getByte((byte)19);
			roomId= t_hashMap.getInt((byte)18);
			smallBlind = t_hashMap.getInt((byte)25);//小盲注
			bigBlind = t_hashMap.getInt((byte)26);// 大盲注

		}

		Intent intent = new Intent();
		intent.putExtra("RoomMaxPlayerNums", tableMax);
		intent.putExtra("FastStart", false);
		intent.putExtra("roomType",roomType);
		intent.putExtra("roomId",roomId);
		intent.putExtra("smallBlind",smallBlind);
		intent.putExtra("bigBlind",bigBlind);

		// The HD flag set by SplashView selects which table activity receives the same extras.
		if(SplashView.isHDDevice) {
			intent.setClass(this, TableViewHD.class);
		} else {
			intent.setClass(this, TableView.class);
		}
		startActivity(intent);
		finish();
    }


    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.loginview);

        // Relaxes StrictMode for API levels above Gingerbread so disk and network work on the main
        // thread is not flagged. isUniqueIdLogin reads and writes files from here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		// The order matters. setupView must bind loginButtons, and initData must route socket
		// replies to loginViewhandler, before whichLoginModeLastTime can start an automatic login
		// that uses both.
		setupView();
		initData();
		whichLoginModeLastTime();


		// The connection-lost notice is shown on top of any automatic login that has already
		// started above.
		boolean isCutConnect = getIntent().getBooleanExtra("isCutConnect", false);
		if (isCutConnect) {
			if (progressDlg == null) {
				progressDlg = new DialogTools(LoginView.this);
			}

			// socket cut error display
			progressDlg.showSureAlertDialog(getResources().getString(R.string.cut_connect_msg));
		}

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				// An expired or missing token is ignored. Cancel and error are also ignored,
				// leaving the buttons as they were.
				boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

				if (isLoggedIn) {

                    mBFbLogin = true;

					showLoginButtonsOrInfo(false);
					showProgressDlg();
					setFacebookId(accessToken.getUserId(), accessToken.getToken());
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
		});

		// Registered here and removed in onDestroy, so Firebase login results reach
		// firebaseHandler only while this activity exists.
		firebaseCallback = new FirebaseCallback(firebaseHandler);
		FirebaseAuthUtils.getInstance().addLoginCallback(firebaseCallback);
    }

    // setup all view
	private void setupView() {

	    facebookBtn = (ImageView)findViewById(R.id.login_facebook_btn);
	    visitorBtn = (ImageView)findViewById(R.id.login_visitor_btn);
		loginButtons = (LinearLayout)findViewById(R.id.login_loginbuttons);

		facebookBtn.setOnClickListener(loginOnClick);
		visitorBtn.setOnClickListener(loginOnClick);
	}

	View.OnClickListener loginOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons require an active network; otherwise the settings dialog is offered
			// instead. Visitor login first logs out of Facebook, so the cached token no longer
			// triggers a Facebook auto-login.
			if (isNetworkConnected(LoginView.this)) {
				int id = v.getId();
				if (id == R.id.login_facebook_btn) {
					mLoginCount = 0;
					facebookLogin();
				} else if (id == R.id.login_visitor_btn) {
					mLoginCount = 0;
					facebookLogout();
					visitorLogin();
				}
			} else {
				showNetworkDialog();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-attaches loginViewhandler as the socket handler each time the screen comes back to
		// the foreground.
		initData();
	}

	// init data
	private void initData() {
		Game.getSocketService().setOnSocketHandler(loginViewhandler);
		bClickFacebookLoginBtn = false;
	}

	/* ----------------------network-----Sure---  START  ------------------------*/
	private Dialog mDlgNetwork;

	/**
	 * All three dialog buttons share mNetworkDialogListener, which tells them apart by view id.
	 */
	private void showNetworkDialog() {
    	View backDialog = LayoutInflater.from(this).inflate(R.layout.table_gotohall_dialog, null);
    	TextView tv = (TextView)backDialog.findViewById(R.id.dialog_tv);
    	tv.setText(R.string.network_setting);

    	CommonUI.setupViewOnClickListener(backDialog, R.id.table_gotohall_sure, mNetworkDialogListener);
		CommonUI.setupViewOnClickListener(backDialog, R.id.table_gotohall_cancel, mNetworkDialogListener);
		CommonUI.setupViewOnClickListener(backDialog, R.id.table_gotohall_dialog_close, mNetworkDialogListener);

    	mDlgNetwork = new Dialog(this, R.style.Theme_Style_Dialogstyle);

    	int layoutWidth = getResources().getDimensionPixelSize(R.dimen.layx490);
    	int layoutHeight = getResources().getDimensionPixelSize(R.dimen.layy250);
    	ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);

    	mDlgNetwork.setContentView(backDialog, layoutParams);

        mDlgNetwork.show();
	}

	private View.OnClickListener mNetworkDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.table_gotohall_cancel: {    // 关闭对话框
					dismissDlg(mDlgNetwork);
				}
				break;
				case R.id.table_gotohall_sure: { // 打开网络设置
					dismissDlg(mDlgNetwork);
					final String ACTION_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";

					Intent intent = null;
					// Above API 10 the public wireless-settings action is used; older releases
					// open the settings component directly.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						intent = new Intent(ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName cn = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
						intent.setComponent(cn);
						intent.setAction("android.intent.action.VIEW");
					}
					startActivity(intent);

				}
				break;

				case R.id.table_gotohall_dialog_close: { // 点击关闭按钮
					dismissDlg(mDlgNetwork);
				}
				break;

			}
		}
	};
	/* ----------------------network-----Sure---  END  ------------------------*/

	/********Login Visitor************/
	private void visitorLogin()
	{
		// The flag is set before the checks so the state-7 retry path chooses visitor login. If
		// the device check fails or there is no UUID, this returns with no message and leaves the
		// buttons as they were.
		SplashView.s_bisVisitor = true;

		if(!isUniqueIdLogin())
			return;

		if(TextUtils.isEmpty(UUIDUtils.getUUID(this))) {
			return;
		}

		visitorLoginPhp();
		showLoginButtonsOrInfo(false);
		showProgressDlg();
	}

	private void visitorLoginPhp(){
		HttpComm httpComm = new HttpComm();// 发送消息
        HttpReceive httpReceive = new HttpReceive(Http_handler);// 接收消息
        Map<String, String> data = new HashMap<String, String>();

        // Sends the device UUID as the visitor identity. tok, the trimmed GCM registration id, is
        // added only when one exists.
        String uuid = UUIDUtils.getUUID(this);
        data.put("appstore", "");
        data.put("apnstype", "android");
      	data.put("uuid", uuid);

        if(!TextUtils.isEmpty(SplashView.gcmRegisteId))
        	data.put("tok", SplashView.gcmRegisteId.trim());

        String url = LOGIN_URL;
		List<NameValuePair> params = getRequestParams(data);
		httpComm.getHttp(1, url, null, params, httpReceive);
	}


    // 获取请求参数
  	private List<NameValuePair> getRequestParams(Map<String, String> data) {
  		// Returns null for a null or empty map. Parameter order follows HashMap iteration, which
  		// is unspecified.
  		List<NameValuePair> list = new ArrayList<NameValuePair>();
  		if (data != null && data.size() != 0) {
  			Iterator iterator = data.entrySet().iterator();
  			while (iterator.hasNext()) {
  				Map.Entry<String, String> ent = (Map.Entry<String, String>) iterator.next();
  				list.add(new BasicNameValuePair(ent.getKey(), ent.getValue()));
  			}
  		} else {
  			list = null;
  		}
  		return list;
  	}

	/********Login Facebook************/
	private void facebookLogin() {
		SplashView.s_bisVisitor = false;
		bClickFacebookLoginBtn = true;

		// A cached, unexpired token is used directly. Otherwise the Facebook login UI opens, and
		// its result returns through onActivityResult to the onSuccess callback registered in
		// onCreate.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

		if (isLoggedIn) {
            mBFbLogin = true;

			showLoginButtonsOrInfo(false);
			showProgressDlg();
			setFacebookId(accessToken.getUserId(), accessToken.getToken());

		} else {
            mBFbLogin = false;
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile" ));
		}
	}

    private void facebookLogout() {
        LoginManager.getInstance().logOut();
    }

    private void onFacebookNetworkError()
    {
    	dismissProgressDlg();
    	showLoginButtonsOrInfo(true);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the progress helper and unregisters the Firebase callback registered in
		// onCreate.
		DialogTools.setDialogToolsNull(progressDlg);
        FirebaseAuthUtils.getInstance().removeLoginCallback(firebaseCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without this forwarding, the FacebookCallback registered in onCreate would never fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setFacebookId(String fbId, String fbToken) {
		// Creates and stores the model when it is absent, so afterHttpLogin finds one later. The
		// Facebook user id goes into the name field.
		FacebookLoginModel facebook = Game.getHomeModel().getFacebookLoginModel();
		if (facebook == null) {
			facebook = new FacebookLoginModel();
			Game.getHomeModel().setFacebookLoginModel(facebook);
		}
		facebook.setFacebookName(fbId);
		facebook.setFacebookNameLen((short) fbId.getBytes().length);
		// The token and id are kept on FirebaseAuthUtils because firebaseHandler reads them back
		// after the GCS login finishes. When GCS login is disabled, the HTTP login runs at once
		// without GCS fields.
		FirebaseAuthUtils.getInstance().accessToken = fbToken;
		FirebaseAuthUtils.getInstance().newFacebookId = fbId;
		if (FirebaseAuthUtils.getInstance().enableGcsLogin()) {
			FirebaseAuthUtils.getInstance().CallFirebaseFbLogin();
		} else {
			facebookLoginPhp(fbId, fbToken, false);
			FirebaseAuthUtils.getInstance().gcsFBLoginEnable(getApplicationContext());
		}

	}

	/**
	 * When isWithGcs is true, the GCS uid and login token from FirebaseAuthUtils are added to the
	 * Facebook id and token.
	 */
	private void facebookLoginPhp(String fbId, String fbToken, boolean isWithGcs) {
		HttpComm httpComm = new HttpComm();// 发送消息
        HttpReceive httpReceive = new HttpReceive(Http_handler);// 接收消息
        Map<String, String> data = new HashMap<String, String>();
        data.put("fbid", fbId);
        data.put("fbtoken", fbToken);
        data.put("appstore", "");
        data.put("apnstype", "android");
        if (isWithGcs) {
        	data.put("gcs_fb_uid", FirebaseAuthUtils.getInstance().gcs_uid);
        	data.put("gcs_token", FirebaseAuthUtils.getInstance().gcs_login_token);
        }
        String url = LOGIN_URL;
		List<NameValuePair> params = getRequestParams(data);
		httpComm.getHttp(1, url, null, params, httpReceive);
	}

	// GCS update user info
	private void gcsInitUpdateNickName() {
		// The visitor name is the tourist string plus a random number from 0 to 99999999. Any
		// exception, such as a missing current Profile, is swallowed and no name is sent.
		try {
			String name;
        	if (SplashView.s_bisVisitor) {
        		Random random =new Random();					
	            name = getString(R.string.personinfo_tourist) + random.nextInt(100000000);
        	} else {
        		 name = Profile.getCurrentProfile().getFirstName();
     	        if (TextUtils.isEmpty(name)) {
     	        	name = Profile.getCurrentProfile().getName();
     	        }
        	}
			CommonTools.DebugLog("Unity", name);
        	FirebaseAuthUtils.getInstance().firstLoginUpdateNickName(name, getApplicationContext());
		} catch(Exception e) {

		}
    }

	/**
	 * Function for some util
	 */
	private void showLoginButtonsOrInfo(boolean isShow) {
		// INVISIBLE keeps the buttons' layout space, so the screen does not shift when they are
		// hidden.
		if (isShow)
			loginButtons.setVisibility(View.VISIBLE);
		else
			loginButtons.setVisibility(View.INVISIBLE);
	}

	// 将值存入sharedPreference
	private void setUserInfo(String whichFile, String key, String value) {
		SharedPreferences sp = getSharedPreferences(whichFile, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is on disk before the next read.
		sp.edit().putString(key, value).commit();
	}

	// 从sharedPreference中取出值
	private String getUserInfo(String whichFile, String key, String defaultValue) {
		SharedPreferences sp = getSharedPreferences(whichFile, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	// 按上次的登录方式自动登录
	private void whichLoginModeLastTime() {
		// The extra "changeMode" logs out of Facebook and waits for a button press, while
		// "gotoLoginView" does nothing. Any other value, or no extra, logs in with the saved mode.
		// An empty saved mode, as on first use, also waits.
		String infos = getIntent().getStringExtra("changeLoginMode");
		if (infos != null && infos.equals("changeMode")) {
			facebookLogout();

		} else if(infos == null || !infos.equals("gotoLoginView")) {

			String mode = getUserInfo(LoginInfo.LOGIN_INFOS, LoginInfo.LOGIN_MODE, "");
			if ("".equals(mode)) {
				return;
			}

			if (mode.equals(LoginInfo.VISITOR)) {
				facebookLogout();
				mLoginCount = 0;
				visitorLogin();

			} else if (mode.equals(LoginInfo.FACEBOOK)) {
				mLoginCount = 0;
				facebookLogin();
			}
		}
	}


    public class LoginInfo {
		public static final String LOGIN_MODE = "login_mode";
		public static final String LOGIN_INFOS = "login_infos";
		public static final String FACEBOOK = "facebook";
		public static final String VISITOR = "visitor";
		public static final String UUID = "uuid";
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	// 隐藏指定dialog
	private void dismissDlg(Dialog dlg) {
		if( dlg != null && dlg.isShowing() ){
			dlg.dismiss();
		}
	}

	private Dialog loginDialog;
	AnimationDrawable anim;
	ImageView loginGif;

	/**
	 * Returns early while a dialog is already showing, so repeated calls do not stack dialogs.
	 * Cancelling with the back key brings the buttons back.
	 */
	private void showProgressDlg(){
		if( loginDialog != null && loginDialog.isShowing() )
			return;

		loginDialog = null;
		View view = LayoutInflater.from(this).inflate(R.layout.login_gif_dialog, null);
		loginDialog = new Dialog(this, R.style.Theme_Style_Dialogstyle);

		// Both sides use the layx180 dimension, so the dialog is square.
		int viewWidth = (int) getResources().getDimension(R.dimen.layx180);// dialog size
		int viewHeight = (int) getResources().getDimension(R.dimen.layx180);

		ViewGroup.LayoutParams dialogLayoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
		loginGif = (ImageView)view.findViewById(R.id.login_gif);
		loginGif.setBackgroundResource(R.drawable.login_gif);

		anim = (AnimationDrawable)loginGif.getBackground();
		anim.start();

		loginDialog.setContentView(view, dialogLayoutParams);
		loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				showLoginButtonsOrInfo(true);
			}
		});
		loginDialog.show();
	}

	private void dismissProgressDlg(){
		// Does nothing unless the dialog is showing. Clearing the field lets showProgressDlg build
		// a new one next time.
		if( loginDialog != null && loginDialog.isShowing() ){
			loginDialog.dismiss();
	        anim.stop();
	        loginGif.clearAnimation();
	        loginDialog = null;
		}
	}

    // a different device id may only log in as visitor once a day has passed since the stored one
    private boolean isUniqueIdLogin()
    {
    	// The rule works in two layers. Private preferences are checked first. The
    	// external-storage copy under /.seltebex/ is consulted only when the preferences hold no
    	// id or no time, so a device whose preferences were wiped is still compared with the
    	// earlier record.
    	boolean isLogin = true;
    	String androidOfUuid = UUIDUtils.getUUID(this);    // 本地UUID
    	if(TextUtils.isEmpty(androidOfUuid))    // 没有UUID,不做限制
    		return isLogin;

    	long local = System.currentTimeMillis();
    	SharedPreferences sp = getSharedPreferences(LoginInfo.LOGIN_INFOS, Context.MODE_PRIVATE);
    	String androidOfConfigUUID = sp.getString(CONFIG_ID, "");
		long timeOfAndroidConfig = sp.getLong(CONFIG_TIME, 0);

		// First record in preferences. The current id and time are stored, and only the external
		// file can then refuse the login; a refusal puts that file's id and time in their place.
		if (TextUtils.isEmpty(androidOfConfigUUID) || 0 == timeOfAndroidConfig) {
			long currentTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(CONFIG_ID, androidOfUuid);
			editor.putLong(CONFIG_TIME, currentTime);
			editor.commit();
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String UUIDOfConfig = readFile(CONFIG_ID);
				String timeOfConfig = readFile(CONFIG_TIME);
				if (TextUtils.isEmpty(UUIDOfConfig) || TextUtils.isEmpty(timeOfConfig)) {
					timeOfConfig = Long.toString(System.currentTimeMillis());
					writeFile(CONFIG_ID, androidOfUuid);
					writeFile(CONFIG_TIME,  timeOfConfig);
				} else if (androidOfUuid.equals(UUIDOfConfig) == false){
					// Example: if the file holds another id written at time T, a login at T plus 2
					// hours is refused, while one at T plus 25 hours overwrites the file with the
					// current id and time.
					long timeOfStrorage = Long.parseLong(timeOfConfig);
					if ((System.currentTimeMillis() - timeOfStrorage) > ONE_DAY) {
						writeFile(CONFIG_ID, androidOfUuid);
						writeFile(CONFIG_TIME, Long.toString(System.currentTimeMillis()));
					} else {
						isLogin = false;
						editor.putString(CONFIG_ID, UUIDOfConfig);
						editor.putLong(CONFIG_TIME, timeOfStrorage);
						editor.commit();
					}
				}
			}
		} else if (!androidOfUuid.equals(androidOfConfigUUID)){
			// Example: preferences hold id A at time T and the device now reports B. At T plus 2
			// hours the login is refused and A is kept. At T plus 25 hours, B and the current time
			// replace A.
			if ((local - timeOfAndroidConfig) > ONE_DAY) {
				// update time
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(CONFIG_ID, androidOfUuid);
				editor.putLong(CONFIG_TIME, System.currentTimeMillis());
				editor.commit();
			} else {
				isLogin = false;
			}
		}
		CommonTools.DebugLog("Unity", "result:" + isLogin);
		return isLogin;
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    public static final long ONE_DAY = 86400000L;
    /**
     * Each name is used both as a preference key and as a file name in the external directory.
     */
    public static final String CONFIG_ID = "id.config";
    public static final String CONFIG_TIME = "time.config";


    private String readFile(String fileName) {
    	String result = "";
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		try {
    			// The file is read from <external storage>/.seltebex/<package>/<fileName>. Lines
    			// are joined without separators. The result is empty when storage is not mounted,
    			// the file is missing, or reading fails.
    			String sdCardPath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/.seltebex/"+ getPackageName();
    			File file = new File(sdCardPath, fileName);
    			if (file.exists()) {
    				FileInputStream inputSteam = new FileInputStream(file);
    	            BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputSteam));
    	            StringBuilder strBuilder = new StringBuilder();
    	            // 循环读取文件的每一行, 放入缓冲对象中
    	            String line = null;
    	            while ((line = buffreader.readLine()) != null) {
						strBuilder.append(line);
    	            }

    	            buffreader.close();
    	            result = strBuilder.toString();
    			} 
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return result;
    }

    private void writeFile(String fileName, String data) {
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		try {
    			// The same directory as readFile; it is created on the first write.
    			String sdCardPath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/.seltebex/"+ getPackageName();
    			File fileDir = new File(sdCardPath);
    			if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
    			File file = new File(sdCardPath, fileName);
    			if (!file.exists()) {
					file.createNewFile();
				}

    			// Opening without append replaces any previous content, so each file holds only
    			// the latest value.
    			FileOutputStream fis = new FileOutputStream(file);
    			fis.write(data.getBytes());
    			fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}

    }

	private FirebaseCallback firebaseCallback;
	private Handler firebaseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only Msg_FBLogin starts the HTTP login, using the id and token saved by
			// setFacebookId with the GCS fields included. Other messages are only logged.
			if (msg.what == FirebaseCallback.Msg_FBLogin) {
	        	// gcs login done, then do the php login
				facebookLoginPhp(FirebaseAuthUtils.getInstance().newFacebookId, FirebaseAuthUtils.getInstance().accessToken, true);
			}

			CommonTools.DebugLog("Unity", "LoginView firebaseHandler");
		}
	};
}

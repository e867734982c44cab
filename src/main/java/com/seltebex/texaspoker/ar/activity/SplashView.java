/*
 * Launch screen that measures the display, loads shared preferences into static flags, and then
 * opens LoginView after a fixed delay. Other screens read isHDDevice and s_bisVisitor, as
 * SettingsView does for dialog sizing and the chip-gift check. When FirebaseAuthUtils already
 * holds a config, the delay timer starts at once. Otherwise the config is requested with
 * Http_handler, and the timer starts only after message 13 delivers and parses it. The file also
 * has helpers for text files under a TexasPoker folder on external storage or in app-private
 * storage, and for a registration id kept in the login_infos preferences.
 */
package com.seltebex.texaspoker.ar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonTools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class SplashView extends Activity {

	/**
	 * 加载界面显示的时间（3s）
	 */
	private static final long splashDelay = 3000;
	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";
	private static final String TAG = "SplashView";

	private Context context;
	private boolean isFirstInstall = false;
	private String httpUrl = null;
	/**
	 * Folder under the external storage root that readSD and writeSD use.
	 */
	private final String GAME_PATH = "TexasPoker/";
	private URL url = null;
	private final String APP_NAME = "com.seltebex.texaspoker.ar";
	/**
	 * Loaded in initData from the isVibration key of the Vibration preferences, false when absent.
	 */
	public static boolean s_bisVibrator = false;

	public static boolean isHDDevice = false; // 是否是HD设备
	public static boolean s_bisVisitor = false;// 是否是游客登陆
	
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Filled by setupGcm from login_infos; an empty string when nothing is stored.
	 */
	public static String gcmRegisteId = null;// GCM的注册ID
	private Timer timer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Computed before anything else so the static flag is ready for screens opened later.
		isHDDevice = SplashView.isHDScreen(this);
		initData();
		
		// isFirstInstall defaults to true when the key is absent, so the first launch reads true
		// and writes false, and every later launch reads false.
		if (isFirstInstall) {
			setFirstInstall(this, "Install", "isFirst", false);
		}
		setupGcm();
		if(FirebaseAuthUtils.getInstance().firebaseCfg != null)
		{
			setTimerToLogin();

		}
		else
		{
			FirebaseAuthUtils.getInstance().GetFirebaseCfg(Http_handler);
		}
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer's thread, and with it a LoginView launch still pending when the user left.
		if (timer != null)
			timer.cancel();
	}

	private void setTimerToLogin()
	{
		timer = new Timer();
		// Runs on the Timer's own thread after splashDelay, starts LoginView and finishes the
		// splash so back does not return to it.
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashView.this, LoginView.class);
				startActivity(intent);
				finish();
			}
		};
		timer.schedule(task, splashDelay);
	}
	
	private void initData() {

		s_bisVisitor = CommonResources.getInstance().isVisitorLogin(this);
		s_bisVibrator = getVibration(SplashView.this, "Vibration", "isVibration", false);
		isFirstInstall = getFirstInstall(SplashView.this, "Install", "isFirst", true);
	}
	
	/**
	 * Handles message 13 only, reading the config text from the bundle key FirebaseCfg; any other
	 * what is ignored, so the timer is never scheduled for it.
	 */
	public Handler Http_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:	// 获取到Firebase配置
				String firebaseCfg = msg.getData().getString("FirebaseCfg");
				FirebaseAuthUtils.getInstance().parseFirebaseCfg(firebaseCfg, SplashView.this.getApplicationContext());
				setTimerToLogin();
				break;
			}
		};
	};
	
	/**
	 * 是否是震动
	 */
	private boolean getVibration(Context context, String filename, String key, boolean defValue) {
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
	
	/**
	 * 是否是第一次安装
	 */
	private boolean getFirstInstall(Context context, String filename, String key, boolean defValue) {
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
	
	/**
	 * 设置为已安装
	 */
	private void setFirstInstall(Context context, String filename, String key, boolean value) {
		getSharedPreferences(filename, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
	
	/**
	 * SD卡读文件
	 */
	private String readSD(String filename) {
		try {
			// Returns null if storage is not mounted or reading throws, and the text "false" if
			// the folder or file is missing. Otherwise lines are joined with their line breaks
			// dropped, so "a\nb" comes back as "ab".
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在 
				File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录 
				File path = new File(sdCardDir + "/" + GAME_PATH);
				if (!path.exists()) {
					return "false";
				}
				File file = new File(sdCardDir + "/" + GAME_PATH + filename);
				if (!file.exists()) {
					return "false";
				}
				FileInputStream inputStream = new FileInputStream(sdCardDir.getCanonicalPath() + "/" + GAME_PATH + filename);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * SD卡写文件
	 */
	private void writeSD(String filename,String content) {
		try {
			//获取SDCard目录 
			File sdCardDir = Environment.getExternalStorageDirectory();
			// Creates the folder if needed, then seeks to the current file length, so content is
			// appended rather than overwritten; bytes use the platform default charset.
			File path = new File(sdCardDir.getCanonicalPath() + "/" + GAME_PATH);
			if(!path.exists()) {
				path.mkdirs();
			}
			File file = new File(sdCardDir.getCanonicalPath() + "/" + GAME_PATH + filename);
			RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
			accessFile.seek(file.length());
			accessFile.write(content.getBytes());
			accessFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 写文件
	 */
	public void write(String filename, String filedata) throws Exception {
		// MODE_PRIVATE replaces any existing file with the same name in app storage.
		FileOutputStream output = openFileOutput(filename, Context.MODE_PRIVATE);
		output.write(filedata.getBytes());
		output.close();
	}
	
	/**
	 * 读文件
	 */
	public String read(String filename) throws Exception {
		// Returns the text "false" when the file is absent; otherwise reads it in 1 KB chunks and
		// decodes the whole file at once with the default charset.
		File file = new File(getFilesDir().getAbsolutePath() + "/" + filename);
		if (!file.exists()) {
			return "false";
		}
		FileInputStream fis = openFileInput(filename);
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while((len = fis.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		byte[] result = bos.toByteArray();
		bos.close();
		fis.close();
		return new String(result);
	}
	
	public static final boolean isHDScreen(Activity context) {
		boolean result = false;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal size in inches is the pixel diagonal over 160 × density. At 1080×1920 and
		// density 3 that is about 2203 / 480 ≈ 4.6, so not HD; at 1280×800 and density 1 it is
		// about 1509 / 160 ≈ 9.4, which is over 6, so HD.
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double diagonalPixels = Math.sqrt(x + y);
		double diagonalSize = diagonalPixels / (DisplayMetrics.DENSITY_DEFAULT * dm.density);
		if (diagonalSize > 6) {
			result = true;
		}
		return result;
	}
	
	private void setupGcm() {
		gcmRegisteId = this.getRegistrationId(getApplicationContext());
		CommonTools.DebugLog(TAG, "gcmRegisteId: " + gcmRegisteId);
	}
	
	/***
	 * 获得GCM的注册ID
	 * 
	 * @param context
	 *            上下文
	 * */
	private String getRegistrationId(Context context) {
		SharedPreferences preference = getSharedPreferences("login_infos", MODE_PRIVATE);
		// An empty string is returned whenever no non-empty id is stored.
		String registrationId = preference.getString(PROPERTY_REG_ID, "");
		if (TextUtils.isEmpty(registrationId)) {
			return "";
		}
		return registrationId;
	}

	/***
	 * 保存GCM的注册ID
	 * 
	 * @param context
	 *            上下文
	 * @param registrationId
	 *            GCM的注册ID
	 * */
	private void storeRegistrationId(Context context, String registrationId) {
		final SharedPreferences preference = getSharedPreferences("login_infos", MODE_PRIVATE);
		// Stores the app version code next to the id in the same preferences file.
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(PROPERTY_REG_ID, registrationId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	/***
	 * 获得当前版本号
	 * */
	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Falls through to 0 if the package lookup throws NameNotFoundException.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
}

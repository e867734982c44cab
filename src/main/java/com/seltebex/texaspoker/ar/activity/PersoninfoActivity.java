/*
 * Shows the player's profile screen. It fills the views from the shared home model's person
 * record, loads the avatar from that record or by download, and lets visitor logins change their
 * nickname, sex and picture. Picked or cropped images come back through onActivityResult. There
 * they become a 100x100 logo kept on the model, plus large and 60x60 JPEG byte arrays that a
 * worker thread uploads. Worker threads report back through mHandler, while socket events arrive
 * on serviceHandler, which onCreate registers. setupview must run before setGameInfo and
 * setLogintypeInfo, since both use the views it looks up.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.firebase.FirebaseAuthUtils;
import com.seltebex.texaspoker.ar.model.Constant;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.util.AsyncPhotoDownload;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonUI;
import com.seltebex.texaspoker.ar.util.Game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class PersoninfoActivity extends BaseActivity {
	private static final String TAG = "PersoninfoActivity";
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a crop result.
	 */
	private static final int PHOTO_FROM_GALLERY = 1;
	private static final int PHOTO_PICK = 3;

	/**
	 * What values posted to mHandler when a worker thread finishes an upload.
	 */
	public static final int MSG_AMF_UPLOAD_USERINFO = 1;
	public static final int MSG_AMF_UPLOAD_PICTURE = 2;

	private EditText mEditText = null;
	private ImageView mImageViewPhoto = null;
	private EditText mEditTextCity = null;
	private ImageButton sexBtn = null;
	/**
	 * 0 for male and 1 for female. setGameInfo sets it from the model, the sex button flips it,
	 * and updateUserInfo maps it to the gender string.
	 */
	private int sexId = 0;

	/**
	 * Copied from SplashView.s_bisVisitor in setLogintypeInfo. While it is false, updateUserInfo
	 * sends nothing, so only visitor logins change nickname or sex from here.
	 */
	private boolean mBVisitor = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SplashView.isHDDevice)
		{
			setContentView(R.layout.hallview_personinfo_hd);
		}
		else
		{
			setContentView(R.layout.hallview_personinfo);
		}

		// From here on, socket events for this screen go to serviceHandler.
		Game.getSocketService().setOnSocketHandler(serviceHandler);

		// setupview looks up the views the next two calls use. setGameInfo draws the sex
		// placeholder avatar first, so setLogintypeInfo can then replace it with the cached logo
		// or start a download.
		setupview();
		setGameInfo();
		setLogintypeInfo();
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageData) {
		super.onActivityResult(requestCode, resultCode, imageData);

		// A gallery pick is decoded straight from its content URI. A cancelled pick gives a null
		// intent and is ignored.
		if (requestCode == PHOTO_FROM_GALLERY) {
			if (imageData == null)
				return;

			if (imageData.getData() != null) {
				setPicToView2(imageData);
			}
		} else if (requestCode == PHOTO_PICK) {
			if (imageData == null)
				return;

			setPicToView(imageData);
		}
	}

	private void setPicToView2(Intent intent) {
		Uri originalUri = intent.getData();

		ContentResolver resolver = getContentResolver();
		Bitmap bitmap;
		try {
			// Decodes the full image, then scales it to 180x180, the size uploaded as the large
			// picture.
			InputStream in = resolver.openInputStream(originalUri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();

			if (bitmap != null) {
				bitmap = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
			}

			if (mImageViewPhoto != null) {
				PersonInformation model = Game.getHomeModel()
						.getPersionModel();
				Bitmap bitp = null;
				if (model != null) {
					// The source is already 180x180, so this 100x100 copy is a separate bitmap
					// kept by the model and the view, and recycling the source below leaves it
					// intact.
					bitp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					model.setLogoBitmap(bitp);
				}

				mImageViewPhoto.setBackgroundDrawable(new BitmapDrawable(
						bitp));
				releaseImageCache();
			}

			// Both sizes are compressed to JPEG bytes before the bitmaps are recycled, since the
			// byte arrays are all the upload needs.
			byte[] bitmapbyte = getBitmapByte(bitmap);

			Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
			byte[] smallPicBytes = getBitmapByte(smallBitmap);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (smallBitmap != null && !smallBitmap.isRecycled()) {
				smallBitmap.recycle();
			}

			// The upload runs on its own thread. An exception in any step above skips it.
			uploadProfilePicture(bitmapbyte, smallPicBytes);
		} catch (Exception e) {
		}
	}

	public void startPhotoZoom(Uri uri) {

		// The crop is square at 180x180, the same size the gallery path scales to. The result
		// returns under request code PHOTO_PICK and is read from the "data" extra in
		// setPicToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICK);

	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The image comes back under the data extra because startPhotoZoom sets return-data.
			Bitmap photo = extras.getParcelable("data");
			if (null == photo) {
				return;
			}

			if (mImageViewPhoto != null) {
				PersonInformation model = Game.getHomeModel()
						.getPersionModel();
				Bitmap bitp = null;
				if (model != null) {
					bitp = Bitmap.createScaledBitmap(photo, 100, 100, true);
					model.setLogoBitmap(bitp);
				}

				mImageViewPhoto.setBackgroundDrawable(new BitmapDrawable(
						bitp));
				releaseImageCache();
			}

			// Same steps as setPicToView2, except the photo is not rescaled first, so the large
			// picture keeps whatever size the crop returned.
			byte[] bitmapbyte = getBitmapByte(photo);
			Bitmap smallBitmap = Bitmap.createScaledBitmap(photo, 60, 60, true);
			byte[] smallPicBytes = getBitmapByte(smallBitmap);
			if (photo != null && !photo.isRecycled()) {
				photo.recycle();
			}
			if (smallBitmap != null && !smallBitmap.isRecycled()) {
				smallBitmap.recycle();
			}

			uploadProfilePicture(bitmapbyte, smallPicBytes);
		}
	}

	/**
	 * Sends the nickname and sex, but only for visitor logins. An empty nickname stops it, so
	 * pressing the sex button sends nothing while the name field is empty.
	 */
	private void updateUserInfo() {
		if (mBVisitor == false) {
			return;
		}

		String nickname = mEditText.getText().toString();
		if (TextUtils.isEmpty(nickname)) {
			return;
		}

		String gender = null;
		// Example: sexId 1 sends female, and after the server call the model's sex is set to 1.
		if (sexId == 0) {
			gender = "male";
		} else if (sexId == 1) {
			gender = "female";
		}
		final String genderToSend = gender;
		// The server call runs off the main thread. The model is updated after the call returns,
		// and then the result is posted to mHandler.
		new Thread() {
			@Override
			public void run() {
				AmfService.updateUserInfo(nickname, genderToSend, "");
				PersonInformation model = Game.getHomeModel()
						.getPersionModel();
				if (model == null) {
					return;
				}
				model.setNick(nickname);

				// server sex codes: 0 is male, 1 is female
				if ("male".equals(genderToSend)) {
					model.setSex((byte) 0);
				} else if ("female".equals(genderToSend)) {
					model.setSex((byte) 1);
				}

				mHandler.sendEmptyMessage(MSG_AMF_UPLOAD_USERINFO);
			}
		}.start();

		// The Firebase nickname update is issued on the calling thread at once, without waiting
		// for the server thread above.
		FirebaseAuthUtils.getInstance().CallFirebaseUpdateNickname(
				nickname, true, false);
	}

	private void uploadProfilePicture(final Object bigPic, final Object smallPic) {
		// The dialog is shown on the main thread before the worker starts, so it stays visible for
		// the whole upload.
		showProgressDialogBase();

		new Thread() {
			@Override
			public void run() {
				// Uploads both byte arrays, then marks the profile picture as custom on the
				// server.
				AmfService.uploadProfilePicture(bigPic, smallPic);
				AmfService.setCustomProfileStatus("1", "1");
				// Marking the picture as custom makes setSexBtn hide the sex button once
				// MSG_AMF_UPLOAD_PICTURE reaches mHandler. That message also dismisses the progress
				// dialog shown at the start of this method.
				Game.getHomeModel().pic_custom = 1;
				mHandler.sendEmptyMessage(MSG_AMF_UPLOAD_PICTURE);
			}
		}.start();
	}

	/**
	 * For what 1, the dialog is dismissed and arg1 picks the action to take. What 2 only dismisses
	 * the dialog.
	 */
	private Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
			{
				dismissProgressDialogBase();
				// 服务广播
				switch (msg.arg1)
				{
				// 执行错误
				case 16384:
					if (msg.obj != null
							&& msg.obj.getClass() == ByteHashMap.class) {
						handlerError((ByteHashMap) msg.obj);
					}
					break;

				// 返回值得
				case 16423:
					if (msg.obj != null
							&& msg.obj.getClass() == ByteHashMap.class) {
						handlerMaintainInfo((ByteHashMap) msg.obj);
					}
					break;

				// 登录
				case 16386:
					dismissProgressDialogBase();
					if (msg.obj != null
							&& msg.obj.getClass() == ByteHashMap.class) {
						enterRoomBase((ByteHashMap) msg.obj);
					}
					break;

				case 16523:
					handlerClientIllegal();
					break;

				case 16465:
					showBrocastDlg();
					break;
				}
			}
			else if (2 == msg.what) {
				dismissProgressDialogBase();
			}

		}
	};

	/**
	 * This handler is created on the main thread during construction. Messages posted from worker
	 * threads are therefore handled on the main thread, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// photo download finished
			case 10:
				// The bitmap is shown only when present. A null result leaves the placeholder
				// avatar in place.
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					if (mImageViewPhoto != null) {
						mImageViewPhoto.setBackgroundDrawable(new BitmapDrawable(
								bitmap));
					}
				}

				break;

			case MSG_AMF_UPLOAD_PICTURE:
				dismissProgressDialogBase();
				// pic_custom is now 1, so this hides the sex button.
				setSexBtn();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compresses to JPEG at quality 60 into memory. Returns null if an IOException is caught.
	 */
	private byte[] getBitmapByte(Bitmap bitmap) {
		byte[] by = null;
		try {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);

			out.flush();
			by = out.toByteArray();

			out.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return by;
	}

	private void setupview() {
		mEditText = (EditText) findViewById(R.id.personinfo_name_et);
		mEditTextCity = (EditText) findViewById(R.id.personinfo_city_et);
		// The city field is kept invisible, although its edit button and editor listener are still
		// set up.
		mEditTextCity.setVisibility(View.INVISIBLE);
		mImageViewPhoto = (ImageView) findViewById(R.id.personinfo_photo);
		mImageViewPhoto.setOnClickListener(mClickListener);

		CommonUI.setupViewOnClickListener(this, R.id.settings_back_btn, mClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.personinfo_name_et_btn, mClickListener);
		CommonUI.setupViewOnClickListener(this, R.id.personinfo_city_et_btn, mClickListener);
		sexBtn = (ImageButton) findViewById(R.id.personinfo_set_sex);
		sexBtn.setOnClickListener(mClickListener);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either Done or Next locks the field again.
				// Returning false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					setNickEtAction(false);
				}

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					setNickEtAction(false);
				}

				return false;
			}
		});

		// The city field follows the same rule: Done or Next locks it.
		mEditTextCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					setCityEtAction(false);
				}

				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					setCityEtAction(false);
				}

				return false;
			}
		});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.settings_back_btn:
				onBackPressed();
				break;

			case R.id.personinfo_photo:
				setPhoto();
				break;

			case R.id.personinfo_name_et_btn:
				// Toggles the name field. setNickEtAction calls updateUserInfo in both directions,
				// so both unlocking and locking send the current nickname for a visitor.
				if (mEditText.isEnabled()) {
					setNickEtAction(false);
				} else {
					setNickEtAction(true);
				}
				break;

			case R.id.personinfo_city_et_btn:
				if (mEditTextCity.isEnabled()) {
					setCityEtAction(false);
				} else {
					setCityEtAction(true);
				}
				break;
			case R.id.personinfo_set_sex:
				// Flips between 0 and 1, redraws the placeholder for the new sex, then sends it
				// through updateUserInfo.
				if (sexId == 0) {
					sexId = 1;
				} else if (sexId == 1) {
					sexId = 0;
				}
				setPhotoImage();
				updateUserInfo();
				break;
			}
		}
	};

	private void setPhoto() {
		// Opens the image gallery picker. The result returns under PHOTO_FROM_GALLERY.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
		startActivityForResult(pickIntent, PHOTO_FROM_GALLERY);
	}

	private void setLogintypeInfo() {
		PersonInformation model = Game.getHomeModel().getPersionModel();
		if (model == null) {
			return;
		}

		 // Set before setNickEtAction below, because that call reaches updateUserInfo, which
		 // checks this flag.
		 mBVisitor = SplashView.s_bisVisitor;
		// Visitors get a clickable photo and a focusable name field, plus the sex button while the
		// picture is not custom. Other logins get the opposite and never see the sex button.
		if (mBVisitor) {
			mImageViewPhoto.setClickable(true);
			mEditText.setFocusable(true);
			CommonUI.setViewGone(this, R.id.personinfo_name_et_btn, true);
			CommonUI.setViewGone(this, R.id.personinfo_city_et_btn, true);
			setSexBtn();
		} else {
			mImageViewPhoto.setClickable(false);
			mEditText.setFocusable(false);
			CommonUI.setViewGone(this, R.id.personinfo_name_et_btn, false);
			CommonUI.setViewGone(this, R.id.personinfo_city_et_btn, false);
			sexBtn.setVisibility(View.GONE);
		}

		// The city edit button gets the same flag whatever the login type.
		CommonUI.setViewGone(this, R.id.personinfo_city_et_btn, false);
		// Both fields start locked.
		setNickEtAction(false);
	
		setCityEtAction(false);
		// A logo already on the model is shown directly. Otherwise a URL is built and handed to a
		// download task along with mHandler. Visitors use their user id, and other logins use the
		// Facebook login model's name at size 100.
		Bitmap bitmap = model.getLogoBitmap();

		if (bitmap == null) {
			String url = null;
			if (mBVisitor) {
				url = Constant.getVisitorPhotoUrl(model.getUserId());
			} else {
				url = Constant.getFacebookPhotoUrl(
						Game.getHomeModel().getFacebookLoginModel().getFacebookName(),
						100);
			}

			AsyncPhotoDownload task = new AsyncPhotoDownload(this, mHandler);
			try {
				task.execute(url);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			mImageViewPhoto.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	private void setGameInfo() {
		PersonInformation model = Game.getHomeModel().getPersionModel();
		 if (model == null) {
		 return;
		 }

		String bestwin = model.getBestWin();
		String nick = model.getNick();
		long money = model.getGameMoney();
		long gold = model.getGameGold();
		short level = model.getLevel();
		int win = model.getWin();
		int lose = model.getLose();
		int maxCoin = model.getMaxWinMoney();
		String city = model.getCity();
		byte sex = model.getSex();
		model.getWin();
		model.getCurrentProps();

		
		
		// Picks the placeholder avatar and seeds sexId. 0 means male, and any other sex value is
		// treated as female.
		if(sex == 0){
			 mImageViewPhoto.setBackgroundResource(R.drawable.personinfo_photo);
			sexId = 0;
		}else{
			 mImageViewPhoto.setBackgroundResource(R.drawable.personinfo_photo_female);
			sexId = 1;
		}
		
		CommonUI.setTextViewString(this, R.id.personinfo_name_et, nick);

		CommonUI.setTextViewString(this, R.id.personinfo_city_et, city);

		CommonUI.setTextViewString(this, R.id.personinfo_money,
				CommonResources.getInstance().getChangeDataFormat(money));
		CommonUI.setTextViewString(this, R.id.personinfo_level, "" + level);
		CommonUI.setTextViewString(this, R.id.personinfo_id, "" + model.getUserId());


		CommonUI.setTextViewString(this, R.id.personinfo_gold, ""+ CommonResources.getInstance().getChangeDataFormat(gold));

		// Win rate as a percentage. For example, 3 wins and 1 loss give 75. With no games played
		// it stays 0 instead of dividing by zero.
		float percent = 0;
		int swin = win;
		int slose = lose;
		if ((swin + slose) != 0) {
			percent = ((float) swin / (float) (swin + slose)) * 100;
		}

		// Shown as wins/losses/rate, with the rate formatted through the per string resource.
		String sweb = win + "/" + lose
				+ "/"
				+ this.getString(R.string.per,
						CommonResources.getInstance().getChange2DataFormat(percent));
		CommonUI.setTextViewString(this,
				R.id.personinfo_win_tv,
				"" + sweb);

		CommonUI.setTextViewString(this, R.id.personinfo_highest_win_money,
				CommonResources.getInstance().getChangeDataFormat(maxCoin));

		// Index 0 holds the hand type resource, and only the five card resources at 1 to 5 are
		// drawn. A null result leaves the card views unchanged.
		int[] pokers = getBestwinCardResId(bestwin);
		if (pokers != null) {
			CommonUI.setViewBackground(this, R.id.personinfo_handler_poker1, pokers[1]);
			CommonUI.setViewBackground(this, R.id.personinfo_handler_poker2, pokers[2]);
			CommonUI.setViewBackground(this, R.id.personinfo_handler_poker3, pokers[3]);
			CommonUI.setViewBackground(this, R.id.personinfo_handler_poker4, pokers[4]);
			CommonUI.setViewBackground(this, R.id.personinfo_handler_poker5, pokers[5]);
		}
	}

	private void setNickEtAction(boolean b) {
		if (mEditText != null) {
			if (b) {
				mEditText.setBackgroundResource(R.drawable.personinfo_et);

				mEditText.setEnabled(true);

				mEditText.setTextColor(getResources().getColor(android.R.color.black));
				
				updateUserInfo();
			} else {
				mEditText.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));

				mEditText.setEnabled(false);

				mEditText.setTextColor(getResources().getColor(android.R.color.white));
				
				updateUserInfo();
			}
		}
	}

	private void setCityEtAction(boolean b) {
		if (b) {
			if (mEditTextCity != null) {
				mEditTextCity.setBackgroundResource(R.drawable.personinfo_et);
				mEditTextCity.setEnabled(true);
				mEditTextCity.setTextColor(getResources().getColor(
						android.R.color.black));
			}
		} else {
			if (mEditTextCity != null) {
				mEditTextCity.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));

				mEditTextCity.setEnabled(false);

				mEditTextCity.setTextColor(getResources()
						.getColor(android.R.color.white));
			}
		}
	}

	private int[] getBestwinCardResId(String bwin) {
		// Null, empty or shorter than ten characters means there is no recorded hand.
		if (checkTheStringIsNull(bwin) || bwin.length() < 10) {
			return null;
		}

		try {
			// This only checks that the whole string parses as a long. The value itself is not
			// used.
			Long.parseLong(bwin);
		} catch (Exception e) {
			return null;
		}

		// The string is read as six two-digit fields, with the last field taking whatever remains.
		// For example, "010203040506" gives 1, 2, 3, 4, 5 and 6. The checks above only admit digit
		// strings of at least ten characters; a shorter one, such as "0", shows no hand.
		String typeField = bwin.substring(0, 2);
		String card1Field = bwin.substring(2, 4);
		String card2Field = bwin.substring(4, 6);
		String card3Field = bwin.substring(6, 8);
		String card4Field = bwin.substring(8, 10);
		String card5Field = bwin.substring(10);

		// A string of exactly ten characters leaves the fifth card field empty, so it is rejected
		// here.
		if (checkTheStringIsNull(typeField) || checkTheStringIsNull(card1Field)
				|| checkTheStringIsNull(card2Field) || checkTheStringIsNull(card3Field)
				|| checkTheStringIsNull(card4Field) || checkTheStringIsNull(card5Field)) {
			return null;
		}

		// A two-digit field always fits in a byte.
		byte handType = Byte.parseByte(typeField);
		byte card1 = Byte.parseByte(card1Field);
		byte card2 = Byte.parseByte(card2Field);
		byte card3 = Byte.parseByte(card3Field);
		byte card4 = Byte.parseByte(card4Field);
		byte card5 = Byte.parseByte(card5Field);

		// A zero in any field means no hand, so every field must be nonzero to build the result.
		if (handType != 0 && card1 != 0 && card2 != 0 && card3 != 0 && card4 != 0 && card5 != 0) {
			int result[] = new int[6];
			result[0] = CommonResources.getInstance().getWinnerPokerType(handType);
			result[1] = CommonResources.getInstance().getPokerResId(card1);
			result[2] = CommonResources.getInstance().getPokerResId(card2);
			result[3] = CommonResources.getInstance().getPokerResId(card3);
			result[4] = CommonResources.getInstance().getPokerResId(card4);
			result[5] = CommonResources.getInstance().getPokerResId(card5);
			return result;
		}

		return null;
	}

	private boolean checkTheStringIsNull(String str) {
		// Treats null and the empty string alike.
		if (str == null || "".equals(str)) {
			return true;
		}

		return false;
	}
	
	private void setSexBtn(){
		// The sex button is offered only while the picture is not custom. An upload sets
		// pic_custom to 1, which hides it.
		if(Game.getHomeModel().pic_custom == 0){
			sexBtn.setVisibility(View.VISIBLE);
		}else{
			sexBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces whatever avatar is shown with the placeholder for sexId, so a sex change covers a
	 * downloaded or uploaded photo.
	 */
	private void setPhotoImage(){
		if(sexId == 0){
			mImageViewPhoto.setBackgroundResource(R.drawable.personinfo_photo);
		}else{
			mImageViewPhoto.setBackgroundResource(R.drawable.personinfo_photo_female);
		}
	}
}

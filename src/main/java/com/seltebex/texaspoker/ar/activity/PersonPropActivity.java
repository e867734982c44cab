/*
 * Lists the player's props. onCreate registers mPlayerPropHandler with the socket service, shows a
 * progress dialog, requests the prop data and only then binds the views. This order works because
 * the handler runs on the main looper and cannot handle a reply before onCreate returns. A reply
 * with what 1 closes the dialog and sends error, maintenance or client codes to BaseActivity,
 * while 16509 and 16510 build a new adapter and attach it.
 */
package com.seltebex.texaspoker.ar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.model.PersonPropAdapter;
import com.seltebex.texaspoker.ar.util.DialogTools;
import com.seltebex.texaspoker.ar.util.Game;

public class PersonPropActivity extends BaseActivity {

	private ListView propListView;
	private PersonPropAdapter personPropAdapter;
	private TextView noPropTv;
	private DialogTools mDialogTools = null;
	private Handler mPlayerPropHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismissProgressDialog();
			switch (msg.arg1) {
			case 16384:
				if (msg.obj!=null&&msg.obj.getClass()==ByteHashMap.class) {
					//处理错误
					handlerError((ByteHashMap) msg.obj);
				}
				break;
			case 16523:
				handlerClientIllegal();
				break;
			case 16423:
				//系统维护
				if (msg.obj!=null&&msg.obj.getClass()==ByteHashMap.class) {
					handlerMaintainInfo((ByteHashMap) msg.obj);
				}
				break;
			case 16509:
				dismissProgressDialog();
				personPropAdapter = new PersonPropAdapter(PersonPropActivity.this);
				propListView.setAdapter(personPropAdapter);
				break;
			case 16510:
				dismissProgressDialog();
				personPropAdapter = new PersonPropAdapter(PersonPropActivity.this);
				propListView.setAdapter(personPropAdapter);
				break;
			default:
				break;
			}
			// personPropAdapter is made in onCreate, so this check is safe for any code; a count
			// of 0 swaps the list for the no-prop tip, and nothing here shows the list again.
			if (personPropAdapter.getCount() == 0) {
				propListView.setVisibility(View.GONE);
				noPropTv.setVisibility(View.VISIBLE);

			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SplashView.isHDDevice) {
			this.setContentView(R.layout.hallview_personprop_hd);
		} else {
			this.setContentView(R.layout.hallview_personprop);
		}
		Game.getSocketService().setOnSocketHandler(mPlayerPropHandler);
		showProgressDialog();
		Game.getSocketService().playerPropData();
		noPropTv = (TextView) this.findViewById(R.id.no_prop);
		propListView = (ListView) this.findViewById(R.id.person_prop_lv);
		personPropAdapter = new PersonPropAdapter(PersonPropActivity.this);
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
		// Registered again on every resume, not only in onCreate, so it is the current handler
		// whenever this screen is in front.
		Game.getSocketService().setOnSocketHandler(mPlayerPropHandler);
	}
	
	/***
	 * 显示查询信息进度条
	 */
	private void showProgressDialog() {
		if (null == mDialogTools) {
			mDialogTools = new DialogTools(this);
		}

		// Skips the call when the dialog is already showing.
		if (!mDialogTools.isShowProgressDialog()) {
			mDialogTools.showProgressDialog();
		}
	}
	
	/***
	 * 关闭进度条
	 */
	private void dismissProgressDialog() {
		if (null != mDialogTools && mDialogTools.isShowProgressDialog()) {
			mDialogTools.dismissProgressDialog();
			// Dropping the instance makes the next showProgressDialog build a new DialogTools.
			mDialogTools = null;
		}
	}
	
}

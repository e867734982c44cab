package com.seltebex.texaspoker.ar.activity;

import android.os.Handler;
import android.os.Message;

import com.seltebex.texaspoker.ar.communication.ByteHashMap;

/**
 * Socket handler of the screens that take only the server notices (HallView, FeedbackView,
 * ShopView, ActivitiesView): each notice goes to the screen's BaseActivity handler.
 */
class NoticeHandler extends Handler {
	private final BaseActivity screen;

	NoticeHandler(BaseActivity screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			screen.dismissProgressDialogBase();
			return;
		}
		ByteHashMap map = msg.obj != null && msg.obj.getClass() == ByteHashMap.class ? (ByteHashMap) msg.obj : null;
		if (msg.arg1 == 0x4051) {
			screen.showBrocastDlg();
		} else if (msg.arg1 == 0x408B) {
			screen.handlerClientIllegal();
		} else if (map == null) {
			return;
		} else if (msg.arg1 == 0x4000) {
			screen.handlerError(map);
		} else if (msg.arg1 == 0x4002) {
			screen.dismissProgressDialogBase();
			screen.enterRoomBase(map);
		} else if (msg.arg1 == 0x4027) {
			screen.handlerMaintainInfo(map);
		}
	}
}

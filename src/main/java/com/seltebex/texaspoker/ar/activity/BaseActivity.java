package com.seltebex.texaspoker.ar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.DialogTools;
import com.seltebex.texaspoker.ar.util.Game;

/**
 * What every screen with a socket handler shares: the server notices (error, maintenance, illegal
 * client, broadcast), entering a room, the progress dialog and the app's image loader.
 */
public class BaseActivity extends Activity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DialogTools mDialogTools = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        mDialogTools = new DialogTools(this);
    }

    /** 0x4000: key 1 is the code; 18 logs in again, 6 is a cut connection, others a hint. */
    public void handlerError(ByteHashMap map) {
        byte code = map.getByte((byte) 1);
        if (code == 18) {
            finish();
            startActivity(new Intent(this, LoginView.class));
        } else if (code == 6) {
            CommonTools.cutConnectMsg(this);
        } else {
            CommonTools.showHintShort(this, getString(R.string.socket_error_hint, String.valueOf(code)));
        }
    }

    /** 0x4027: key 1 is the maintenance text. */
    public void handlerMaintainInfo(ByteHashMap map) {
        mDialogTools.showSureAlertDialog(map.getString((byte) 1));
    }

    /** 0x408B: tells the client is not allowed, then returns to LoginView. */
    public void handlerClientIllegal() {
        mDialogTools.showAlertDialog(getString(R.string.client_illegal_msg), false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoLoginView();
            }
        }, null);
    }

    /** 0x4051: the latest broadcast text SocketService kept. */
    public void showBrocastDlg() {
        String text = Game.getSocketService().getBroadcast();
        if (text != null) {
            mDialogTools.showSureAlertDialog(text);
        }
    }

    /** 0x4002: opens the table of the room entered. */
    public void enterRoomBase(ByteHashMap map) {
        Intent intent = new Intent(this, SplashView.isHDDevice ? TableViewHD.class : TableView.class);
        intent.putExtra("RoomMaxPlayerNums", map.getByte((byte) 21));
        intent.putExtra("FastStart", false);
        intent.putExtra("roomType", map.getByte((byte) 19));
        intent.putExtra("roomId", map.getInt((byte) 18));
        intent.putExtra("smallBlind", map.getInt((byte) 25));
        intent.putExtra("bigBlind", map.getInt((byte) 26));
        finish();
        startActivity(intent);
    }

    /** LoginView without the automatic login. */
    public void gotoLoginView() {
        Intent intent = new Intent(this, LoginView.class);
        intent.putExtra("changeLoginMode", "gotoLoginView");
        finish();
        startActivity(intent);
    }

    public void showProgressDialogBase() {
        mDialogTools.showProgressDialog();
    }

    public void dismissProgressDialogBase() {
        mDialogTools.dismissProgressDialog();
    }

    /** Drops cached pictures so a changed avatar is loaded again. */
    public void releaseImageCache() {
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }
}

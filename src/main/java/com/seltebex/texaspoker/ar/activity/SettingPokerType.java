/*
 * Displays the settingview_poker_type layout with a back button that finishes the activity.
 * onCreate points the socket service at this screen's serviceHandler. That handler forwards three
 * server commands to the inherited handlerMaintainInfo, handlerClientIllegal and handlerError, and
 * it ignores the rest.
 */
package com.seltebex.texaspoker.ar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.util.Game;

public class SettingPokerType extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingview_poker_type);
        Game.getSocketService().setOnSocketHandler(serviceHandler);
        View v = findViewById(R.id.back_btn);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    private Handler serviceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with any what other than 1 are ignored, and no progress dialog is dismissed
            // here.
            if (msg.what == 1) {

                switch (msg.arg1) {
                    case 16423:
                        // The payload must be exactly a ByteHashMap; a null or other type is
                        // skipped, so a malformed command does nothing.
                        if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
                            handlerMaintainInfo((ByteHashMap) msg.obj);
                        }
                        break;
                    case 16523://非法登录
                        handlerClientIllegal();
                        break;

                    case 16384:
                        // The error payload gets the same exact-class check before handlerError
                        // sees it.
                        if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
                            handlerError((ByteHashMap) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    };

}

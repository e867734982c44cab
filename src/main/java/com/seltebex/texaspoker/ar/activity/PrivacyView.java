/*
 * Screen that lets the player fetch a pin code, show it, copy it, and open two web pages in an
 * external viewer, while it also takes socket messages. onCreate inflates the layout, wires every
 * button to one shared listener, and registers serviceHandler with the socket service. A pin
 * request runs on a worker thread and hands control back to the main thread through pinHandler,
 * which then reads the pin from the home model. The copy button reads that same field, so copying
 * before any fetch copies whatever the field already held.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;

public class PrivacyView extends BaseActivity {
    private static final String TAG = "PrivacyView";
    /**
     * Message.what sent to pinHandler once the pin request has returned.
     */
    public static final int GetPinCode = 0;
    private ImageButton backBtn,copyBtn;
    private Button getPinBtn,privacyHttpBtn,deleBtn;
    private TextView pinText;
    /**
     * Set on the first pin request and cleared nowhere in this class, so only one request is sent
     * per instance of this screen; later taps return at once.
     */
    private boolean clickGetPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        setupView();
        // serviceHandler is built by a field initializer before onCreate runs, so a non-null
        // handler is passed here.
        Game.getSocketService().setOnSocketHandler(serviceHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        backBtn = (ImageButton)findViewById(R.id.privacy_back_btn);
        copyBtn = (ImageButton)findViewById(R.id.privacy_copy);
        privacyHttpBtn = (Button)findViewById(R.id.privacy_http);
        getPinBtn = (Button)findViewById(R.id.privacy_pincode);
        deleBtn = (Button)findViewById(R.id.privacy_account);
        pinText = (TextView)findViewById(R.id.privacy_text_code);

        backBtn.setOnClickListener(buttonOnClickListener);
        copyBtn.setOnClickListener(buttonOnClickListener);
        privacyHttpBtn.setOnClickListener(buttonOnClickListener);
        getPinBtn.setOnClickListener(buttonOnClickListener);
        deleBtn.setOnClickListener(buttonOnClickListener);
    }

    /**
     * Must run on the main thread because it updates pinText; pinHandler guarantees that.
     */
    private void SetPinCode() {
        // String concatenation turns pinCode into text whatever its type, and the same value is
        // written to the debug log.
        pinText.setText(""+ Game.getHomeModel().pinCode);
        CommonTools.DebugLog(TAG,Game.getHomeModel().pinCode+"");
    }

    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All five buttons share this listener, so the view id alone picks the action; an id
            // not listed does nothing.
            switch (v.getId()){
                case R.id.privacy_copy:
                    CopyPin();
                    break;
                case R.id.privacy_pincode:
                    getPinCode();
                    break;
                case R.id.privacy_back_btn:
                    backToHall();
                    break;
                case R.id.privacy_account:
                    deleAccount();
                    break;
                case R.id.privacy_http:
                    privacy();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getPinCode() {
        if (clickGetPin){
            return;
        }
        clickGetPin=true;
        // The request runs off the main thread and its result is not passed along: SetPinCode
        // reads it back from the home model, and the message is posted only once the call has
        // returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AmfService.getPrivacyPolicyPinCode();
                pinHandler.sendEmptyMessage(GetPinCode);
            }
        }).start();
    }
    private Handler pinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than GetPinCode is ignored.
            switch (msg.what) {
                case GetPinCode:
                    SetPinCode();
                    break;

            }

        }
    };
    /**
     * what 1 carries a server command in arg1 and its payload in obj; what 2 only closes the
     * progress dialog; any other what is ignored.
     */
    private Handler serviceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The dialog is closed before dispatch, so every command under what 1, even one
                // that falls to default, ends the progress dialog.
                dismissProgressDialogBase();
                switch (msg.arg1) {
                    case 16423:  //维护
                        // getClass() equality accepts only an exact ByteHashMap, not a subclass; a
                        // null or other payload is skipped silently.
                        if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
                            handlerMaintainInfo((ByteHashMap) msg.obj);
                        }
                        break;
                    case 16523://非法登录
                        handlerClientIllegal();
                        break;
                    case 16386:
                        // Repeats the dismissal done above; the room data reaches enterRoomBase
                        // only when obj is a ByteHashMap.
                        dismissProgressDialogBase();
                        if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
                            ByteHashMap datas = (ByteHashMap) msg.obj;
                            enterRoomBase(datas);
                        }
                        break;
                    case 16465://广播
                        showBrocastDlg();
                        break;
                    case 16384:
                        if (msg.obj != null && msg.obj.getClass() == ByteHashMap.class) {
                            handlerError((ByteHashMap) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            } else if (msg.what == 2) {
                dismissProgressDialogBase();
            }
        }
    };
    private void backToHall() {

        finish();

    }
    private void privacy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://cardgame.example/privacy_policy.html"));
        startActivity(intent);
    }
    private void deleAccount() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.cardgame.example/delete_account/arab/"));
        startActivity(intent);
    }

    /**
     * 复制
     */
    private void CopyPin(){
        // Copies the home model's current pinCode, not pinText, so the copied text follows the
        // field even if the label has not been refreshed.
        CopyToClipboard(Game.getHomeModel().pinCode+"");
    }

    /**
     * 复制到剪贴板
     */
    private void CopyToClipboard(String pin) {
        try {
            // ClipboardManager and ClipData in android.content exist from Honeycomb on; older
            // devices skip the copy with no message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    // The pin is used as both the clip's label and its text.
                    ClipData clip = ClipData
                            .newPlainText(pin, pin);
                    clipboardManager.setPrimaryClip(clip);
                }
            }
        } catch (Exception e) {
            // Any failure while copying is printed and swallowed, so the screen stays open and no
            // error reaches the user.
            e.printStackTrace();
        }
    }
}

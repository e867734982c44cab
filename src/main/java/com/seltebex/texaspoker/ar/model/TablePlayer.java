/*
 * Holds one seated player's profile, money, action status and chip data, plus a delayed task that
 * puts the user name back into a status label. setStatusInfo posts a runnable to a Handler, and
 * after 5 seconds it writes m_strUserName into the last view passed in. setUserName and
 * setFaceBookName each consult a Gcs lookup helper with the current user id, and a non-empty
 * answer replaces the argument, so the user id must be set first. getPhotoUrl picks its source
 * from the user type.
 */
package com.seltebex.texaspoker.ar.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.firebase.GcsNickNameUtils;
import com.seltebex.texaspoker.ar.firebase.GcsPictureUtils;

public class TablePlayer {

    /**
     * Values meant for m_nStatus. setStatus stores any byte without checking it against these
     * constants.
     */
    public static final byte STATUS_WAIT_NEXT = 0;
    public static final byte STATUS_WAIT_BET = 1;

    public static final byte STATUS_FOLLOW = 2;
    public static final byte STATUS_ADD = 3;
    public static final byte STATUS_ABANDON = 4;
    public static final byte STATUS_ALL = 5;
    public static final byte STATUS_LET = 6;

    public static final byte STATUS_PRE_BLIND = 100;
    public static final byte STATUS_SMALL_BLIND = 101;
    public static final byte STATUS_BIG_BLIND = 102;

    public static final byte STATUS_TIMER = 103;
    public static final byte STATUS_NICKNAME = 104;

    /**
     * Chip action codes use a numbering separate from the status codes: CHIP_FOLLOW is 1 while
     * STATUS_FOLLOW is 2, so the two sets cannot stand in for each other.
     */
    public static final byte CHIP_FOLLOW = 1;
    public static final byte CHIP_ABANDON = 2;
    public static final byte CHIP_LET = 3;
    public static final byte CHIP_ADD = 4;
    public static final byte CHIP_ALL = 5;

    private static final String TAG = "TablePlayer";

    private int m_nUserID;
    private byte m_nUserType;//游戏游客，用户,游客有角色id标识
    private byte m_nUserLogo;
    private byte m_nSeatNo;
    private byte m_nStatus;//0：无，1：思考,2:跟注,3:加注,4:放弃,5:AllIn,6:让牌，100:前注,101:小盲注,102:大盲注，103倒计时，104昵称
    private byte m_nGender;
    private byte m_nVipFlag;
    private short m_nCurrentProp;
    private int m_nBankRoll;
    private long m_nTotalMoney;
    private int m_nWin;
    private int m_nLose;
    private int m_nDiscard;
    private int m_nExperience;

    private String m_strUserName;
    private String m_strFaceBookName;
    private String m_strCity;
    private String m_strDevice;

    private byte m_nChipType;
    /**
     * Amount of the current bet. TableInfo.resetPlayerChip zeroes this and m_totalChipInValue but
     * leaves m_nChipType unchanged.
     */
    private int m_nChipValue;

    private int m_totalChipInValue;

    private Bitmap m_UserLogoBmp;

    /**
     * Built once per player so that removeCallbacks in setStatusInfo can find and cancel the same
     * instance that was posted earlier.
     */
    private Runnable updateStatusInfoRunnable;
    private TextView statusTextInfoView;

    public TablePlayer() {
        m_nUserID = 0;
        m_nUserType = 0;
        m_nUserLogo = 0;
        m_nSeatNo = 0;
        m_nStatus = 0;
        m_nGender = 0;
        m_nVipFlag = 0;
        m_nCurrentProp = 0;
        m_nBankRoll = 0;
        m_nTotalMoney = 0;
        m_nWin = 0;
        m_nLose = 0;
        m_nDiscard = 0;
        m_nExperience = 0;

        m_strUserName = null;
        m_strFaceBookName = null;
        m_strCity = null;
        m_strDevice = null;

        m_nChipType = 0;
        m_nChipValue = 0;

        m_totalChipInValue = 0;

        m_UserLogoBmp = null;

        updateStatusInfoRunnable = new Runnable() {
            @Override
            public void run() {
                // Does nothing if no view has been given yet or no name is set.
                if (statusTextInfoView == null) {
                    return;
                }

                if (m_strUserName == null) {
                    return;
                }

                statusTextInfoView.setText(m_strUserName);
            }
        };
    }

    public String getPhotoUrl() {
        // User type 0 builds the URL from the Facebook-name field, which may hold a value from the
        // picture helper; any other type uses the user id.
        if (m_nUserType == 0) {
            return Constant.getFacebookPhotoUrl(m_strFaceBookName, 76);
        } else {
            return Constant.getVisitorPhotoUrl(m_nUserID);
        }
    }

    /**
     * Cancels a pending restore on this handler before posting a new one, so repeated calls
     * restart the 5-second wait instead of stacking runnables. The view is replaced at once, so
     * the restore writes to the latest view. The runnable runs on the handler's thread, which must
     * be the view's UI thread for setText.
     */
    public void setStatusInfo(Handler handler, TextView status) {
        statusTextInfoView = status;
        handler.removeCallbacks(updateStatusInfoRunnable);
        handler.postDelayed(updateStatusInfoRunnable, 5000);
    }

    public void setTotalChipInValue(int value) {
        m_totalChipInValue = value;
    }

    public int getTotalChipInValue() {
        return m_totalChipInValue;
    }

    public void setChipValue(int nValue) {
        m_nChipValue = nValue;
    }

    public int getChipValue() {
        return m_nChipValue;
    }

    public void setChipType(byte nType) {
        m_nChipType = nType;
    }

    public byte getChipType() {
        return m_nChipType;
    }

    public void setUserId(int nUserID) {
        m_nUserID = nUserID;
    }

    public int getUserId() {
        return m_nUserID;
    }

    public void setUserType(byte nType) {
        m_nUserType = nType;
    }

    public byte getUserType() {
        return m_nUserType;
    }

    public void setUserLogo(byte nUserLogo) {
        m_nUserLogo = nUserLogo;
    }

    public byte getUserLogo() {
        return m_nUserLogo;
    }

    public void setSeatNo(byte nSeatNo) {
        m_nSeatNo = nSeatNo;
    }

    public byte getSeatNo() {
        return m_nSeatNo;
    }

    public void setStatus(byte nStatus) {
        m_nStatus = nStatus;
    }

    public byte getStatus() {
        return m_nStatus;
    }

    public void setGender(byte nGender) {
        m_nGender = nGender;
    }

    public byte getGender() {
        return m_nGender;
    }

    public void setVipFlag(byte nVipFlag) {
        m_nVipFlag = nVipFlag;
    }

    public byte getVipFlag() {
        return m_nVipFlag;
    }

    public void setCurrentProp(short nCurrentProp) {
        m_nCurrentProp = nCurrentProp;
    }

    public short getCurrentProp() {
        return m_nCurrentProp;
    }

    public void setBankRoll(int nBankRoll) {
        m_nBankRoll = nBankRoll;
    }

    public int getBankRoll() {
        return m_nBankRoll;
    }

    public void setTotalMoney(long nTotalMoney) {
        m_nTotalMoney = nTotalMoney;
    }

    public long getTotalMoney() {
        return m_nTotalMoney;
    }

    public void setWin(int nWin) {
        m_nWin = nWin;
    }

    public int getWin() {
        return m_nWin;
    }

    public void setLose(int nLose) {
        m_nLose = nLose;
    }

    public int getLose() {
        return m_nLose;
    }

    public void setDiscard(int nDiscard) {
        m_nDiscard = nDiscard;
    }

    public int getDiscard() {
        return m_nDiscard;
    }

    public void setExperience(int nExperience) {
        m_nExperience = nExperience;
    }

    public int getExperience() {
        return m_nExperience;
    }

    /**
     * Stores the argument, then overrides it with the nickname helper's answer for the current
     * user id when that answer is non-empty. Calling this before setUserId looks up id 0.
     */
    public void setUserName(String strUserName) {
        m_strUserName = strUserName;

        String gcs = GcsNickNameUtils.getInstance().GetGcsNickName("" + m_nUserID);
        if (!TextUtils.isEmpty(gcs)) {
            m_strUserName = gcs;
        }
    }

    public String getUserName() {
        return m_strUserName;
    }

    /**
     * Follows the same override rule with the picture helper: a non-empty answer replaces the
     * given value, and getPhotoUrl reads the result.
     */
    public void setFaceBookName(String strFaceBookName) {
        m_strFaceBookName = strFaceBookName;

        String gcs = GcsPictureUtils.getInstance().GetGcsPictures("" + m_nUserID);
        if (!TextUtils.isEmpty(gcs)) {
            m_strFaceBookName = gcs;
        }
    }

    public String getFaceBookName() {
        return m_strFaceBookName;
    }

    public void setCity(String strCity) {
        m_strCity = strCity;
    }

    public String getCity() {
        return m_strCity;
    }

    public String getDevice() {
        return m_strDevice;
    }

    public void setDevice(String strDevice) {
        m_strDevice = strDevice;
    }

    public Bitmap getUserLogoBmp() {
        return m_UserLogoBmp;
    }

    public void setUserLogoBmp(Bitmap bmp) {
        m_UserLogoBmp = bmp;
    }
}

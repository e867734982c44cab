/*
 * Holds one set of action values: an action type, an all-in amount, a raise range, a call amount,
 * a raise amount the player has set, and a flag for a changed call amount. Each setter stores its
 * argument as given, with no check on the order of the raise bounds and no check of the type
 * against the ACTION_STATUS constants.
 */
package com.seltebex.texaspoker.ar.model;

public class TablePlayerActionInfo {

    /**
     * These run from 1 to 7 while the default type is 0, so a new instance matches none of them
     * until setPlayerActionType is called.
     */
    public static final byte ACTION_STATUS_1 = 1;
    public static final byte ACTION_STATUS_2 = 2;
    public static final byte ACTION_STATUS_3 = 3;
    public static final byte ACTION_STATUS_4 = 4;
    public static final byte ACTION_STATUS_5 = 5;
    public static final byte ACTION_STATUS_6 = 6;
    public static final byte ACTION_STATUS_7 = 7;

    private byte m_nPlayerActionType;
    private int m_nAllInValue;
    private int m_nRaiseLowValue;
    private int m_nRaiseHighValue;

    private int m_nFollowValue;

    private int m_nMySettingAddMoney;

    /**
     * Starts false and changes only through setFollowValueChange; setFollowValue does not touch
     * it.
     */
    private boolean isFollowValueChange;

    public TablePlayerActionInfo() {
        m_nPlayerActionType = 0;
        m_nAllInValue = 0;
        m_nRaiseLowValue = 0;
        m_nRaiseHighValue = 0;

        m_nFollowValue = 0;

        m_nMySettingAddMoney = 0;

        isFollowValueChange = false;
    }

    public void setMySettingAddMoney(int nAddMoney) {
        m_nMySettingAddMoney = nAddMoney;
    }

    public int getMySettingAddMoney() {
        return m_nMySettingAddMoney;
    }

    public void setPlayerActionType(byte nType) {
        m_nPlayerActionType = nType;
    }

    public byte getPlayerActionType() {
        return m_nPlayerActionType;
    }

    public void setAllInValue(int nAllInValue) {
        m_nAllInValue = nAllInValue;
    }

    public int getAllInValue() {
        return m_nAllInValue;
    }

    /**
     * Only setter for the raise lower bound.
     */
    public void setRaiseLowValue(int nValue) {
        m_nRaiseLowValue = nValue;
    }

    public int getRaiseLowValue() {
        return m_nRaiseLowValue;
    }

    public void setRaiseHighValue(int nValue) {
        m_nRaiseHighValue = nValue;
    }

    public int getRaiseHighValue() {
        return m_nRaiseHighValue;
    }

    public void setFollowValue(int nValue) {
        m_nFollowValue = nValue;
    }

    public int getFollowValue() {
        return m_nFollowValue;
    }

    public void setFollowValueChange(boolean bFlag) {
        isFollowValueChange = bFlag;
    }

    public boolean getFollowValueChange() {
        return isFollowValueChange;
    }
}

/*
 * Holds the client-side state of one poker table: room settings, seated players keyed by seat
 * number, and per-hand data such as cards, bets, live and settled pots, chat and shown cards.
 * Callers fill it through setters and read it through getters. The getters hand out the stored
 * lists and map themselves, so changes made through a returned collection show up here.
 * resetToBegin drops all per-hand data and zeroes each player's chip amounts, while keeping room
 * settings, players and state. The gcsUpdate methods walk players or chat entries and replace
 * names or picture fields with values from the Gcs lookup helpers when those return non-empty
 * text.
 */
package com.seltebex.texaspoker.ar.model;

import android.text.TextUtils;

import com.seltebex.texaspoker.ar.firebase.GcsNickNameUtils;
import com.seltebex.texaspoker.ar.firebase.GcsPictureUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TableInfo {

    private int m_nRoomId;
    private byte m_nRoomType;
    private byte m_nFastRoomFlag;
    private byte m_nRoomMaxPlayerNum;
    private byte m_nRoomPlayerNum;
    private byte m_nRoomOnlookerNum;
    private byte m_nTimeoutSecond;
    private int m_nSmallBlind;
    private int m_nBigBlind;
    private long m_nMinBuyin;
    private long m_nMaxBuyin;

    private short m_nPort;

    private String m_strRoomName;
    private String m_strIP;
    private byte m_nState;//0：等待，已锁定,1：游戏中

    /**
     * Seated players keyed by seat number as Byte. Lookups pass a byte that is boxed to Byte,
     * which matches this key type. The user-id searches only visit keys 0 through 8.
     */
    private HashMap<Byte, TablePlayer> m_hashPlayer;

    private TableCardInfo m_cardInfo;
    private ArrayList<TableBetInfo> m_lstBetInfo;
    /**
     * Live pots summed by getAllPotValue. These are kept apart from m_lstEndPot, which holds the
     * pots settled at hand end.
     */
    private ArrayList<TablePotInfo> m_lstPotInfo;
    private TablePlayerActionInfo m_playerActionInfo;

    //游戏没有结束之前翻开过的牌
    private ArrayList<Byte> m_lstOpenPoker;

    private ArrayList<TableEndPot> m_lstEndPot;

    private TableUnEndPotInfo m_unEndPotInfo;

    private ArrayList<ChatInfo> m_lstChatInfo;

    private TableFastWinOpenPokerInfo mFastWinOpenPoker;

    private ArrayList<TableEndWinUser> m_lstShowCardPlayers;

    public TableInfo() {
        m_nRoomId = 0;
        m_nRoomType = 0;
        m_nFastRoomFlag = 0;
        m_nRoomMaxPlayerNum = 0;
        m_nRoomPlayerNum = 0;
        m_nRoomOnlookerNum = 0;
        m_nTimeoutSecond = 0;
        m_nSmallBlind = 0;
        m_nBigBlind = 0;
        m_nMinBuyin = 0;
        m_nMaxBuyin = 0;

        m_nPort = 0;

        m_strRoomName = null;
        m_strIP = null;
        m_nState = 0;//0：等待，已锁定,1：游戏中

        m_hashPlayer = null;

        m_cardInfo = null;
        m_lstBetInfo = null;
        m_lstPotInfo = null;
        m_playerActionInfo = null;

        m_lstOpenPoker = null;

        m_lstEndPot = null;

        m_unEndPotInfo = null;

        m_lstChatInfo = null;

        mFastWinOpenPoker = null;

        m_lstShowCardPlayers = null;
    }

    /**
     * Clears everything tied to the current hand, chat included, so readers see null or a sum of 0
     * until new data is set. Room settings, m_nState and the player map stay as they are, and
     * resetPlayerChip zeroes each player's chip and total chip-in values.
     */
    public void resetToBegin() {
        m_cardInfo = null;
        m_lstBetInfo = null;
        m_lstPotInfo = null;
        m_playerActionInfo = null;

        m_lstOpenPoker = null;

        m_lstEndPot = null;

        m_unEndPotInfo = null;

        m_lstChatInfo = null;

        mFastWinOpenPoker = null;

        m_lstShowCardPlayers = null;

        resetPlayerChip();
    }

    /**
     * Only the chip and total chip-in values are zeroed; each player's bankroll, status and chip
     * type are left alone. Returns at once when there is no map or it is empty.
     */
    public void resetPlayerChip() {
        if (m_hashPlayer == null || m_hashPlayer.size() == 0) {
            return;
        }

        Collection<TablePlayer> c = m_hashPlayer.values();
        if (c == null || c.size() <= 0) {
            return;
        }

        for (TablePlayer p : c) {
            p.setChipValue(0);
            p.setTotalChipInValue(0);
        }
    }

    public void setShowCardPlayers(ArrayList<TableEndWinUser> list) {
        m_lstShowCardPlayers = list;
    }

    public ArrayList<TableEndWinUser> getShowCardPlayers() {
        return m_lstShowCardPlayers;
    }

    /**
     * True only for state 1; any other value, including the default 0, counts as not playing.
     */
    public boolean isPlaying() {
        return (m_nState == 1);
    }

    public void setFastWinOpenPoker(TableFastWinOpenPokerInfo info) {
        mFastWinOpenPoker = info;
    }

    public TableFastWinOpenPokerInfo getFastWinOpenPoker() {
        return mFastWinOpenPoker;
    }

    public void setUnEndPotInfo(TableUnEndPotInfo info) {
        m_unEndPotInfo = info;
    }

    public TableUnEndPotInfo getUnEndPotInfo() {
        return m_unEndPotInfo;
    }

    public void setEndPot(ArrayList<TableEndPot> lst) {
        m_lstEndPot = lst;
    }

    public ArrayList<TableEndPot> getEndPot() {
        return m_lstEndPot;
    }

    /**
     * Returns 0 when no unsettled pot info is set, otherwise the total that object reports.
     */
    public long getAllUnEndPotValue() {
        if (m_unEndPotInfo == null) {
            return 0;
        }

        return m_unEndPotInfo.getAllPotMoney();
    }

    /**
     * Sums every settled pot; a null or empty list gives 0.
     */
    public long getAllEndPotValue() {
        if (m_lstEndPot == null) {
            return 0;
        }

        long nAllValue = 0;
        for (TableEndPot info : m_lstEndPot) {
            nAllValue += info.getPotMoney();
        }

        return nAllValue;
    }

    /**
     * Sums settled pots from index 0 through nIndex inclusive. A negative index gives 0, and an
     * index past the end is clamped to the last pot. With pots 100, 200 and 300, nIndex 1 gives
     * 300, while nIndex 5 is cut to 2 and gives 600. On an empty list the clamp makes nIndex -1,
     * so the loop does not run and 0 comes back.
     */
    public long getAllEndPotValue(byte nIndex) {
        if (m_lstEndPot == null) {
            return 0;
        }

        if (nIndex < 0) {
            return 0;
        }
        if (nIndex > m_lstEndPot.size() - 1) {
            nIndex = (byte) (m_lstEndPot.size() - 1);
        }

        long allMoneyValue = 0;
        for (int i = 0; i <= nIndex; i++) {
            allMoneyValue += m_lstEndPot.get(i).getPotMoney();
        }

        return allMoneyValue;
    }

    /**
     * Sums the live pots; pots of 50 and 120 give 170, and a missing list gives 0.
     */
    public long getAllPotValue() {
        if (m_lstPotInfo == null) {
            return 0;
        }

        long nAllPotValue = 0;
        for (TablePotInfo info : m_lstPotInfo) {
            nAllPotValue = nAllPotValue + info.getPotValue();
        }

        return nAllPotValue;
    }

    public ArrayList<Byte> getOpenPoker() {
        return m_lstOpenPoker;
    }

    public void setOpenPoker(ArrayList<Byte> lst) {
        m_lstOpenPoker = lst;
    }

    /**
     * Creates the list on first use, so this works after resetToBegin has nulled it. A list handed
     * to setOpenPoker is appended to in place.
     */
    public void addOpenPoker(byte nPoker) {
        if (m_lstOpenPoker == null) {
            m_lstOpenPoker = new ArrayList<>();
        }

        m_lstOpenPoker.add(nPoker);
    }

    /**
     * Empties the existing list but keeps the reference, whereas resetToBegin sets it to null.
     * Does nothing when no list exists.
     */
    public void resetOpenPoker() {
        if (m_lstOpenPoker != null) {
            m_lstOpenPoker.clear();
        }
    }

    /**
     * Full means at least 9 entries in the map; a null map counts as not full.
     */
    public boolean isPlayerFull() {
        if (m_hashPlayer == null) {
            return false;
        }

        return (m_hashPlayer.size() >= 9);
    }

    /**
     * Scans seat keys 0 to 8 in order and compares user ids, so a player stored under any other
     * key is not found.
     */
    public boolean isOnTable(int nUserId) {
        if (m_hashPlayer == null) {
            return false;
        }

        for (byte i = 0; i < 9; i++) {
            TablePlayer player = m_hashPlayer.get(i);
            if (player == null) {
                continue;
            }

            if (nUserId == player.getUserId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as isOnTable, returning the first matching player or null. Called with an int
     * argument, this overload is the one chosen, so a seat number must be passed as a byte to
     * reach getPlayer(byte).
     */
    public TablePlayer getPlayer(int nUserId) {
        if (m_hashPlayer == null) {
            return null;
        }

        for (byte i = 0; i < 9; i++) {
            TablePlayer player = m_hashPlayer.get(i);
            if (player == null) {
                continue;
            }

            if (nUserId == player.getUserId()) {
                return player;
            }
        }

        return null;
    }

    /**
     * Direct lookup by seat key; returns null if the map is unset or the seat is empty.
     */
    public TablePlayer getPlayer(byte nSeatNo) {
        if (m_hashPlayer == null) {
            return null;
        }

        return m_hashPlayer.get(nSeatNo);
    }

    /**
     * Sets the bankroll of the player in that seat; an empty seat or a missing map leaves
     * everything unchanged.
     */
    public void setPlayerMoney(byte nSeatNo, int nBankRoll) {
        if (m_hashPlayer == null) {
            return;
        }

        TablePlayer player = m_hashPlayer.get(nSeatNo);
        if (player != null) {
            player.setBankRoll(nBankRoll);
        }
    }

    //0：等待，已锁定,1：游戏中
    public void setState(byte nState) {
        m_nState = nState;
    }

    public byte getState() {
        return m_nState;
    }

    public void setRoomId(int nRoomId) {
        m_nRoomId = nRoomId;
    }

    public int getRoomId() {
        return m_nRoomId;
    }

    public void setRoomType(byte nRoomType) {
        m_nRoomType = nRoomType;
    }

    public byte getRoomType() {
        return m_nRoomType;
    }

    public void setFastRoomFlag(byte nFastRoomFlag) {
        m_nFastRoomFlag = nFastRoomFlag;
    }

    public byte getFastRoomFlag() {
        return m_nFastRoomFlag;
    }

    public void setRoomMaxPlayerNum(byte nRoomMaxPlayerNum) {
        m_nRoomMaxPlayerNum = nRoomMaxPlayerNum;
    }

    public byte getRoomMaxPlayerNum() {
        return m_nRoomMaxPlayerNum;
    }

    public void setRoomPlayerNum(byte nRoomPlayerNum) {
        m_nRoomPlayerNum = nRoomPlayerNum;
    }

    public byte getRoomPlayerNum() {
        return m_nRoomPlayerNum;
    }

    public void setRoomOnlookerNum(byte nRoomOnlookerNum) {
        m_nRoomOnlookerNum = nRoomOnlookerNum;
    }

    public byte getRoomOnlookerNum() {
        return m_nRoomOnlookerNum;
    }

    public void setTimeoutSecond(byte nTimeoutSecond) {
        m_nTimeoutSecond = nTimeoutSecond;
    }

    public byte getTimeoutSecond() {
        return m_nTimeoutSecond;
    }

    public void setSmallBlind(int nSmallBlind) {
        m_nSmallBlind = nSmallBlind;
    }

    public int getSmallBlind() {
        return m_nSmallBlind;
    }

    public void setBigBlind(int nBigBlind) {
        m_nBigBlind = nBigBlind;
    }

    public int getBigBlind() {
        return m_nBigBlind;
    }

    public void setMinBuyin(long nMinBuyin) {
        m_nMinBuyin = nMinBuyin;
    }

    public long getMinBuyin() {
        return m_nMinBuyin;
    }

    public void setMaxBuyin(long nMaxBuyin) {
        m_nMaxBuyin = nMaxBuyin;
    }

    public long getMaxBuyin() {
        return m_nMaxBuyin;
    }

    public void setPort(short nPort) {
        m_nPort = nPort;
    }

    public short getPort() {
        return m_nPort;
    }

    public void setRoomName(String strRoomName) {
        m_strRoomName = strRoomName;
    }

    public String getRoomName() {
        return m_strRoomName;
    }

    public void setIP(String strIP) {
        m_strIP = strIP;
    }

    public String getIP() {
        return m_strIP;
    }

    public void setPlayers(HashMap<Byte, TablePlayer> hashPlayer) {
        m_hashPlayer = hashPlayer;
    }

    /**
     * Returns the stored map itself, so a caller that adds or removes entries changes this table's
     * seating.
     */
    public HashMap<Byte, TablePlayer> getPlayers() {
        return m_hashPlayer;
    }

    public void setCardInfo(TableCardInfo info) {
        m_cardInfo = info;
    }

    public TableCardInfo getCardInfo() {
        return m_cardInfo;
    }

    public void setBetInfo(ArrayList<TableBetInfo> betInfo) {
        m_lstBetInfo = betInfo;
    }

    public ArrayList<TableBetInfo> getBetInfo() {
        return m_lstBetInfo;
    }

    public void setPotInfo(ArrayList<TablePotInfo> lstPot) {
        m_lstPotInfo = lstPot;
    }

    public ArrayList<TablePotInfo> getPotInfo() {
        return m_lstPotInfo;
    }

    public void setActionInfo(TablePlayerActionInfo info) {
        m_playerActionInfo = info;
    }

    public TablePlayerActionInfo getActionInfo() {
        return m_playerActionInfo;
    }

    public void setChatInfo(ArrayList<ChatInfo> lst) {
        m_lstChatInfo = lst;
    }

    public ArrayList<ChatInfo> getChatInfo() {
        return m_lstChatInfo;
    }

    /**
     * Asks the nickname helper about each seated player, passing the user id as a decimal string,
     * and stores a non-empty answer as the name; a null or empty answer keeps the current name.
     * setUserName repeats the same lookup, so the stored value ends up as the helper's answer
     * either way.
     */
    public void gcsUpdateNickName() {
        if (m_hashPlayer == null || m_hashPlayer.size() == 0) {
            return;
        }
        Collection<TablePlayer> c = m_hashPlayer.values();
        for (TablePlayer p : c) {
            String gcsNickName = GcsNickNameUtils.getInstance().GetGcsNickName("" + p.getUserId());
            if (!TextUtils.isEmpty(gcsNickName)) {
                p.setUserName(gcsNickName);
            }
        }
    }

    /**
     * Uses the picture helper the same way, writing non-empty answers into the Facebook-name
     * field, which TablePlayer.getPhotoUrl reads for user type 0.
     */
    public void gcsUpdatePictures() {
        if (m_hashPlayer == null || m_hashPlayer.size() == 0) {
            return;
        }
        Collection<TablePlayer> c = m_hashPlayer.values();
        for (TablePlayer p : c) {
            String gcsPictures = GcsPictureUtils.getInstance().GetGcsPictures("" + p.getUserId());
            if (!TextUtils.isEmpty(gcsPictures)) {
                p.setFaceBookName(gcsPictures);
            }
        }
    }

    /**
     * Applies the nickname lookup to each chat entry's user id, replacing the entry's player name
     * only when the helper returns non-empty text.
     */
    public void gcsUpdateNickNameChatInfo() {
        if (m_lstChatInfo == null || m_lstChatInfo.size() == 0) {
            return;
        }
        for (ChatInfo p : m_lstChatInfo) {
            String gcsNickName = GcsNickNameUtils.getInstance().GetGcsNickName("" + p.getUserid());
            if (!TextUtils.isEmpty(gcsNickName)) {
                p.setPlayerName(gcsNickName);
            }
        }
    }

}

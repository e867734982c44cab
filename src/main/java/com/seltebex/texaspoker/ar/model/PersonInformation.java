package com.seltebex.texaspoker.ar.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seltebex.texaspoker.ar.firebase.GcsNickNameUtils;

import java.util.ArrayList;

/**
 * Profile and table state of one player. Money and gold are long, max win money is int, and level,
 * prop count and seat are short or byte. Values above 32767 cannot be held in a short field, and
 * values above 127 cannot be held in a byte field.
 */
public class PersonInformation
{
	private int m_nUserId = 0;		//用户Id
	private String m_strNick = null;	//用户昵称
	private byte m_nSex = 0;			//用户性别
	private byte m_nLogo = 0;		//用户标志
	private long m_lGameMoney = 0;	//游戏所用币的数量
	private long m_lGameGold = 0;	//游戏所用金的数量
	private int m_nExperience = 0;	//经验值
	private short m_nLevel = 0;		//等级
	private int m_nLose = 0;			//失败数
	private int m_nWin = 0;			//胜利数
	private int m_nDiscard = 0;       //弃牌数
	private byte m_nVipFlag = 0;		//vip标志
	private short m_nCurrentProps = 0;//当前道具数量
	private byte m_nDualExptime = 0; //双倍经验剩余时间
	private int m_nMaxWinMoney = 0;  //最大赢的钱
	private String m_strCity = null;		//居住城市
	private String m_strEmail = null;	//邮箱地址
	private String m_strBestWin = null;	//最大赢
	/**
	 * -1 is both the starting value and the reset value, kept apart from seat 0.
	 */
	private byte m_nSeatNo = -1;		//座位编号
	private boolean m_bSitdown = false;	//当前是否在座位上
	private int m_nNowBuyIn = 0;		//当前房间带入筹码
	/**
	 * Both start at -1, and reset() does not restore them.
	 */
	private long mNewGameMoney = -1;	//新的余额
	private long mOldGameMoney = -1;	//旧的余额
	private Bitmap m_nLogoBitmap = null;		//用户标志图片
	private ArrayList<Props> props = null;
	
	private ArrayList<VipCard> vipCards = null;
	
	private boolean isExpression = false;
	
	public boolean isExpression() {
		return isExpression;
	}
	public void setExpression(boolean isExpression) {
		this.isExpression = isExpression;
	}
	public ArrayList<VipCard> getVipCards() {
		return vipCards;
	}
	public void setVipCards(ArrayList<VipCard> vipCards) {
		this.vipCards = vipCards;
	}

	/**
	 * 重置
	 */
	public void reset()
	{
		m_nUserId = 0;		//用户Id
		m_strNick = null;	//用户昵称
		m_nSex = 0;			//用户性别
		m_nLogo = 0;		//用户标志
		m_lGameMoney = 0;	//游戏所用凭证的数量
		m_lGameGold = 0;	//游戏所用点数数量
		m_nExperience = 0;	//经验值
		m_nLevel = 0;		//等级
		m_nLose = 0;			//游戏输
		m_nWin = 0;			//游戏胜
		m_nDiscard = 0;       //弃牌数
		m_nVipFlag = 0;		//vip标志
		m_nCurrentProps = 0;//当前道具数量
		m_nDualExptime = 0; //双倍经验时间
		m_nMaxWinMoney = 0;  //最大赢的钱
		m_strCity = null;		//所在城市
		m_strEmail = null;	//邮箱
		m_strBestWin = null;	//最大赢
		m_nSeatNo = -1;		//座位编号
		m_bSitdown = false;	//当前是否在座位上
	}
	
	/**
	 * @param nowBuyIn 设置当前房间带入筹码
	 */
	public void setNowBuyIn(int nowBuyIn)
	{
		m_nNowBuyIn = nowBuyIn;
	}
	
	/**
	 * @return 获得当前房间带入筹码
	 */
	public int getNowBuyIn()
	{
		return m_nNowBuyIn;
	}
	
	/**
	 * @param bSitdown 设置当前是否在座位上
	 */
	public void setSitdown(boolean bSitdown)
	{
		m_bSitdown = bSitdown;
	}
	
	/**
	 * @return true:在座位上, false:不在座位上
	 */
	public boolean getSitdown()
	{
		return m_bSitdown;
	}
	
	/**设置座位编号
	 * @param seatNo 座位编号
	 */
	public void setSeatNo(byte seatNo)
	{
		m_nSeatNo = seatNo;
	}
	
	/**获得座位编号
	 * @return 座位编号
	 */
	public byte getSeatNo()
	{
		return m_nSeatNo;
	}
	
	/**设置最大赢
	 * @param strBestWin 最大赢
	 */
	public void setBestWin(String strBestWin)
	{
		m_strBestWin = strBestWin;
	}
	
	/**获得最大赢
	 * @return 最大赢
	 */
	public String getBestWin()
	{
		return m_strBestWin;
	}
	
	/**设置邮箱
	 * @param strEmail 邮箱地址
	 */
	public void setEmail(String strEmail)
	{
		m_strEmail = strEmail;
	}
	
	/**获得邮箱
	 * @return strEmail 邮箱地址
	 */
	public String getEmail()
	{
		return m_strEmail;
	}
	
	/**设置所在城市
	 * @param strCity 所在城市
	 */
	public void setCity(String strCity)
	{
		m_strCity = strCity;
	}
	
	/**获得所在城市
	 * @return 所在城市 
	 */
	public String getCity()
	{
		return m_strCity;
	}
	
	/**设置最大赢的钱
	 * @param maxwinmoney 最大赢的钱
	 */
	public void setMaxWinMoney(int maxwinmoney)
	{
		m_nMaxWinMoney = maxwinmoney;
	}
	
	/**获得最大赢的钱
	 * @return 最大赢的钱 
	 */
	public int getMaxWinMoney()
	{
		return m_nMaxWinMoney;
	}
	
	/**设置双倍经验时间
	 * @param exptime 双倍经验时间
	 */
	public void setDualExptime(byte exptime)
	{
		m_nDualExptime = exptime;
	}
	
	/**获得双倍经验时间
	 * @return 双倍经验时间
	 */
	public byte getDualExptime()
	{
		return m_nDualExptime;
	}

	/**设置当前道具数量
	 * @param props 道具
	 */
	public void setCurrentProps(short props)
	{
		m_nCurrentProps = props;
	}
	
	/**获得当前道具数量
	 * @return 当前道具数量
	 */
	public short getCurrentProps()
	{
		return m_nCurrentProps;
	}
	
	/**设置vip标志
	 * @param nVipFlag vip标志
	 */
	public void setVipFlag(byte nVipFlag)
	{
		m_nVipFlag = nVipFlag;
	}
	
	/**
	 * @return vip标志
	 */
	public byte getVipFlag()
	{
		return m_nVipFlag;
	}
	
	/**设置弃牌
	 * @param nDiscard 设置弃牌数量
	 */
	public void setDiscard(int nDiscard)
	{
		m_nDiscard = nDiscard;
	}
	
	/**获得弃牌
	 * @return 弃牌数量（局）
	 */
	public int getDiscard()
	{
		return m_nDiscard;
	}
	
	/**设置胜利
	 * @param nWin 胜利数量
	 */
	public void setWin(int nWin)
	{
		m_nWin = nWin;
	}
	
	/**获得胜利
	 * @return 胜利数量
	 */
	public int getWin()
	{
		return m_nWin;
	}
	
	/**设置失败
	 * @param nLose 失败数量
	 */
	public void setLose(int nLose)
	{
		m_nLose = nLose;
	}
	
	/**返回失败
	 * @return 失败数量
	 */
	public int getLose()
	{
		return m_nLose;
	}
	
	/**设置等级
	 * @param nLevel 等级
	 */
	public void setLevel(short nLevel)
	{
		m_nLevel = nLevel;
	}
	
	/**返回等级
	 * @return 等级
	 */
	public short getLevel()
	{
		return m_nLevel;
	}
	
	/**设置经验值
	 * @param nExperience 经验值
	 */
	public void setExperience(int nExperience)
	{
		m_nExperience = nExperience;
	}
	
	/**返回经验值
	 * @return 经验值
	 */
	public int getExperience()
	{
		return m_nExperience;
	}
	
	/**设置用户ID
	 * @param nUserId 用户ID
	 */
	public void setUserId(int nUserId) {
		
		m_nUserId = nUserId;
	}
	
	/**
	 * @return 用户ID
	 */
	public int getUserId()
	{
		return m_nUserId;
	}
	
	/**设置昵称
	 * @param strNick 昵称
	 */
	public void setNick(String strNick) {
		m_strNick = strNick;
		// Concatenation turns the id into its decimal text as the key, e.g. 12345 becomes "12345".
		String gcsNick = GcsNickNameUtils.getInstance().GetGcsNickName(m_nUserId+"");
		if(!TextUtils.isEmpty(gcsNick))
		{
			m_strNick = gcsNick;
		}
	}
	
	/**获得昵称
	 * @return 昵称
	 */
	public String getNick()
	{
		return m_strNick;
	}
	
	/**设置性别
	 * @param nSex 性别
	 */
	public void setSex(byte nSex)
	{
		m_nSex = nSex;
	}
	
	/**获得性别
	 * @return 性别
	 */
	public byte getSex()
	{
		return m_nSex;
	}
	
	/**设置用户标志
	 * @param nLogo 用户标志
	 */
	public void setLogo(byte nLogo)
	{
		m_nLogo = nLogo;
	}
	
	/**
	 * @return 用户标志
	 */
	public byte getLogo()
	{
		return m_nLogo;
	}
	
	/**
	 * @param lGameMoney 设置游戏凭证数量
	 */
	public void setGameMoney(long lGameMoney)
	{
		m_lGameMoney = lGameMoney;
	}
	
	/**获得游戏凭证
	 * @return 游戏凭证
	 */
	public long getGameMoney()
	{
		return m_lGameMoney;
	}
	
	/**设置游戏币
	 * @param lGameGold 游戏点数
	 */
	public void setGameGold(long lGameGold)
	{
		m_lGameGold = lGameGold;
	}
	
	/**获得游戏币
	 * @return 游戏币
	 */
	public long getGameGold()
	{
		return m_lGameGold;
	}
	
	public long getNewGameMoney() {
		return mNewGameMoney;
	}

	public void setNewGameMoney(long mNewGameMoney) {
		this.mNewGameMoney = mNewGameMoney;
	}

	public long getOldGameMoney() {
		return mOldGameMoney;
	}

	public void setOldGameMoney(long mOldGameMoney) {
		this.mOldGameMoney = mOldGameMoney;
	}

	/**设置logo图片
	 * @param bmt logo图片
	 */
	public void setLogoBitmap(Bitmap bmt)
	{
		m_nLogoBitmap = bmt;
	}
	
	/**获得logo图片
	 * @return logo图片
	 */
	public Bitmap getLogoBitmap()
	{
		return m_nLogoBitmap;
	}
	
	
	public ArrayList<Props> getProps() {
		return props;
	}
	public void setProps(ArrayList<Props> props) 
	{
		this.props = props;
	}
	
	/**
	 * Reapplies the looked-up nickname. setNick repeats the same lookup, so the stored nick ends
	 * up as the lookup result. An empty lookup leaves the current nick unchanged.
	 */
	public void gcsUpdateNickName()
	{
		String gcsNick = GcsNickNameUtils.getInstance().GetGcsNickName(m_nUserId+"");
		if(!TextUtils.isEmpty(gcsNick))
		{
			setNick(gcsNick);
		}
	}
	
}

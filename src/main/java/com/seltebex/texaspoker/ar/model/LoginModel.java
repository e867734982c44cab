package com.seltebex.texaspoker.ar.model;

/**
 * Login state for one account. Status starts at UN_LOGIN, and setStatus stores any byte without
 * checking it against these constants.
 */
public class LoginModel
{
	public static final byte UN_LOGIN = 0x00;		//未登录
	/**
	 * LOGIN_FAIL is the only negative status; the others count up from 0.
	 */
	public static final byte LOGIN_FAIL = -1;		//登录失败
	public static final byte LOGIN_SUCCESS = 0x01;	//登录成功
	public static final byte LOGIN_HALL = 0x02;		//进入大厅
	public static final byte LOGIN_PLAYING = 0x03;	//游戏中
	
	private String m_strLoginName = null;	//登录名称
	private String m_strLoginPwd = null;	//登录密码
	private byte m_nStatus = UN_LOGIN;		//登录状态
	private String m_strDescription = null;	//登录描述
	
	/**设置登录名称
	 * @param strLoginName 登录名称
	 */
	public void setName(String strLoginName)
	{
		m_strLoginName = strLoginName;
	}
	
	/**设置登录密码
	 * @param strLoginPwd 登录密码
	 */
	public void setPassword(String strLoginPwd)
	{
		m_strLoginPwd = strLoginPwd;
	}
	
	/**设置登录状态
	 * @param nStatus 登录状态
	 */
	public void setStatus(byte nStatus)
	{
		m_nStatus = nStatus;
	}
	
	/**设置登录描述
	 * @param strDescription 登录描述
	 */
	public void setDescription(String strDescription)
	{
		m_strDescription = strDescription;
	}
	
	/**获取登录名称
	 * @return 登录名称
	 */
	public String getName()
	{
		return m_strLoginName;
	}
	
	/**获取登录密码
	 * @return 登录密码
	 */
	public String getPassword()
	{
		return m_strLoginPwd;
	}
	
	/**获取登录状态
	 * @return 登录状态
	 */
	public byte getStatus()
	{
		return m_nStatus;
	}
	
	/**获取登录描述
	 * @return 登录描述
	 */
	public String getDescription()
	{
		return m_strDescription;
	}
}

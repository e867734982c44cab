/*
 * Keeps the client's session data and the server-supplied lists for the home screens in one
 * object, each field set and read through plain accessors that store and return the caller's
 * reference as is. reset() clears only the login, register, personal-info, room-list and
 * table-info references, so lists, counts, version strings and closed flags from an earlier
 * session stay until overwritten. The four gcs methods walk the friend or world-rank list and, for
 * each entry, replace the username or nickname with a value looked up by id from the
 * GcsPictureUtils or GcsNickNameUtils singleton, but only when that lookup returns a non-empty
 * string.
 */
package com.seltebex.texaspoker.ar.model;

import android.text.TextUtils;

import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.firebase.GcsNickNameUtils;
import com.seltebex.texaspoker.ar.firebase.GcsPictureUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeModel{
	private LoginModel m_loginModel = null;
	private LoginModel m_registeModel = null;
	private PersonInformation m_persionModel = null;
	/**
	 * Held exactly as passed to setRoomList and set back to null by reset(), so getRoomList()
	 * returns null until the next setRoomList call.
	 */
	private ByteHashMap m_hashRoomList = null;
	private TableInfo m_tableInfo = null;
	
	private ArrayList<LevelModel> mLevelModel = null;
	
	private ArrayList<Props> listProps = null;
	
	private ArrayList<VipCard> mListVipCard = null;
	
	
	
	private ArrayList<BlindConfig> listBlindConfig = null;
	private FacebookLoginModel facebookLoginModel = null;
	
	private ArrayList<FeedbackReplyContent> listFeedbackReplyContent = null;
	/**
	 * Maps a string key to its list of reply details; the getter hands out this same map, so
	 * changes a caller makes to it are seen by every other holder.
	 */
	private HashMap<String, ArrayList<FeedbackReplyDetail>> listFeedbackReplyDetail = null;
	
	private ArrayList<MessageInformation> listMessageInfo = null;
	private ArrayList<Friend> listFriends = null;
	
	private ChampionshipInfo mChampionshipInfo = null;
	

	private ArrayList<WorldRankModel> worldRankModels = null;
	private SlotMachine slotMachine = null;
	
	private ActivitiesModel activitiesModel;
	private ArrayList<ActivitiesModel> activitiesModels;
	
	/**
	 * Starts at 0 and changes only through setMsgCount; reset() does not clear it.
	 */
	private int msgCount ;
	
	/**
	 * Public fields with no accessors, read and written directly by other code; reset() leaves
	 * both untouched.
	 */
	public String pinCode;
	public int pic_custom;
	
	/**
	 * Both version strings start as empty strings rather than null, so calling a String method on
	 * the getter result does not throw before the first setter call.
	 */
	private String lastVersion = "";
	private String minVersion = "";

	/**
	 * These four ints default to 0 and change only through their setters; reset() does not touch
	 * them.
	 */
	private int knockout_closed ;
	private int championship_daily_closed ;
	private int championship_weekly_closed ;
	private int championship_history_closed ;

	
	public ActivitiesModel getActivitiesModel() {
		return activitiesModel;
	}

	public void setActivitiesModel(ActivitiesModel activitiesModel) {
		this.activitiesModel = activitiesModel;
	}

	public ArrayList<ActivitiesModel> getActivitiesModels() {
		return activitiesModels;
	}

	public void setActivitiesModels(ArrayList<ActivitiesModel> activitiesModels) {
		this.activitiesModels = activitiesModels;
	}

	/**
	 * Kept across reset(), like every field that reset() does not name.
	 */
	private int interactionCount = 0;
	
	
	
	public int getInteractionCount() {
		return interactionCount;
	}

	public void setInteractionCount(int interactionCount) {
		this.interactionCount = interactionCount;
	}

	/**
	 * Clears only five references; any code that needs a fully fresh state after logout must also
	 * call the other setters.
	 */
	public void reset()
	{
		m_loginModel = null;
		m_registeModel = null;
		m_persionModel = null;
		m_hashRoomList = null;
		m_tableInfo = null;
	}
	
	/**登录数据
	 * @param login
	 */
	public void setLoginModel(LoginModel login){
		this.m_loginModel = login;
	}
	public LoginModel getLoginModel(){
		return m_loginModel;
	}
	
	/**注册数据
	 * @param registe
	 */
	public void setRegisteModel(LoginModel registe){
		this.m_registeModel = registe;
	}
	public LoginModel getRegisteModel(){
		return m_registeModel;
	}
	
	/**个人信息
	 * @param persion
	 */
	public void setPersionModel(PersonInformation persion)
	{
		this.m_persionModel = persion;
	}
	public PersonInformation getPersionModel()
	{
		return m_persionModel;
	}
	
	/**房间数据
	 * @param hashMap
	 */
	public void setRoomList(ByteHashMap hashMap){
		this.m_hashRoomList = hashMap;
	}
	public ByteHashMap getRoomList(){
		return m_hashRoomList;
	}
	/**牌桌信息
	 * @param model
	 */
	public void setTableInfo(TableInfo model){
		this.m_tableInfo = model;
	}
	public TableInfo getTableInfo(){
		return m_tableInfo;
	}
	

	public ArrayList<LevelModel> getmLevelModel() {
		return mLevelModel;
	}
	public void setmLevelModel(ArrayList<LevelModel> mLevelModel) {
		this.mLevelModel = mLevelModel;
	}
	public ArrayList<Props> getListProps() {
		return listProps;
	}
	public void setListProps(ArrayList<Props> listProps) {
		this.listProps = listProps;
	}
	
	public FacebookLoginModel getFacebookLoginModel() {
		return facebookLoginModel;
	}
	public void setFacebookLoginModel(FacebookLoginModel facebookLoginModel) {
		this.facebookLoginModel = facebookLoginModel;
	}
	
	public ArrayList<BlindConfig> getListBlindConfig() {
		return listBlindConfig;
	}
	public void setListBlindConfig(ArrayList<BlindConfig> listBlindConfig) {
		this.listBlindConfig = listBlindConfig;
	}
	
	public ArrayList<FeedbackReplyContent> getListFeedbackReplyContent() {
		return listFeedbackReplyContent;
	}
	public void setListFeedbackReplyContent(
			ArrayList<FeedbackReplyContent> listFeedbackReplyContent) {
		this.listFeedbackReplyContent = listFeedbackReplyContent;
	}
	public HashMap<String, ArrayList<FeedbackReplyDetail>> getListFeedbackReplyDetail() {
		return listFeedbackReplyDetail;
	}
	public void setListFeedbackReplyDetail(
			HashMap<String, ArrayList<FeedbackReplyDetail>> listFeedbackReplyDetail) {
		this.listFeedbackReplyDetail = listFeedbackReplyDetail;
	}
	
	public ArrayList<MessageInformation> getListMessageInfo() {
		return listMessageInfo;
	}
	public void setListMessageInfo(ArrayList<MessageInformation> listMessageInfo) {
		this.listMessageInfo = listMessageInfo;
	}
	public ArrayList<Friend> getListFriends() {
		return listFriends;
	}
	public void setListFriends(ArrayList<Friend> listFriends) {
		this.listFriends = listFriends;
	}
	
	public ChampionshipInfo getmChampionshipInfo() {
		return mChampionshipInfo;
	}
	public void setmChampionshipInfo(ChampionshipInfo mChampionshipInfo) {
		this.mChampionshipInfo = mChampionshipInfo;
	}
	
	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}
	
	
	public ArrayList<VipCard> getmListVipCard() {
		return mListVipCard;
	}
	public void setmListVipCard(ArrayList<VipCard> mListVipCard) {
		this.mListVipCard = mListVipCard;
	}

	
	
	public ArrayList<WorldRankModel> getWorldRankModels() {
		return worldRankModels;
	}

	public void setWorldRankModels(ArrayList<WorldRankModel> worldRankModels) {
		this.worldRankModels = worldRankModels;
	}
	
	public SlotMachine getSlotMachine() {
		return slotMachine;
	}
	
	public void setSlotMachine(SlotMachine slotMachine) {
		this.slotMachine = slotMachine;
	}
	
	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	
	



	public int getKnockout_closed() {
		return knockout_closed;
	}

	public void setKnockout_closed(int knockout_closed) {
		this.knockout_closed = knockout_closed;
	}

	public int getChampionship_daily_closed() {
		return championship_daily_closed;
	}

	public void setChampionship_daily_closed(int championship_daily_closed) {
		this.championship_daily_closed = championship_daily_closed;
	}
	
	
	
	public int getChampionship_weekly_closed() {
		return championship_weekly_closed;
	}

	public void setChampionship_weekly_closed(int championship_weekly_closed) {
		this.championship_weekly_closed = championship_weekly_closed;
	}

	
	
	public int getChampionship_history_closed() {
		return championship_history_closed;
	}

	public void setChampionship_history_closed(int championship_history_closed) {
		this.championship_history_closed = championship_history_closed;
	}

	/**
	 * Returns at once if no friend list was set; an empty list does nothing. Each Friend object is
	 * changed in place, so every holder of the list from setListFriends sees the new value.
	 */
	public void gcsUpdatePicturesFriend()
	{
		if(listFriends == null)
		{
			return;
		}
		
		for(Friend friend : listFriends)
		{
			// One singleton lookup per friend, keyed by friend.id; a null or empty result leaves
			// the friend's existing username unchanged.
			String pic = GcsPictureUtils.getInstance().GetGcsPictures(friend.id);
			if(!TextUtils.isEmpty(pic))
			{
				//Username当做头像地址
				friend.setUsername(pic);
			}
		}
	}
	
	/**
	 * Same walk as gcsUpdatePicturesFriend, but overwrites the nickname, and only when
	 * GcsNickNameUtils returns a non-empty name for friend.id.
	 */
	public void gcsUpdateNickNameFriend()
	{
		if(listFriends == null)
		{
			return;
		}
		
		for(Friend friend : listFriends)
		{
			String nick = GcsNickNameUtils.getInstance().GetGcsNickName(friend.id);
			if(!TextUtils.isEmpty(nick))
			{
				friend.setNickname(nick);
			}
		}
	}
	
	
	/**
	 * Returns if setWorldRankModels was never called; otherwise each rank entry is changed in
	 * place, keyed by getId().
	 */
	public void gcsUpdatePicturesWorldRank()
	{
		if(worldRankModels == null)
		{
			return;
		}
		
		for(WorldRankModel world : worldRankModels)
		{
			//将Username当做头像地址
			String pic = GcsPictureUtils.getInstance().GetGcsPictures(world.getId());
			if(!TextUtils.isEmpty(pic))
			{
				world.setUsername(pic);
			}
		}
	}
	
	/**
	 * Overwrites each world-rank nickname with the looked-up name; an entry whose lookup is empty
	 * keeps its current nickname.
	 */
	public void gcsUpdateNickNameWorldRank()
	{
		if(worldRankModels == null)
		{
			return;
		}
		
		for(WorldRankModel world : worldRankModels)
		{
			String nick = GcsNickNameUtils.getInstance().GetGcsNickName(world.getId());
			if(!TextUtils.isEmpty(nick))
			{
				world.setNickname(nick);
			}
		}
	}
}

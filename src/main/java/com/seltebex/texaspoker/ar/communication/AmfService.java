/*
 * Wraps remote methods of the poker server's AMF gateway as static calls. Each method takes the
 * token key from the Facebook login model held by Game.getHomeModel() and opens a fresh
 * AMFConnection. It hands that connection the shared static cookies map, calls one named service
 * method and reads the "data" entry of the reply. The reply's maps and arrays are copied field by
 * field into model objects, which are either stored back on the home model (feedback, messages,
 * friends, rankings, props, counters, pin code) or returned to the caller. Failures inside the
 * call are caught and printed and end in a default result such as null, "", 0 or an unchanged
 * model, and the finally block closes the connection on each of those paths. The two reward-claim
 * methods share the private save helper, which adds the reward to the local person model and uses
 * propItem to find VIP cards by id.
 */
package com.seltebex.texaspoker.ar.communication;

import com.seltebex.texaspoker.ar.firebase.GcsNickNameUtils;
import com.seltebex.texaspoker.ar.firebase.GcsPictureUtils;
import com.seltebex.texaspoker.ar.model.ActivitiesModel;
import com.seltebex.texaspoker.ar.model.ChampionshipWinnerInfo;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.model.FeedbackReplyContent;
import com.seltebex.texaspoker.ar.model.FeedbackReplyDetail;
import com.seltebex.texaspoker.ar.model.Friend;
import com.seltebex.texaspoker.ar.model.HomeModel;
import com.seltebex.texaspoker.ar.model.LotteryHistory;
import com.seltebex.texaspoker.ar.model.MessageInformation;
import com.seltebex.texaspoker.ar.model.OnlineFriend;
import com.seltebex.texaspoker.ar.model.PersonInformation;
import com.seltebex.texaspoker.ar.model.Props;
import com.seltebex.texaspoker.ar.model.VipCard;
import com.seltebex.texaspoker.ar.model.WorldRankModel;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;
import com.weedong.flex.amf.AMF3Object;
import com.weedong.flex.client.AMFConnection;
import com.weedong.flex.messaging.io.ASObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过web服务获取、保存数据
 *
 */
public class AmfService {
	/**
	 * Log tag passed to every CommonTools.DebugLog call in this class.
	 */
	private static final String TAG = "AmfService";
	/**
	 * Gateway endpoint that every method connects its own AMFConnection to; all the service names
	 * below are called through this one address.
	 */
	private static final String AMF_URL = "https://gateway-host.example/flashapi/gateway.php";

	/** 存放cookies*/
	public static Map<String, String> cookies = new HashMap<String, String>();
	
	/**
	 * 获取隐私政策的pin码
	 */
	public static void getPrivacyPolicyPinCode(){
		// The login model supplies the token key sent as the first argument of every remote call;
		// without it the method does nothing and the pin code keeps its old value.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;
		// The person model is only checked for presence, not sent; when it is missing the request
		// is skipped as well.
		PersonInformation person = Game.getHomeModel().getPersionModel();
		if(person == null) return;
		
		Object[] params = {loginModle.getTokenKey()};
		// A new connection is created for each call and closed in the finally block, so apart from
		// the static cookies map no connection state is shared between methods.
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			// Cookies are applied after connect and before call, so the request carries the shared
			// cookie map.
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasPrivacyPolicy.pinCode", params);
			obj = response.get("data");
			// A null or empty-string data entry means there is nothing to read; returning here
			// still runs the finally block that closes the connection.
			if(obj == null || "".equals(obj)){
				return;
			}
			CommonTools.DebugLog(TAG,"==================getPrivacyPolicyPinCode:" + obj.toString());
			// If data is not a map, this cast throws ClassCastException, which the catch below
			// prints, leaving the pin code unchanged.
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				// String.valueOf turns a missing pin entry into the text "null", and that text is
				// what gets stored as the pin code.
				String pinCode = String.valueOf(map.get("pin"));
				Game.getHomeModel().pinCode = pinCode;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 提交你的反馈信息
	 */
	public static String addFeedback(String nickName,String content){
		// Returns the id of the new feedback as text, or an empty string when there is no login,
		// no data or any failure, so callers can treat "" as not sent.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return "";

		// Arguments are positional: token, then nickname, then content.
		Object[] params = {loginModle.getTokenKey(),nickName,content};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasFeedback.addFeedback", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return "";
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				String id = String.valueOf(map.get("id"));
				return id;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return "";
	}
	
	/**
	 * 获得反馈信息列表
	 */
	public static void feedbackList(){
		// The home model's feedback list is replaced only when the reply holds at least one entry;
		// a missing or empty feedbacks array returns early and leaves the previous list in place.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasFeedback.feedbackList", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				// The unchecked cast expects the feedbacks entry to be a list of maps; any other
				// shape throws inside the try and is only printed.
				ArrayList<ASObject> buddyList = (ArrayList<ASObject>)map.get("feedbacks");
				if(buddyList == null || buddyList.size() == 0) return;
				ArrayList<FeedbackReplyContent> list = new ArrayList<FeedbackReplyContent>();
				for(ASObject buddy:buddyList){
					FeedbackReplyContent feedbackReplyContent = new FeedbackReplyContent();
					// Every field is copied with String.valueOf, so a key absent from an entry
					// becomes the literal text "null" rather than a Java null.
					feedbackReplyContent.setContent(String.valueOf(buddy.get("content")));
					feedbackReplyContent.setId(String.valueOf(buddy.get("id")));
					feedbackReplyContent.setNickName(String.valueOf(buddy.get("nickname")));
					feedbackReplyContent.setOccurTime(String.valueOf(buddy.get("occurtime")));
					feedbackReplyContent.setPicture(String.valueOf(buddy.get("picture")));
					feedbackReplyContent.setQuestion(String.valueOf(buddy.get("question")));
					feedbackReplyContent.setQuestionTime(String.valueOf(buddy.get("questiontime")));
					feedbackReplyContent.setState(String.valueOf(buddy.get("state")));
					feedbackReplyContent.setTranslation(String.valueOf(buddy.get("translation")));
					feedbackReplyContent.setType(String.valueOf(buddy.get("type")));
					feedbackReplyContent.setUid(String.valueOf(buddy.get("uid")));
					list.add(feedbackReplyContent);
				}
				// The new list replaces the stored one as a whole, so entries the server no longer
				// returns disappear locally.
				Game.getHomeModel().setListFeedbackReplyContent(list);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 获得反馈信息详细
	 */
	public static void feedbackDetail(String fid){
		// Details are cached per feedback id in a map on the home model, so the reply lists of
		// several feedback threads can be held at once.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;

		Object[] params = {loginModle.getTokenKey(), fid };
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasFeedback.feedbackDetail", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				ArrayList<ASObject> buddyList = (ArrayList<ASObject>)map.get("deal");
				// An empty or missing deal array keeps whatever was cached for this fid before.
				if(buddyList == null || buddyList.size() == 0) return;
				ArrayList<FeedbackReplyDetail> list = new ArrayList<FeedbackReplyDetail>();
				for(ASObject buddy:buddyList){
					FeedbackReplyDetail feedbackReplyDetail = new FeedbackReplyDetail();
					feedbackReplyDetail.setContent(String.valueOf(buddy.get("content")));
					feedbackReplyDetail.setDealTime(String.valueOf(buddy.get("dealtime")));
					feedbackReplyDetail.setFbId(String.valueOf(buddy.get("fbid")));
					feedbackReplyDetail.setId(String.valueOf(buddy.get("id")));
					feedbackReplyDetail.setPicture(String.valueOf(buddy.get("picture")));
					feedbackReplyDetail.setType(String.valueOf(buddy.get("type")));
					list.add(feedbackReplyDetail);
				}
				HashMap<String, ArrayList<FeedbackReplyDetail>> listFeedbackReplyDetail = Game.getHomeModel().getListFeedbackReplyDetail();
				// The map is created lazily and registered on the home model before use, so later
				// calls find and extend the same instance.
				if(listFeedbackReplyDetail == null){
					listFeedbackReplyDetail = new HashMap<String, ArrayList<FeedbackReplyDetail>>();
					Game.getHomeModel().setListFeedbackReplyDetail(listFeedbackReplyDetail);
				}
				// The entry for fid is dropped and written again, so the newest reply list fully
				// replaces the earlier one for that id.
				listFeedbackReplyDetail.remove(fid);
				listFeedbackReplyDetail.put(fid, list);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return ;
	}

	/**
	 * 回复反馈信息
	 */
	public static String replyFeedback(String fid, String content){
		// Same contract as addFeedback: the reply's new id comes back as text, and every failure
		// path yields an empty string.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return "";

		Object[] params = {loginModle.getTokenKey(), fid, content};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasFeedback.replyFeedback", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return "";
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				String id = String.valueOf(map.get("id"));
				return id;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return "";
	}

	/**
	 * 获取消息列表
	 */
	public static void getMessageInfo(){
		// Fetches the user's messages and stores the kept ones on the home model; nothing is
		// returned.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.getMessage", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				ArrayList<ASObject> buddyList = (ArrayList<ASObject>)map.get("message");
				if(buddyList == null || buddyList.size() == 0) return;
				ArrayList<MessageInformation> list = new  ArrayList<MessageInformation>();
				for(ASObject buddy:buddyList){
					String type = String.valueOf(buddy.get("type"));
					// Only types "1", "2" and "6" are kept, compared as text, so a type sent as
					// "1.0" is dropped too. For a reply with types 1, 3 and 6, the first and third
					// entries are stored.
					if(!"1".equals(type) && !"2".equals(type) && !"6".equals(type)) continue;
					MessageInformation messageInfo = new MessageInformation();
					messageInfo.setFid(String.valueOf(buddy.get("fid")));
					messageInfo.setId(String.valueOf(buddy.get("id")));
					messageInfo.setMsg(String.valueOf(buddy.get("msg")));
					messageInfo.setStatus(String.valueOf(buddy.get("status")));
					messageInfo.setTime(String.valueOf(buddy.get("time")));
					messageInfo.setType(type);
					messageInfo.setUid(String.valueOf(buddy.get("uid")));
					messageInfo.setUtype(String.valueOf(buddy.get("utype")));
					messageInfo.setValue(String.valueOf(buddy.get("value")));
					list.add(messageInfo);
				}
				// The filtered list is stored even when filtering removed every entry, which
				// empties the stored messages; only an empty raw array keeps the old list.
				Game.getHomeModel().setListMessageInfo(list);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 删除消息
	 */
	public static void deleteMessageInfo(ArrayList<String> ids){
		// The ids list goes as the second argument; the reply is read but leads to no local
		// change, so the home model's message list is not touched here.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;

		Object[] params = {loginModle.getTokenKey(),ids};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.deleteMessage", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				return;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 获取头像更换的状态
	 */
	public static void getCustomProfileStatus(){
		// Both the login and person models are required, though only the token is sent.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;
		
		PersonInformation person = Game.getHomeModel().getPersionModel();
		if(person == null) return;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.getCustomProfileStatus", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			CommonTools.DebugLog(TAG,"==================getCustomProfileStatus:" + obj.toString());
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				// pic_custom must be integer text: "1" stores 1, while "1.0" or a missing value
				// ("null") makes parseInt throw, so the stored status keeps its old value.
				int pic_custom = Integer.parseInt(String.valueOf(map.get("pic_custom")));
				Game.getHomeModel().pic_custom = pic_custom;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 头像更换的状态
	 */
	public static void setCustomProfileStatus(String fid,String value){
		// Sends fid and value after the token; the reply is only logged, and nothing local
		// changes.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;
		
		PersonInformation person = Game.getHomeModel().getPersionModel();
		if(person == null) return;

		Object[] params = {loginModle.getTokenKey(),fid,value};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.setCustomProfileStatus", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			CommonTools.DebugLog(TAG,"==================setCustomProfileStatus:" + obj.toString());
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 更新用户信息
	 */
	public static void updateUserInfo(String nickname,String gender,String loginname){
		// Sends nickname, gender and login name after the token; the whole reply is logged, but
		// the method neither returns it nor updates the local person model.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;

		Object[] params = {loginModle.getTokenKey(),nickname,gender,loginname};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasUser.updateUserInfo", params);
			CommonTools.DebugLog(TAG,"updateUserInfo,data:" + as.toString());
			obj = as.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 上传头像
	 */
	public static void uploadProfilePicture(Object bigHeadImage,Object thumbHeadImage){
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;
		// Both image objects are wrapped in AMF3Object before being placed in the argument array
		// after the token.
		Object[] params = {loginModle.getTokenKey(),new AMF3Object(bigHeadImage),new AMF3Object(thumbHeadImage)};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			// The reply is logged only; a successful upload leads to no local model change here.
			ASObject as = (ASObject)amf.call("TexasUser.uploadProfilePicture", params);
			CommonTools.DebugLog(TAG,"uploadProfilePicture,ASObject:" + as.toString());
			obj = as.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 得到好友列表
	 */
	public static ArrayList<Friend> getFriends(String uid){
		// The result has three cases: null for no login, missing data or an empty array; the
		// filled list on success; and, after an exception, the list as far as it was filled before
		// the failure.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;

		Object[] params = {loginModle.getTokenKey(),uid};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		ArrayList<Friend> list = new ArrayList<Friend>();
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasUser.getFriends", params);
			CommonTools.DebugLog(TAG,"getFriends," + as.toString());
			obj = as.get("data");
			if(obj == null || "".equals(obj)){
				return null;
			}
			// Here data is itself the array of friends, not a map holding one.
			ArrayList<ASObject> buddyList = (ArrayList<ASObject>)obj;
			if(buddyList == null || buddyList.size() == 0) return null;
			for(ASObject buddy:buddyList){
				Friend friend = new Friend();
				friend.setExperience(String.valueOf(buddy.get("experience")));
				friend.setGamegold(String.valueOf(buddy.get("gamegold")));
				friend.setGamemoney(String.valueOf(buddy.get("gamemoney")));
				friend.setGender(String.valueOf(buddy.get("gender")));
				friend.setId(String.valueOf(buddy.get("id")));
				friend.setLastlogintime(String.valueOf(buddy.get("lastlogintime")));
				friend.setLevel(String.valueOf(buddy.get("level")));
				friend.setLose(String.valueOf(buddy.get("lose")));
				friend.setNickname(String.valueOf(buddy.get("nickname")));
				friend.setRoomid(String.valueOf(buddy.get("roomid")));
				friend.setRounds(String.valueOf(buddy.get("rounds")));
				friend.setUsername(String.valueOf(buddy.get("username")));
				friend.setWin(String.valueOf(buddy.get("win")));
				list.add(friend);
			}
			// The list is stored on the home model before the lookups below, so it is in place
			// even if they fail.
			Game.getHomeModel().setListFriends(list);
			// Two separate id lists with the same contents are built, one for
			// GcsNickNameUtils.GetGcsNickName and one for GcsPictureUtils.GetGcsPictures, so the
			// two calls never share a list object.
			ArrayList<String> nickIds = new ArrayList<String>();
			ArrayList<String> picIds = new ArrayList<String>();
			for(Friend friend:list){
				nickIds.add(friend.getId());
				picIds.add(friend.getId());
				CommonTools.DebugLog(TAG,"Friend:" + friend.getId());
			}
			GcsNickNameUtils.getInstance().GetGcsNickName(nickIds);
			GcsPictureUtils.getInstance().GetGcsPictures(picIds);
			return list;
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return list;
	}
	
	/**
	 * 获取在线好友列表
	 */
	public static ArrayList<OnlineFriend> onlineFriends(){
		// Unlike getFriends, the result is only returned, never stored on the home model, and data
		// must be a map holding a friends array.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		ArrayList<OnlineFriend> friends = new ArrayList<OnlineFriend>();

		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.onlineFriends", params);
			CommonTools.DebugLog(TAG,"onlineFriends," + response.toString());
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return null;
			}
			ASObject map = (ASObject)obj;
			if(map == null) return null;
			obj = map.get("friends");
			if(obj == null || "".equals(obj)){
				return null;
			}
			ArrayList<ASObject> list = (ArrayList<ASObject>)obj;
			// null stands both for a missing and for an empty friends array.
			if(list == null || list.size() == 0) return null;
			
			for(ASObject buddy:list){
				OnlineFriend friend = new OnlineFriend();
				friend.setBig_blind(String.valueOf(buddy.get("big_blind")));
				friend.setDiscard(String.valueOf(buddy.get("discard")));
				friend.setExperience(String.valueOf(buddy.get("experience")));
				friend.setFid(String.valueOf(buddy.get("fid")));
				friend.setGamemoney(String.valueOf(buddy.get("gamemoney")));
				friend.setIs_match(String.valueOf(buddy.get("is_match")));
				friend.setIs_private_room(String.valueOf(buddy.get("is_private_room")));
				friend.setLevel(String.valueOf(buddy.get("level")));
				friend.setLose(String.valueOf(buddy.get("lose")));
				friend.setMax_carrying(String.valueOf(buddy.get("max_carrying")));
				friend.setNickname(String.valueOf(buddy.get("nickname")));
				friend.setRoom_type(String.valueOf(buddy.get("room_type")));
				friend.setRoomid(String.valueOf(buddy.get("roomid")));
				friend.setSmall_blind(String.valueOf(buddy.get("small_blind")));
				friend.setTitle(String.valueOf(buddy.get("title")));
				friend.setUsername(String.valueOf(buddy.get("username")));
				friend.setUtype(String.valueOf(buddy.get("utype")));
				friend.setWin(String.valueOf(buddy.get("win")));
				friends.add(friend);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return friends;
	}
	
	/**
	 * 删除好友列表中的联系人
	 */
	public static void deleteFriends(String[] list){
		// The id array goes as one argument after the token; the data entry is read but not
		// checked, so the caller gets no sign of success or failure.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;
		Object[] params = {loginModle.getTokenKey(),list};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.deleteFriends", params);
			obj = response.get("data");
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 每日奖奖特权卡信息
	 */
	public static int lotteryEveryday(){
		// Returns the count reported by checkDailyLottery, or 0 when there is no login, no data or
		// any failure, so 0 also covers the error cases.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return 0;

		// 获得奖励次数
		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasActivity.checkDailyLottery", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return 0;
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				String result = String.valueOf(map.get("result"));
				// The result is parsed as a float and truncated: "2" and "2.0" give 2, "2.9" gives
				// 2, and text such as "null" throws and ends in 0.
				int count = (int)Float.parseFloat(result);
				return count;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return 0;
	}
	
	/**
	 * 获取应用此领取的特权卡
	 */
	public static int lotteryTrophy(){
		// Returns the tid drawn by getDailyLottery, truncated to int like the count above; 0 marks
		// no login, no data or a failure.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return 0;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasActivity.getDailyLottery", params);
			obj = as.get("data");
			if(obj == null || "".equals(obj)){
				return 0;
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map)){
				int tid = (int)Float.parseFloat(String.valueOf( map.get("tid")));
				return tid;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return 0;
	}
	
	/**
	 * 获取特权卡历史记录
	 */
	public static ArrayList<LotteryHistory> historyLotteryInfo(){
		// null for no login or a missing or empty history; after an exception, the history entries
		// built before it are returned.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		ArrayList<LotteryHistory> histories = new ArrayList<LotteryHistory>();

		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasActivity.dailyLotteryHistory", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return null;
			}
			ArrayList<ASObject> list = (ArrayList<ASObject>)obj;
			if(list == null || list.size() == 0) return null;
			
			for(ASObject buddy:list){
				LotteryHistory history = new LotteryHistory();
				history.setNickname(String.valueOf(buddy.get("nickname")));
				history.setTid(String.valueOf(buddy.get("tid")));
				history.setTime(String.valueOf(buddy.get("time")));
				history.setType(String.valueOf(buddy.get("type")));
				history.setUid(String.valueOf(buddy.get("uid")));
				history.setUtype(String.valueOf(buddy.get("utype")));
				history.setUsername(String.valueOf(buddy.get("username")));
				histories.add(history);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return histories;
	}

	/**
	 * 获取当前未读消息个数
	 */
	public static int infoSum(){
		// The unread count is read two map levels deep, from data.user.messagecount of
		// loadUserInfoForIOS; each missing or empty level returns 0.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return 0;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasUser.loadUserInfoForIOS", params);
			obj = as.get("data");
			if(obj == null || "".equals(obj)){
				return 0;
			}
			ASObject map = (ASObject)obj;
			if(map == null) return 0;
			obj = map.get("user");
			if(obj == null || "".equals(obj)){
				return 0;
			}
			map = (ASObject)obj;
			if(map == null || map.size() == 0 ) return 0;
			// messagecount must arrive as a String holding an integer: a numeric object fails the
			// cast and "3.0" fails parseInt, both ending in 0.
			String str = (String)map.get("messagecount");
			int nUnreadCount = Integer.parseInt(str);
			return nUnreadCount;
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return 0;
	}
	
	/**
	 * 获取冠军赛首页详细信息
	 */
	public static ArrayList<ChampionshipWinnerInfo> championshipList(String serialNum,String rowCount){
		// serialNum and rowCount are passed through as text after the token, and the data entry is
		// expected to be the winners array itself.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;

		Object[] params = {loginModle.getTokenKey(),serialNum,rowCount};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		ArrayList<ChampionshipWinnerInfo> winners = new ArrayList<ChampionshipWinnerInfo>();

		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasPoker.championshipList", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				CommonTools.DebugLog(TAG,"championshipListCount,data:is null");
				return null;
			}
			ArrayList<ASObject> list = (ArrayList<ASObject>)obj;
			if(list == null || list.size() == 0) return null;
			
			for(ASObject buddy:list){
				ChampionshipWinnerInfo championshipWinner = new ChampionshipWinnerInfo();
				championshipWinner.setBonus(String.valueOf(buddy.get("bonus")));
				championshipWinner.setGame_players(String.valueOf(buddy.get("game_players")));
				championshipWinner.setGame_time(String.valueOf(buddy.get("game_time")));
				championshipWinner.setGame_type(String.valueOf(buddy.get("game_type")));
				championshipWinner.setId(String.valueOf(buddy.get("id")));
				championshipWinner.setNickname(String.valueOf(buddy.get("nickname")));
				championshipWinner.setRanking(String.valueOf(buddy.get("ranking")));
				championshipWinner.setUid(String.valueOf(buddy.get("uid")));
				championshipWinner.setUsername(String.valueOf(buddy.get("username")));
				championshipWinner.setUtype(String.valueOf(buddy.get("utype")));
				winners.add(championshipWinner);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return winners;
	}
	
	/**
	 * 获取冠军赛记录数量
	 */
	public static String championshipListCount(){
		// Three kinds of result: the count as text on success, null when data is missing or empty,
		// and "" for no login or an exception. The catch's return still lets the finally block
		// close the connection.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return "";

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;

		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasPoker.championshipListCount", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				CommonTools.DebugLog(TAG,"championshipListCount,data:is null");
				return null;
			}
			ASObject map = (ASObject)obj;
			if(map != null && !"".equals(map))
				return String.valueOf(map.get("count"));
		}catch(Exception e) {
			e.printStackTrace();
			return "";
		}finally{
			amf.close();
		}
		return null;
	}
	
	/**
	 * 获取互动表情数量和未读消息数
	 */
	public static void loadUserInfoEx(){
		// Reads two counters from one reply and updates each on the home model independently.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;

		Object[] params = {loginModle.getTokenKey()};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.loadUserInfoEx", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			ASObject map = (ASObject)obj;
			if(map == null || "".equals(map)) return;
			
			String count = String.valueOf(map.get("expression_amount"));
			String msgCount = String.valueOf(map.get("messagecount"));
			// The empty statement means "do nothing" when the amount is "" or "0.0", so the stored
			// count keeps its old value. Other text must parse as a number: "3" and "3.0" are stored
			// as 3, while "null" throws here, is caught, and also leaves the count unchanged.
			if(count == null || "".equals(count) || "0.0".equals(count));
			else{
				int nInteractionCount = 0;
		        // This inner try keeps a bad interaction count from skipping the message count
		        // update below.
		        try{
					nInteractionCount = (int)Float.parseFloat(count);
					Game.getHomeModel().setInteractionCount(nInteractionCount);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
			}
			
            // Same rule as the interaction count: "" or "0.0" skips the update, and number text
            // like "4" or "4.0" reaches setMsgCount.
            if(msgCount == null || "".equals(msgCount) || "0.0".equals(msgCount));
			else{
				int nMsgCount = 0;
				try{
					nMsgCount = (int)Float.parseFloat(msgCount);
					Game.getHomeModel().setMsgCount(nMsgCount);
					CommonTools.DebugLog(TAG, "loadUserInfoEx:" + nMsgCount);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return ;
	}
	
	/**
	 * 获取道具列表
	 */
	public static void loadUserInfo(){
		// The user id is sent as text after the token; props from the reply replace the person's
		// props list.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;
		
		PersonInformation person = Game.getHomeModel().getPersionModel();
		if(person == null) return;
		
		String token_key = loginModle.getTokenKey();
		String userId = String.valueOf(person.getUserId());
		Object[] params = {token_key,userId};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.loadUserInfo", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			CommonTools.DebugLog(TAG,"==================loadUserInfo:" + obj.toString());

			ASObject map = (ASObject)obj;
			if(map == null || "".equals(map)) return;
			obj = map.get("props");
			if(obj == null || "".equals(obj)){
				return;
			}
			
			ArrayList<ASObject> propsList = (ArrayList<ASObject>)obj;
			if(propsList == null || propsList.size() == 0) return;
			
			ArrayList<Props> list = new ArrayList<Props>();
			Props props = null;
			// Props whose expiretime is "0" or "0.0" are left out; an absent expiretime becomes
			// the text "null" and is kept.
			for(ASObject prop:propsList){
				String expireTime = String.valueOf(prop.get("expiretime"));
				if(expireTime == null || "0".equals(expireTime) || "0.0".equals(expireTime)) continue;
				props = new Props();
				// tid must be integer text: "12" gives id 12 and image path "props/12_m.png",
				// while "12.0" throws and aborts the loop before setProps, so the old props stay.
				int tid = Integer.parseInt(String.valueOf(prop.get("tid")));
				props.setId(tid);
				props.setFilepath2("props/" + tid + "_m.png");
				list.add(props);
			}
			
			//重新设置道具
			Game.getHomeModel().getPersionModel().setProps(list);
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return ;
	}
	
	/**
	 * 获取世界排行榜
	 */
	public static void getWorldRanking(){
		// Like getFriends, but the ranking list is stored through setWorldRankModels and not
		// returned; a missing or empty array leaves the stored rankings unchanged.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return;

		String token_key = loginModle.getTokenKey();
		Object[] params = {token_key};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.getWorldRanking", params);
			obj = response.get("data");
			if(obj == null || "".equals(obj)){
				return;
			}
			CommonTools.DebugLog(TAG,"==================getWorldRanking:" + obj.toString());

			ArrayList<ASObject> entries = (ArrayList<ASObject>)obj;
			if(entries == null || entries.size() == 0) return;
			ArrayList<WorldRankModel> list = new ArrayList<WorldRankModel>();
			for(ASObject buddy:entries){
				WorldRankModel worldRank = new WorldRankModel();
				worldRank.setExperience(String.valueOf(buddy.get("experience")));
				worldRank.setGamegold(String.valueOf(buddy.get("gamegold")));
				worldRank.setGamemoney(String.valueOf(buddy.get("gamemoney")));
				worldRank.setGender(String.valueOf(buddy.get("gender")));
				worldRank.setId(String.valueOf(buddy.get("id")));
				worldRank.setLastlogintime(String.valueOf(buddy.get("lastlogintime")));
				worldRank.setLevel(String.valueOf(buddy.get("level")));
				worldRank.setLose(String.valueOf(buddy.get("lose")));
				worldRank.setNickname(String.valueOf(buddy.get("nickname")));
				worldRank.setUsername(String.valueOf(buddy.get("username")));
				worldRank.setUtype(String.valueOf(buddy.get("utype")));
				worldRank.setWin(String.valueOf(buddy.get("win")));
				list.add(worldRank);
			}
			Game.getHomeModel().setWorldRankModels(list);
			// The ranked ids go to the same nickname and picture lookups as friend ids, in ranking
			// order.
			ArrayList<String> nickIds = new ArrayList<String>();
			ArrayList<String> picIds = new ArrayList<String>();
			for(WorldRankModel rank:list){
				nickIds.add(rank.getId());
				picIds.add(rank.getId());
			}
			GcsNickNameUtils.getInstance().GetGcsNickName(nickIds);
			GcsPictureUtils.getInstance().GetGcsPictures(picIds);
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return;
	}
	
	/**
	 * 合并游客账号的筹码
	 */
	public static String devolveChips(String autoTicket){	
		// Returns the reply's returnMsg as text, or null when there is no login or any failure.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;
		
		String token_key = loginModle.getTokenKey();
		Object[] params = {token_key,autoTicket};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		String str = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject response = (ASObject)amf.call("TexasUser.mergeGuestAccountChips", params);
			obj = response.get("data");
			// If returnMsg is absent, toString on null throws, the catch runs, and null is
			// returned.
			str = response.get("returnMsg").toString();
			CommonTools.DebugLog(TAG,"mergeGuestAccountChips,data:" + response.toString());
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return str;
	}
	
	/**
	 * 活动概要
	 */
	public static ArrayList<ActivitiesModel> activities(){
		// Returns the activity summaries from mobiActivityStatus, or null for no login, missing
		// data, or a missing or empty activtiys array.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;

		String token_key = loginModle.getTokenKey();
		Object[] params = {token_key};
		AMFConnection amf = new AMFConnection();
		Object obj = null;
		ArrayList<ActivitiesModel> activitiesList = new ArrayList<ActivitiesModel>();
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasActivity.mobiActivityStatus", params);
			CommonTools.DebugLog(TAG,"mobiActivityStatus," + as.toString());
			obj = as.get("data");
			if(obj == null || "".equals(obj)){
				CommonTools.DebugLog(TAG,"mobiActivityStatus,data:is null");
				return null;
			}
			ASObject map = (ASObject)obj;
			if(map == null) return null;
			// The lookup uses the key "activtiys" exactly as written; any other spelling finds
			// nothing and returns null.
			obj = map.get("activtiys");
			if(obj == null || "".equals(obj)){
				return null;
			}
			CommonTools.DebugLog(TAG,"mobiActivityStatus,activtiys:" + obj.toString());
			ArrayList<ASObject> list = (ArrayList<ASObject>)obj;
			if(list == null || list.size() == 0) return null;
            for(ASObject buddy:list){
            	ActivitiesModel activities = new ActivitiesModel();
            	// id is parsed as a float, so "3" and "3.0" both give 3.0.
            	activities.setId(Float.parseFloat(String.valueOf(buddy.get("id"))));
            	// start_time and end_time must be integer text for Long.parseLong; a value such as
            	// "1.5E9" or "null" throws, and the method returns the activities built up to that
            	// point.
            	activities.setStartDate(CommonTools.changeSecondToMinuteFormat(Long.parseLong(String.valueOf(buddy.get("start_time")))));
            	activities.setEndDate(CommonTools.changeSecondToMinuteFormat(Long.parseLong(String.valueOf(buddy.get("end_time")))));
            	activitiesList.add(activities);
            	CommonTools.DebugLog(TAG,"mobiActivityStatus,activtiys:"+activities.toString());
            }
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return activitiesList;
	}
	
	/**
	 * 会玩就来领页面数据
	 */
	public static ActivitiesModel playPokerLotteryStatus(){
		// On success the model is stored on the home model and returned; with no data the method
		// returns null; after an exception it returns the partly filled model, which is not
		// stored.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;

		ActivitiesModel activities = new ActivitiesModel();
		String token_key = loginModle.getTokenKey();
		Object[] params = {token_key};
		AMFConnection amf = new AMFConnection();
		ASObject obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasActivity.mobiPlayLotteryActivityStatus", params);
			// The cast comes before the empty-string test, so a data value that is not a map
			// throws here, and the unfilled model is returned instead of null.
			obj = (ASObject)as.get("data");
			if(obj == null || "".equals(obj)){
				return null;
			}
			activities.setRounds(Float.parseFloat(String.valueOf(obj.get("rounds"))));
			activities.setLotteryRounds(Float.parseFloat(String.valueOf(obj.get("per_lottery_rounds"))));
			activities.setDailyTimes(Float.parseFloat(String.valueOf(obj.get("daily_times"))));
			activities.setAwardTimes(Float.parseFloat(String.valueOf(obj.get("award_times"))));
			// returnNo is read from the top-level reply, not from data.
			activities.setReturnNo(Float.parseFloat(String.valueOf(as.get("returnNo"))));
			Game.getHomeModel().setActivitiesModel(activities);
			return activities;
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return activities;
	}

	/**
	 * 领取大奖
	 */
	public static ArrayList<HashMap<String,String>> playPokerLotteryResult(){
		// Claims the reward and applies it locally through save; null means no login, no data or a
		// failure, and an empty list means a reward type that save does not handle.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;
		
		String token_key = loginModle.getTokenKey();
		Object[] params = {token_key};
		AMFConnection amf = new AMFConnection();
		ASObject obj = null;
		float tid = 0;
		float type = 0;
		ArrayList<HashMap<String,String>> msg = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasActivity.mobiPlayLotteryActivityAward", params);
			obj = (ASObject)as.get("data");
			if(obj == null || "".equals(obj)){
				return null;
			}
			// Both fields go through Float.parseFloat, so "500" becomes 500.0f before save
			// truncates it.
			tid = Float.parseFloat(String.valueOf(obj.get("tid")));
			type = Float.parseFloat(String.valueOf(obj.get("type")));
			msg = save(type,tid);
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return msg;
	}
	
	/**
	 * 限时玩牌页面数据
	 */
	public static ActivitiesModel playPokerTimeStatus(){
		// Same flow as playPokerLotteryStatus, but award_rounds fills the lottery-rounds field,
		// daily_times is not read, and the model is not stored on the home model.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;

		ActivitiesModel activities = new ActivitiesModel();
		String token_key = loginModle.getTokenKey();
		Object[] params = {token_key};
		AMFConnection amf = new AMFConnection();
		ASObject obj = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasActivity.mobiTimePlayActivityStatus", params);
			obj = (ASObject)as.get("data");
			if(obj == null || "".equals(obj)){
				return null;
			}
			activities.setRounds(Float.parseFloat(String.valueOf(obj.get("rounds"))));
			activities.setLotteryRounds(Float.parseFloat(String.valueOf(obj.get("award_rounds"))));
			activities.setAwardTimes(Float.parseFloat(String.valueOf(obj.get("award_times"))));
			activities.setReturnNo(Float.parseFloat(String.valueOf(as.get("returnNo"))));
			return activities;
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return activities;
	}

	/**
	 * 限时玩牌领取大奖
	 */
	public static ArrayList<HashMap<String,String>> playPokerTimeResult(){
		// Same as playPokerLotteryResult but calls mobiTimePlayActivityAward; the claimed reward
		// is applied through save in the same way.
		FacebookLoginModel loginModle = Game.getHomeModel().getFacebookLoginModel();
		if(loginModle == null) return null;
		
		String token_key = loginModle.getTokenKey();
		Object[] params = {token_key};
		AMFConnection amf = new AMFConnection();
		ASObject obj = null;
		float tid = 0;
		float type = 0;
		ArrayList<HashMap<String,String>> msg = null;
		try{
			amf.connect(AMF_URL);
			amf.setCookies(cookies);
			ASObject as = (ASObject)amf.call("TexasActivity.mobiTimePlayActivityAward", params);
			obj = (ASObject)as.get("data");
			if(obj == null || "".equals(obj)){
				return null;
			}
			tid = Float.parseFloat(String.valueOf(obj.get("tid")));
			type = Float.parseFloat(String.valueOf(obj.get("type")));
			msg = save(type,tid);
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			amf.close();
		}
		return msg;
	}
	
	/**
	 * 更新本地用户信息
	 * @param t 类型
	 * @param v 值
	 */
	private static ArrayList<HashMap<String,String>> save(float t,float v){
		// Rewards for one claim. The caller passes the reward type as t and the server's "tid" as
		// v, so the order is swapped relative to the call site. Types 1 to 3 add (int)v to the stored
		// total. Each message value is the float's text, so
		// 500 becomes "500.0". An unknown type returns an empty list.
		ArrayList<HashMap<String,String>> msg = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> data = new HashMap<String,String>();
		// A missing person model is replaced by a new one that is stored on the home model, so the
		// reward is recorded there.
		PersonInformation person = Game.getHomeModel().getPersionModel();
		if(person == null){
			person = new PersonInformation();
			Game.getHomeModel().setPersionModel(person);
		}
		HomeModel homeModel = Game.getHomeModel();
		// A HomeModel made here is not stored anywhere; it is used only for its VIP card list in
		// the lookups below.
		if(homeModel == null){
			homeModel = new HomeModel();
		}
		ArrayList<VipCard> vips = person.getVipCards();
		// A new list made here reaches the person only through setVipCards in cases 6 and 7.
		if(vips == null){
			vips = new ArrayList<VipCard>();
		}
		ArrayList<VipCard> homeList = homeModel.getmListVipCard();
		if(homeList == null){
			homeList = new ArrayList<VipCard>();
		}
		// The float type is truncated, so both 1.0 and 1.9 select case 1.
		int type = (int)t;
		switch (type) {
		// 游戏币
		case 1:
			person.setGameMoney(person.getGameMoney() + (int)v);
			data.put("type", "1");
			data.put("msg", String.valueOf(v));
			msg.add(data);
			break;
		// 金币
		case 2:
			// With v 30.0 gold rises by 30 and the message is "30.0"; with v 2.9 only 2 is added,
			// but the message still reads "2.9".
			person.setGameGold(person.getGameGold() + (int)v);
			data.put("type", "2");
			data.put("msg", String.valueOf(v));
			msg.add(data);
			break;
		// 经验
		case 3:
			person.setExperience(person.getExperience() + (int)v);
			data.put("type", "3");
			data.put("msg", String.valueOf(v));
			msg.add(data);
			break;
		// VIP卡
		case 6:
			// The lookup returns -1 when no card id matches (as for an empty home list), so get
			// throws, the caller's catch runs, and the caller returns null.
			int position = propItem(String.valueOf((int)v),homeList);
			// The card object found in the home list itself is added to the person's list.
			vips.add(homeList.get(position));
			person.setVipCards(vips);
			data.put("type", "6");
			data.put("msg", homeList.get(position).getName());
			msg.add(data);
			break;
			
		// 套装道具
		case 7:
			// Suit props are looked up in the same home VIP card list as VIP cards, and a missing
			// id fails in the same way as in case 6.
			int position2 = propItem(String.valueOf((int)v),homeList);
			vips.add(homeList.get(position2));
			person.setVipCards(vips);
			data.put("type", "7");
			data.put("msg", homeList.get(position2).getName());
			msg.add(data);
			break;
		    
		// 互动次数
		case 8:
			// v is always added to the interaction count, but a message is only produced for 10,
			// 20 or 50. Any other amount returns an empty list while the count still changes.
			Game.getHomeModel().setInteractionCount(Game.getHomeModel().getInteractionCount() + (int)v);
			// v is a float, so 10.0 matches here but 10.5 does not.
			if(v == 10){
				data.put("type", "8");
				data.put("msg", "10");
				msg.add(data);
			}else if(v == 20){
				data.put("type", "8");
				data.put("msg", "20");
				msg.add(data);
			}else if(v == 50){
				data.put("type", "8");
				data.put("msg", "50");
				msg.add(data);
			}
			break;
		default:
			break;
	   }
	 return msg;
	}

	/**
	 * 根据id找到相应的item
	 * 
	 */
	private static int propItem(String string_id,ArrayList<VipCard> buyList){
		// Returns the index of the first card whose id equals string_id, skipping cards with a
		// null id, or -1 when none matches.
		int index = -1;
		int len = buyList.size();
		for(int i = 0; i < len;i++){
			String id = buyList.get(i).getId();
			if(id == null)continue;
			// string_id comes from an int, as in "7", so a card whose id is stored as "7.0" does
			// not match.
			if(string_id.equals(id)){
				index = i;
				break;
			}
		}
		return index;
	}

	
}

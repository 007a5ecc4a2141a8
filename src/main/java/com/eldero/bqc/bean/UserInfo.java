/*
 * Holds the user's profile as a process-wide singleton whose accessors bypass the fields and go
 * straight to the "xml_userinfo_cache" preference file through SPUtil. The private fields carry
 * Gson serialized names and are never assigned in this class, so they get values only by
 * reflection, as Gson does. saveInfoCache copies every field into preferences, and afterwards the
 * getters return the stored strings, or "" for a key that was never written. Setters persist a
 * value across restarts but never update the fields.
 */
package com.eldero.bqc.bean;

import com.eldero.bqc.util.SPUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 用户信息单例类
 * 
 */
public class UserInfo {
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile UserInfo instance = null;
	/**
	 * The JSON key head_img fills headImg.
	 */
	@SerializedName("head_img")
	private String headImg;
	/**
	 * class is a Java keyword, so the JSON key "class" is bound to clazz instead.
	 */
	@SerializedName("class")
	private String clazz;
	private String pid;
	// 用户积分
	private String score;
	// 支付宝帐号
	private String add_alipay;
	// 学校
	private String school;
	// 最后登陆时间
	private String last_login_time;
	private String status_card;
	// 用户生日
	private String birthday;
	// 连续签到
	private String continue_day;
	// 用户所在城市
	private String city;
	private String cardimg2;
	private String circle_id;
	// 用户性别
	private String sex;
	// 用户自动升级等级
	private String auto_level;
	// 用户昵称
	private String nickname;
	private String hostel;
	private String cardimg;
	private String userpid;
	private String status;
	// 邮箱
	private String email;
	//推送
	private String push;
	// 手机
	private String phone;
	
	private String prefession;
	
	private String tradecode;
	// 角色
	private String role_id;
	// 注册时间
	private String reg_time;
	// 身份信息
	private String card_num;
	// 个人介绍
	private String introduction;
	// 用户id
	private String id;
	private String price;
	// 真实名字
	private String realname;
	//账号类型
	private String user_type;
	// 用户登录密码
	private String passwd;
	// 年龄
	private String age;
	
	/**
	 * Reads preferences, not the field, so a value Gson parsed into the fields is invisible here
	 * until saveInfoCache runs. For example, after setContinue_day("5") this returns "5", and
	 * before any write it returns "".
	 */
	public String getContinue_day() {
		return SPUtil.get("xml_userinfo_cache", "continue_day", "");
	}

	/**
	 * Writes straight to preferences and leaves the field untouched. Every accessor pair below
	 * follows this pattern, with a key equal to the field name.
	 */
	public void setContinue_day(String continue_day) {
		SPUtil.put("xml_userinfo_cache", "continue_day", continue_day);
	}

	public void setBirthday(String birthday) {
		SPUtil.put("xml_userinfo_cache", "birthday", birthday);
	}

	public String getBirthday() {
		return SPUtil.get("xml_userinfo_cache", "birthday", "");
	}

	public void setPasswd(String passwd) {
		SPUtil.put("xml_userinfo_cache", "passwd", passwd);
	}

	public String getPasswd() {
		return SPUtil.get("xml_userinfo_cache", "passwd", "");
	}

	public void setSex(String sex) {
		SPUtil.put("xml_userinfo_cache", "sex", sex);
	}

	public String getSex() {
		return SPUtil.get("xml_userinfo_cache", "sex", "");
	}

	public void setPhone(String phone) {
		SPUtil.put("xml_userinfo_cache", "phone", phone);
	}

	public String getPhone() {
		return SPUtil.get("xml_userinfo_cache", "phone", "");
	}

	public void setCardimg(String cardimg) {
		SPUtil.put("xml_userinfo_cache", "cardimg", cardimg);
	}

	public String getCardimg() {
		return SPUtil.get("xml_userinfo_cache", "cardimg", "");
	}

	public void setRole_id(String role_id) {
		SPUtil.put("xml_userinfo_cache", "role_id", role_id);
	}

	public String getRole_id() {
		return SPUtil.get("xml_userinfo_cache", "role_id", "");
	}

	public void setCircle_id(String circle_id) {
		SPUtil.put("xml_userinfo_cache", "circle_id", circle_id);
	}

	public String getCircle_id() {
		return SPUtil.get("xml_userinfo_cache", "circle_id", "");
	}

	public void setScore(String score) {
		SPUtil.put("xml_userinfo_cache", "score", score);
	}

	public String getScore() {
		return SPUtil.get("xml_userinfo_cache", "score", "");
	}

	public void setCard_num(String card_num) {
		SPUtil.put("xml_userinfo_cache", "card_num", card_num);
	}

	public String getCard_num() {
		return SPUtil.get("xml_userinfo_cache", "card_num", "");
	}

	public void setPush(String push) {
		SPUtil.put("xml_userinfo_cache", "push", push);
	}

	public String getPush() {
		return SPUtil.get("xml_userinfo_cache", "push", "");
	}

	public void setCity(String city) {
		SPUtil.put("xml_userinfo_cache", "city", city);
	}

	public String getCity() {
		return SPUtil.get("xml_userinfo_cache", "city", "");
	}

	public void setId(String id) {
		SPUtil.put("xml_userinfo_cache", "id", id);
	}

	public String getId() {
		return SPUtil.get("xml_userinfo_cache", "id", "");
	}

	public void setUserpid(String userpid) {
		SPUtil.put("xml_userinfo_cache", "userpid", userpid);
	}

	public String getUserpid() {
		return SPUtil.get("xml_userinfo_cache", "userpid", "");
	}

	/**
	 * This pair alone uses a key different from its field name: head_img, the serialized name,
	 * instead of headImg.
	 */
	public void setHeadImg(String headImg) {
		SPUtil.put("xml_userinfo_cache", "head_img", headImg);
	}

	public String getHeadImg() {
		return SPUtil.get("xml_userinfo_cache", "head_img", "");
	}

	public void setCardimg2(String cardimg2) {
		SPUtil.put("xml_userinfo_cache", "cardimg2", cardimg2);
	}

	public String getCardimg2() {
		return SPUtil.get("xml_userinfo_cache", "cardimg2", "");
	}

	public void setStatus(String status) {
		SPUtil.put("xml_userinfo_cache", "status", status);
	}

	public String getStatus() {
		return SPUtil.get("xml_userinfo_cache", "status", "");
	}

	public void setLast_login_time(String last_login_time) {
		SPUtil.put("xml_userinfo_cache", "last_login_time", last_login_time);
	}

	public String getLast_login_time() {
		return SPUtil.get("xml_userinfo_cache", "last_login_time", "");
	}

	public void setNickname(String nickname) {
		SPUtil.put("xml_userinfo_cache", "nickname", nickname);
	}

	public String getNickname() {
		return SPUtil.get("xml_userinfo_cache", "nickname", "");
	}

	public void setUser_type(String user_type) {
		SPUtil.put("xml_userinfo_cache", "user_type", user_type);
	}

	public String getUser_type() {
		return SPUtil.get("xml_userinfo_cache", "user_type", "");
	}

	public void setReg_time(String reg_time) {
		SPUtil.put("xml_userinfo_cache", "reg_time", reg_time);
	}

	public String getReg_time() {
		return SPUtil.get("xml_userinfo_cache", "reg_time", "");
	}

	public void setAuto_level(String auto_level) {
		SPUtil.put("xml_userinfo_cache", "auto_level", auto_level);
	}

	public String getAuto_level() {
		return SPUtil.get("xml_userinfo_cache", "auto_level", "");
	}

	public void setPid(String pid) {
		SPUtil.put("xml_userinfo_cache", "pid", pid);
	}

	public String getPid() {
		return SPUtil.get("xml_userinfo_cache", "pid", "");
	}

	public void setPrice(String price) {
		SPUtil.put("xml_userinfo_cache", "price", price);
	}

	public String getPrice() {
		return SPUtil.get("xml_userinfo_cache", "price", "");
	}

	public void setEmail(String email) {
		SPUtil.put("xml_userinfo_cache", "email", email);
	}

	public String getEmail() {
		return SPUtil.get("xml_userinfo_cache", "email", "");
	}

	public void setTradecode(String tradecode) {
		SPUtil.put("xml_userinfo_cache", "tradecode", tradecode);
	}

	public String getTradecode() {
		return SPUtil.get("xml_userinfo_cache", "tradecode", "");
	}

	public void setAdd_alipay(String add_alipay) {
		SPUtil.put("xml_userinfo_cache", "add_alipay", add_alipay);
	}

	public String getAdd_alipay() {
		return SPUtil.get("xml_userinfo_cache", "add_alipay", "");
	}

	public void setRealname(String realname) {
		SPUtil.put("xml_userinfo_cache", "realname", realname);
	}

	public String getRealname() {
		return SPUtil.get("xml_userinfo_cache", "realname", "");
	}

	public void setStatus_card(String status_card) {
		SPUtil.put("xml_userinfo_cache", "status_card", status_card);
	}

	public String getStatus_card() {
		return SPUtil.get("xml_userinfo_cache", "status_card", "");
	}

	public void setIntroduction(String introduction) {
		SPUtil.put("xml_userinfo_cache", "introduction", introduction);
	}

	public String getIntroduction() {
		return SPUtil.get("xml_userinfo_cache", "introduction", "");
	}

	public void setAge(String age) {
		SPUtil.put("xml_userinfo_cache", "age", age);
	}

	public String getAge() {
		return SPUtil.get("xml_userinfo_cache", "age", "");
	}

	public void setSchool(String school) {
		SPUtil.put("xml_userinfo_cache", "school", school);
	}

	public String getSchool() {
		return SPUtil.get("xml_userinfo_cache", "school", "");
	}

	public void setPrefession(String prefession) {
		SPUtil.put("xml_userinfo_cache", "prefession", prefession);
	}

	public String getPrefession() {
		return SPUtil.get("xml_userinfo_cache", "prefession", "");
	}

	/**
	 * Stored under "clazz", so the preference key differs from the JSON key "class".
	 */
	public void setClazz(String clazz) {
		SPUtil.put("xml_userinfo_cache", "clazz", clazz);
	}

	public String getClazz() {
		return SPUtil.get("xml_userinfo_cache", "clazz", "");
	}

	public void setHostel(String hostel) {
		SPUtil.put("xml_userinfo_cache", "hostel", hostel);
	}

	public String getHostel() {
		return SPUtil.get("xml_userinfo_cache", "hostel", "");
	}

	/**
	 * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
	 * stops two threads that both saw null from each creating an instance.
	 */
	public static UserInfo getInstance() {
		if (null == instance) {
			synchronized (UserInfo.class) {
				if (null == instance) {
					instance = new UserInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, leaving getInstance as the one factory in code.
	 */
	private UserInfo() {

	}
	
	/**
	 * Copies all 35 fields into preferences, one key per field. Each call is independent, so their
	 * order carries no meaning. On the object returned by getInstance, whose fields nothing in
	 * this class fills, every value passed here is null.
	 */
	public void saveInfoCache() {
		setBirthday(birthday);
		setPasswd(passwd);
		setSex(sex);
		setPhone(phone);
		setCardimg(cardimg);
		setRole_id(role_id);
		setCircle_id(circle_id);
		setScore(score);
		setCard_num(card_num);
		setPush(push);
		setCity(city);
		setId(id);
		setUserpid(userpid);
		setHeadImg(headImg);
		setCardimg2(cardimg2);
		setStatus(status);
		setLast_login_time(last_login_time);
		setNickname(nickname);
		setUser_type(user_type);
		setReg_time(reg_time);
		setAuto_level(auto_level);
		setPid(pid);
		setPrice(price);
		setEmail(email);
		setTradecode(tradecode);
		setAdd_alipay(add_alipay);
		setRealname(realname);
		setStatus_card(status_card);
		setIntroduction(introduction);
		setContinue_day(continue_day);
		setAge(age);
		setSchool(school);
		setPrefession(prefession);
		setClazz(clazz);
		setHostel(hostel);
	}
	
	/**
	 * Clears the xml_userinfo_cache file through SPUtil. The fields are not touched, so a later
	 * saveInfoCache writes their values back.
	 */
	public void cleanCache() {
		SPUtil.clear("xml_userinfo_cache");
	}

}

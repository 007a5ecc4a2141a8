/*
 * Holds the signed-in user's profile and mirrors it to storage through Util.writeXML and
 * Util.readXML, using the application context from KuWeiApplication. Each setter updates its field
 * and writes the value under a fixed key. Most keys are the field name, but userName, pwd and
 * userId use a name with a 123 suffix. refresh reads every stored key back into the fields.
 * Assigning the public fields directly writes nothing, and a few getters patch empty values by
 * substituting an empty string or reading the stored value again.
 */
package com.eldero.kuwei.logic.model;

import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.util.Util;

public class LoginInfo {
   /**
    * circle_id has no setter and is not restored by refresh, so it exists only in memory.
    */
   public String circle_id;
   public String add_alipay;
   /**
    * These defaults apply until refresh or a setter runs.
    */
   public String userName = "";
   public String phone = "";
   public String pwd = "weimeigou";
   /**
    * 0 is also what refresh falls back to when the stored value is missing or not a number.
    */
   public int userId = 0;//用户ID
   private String birthday = "";
   private String sex = "";
   private String roleId = "0";//角色ID
   private String status = "";//状态
   private String tradecode = "";//交易密码
   private String status_card = "";//状态
   private String user_type = "0";
   private String lastlogintime = "";//最后登录时间
   private String nickname = "";//用户名
   private String card_num = "";
   private String realname = "";//姓名
   private String regtime = "";//注册时间
   private String score = "";
   private String price = "";
   private String userpid = "";
   private String push = "";
   private String city = "";
   private String email = "";
   private String headImg = "";
   private String cardimg = "";
   private String cardimg2 = "";
   private String introduction = "";

   /**
    * Stored as the text true or false and parsed back by refresh.
    */
   private boolean marked	= false;
   
   public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
		// String concatenation writes the flag as text, e.g. setMarked(true) stores true under key
		// marked.
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"marked", this.marked + "");
	}

public String getBirthday() {
		// Replaces null with an empty string so callers can use string methods on the result.
		if (birthday == null || birthday.length()==0) {
			birthday = "";
		}
		return birthday;
	}

	public String getPhone() {
		if (phone == null || phone.length()==0) {
			phone = "";
		}
		return phone;
	}

	public String getUserName() { 
		// A null or empty name is reloaded from key userName123, the key setUserName writes; if
		// the stored value is also empty, the next call reads it again.
		if(userName == null || userName.equals(""))
		{
			userName = Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
					"userName123");
		}
		return userName;
	}

	public String getPWD() {
		// A null or empty password is reloaded from key password and kept in the field.
		if(pwd == null || pwd.equals(""))
		{
			pwd = Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
					"password");
		}
		
		return pwd;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"birthday", this.birthday);
	}

	public void setPhone(String phone) {
		this.phone = phone;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"phone", this.phone);
	}

	public void setUserName(String userName) {
		this.userName = userName;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"userName123", this.userName);
	}

	public void setPWD(String pwd) {
		this.pwd = pwd;
		// Written under key pwd123, which is the key refresh reads back into pwd.
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"pwd123", this.pwd);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
		// Written as decimal text, e.g. the id 42 is stored as 42, which refresh parses back with
		// Integer.parseInt.
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"userId123", this.userId + "");
	}
	public String getSex()
	{
		// Replaces null with an empty string; an empty value is returned as is.
		if(sex==null)
		{
			sex="";
		}
		return sex;
	}

	public void setSex(String sex)
	{
		this.sex=sex;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"sex", this.sex);
	}

	public String getRoleId()
	{
		// Returned as stored, so after refresh it holds whatever readXML gave for key roleId
		// instead of the default 0.
		return roleId;
	}

	public void setRoleId(String roleId)
	{
		this.roleId=roleId;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"roleId", this.roleId);
	}

	public String getLastlogintime()
	{
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime)
	{
		this.lastlogintime=lastlogintime;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"lastlogintime", this.lastlogintime);
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname=nickname;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"nickname", this.nickname);
	}

	public String getCard_num()
	{
		return card_num;
	}

	public void setCard_num(String card_num)
	{
		this.card_num=card_num;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"card_num", this.card_num);
	}

	public String getRealname()
	{
		return realname;
	}

	public void setRealname(String realname)
	{
		this.realname=realname;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"realname", this.realname);
	}

	public String getRegtime()
	{
		return regtime;
	}

	public void setRegtime(String regtime)
	{
		this.regtime=regtime;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"regtime", this.regtime);
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score=score;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"score", this.score);
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price=price;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"price", this.price);
	}

	public String getUserpid()
	{
		return userpid;
	}

	public void setUserpid(String userpid)
	{
		this.userpid=userpid;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"userpid", this.userpid);
	}

	public String getPush()
	{
		return push;
	}

	public void setPush(String push)
	{
		this.push=push;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"push", this.push);
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city=city;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"city", this.city);
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email=email;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"email", this.email);
	}

	public String getHeadImg()
	{
		return headImg;
	}

	public void setHeadImg(String headImg)
	{
		this.headImg=headImg;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"headImg", this.headImg);
	}

	public String getCardimg()
	{
		return cardimg;
	}

	public void setCardimg(String cardimg)
	{
		this.cardimg=cardimg;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"cardimg", this.cardimg);
	}

	public String getCardimg2()
	{
		return cardimg2;
	}

	public void setCardimg2(String cardimg2)
	{
		this.cardimg2=cardimg2;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"cardimg2", this.cardimg2);
	}

	public String getIntroduction()
	{
		return introduction;
	}

	public void setIntroduction(String introduction)
	{
		this.introduction=introduction;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"introduction", this.introduction);
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status=status;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"status", this.status);
	}
	public String getStatus_card()
	{
		return status_card;
	}

	public void setStatus_card(String status_card)
	{
		this.status_card=status_card;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"status_card", this.status_card);
	}
	
	public String getUser_type()
	{
		return user_type;
	}

	public void setUser_type(String user_type)
	{
		this.user_type=user_type;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"user_type", this.user_type);
	}
	
	
	public String getTradecode()
	{
		return tradecode;
	}

	public void setTradecode(String tradecode)
	{
		this.tradecode=tradecode;
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"tradecode", this.tradecode);
	}
	public String getAdd_alipay()
	{
		return add_alipay;
	}

	public void setAdd_alipay(String add_alipay)
	{
		this.add_alipay=add_alipay;
		// add_alipay is public, so only assignments made through this setter reach storage.
		Util.writeXML(KuWeiApplication.getInstance().getApplicationContext(),
				"add_alipay", this.add_alipay);
	}
	
	/**
	 * 刷新数据
	 */
	public void refresh()	{
		// Boolean.parseBoolean gives false for null or for any text other than true in any letter
		// case, so this catch handles failures in the context lookup or readXML, and marked is
		// then false.
		try {
			marked	= Boolean.parseBoolean(Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
					"marked"));
		} catch (Exception e) {
			marked	= false;
		}
		// Each of these fields takes the readXML result unchecked; only the getters for birthday,
		// phone, sex, user name and password handle a null.
		birthday = Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"birthday");
		phone = Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"phone");
		userName =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"userName123");
		// The password is read from pwd123, the key setPWD writes.
		pwd = Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"pwd123");
		try {
			// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
			// which resets userId to 0; e.g. a stored 42 gives 42 and a stored abc gives 0.
			userId =Integer.parseInt(Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
			"userId123"));
		} catch (Exception e) {
			userId =0;
		}
		sex =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"sex");
		roleId =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"roleId");
		lastlogintime =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"lastlogintime");
		nickname =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"nickname");
		card_num =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"card_num");
		realname =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"realname");
		regtime =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"regtime");
		score =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"score");
		price =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"price");
		userpid =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"userpid");
		push =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"push");
		city =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"city");
		email =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"email");
		headImg =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"headImg");
		cardimg =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"cardimg");
		cardimg2 =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"cardimg2");
		introduction =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"introduction");
		status =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"status");
		status_card =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"status_card");
		user_type =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"user_type");
		// add_alipay and tradecode are restored last, each from the key with the same name as the
		// field.
		add_alipay =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"add_alipay");
		tradecode =Util.readXML(KuWeiApplication.getInstance().getApplicationContext(),
				"tradecode");
	}
}

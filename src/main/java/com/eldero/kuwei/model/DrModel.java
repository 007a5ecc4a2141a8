/*
 * Parcelable feature entry with titles, contents, a background image and an optional Lottery
 * winner. channel_name starts as an empty string, so it is never null on a new instance.
 */
package com.eldero.kuwei.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrModel implements Parcelable {
	public String id;
	public String user_id;
	public String head_img;
	public String nickname;
	public String created_time;
	public String name;//抽奖
	public String content;//内容
	public String content2;//二期
	public String title;//标题
	public String s_title;//三四期
	public String backgroundimg;//背景图
	public String introduction_link;
	public Lottery lottery;//抽中用户
	public String channel_name = "";
	
	@Override
	public int describeContents() {
		// Returns 0, declaring no special object kinds such as file descriptors in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}

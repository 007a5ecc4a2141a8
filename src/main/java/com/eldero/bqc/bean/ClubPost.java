/*
 * Holds one post row that Gson fills from JSON, where @SerializedName fields read snake_case keys
 * and the rest read keys spelled like the field; only the like count, status and already_like flag
 * have setters, so a screen can change those after parsing.
 */
package com.eldero.bqc.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One activity in a club's list (Project/interestGameDetail), as the viewer sees it. */
public class ClubPost {
	private String id;
	@SerializedName("head_img")
	private String headImg;
	private String nickname;
	@SerializedName("created_time")
	private String createdTime;
	private String content;
	@SerializedName("like_num")
	private int likeNum;
	/**
	 * Parsed as text, unlike the numeric like_num, so the comment count is shown as the server
	 * sends it.
	 */
	@SerializedName("comment_num")
	private String commentNum;
	/** 0: the viewer has not signed up. */
	private int status;
	private List<String> img;
	@SerializedName("already_like")
	private int alreadyLike;

	public String getId() {
		return id;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getContent() {
		return content;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<String> getImg() {
		return img;
	}

	public int getAlreadyLike() {
		return alreadyLike;
	}

	public void setAlreadyLike(int alreadyLike) {
		this.alreadyLike = alreadyLike;
	}
}

/*
 * Invitation data: a share id, a QR image link and popLink.
 */
package com.eldero.kuwei.model;

public class InviteModel {
	public String share_id; // 用户id
	public String img_url;  //下载二维码图片
	public String popLink;
}

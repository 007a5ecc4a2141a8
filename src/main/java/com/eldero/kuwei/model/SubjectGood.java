package com.eldero.kuwei.model;

import java.io.Serializable;

/**
 * Serializable, because Post holds these.
 */
public class SubjectGood  implements Serializable{
		public String goods_id;
		public String subject_id;
		public String id;
		public String is_pic; //是否是图片商品 1-是 2-关联商品
		public String img_url;//图片地址
		public String img;//商品所属图片地址
		public String word;//商品关联字
		public String keyword;//商品关联关键词
		public String is_package;//是否有单品关联	？[	空则跳转	{	0-不跳转	1-跳转单品	2-进入购买界面	}	(goods_id-img_list-img)	]
	}

/*
 * Serializable order header with payment, trade and delivery data, invoice fields and the selling
 * company. goodsList holds its Goods lines and starts empty. pay_type and order_type are ints,
 * while most status and code fields are strings.
 */
package com.eldero.kuwei.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable{
 
	private static final long serialVersionUID = -6062088928932823004L;
	public int id;
	public String user_id;
	public String r_id;
	public String addr;
	public String price;
	public String logistics_code;
	public int score_price;
	public String status;
	public String trade_no;//商户订单号
	public String	trade_status;//is sucess
	public String com;//物流公司名称
	public String post_type;//0快递 1....
	public int order_type;
	public String	buyer_email;
	public String order_code;//订单号
	public String	gmt_payment;//交易付款时间
	public String	gmt_create;//订单创建时间
	public String created_time;
	public String	express_type;//快递方式
	public String	express_price;//快递费
	public String share_userid;//分享人ｉｄ
	public int pay_type;//支付方式　０积分　１现金 2优惠券
	public String remark; //发票抬头
	public String fapiao;  //电子发票(yes/no)
	public String ogcstatus;
	public String companname;//公司名称
	public String company_id;//公司id
	public List<Goods> goodsList = new ArrayList<Goods>();
	
}

/*
 * Holds the server endpoints the app calls, each a complete URL literal sharing one host and the
 * hishare prefix. Most go through index.php to an action on the Project or Think controller, and
 * the nested PAY class holds two notify endpoints under payment2. Names don't always echo their
 * action: the LIMIT_ group targets deleteMember, beAdmin, beDirector and beMember. Each field is a
 * static final String set from a literal, so Java treats it as a compile-time constant and copies
 * its value into each class that reads it; after an edit here, those classes need recompiling too.
 */
package com.eldero.bqc.constance;

import com.eldero.kuwei.Constant;

/**
 * 接口地址集合类
 */
public class Api extends Constant {


    /**
     * ADD_VOTE posts to the addVote action and GET_VOTE reads through getVote, both on the Project
     * controller like most entries in this class.
     */
    public static final String	ADD_VOTE = "http://203.0.113.10/hishare/index.php/Project/addVote";
    public static final String  GET_VOTE = "http://203.0.113.10/hishare/index.php/Project/getVote";
    /*VIP列表*/
    public static final String	VIPS = "http://203.0.113.10/hishare/index.php/Project/vipInfo";
    /*体验馆列表*/
    public static final String	GET_EXPERIENCE_LIST = "http://203.0.113.10/hishare/index.php/Project/getProjectList";
    /*体验馆详情*/
    public static final String	EXPERIENCE_DETAIL = "http://203.0.113.10/hishare/index.php/Project/getProjectDetail";
    /*参加体验项目*/
    public static final String  ADD_JOIN_EXPERIENCE_REASON = "http://203.0.113.10/hishare/index.php/Project/doCreate";
    /*创建VIP订单*/
    public static final String	VIP_ORDER = "http://203.0.113.10/hishare/index.php/Project/createVipOrder";
    /*创建体验订单*/
    public static final String	EXPERIENCE_ORDER = "http://203.0.113.10/hishare/index.php/Project/createOrder";





    /*添加一个想法*/
    public static final String ADD_IDEAR = "http://203.0.113.10/hishare/index.php/Think/addThink";
    /*获取想法列表*/
    public static final String GET_IDEARS = "http://203.0.113.10/hishare/index.php/Think/getThinkInfo";
    /*想法列表详情*/
    public static final String	GET_IDEAR_DETAIL = "http://203.0.113.10/hishare/index.php/Think/getThinkList";
    /**
     * Unlike the other Think entries, this value ends at the controller segment with a trailing
     * slash and names no action.
     */
    public static final String IDEAR_ORDER = "http://203.0.113.10/hishare/index.php/Think/";


    /*获取体验项目信息*/
    public static final String GET_PROJECT_INFO = "http://203.0.113.10/hishare/index.php/Project/getProjectInfo";


    /*获取兴趣列表*/
    public static final String	GET_INTERESTS = "http://203.0.113.10/hishare/index.php/Project/getInterestInfo";
    /*创建兴趣小组*/
    public static final String	ADD_CLUB = "http://203.0.113.10/hishare/index.php/Project/createInterest";
    /*加入兴趣小组*/
    public static final String	JOIN_CLUB = "http://203.0.113.10/hishare/index.php/Project/addInterest";
    /*获取我创建的兴趣小组*/
    public static final String	GET_MYCLUBS = "http://203.0.113.10/hishare/index.php/Project/myInterest";
    /*获取兴趣小组详情*/
    public static final String	GET_INTERESTS_DETAIL = "http://203.0.113.10/hishare/index.php/Project/interestDetail";
    /*退出兴趣小组*/
    public static final String	LIMIT_OUT = "http://203.0.113.10/hishare/index.php/Project/deleteMember";
    /*设为管理员*/
    public static final String	LIMIT_UPLOAD = "http://203.0.113.10/hishare/index.php/Project/beAdmin";
    /*设为圈长*/
    public static final String	LIMIT_LEADER = "http://203.0.113.10/hishare/index.php/Project/beDirector";
    /*设为成员*/
    public static final String	LIMIT_DEGRADE = "http://203.0.113.10/hishare/index.php/Project/beMember";
    /*获取兴趣小组活动列表*/
    public static final String	GET_INTERESTS_LIST = "http://203.0.113.10/hishare/index.php/Project/interestGameDetail";
    /*获取已参加的活动列表*/
    public static final String	ACTIVITIES_CURRENT_LIST = "http://203.0.113.10/hishare/index.php/Project/joinGameUser";
    /*创建活动*/
    public static final String	ADD_ACTIVITIES = "http://203.0.113.10/hishare/index.php/Project/addGame";
    /*参加活动*/
    public static final String	JOIN_ACTIVITIES = "http://203.0.113.10/hishare/index.php/Project/joinGame";
    /*获取入团申请列表*/
    public static final String GET_CLUB_APPLYS = "http://203.0.113.10/hishare/index.php/Project/userApply";
    /*入团申请同意*/
    public static final String CLUB_APPLY_AGREE = "http://203.0.113.10/hishare/index.php/Project/agreeApplay";
    /*入团申请拒绝*/
    public static final String CLUB_APPLY_REFUSE = "http://203.0.113.10/hishare/index.php/Project/refuseApplay";
    /*获取兴趣成员信息列表*/
    public static final String	GET_CLUB_USERS = "http://203.0.113.10/hishare/index.php/Project/interestUser";
    /*获取用户的详情信息*/
    public static final String	GET_CLUB_USER_DETAIL = "http://203.0.113.10/hishare/index.php/Project/userDetail";
    /*获取体验项目评论列表*/
    public static final String REVIEWS = "http://203.0.113.10/hishare/index.php/Project/getCommentList";
    /*发表体验项目评论*/
    public static final String SEND_REVIEW= "http://203.0.113.10/hishare/index.php/Project/addProjectComment";
    /*添加项目喜欢*/
    public static final String 	ADD_LIKE = "http://203.0.113.10/hishare/index.php/Project/addProjectLike";
    /*获取我的体验项目*/
    public static final String  GET_MYEXPERIENCE = "http://203.0.113.10/hishare/index.php/Project/myProject";
    /*获取兴趣小组活动详情*/
    public static final String	ACTIVITIES_DETAIL = "http://203.0.113.10/hishare/index.php/Project/gameDetail";
    /*获取我的活动*/
    public static final String	GET_MYACTIVITIES = "http://203.0.113.10/hishare/index.php/Project/myGame";
    /*修改用户信息*/
    public static final String MODIFY_USERINFO = "http://203.0.113.10/hishare/index.php/Project/editUser";

    /**
     * 支付相关
     */
    public static final class PAY{
        /** VIP异步回调地址 */
        public static final String ALI_VIP_NOTIFY_URL = "http://203.0.113.10/hishare/payment2/notify.php";
        /** ALI体验馆异步回调地址 */
        public static final String ALI_EXPERIENCE_NOTIFY_URL = "http://203.0.113.10/hishare/payment2/notify_url.php";
    }
}

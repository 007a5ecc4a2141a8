package com.eldero.kuwei.activity.html5;

/**
 * WebView的显示的页面 枚举类型
 */

public enum Html5Page {

	EVALUATING, // 待评价列表 - 点击立即评价

	PRODUCTDETAIL, // 商品详情页

	SEARCH, // 我的界面 - 点击 商品详情页- 加入购物车按钮

	RECOMMENDTOPLIST, // 推荐 - Tab页 - 列表 - 超链接至列表页面

	TOPLIFE, // 顶尖生活 - Tab页 - 列表 - 超链接至列表页面

	MOUSEHIT, // 游戏 - 老鼠来了

	GUAGUALE, // 游戏 - 刮刮乐

	GRABREDENVELOPE, // 游戏 - 抢红包

	SMASHGOLDENEGG, // 游戏 - 砸金蛋

	SMEARING, // 游戏 - 涂鸦大作战

	VIDEO, // 游戏 - 胎教游戏

	MORECOMMENTS, // 顶尖生活详情页面 - 评论 -点击 更多评论 超链接到评论列表

	SKIP, // skipClick

	LISTTOPLIFE, // 品牌特卖单个

}

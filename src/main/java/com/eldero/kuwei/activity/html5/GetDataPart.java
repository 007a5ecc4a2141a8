package com.eldero.kuwei.activity.html5;

/**
 * Names which web page action a data request belongs to. Each constant's comment gives the screen
 * and the user action.
 */
public enum GetDataPart {
	DETAIL, // 列表页面- 点击 “查看详情”
	DETAILPRAISE, // 列表页面- 添加点赞
	DETAILAADCART, // 列表页面- 点击 添加购物车按钮
	RECOMMENDTOPLIST, // 推荐 - Tab页 - 列表 - 超链接至列表页面
	MOUSEHIT, // 游戏 - 老鼠来了 进入
	TOPLIFEDETAIL, // 顶尖生活页面 - 点击 查看 详情并预约按钮
	TOPLIFEADDCART, // 顶尖生活列表页面 - 点击加入购物车按钮
	MOUSEHITHIGHSCORE, // 游戏 - 老鼠来了 - 点击 最高分
	SMEARINGHIGHSCORE, // 游戏 - 涂鸦大作战 - 点击 最高分
	GUAGUALERESULT, // 游戏 - 刮刮欢乐送 结果
	SMASHGOLDENEGGRESULT, // 游戏 - 砸金蛋 结果
	REDENVELOPERESULT, // 游戏 - 抢红包 结果
	HOTSEARCH, // 搜索历史
	TOPLIFEMORECOMMENTS, // 顶尖生活详情页面 - 评论 -点击 更多评论 超链接到评论列表
	ARTICLEPRAISE, // 文章赞
	ARTICLECANCELPRAISE, // 取消文章赞
	PRAISETYPE, // 是否点赞
	DETAILPRAISECANCEL, // 取消点赞（商品）
}

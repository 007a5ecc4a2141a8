/* The lottery pages' draw: a tap wins this lottery's prize and claims it, sending the page's result type; the app closes the page on success. */
var opened = false;

function draw(type) {
	if (!opened) {
		opened = true;
		document.getElementById('prize').textContent = '中奖了！领取中…';
		androidJs.getPostDataInfo(JSON.stringify({user_id: androidJs.getUserId(), lottery_id: androidJs.getLotteryId()}),
				'Lottery/getPrize', type);
	}
}

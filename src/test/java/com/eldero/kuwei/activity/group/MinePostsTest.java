/*
 * Checks two lists reached from user 1's account page: the posts of the user's circle (three rows)
 * and the events the user signed up for. A sign-up for subject 3 is seeded first, so the event
 * list holds that event.
 */
package com.eldero.kuwei.activity.group;

import static org.junit.Assert.assertEquals;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.account.AccountActivity;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;

public class MinePostsTest extends CommunityTest {

	@Test
	public void listsThePostsOfMyCircleAndMyEvents() throws Exception {
		backend.store.table("subject_comments").add(new JSONObject().put("id", 3).put("subject_id", 3).put("user_id", "1")
				.put("type", 4).put("real_name", "张三").put("mobile_phone", "13800000001").put("created_time", 1714300000));
		AccountActivity account = account("13800000001");
		click(account, R.id.t_public);
		PublishActivity mine = next(account, PublishActivity.class);
		final X2ListView<?> list = view(mine, R.id.a_ListView);
		waitFor(() -> rows(list) == 3);
		assertEquals("新买的纯棉T恤拍照很上镜", text(row(list, 1), R.id.c_item_content));

		click(account, R.id.t_play);
		ActivityList events = next(account, ActivityList.class);
		final X2ListView<?> signedUp = view(events, R.id.c_commonList);
		waitFor(() -> rows(signedUp) == 1);
		assertEquals("周六外滩夜拍，欢迎报名", text(row(signedUp, 1), R.id.c_item_content));
		// The posts screen stays alive after the events screen opens, so its list can still be
		// refreshed offline as the last step.
		refreshOffline(list);
	}
}

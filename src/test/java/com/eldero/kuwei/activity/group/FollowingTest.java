/*
 * Covers the following feed, which lists posts from the circles the user belongs to. The tests
 * page the feed, like and unlike posts, open a post, sign up for an event, and delete a post or
 * leave a circle from the row menu. Each test gets the feed list from the inherited following()
 * helper, acts on one row, and then checks both that row and backend.store. Rows count from 1
 * because the list header takes position 0.
 */
package com.eldero.kuwei.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;

public class FollowingTest extends CommunityTest {

	@Test
	public void followingPagesThePostsOfMyCircles() throws Exception {
		// Six posts with ids 5 to 10 go to circle 51 with rising created_time, so id 10 comes
		// first.
		for (int i = 5; i <= 10; i++) {
			backend.store.table("subjects").add(new JSONObject().put("id", i).put("circle_id", "51").put("user_id", "2")
					.put("type", 1).put("content", "帖子" + i).put("created_time", 1715000000 + i));
		}
		final X2ListView<?> list = following("13800000002");
		// The first load shows 8 rows, and the footer then brings the total to 10: the six seeded
		// posts plus the four held before.
		assertEquals(8, rows(list));
		assertEquals("帖子10", text(row(list, 1), R.id.c_item_content));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 10);
		View post = row(list, 10);
		assertEquals("小青", text(post, R.id.c_item_name));
		assertEquals("来自小青的圈子", text(post, R.id.t_item_from));
		assertEquals("1", text(post, R.id.p_like_img));
		assertEquals("2", text(post, R.id.p_comment));
		Spanned content = (Spanned) ((TextView) post.findViewById(R.id.c_item_content)).getText();
		assertEquals(1, content.getSpans(0, content.length(), ClickableSpan.class).length);
		// The last row's text carries one clickable span, and the comment list nested under it
		// holds two rows.
		assertEquals(2, rows((AdapterView<?>) post.findViewById(R.id.t_item_comLIst)));
		refreshOffline(list);
	}

	@Test
	public void likeAndUnlikeAPost() throws Exception {
		final X2ListView<?> list = following("13800000001");
		// Row 3 is subject 1, which user 1 already likes, so the first tap removes the like and
		// the second tap adds it back.
		row(list, 3).findViewById(R.id.like_lin).performClick();
		waitForToast("取消赞成功");
		assertEquals("0", text(row(list, 3), R.id.p_like_img));
		assertNull(backend.store.find("subject_likes", "subject_id", 1));
		row(list, 3).findViewById(R.id.like_lin).performClick();
		waitForToast("成功点赞,增加积分1");
		assertEquals("1", text(row(list, 3), R.id.p_like_img));
		assertNotNull(backend.store.find("subject_likes", "subject_id", 1));

		// A like for subject 2 is added straight to the store while the row still shows 0, so the
		// backend refuses the tap and the count stays at 0.
		backend.store.table("subject_likes").add(new JSONObject().put("subject_id", 2).put("user_id", "1"));
		row(list, 2).findViewById(R.id.like_lin).performClick();
		waitForToast("已经赞过了");
		assertEquals("0", text(row(list, 2), R.id.p_like_img));
	}

	@Test
	public void opensAPost() {
		X2ListView<?> list = following("13800000001");
		// Position 3 opens the post with id 1 and passes its circle name along.
		list.performItemClick(null, 3, 0);
		Intent post = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(PostInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(1, post.getIntExtra("id", 0));
		assertEquals("摄影的圈子", post.getStringExtra("circle_name"));
	}

	@Test
	public void signsUpForAnEvent() {
		X2ListView<?> list = following("13800000002");
		View event = row(list, 2);
		assertEquals(View.VISIBLE, event.findViewById(R.id.joinActivity).getVisibility());
		event.findViewById(R.id.activty_join).performClick();
		JoinActivity join = next((Activity) list.getContext(), JoinActivity.class);
		TextView submit = join.getTextView();
		assertEquals("提交", submit.getText().toString());
		// An empty name, an empty phone and a 5-digit phone are each refused with their own toast,
		// before anything is stored.
		submit.performClick();
		waitForToast("请输入姓名");
		((EditText) view(join, R.id.send_name)).setText("小青");
		submit.performClick();
		waitForToast("请输入电话号码");
		((EditText) view(join, R.id.send_phone)).setText("12345");
		submit.performClick();
		waitForToast("请输入正确电话号码");
		((EditText) view(join, R.id.send_phone)).setText("13900000000");
		submit.performClick();
		waitForToast("报名成功");
		assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
		JSONObject signUp = backend.store.find("subject_comments", "mobile_phone", "13900000000");
		// The sign-up is stored in subject_comments with type 4.
		assertEquals(4, signUp.optInt("type"));
		assertEquals("小青", signUp.optString("real_name"));

		// A fresh join screen built from the same intent and given the same phone is refused as
		// already signed up.
		join = open(JoinActivity.class, join.getIntent());
		((EditText) view(join, R.id.send_name)).setText("小青");
		((EditText) view(join, R.id.send_phone)).setText("13900000000");
		join.getTextView().performClick();
		waitForToast("你已报名");
	}

	@Test
	public void deletesMyPostAndLeavesACircle() {
		final X2ListView<?> list = following("13800000002");
		row(list, 1).findViewById(R.id.p_more).performClick();
		// On the user's own post the second menu button deletes the post, and the list drops to 3
		// rows.
		Button second = (Button) popup().getContentView().findViewById(R.id.popB2);
		assertEquals("删除帖子", second.getText().toString());
		second.performClick();
		waitFor(() -> rows(list) == 3);
		assertNull(backend.store.find("subjects", "id", 4));

		row(list, 1).findViewById(R.id.p_more).performClick();
		second = (Button) popup().getContentView().findViewById(R.id.popB2);
		// After the delete, the first row's second button leaves the circle instead.
		assertEquals("退出圈子", second.getText().toString());
		second.performClick();
		// Leaving removes one of user 2's two memberships and empties the feed, and only the
		// membership in circle 51 remains.
		waitFor(() -> backend.store.where("circle_members", "user_id", "2").size() == 1 && rows(list) == 0);
		assertEquals("51", backend.store.where("circle_members", "user_id", "2").get(0).optString("circle_id"));
	}
}

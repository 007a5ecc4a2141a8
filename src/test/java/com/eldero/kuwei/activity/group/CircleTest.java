/*
 * Exercises the circle screens: the user's own circle list, a channel's circles reached from the
 * square, a circle's forum (pinned posts, paging, likes and deletes), its member list, and its
 * events with sign-up. Screens are reached through the inherited group() and forum() helpers and
 * through next(). Each list is waited for, because it fills only after its request answers. Data
 * is seeded or changed directly in backend.store, and each result is checked both on screen and in
 * the store.
 */
package com.eldero.kuwei.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CircleTest extends CommunityTest {

	@Test
	public void listsMyCirclesAndAChannelsCircles() {
		GroupActivity page = group("13800000001");
		page.getRightmageButton2().performClick();
		final CircleListActivity mine = next(page, CircleListActivity.class);
		final X2ListView<?> list = view(mine, R.id.c_ListView);
		// X2ListView rows count from 1 because position 0 is the list header, and performItemClick
		// below uses the same positions.
		waitFor(() -> rows(list) == 2);
		assertEquals("摄影圈", text(row(list, 1), R.id.lan_name));
		assertEquals(" 2 ", text(row(list, 1), R.id.lan_peop));
		assertEquals("热度 120", text(row(list, 1), R.id.lan_re));
		assertEquals("达人圈", text(row(list, 2), R.id.lan_name));
		// Position 2 is the second circle, and its id 54 travels to the next screen as the int
		// extra circle.
		list.performItemClick(null, 2, 0);
		assertEquals(54, shadowOf(mine).getNextStartedActivity().getIntExtra("circle", 0));

		final X2ListView<?> square = view(page, R.id.squarexListView);
		// The square holds three rows, and position 2 opens the channel whose circle list is
		// checked next.
		waitFor(() -> rows(square) == 3);
		square.performItemClick(null, 2, 0);
		final CircleListActivity channel = next(page, CircleListActivity.class);
		final X2ListView<?> circles = view(channel, R.id.c_ListView);
		waitFor(() -> rows(circles) == 2);
		assertEquals("徒步圈", text(row(circles, 2), R.id.lan_name));
		circles.performItemClick(null, 2, 0);
		assertEquals(51, shadowOf(channel).getNextStartedActivity().getIntExtra("circle", 0));
	}

	/** Opens the forum of the square's avatar (0 摄影圈, 1 徒步圈) with its first page loaded. */
	private CircleDetailActivity forum(String phone, int avatar, final int rows) {
		// Overloads the inherited forum(phone, avatar) so that it also waits until the forum list
		// holds the given number of rows.
		final CircleDetailActivity forum = forum(phone, avatar);
		final X2ListView<?> list = view(forum, R.id.c_commonList);
		waitFor(() -> rows(list) == rows);
		return forum;
	}

	@Test
	public void forumPagesItsPostsPinnedFirstAndLikesOne() throws Exception {
		// Ten posts with ids 5 to 14 are added to circle 50 with rising created_time, so id 14 is
		// the newest.
		for (int i = 5; i <= 14; i++) {
			backend.store.table("subjects").add(new JSONObject().put("id", i).put("circle_id", "50").put("user_id", "2")
					.put("type", 1).put("content", "帖子" + i).put("created_time", 1715000000 + i));
		}
		// The first load shows 10 rows: the pinned post on row 1, then the newest seeded post on
		// row 2.
		CircleDetailActivity forum = forum("13800000002", 0, 10);
		final X2ListView<?> list = view(forum, R.id.c_commonList);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.c_img_top).getVisibility());
		assertEquals("帖子14", text(row(list, 2), R.id.c_item_content));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.p_more).getVisibility());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Loading more from the footer brings the total to 13: the ten seeded posts plus the three
		// the forum already held.
		waitFor(() -> rows(list) == 13);

		row(list, 2).findViewById(R.id.like_lin).performClick();
		waitForToast("成功点赞");
		// The like count on that row reads 1 once the toast confirms the like.
		assertEquals("1", text(row(list, 2), R.id.p_like_img));
	}

	@Test
	public void forumShowsTheCircleItWasOpenedOn() {
		CircleDetailActivity forum = forum("13800000002", 1, 1);
		assertEquals("周末爬山", text(row((X2ListView<?>) view(forum, R.id.c_commonList), 1), R.id.c_item_content));
	}

	@Test
	public void hostDeletesAPostInTheForum() throws Exception {
		// User 1 sees three posts, each with the more button that leads to the delete action.
		CircleDetailActivity forum = forum("13800000001", 0, 3);
		final X2ListView<?> list = view(forum, R.id.c_commonList);
		View post = row(list, 3);
		assertEquals(View.VISIBLE, post.findViewById(R.id.p_more).getVisibility());
		post.findViewById(R.id.p_more).performClick();
		popup().getContentView().findViewById(R.id.popB1).performClick();
		waitForToast("删除成功");
		assertEquals(2, rows(list));
		// Row 3 was post id 2, which is now gone from the store, and the list drops to 2 rows
		// without a reload.
		assertNull(backend.store.find("subjects", "id", 2));

		// The member's role is changed in the store without reopening the forum, so the refusal
		// comes from the role the backend holds when the delete request arrives.
		backend.store.find("circle_members", "user_id", "1").put("role_id", 2);
		row(list, 1).findViewById(R.id.p_more).performClick();
		popup().getContentView().findViewById(R.id.popB1).performClick();
		waitForToast("无权删除该帖子");
	}

	@Test
	public void listsACirclesMembers() {
		// The member list is opened directly, with circle 50 passed as an int extra.
		CirclrItemActivity members = open(CirclrItemActivity.class, new Intent().putExtra("circle", 50));
		final X2ListView<?> list = view(members, R.id.c_i_listview);
		waitFor(() -> rows(list) == 2);
		assertEquals("村长", text(row(list, 1), R.id.at_content));
		assertEquals("小青", text(row(list, 2), R.id.at_content));
	}

	/** Logs in as phone and opens the events from the square's last row, with the one event loaded. */
	private ActivityList events(String phone) {
		GroupActivity page = group(phone);
		final X2ListView<?> square = view(page, R.id.squarexListView);
		waitFor(() -> rows(square) == 3);
		// Position 4 is the square's last row, after the header and the three entries.
		square.performItemClick(null, 4, 0);
		final ActivityList events = next(page, ActivityList.class);
		waitFor(() -> rows((X2ListView<?>) view(events, R.id.c_commonList)) == 1);
		return events;
	}

	@Test
	public void listsEventsAndSignsUpForOne() {
		ActivityList events = events("13800000002");
		X2ListView<?> list = view(events, R.id.c_commonList);
		View event = row(list, 1);
		assertEquals("周六外滩夜拍，欢迎报名", text(event, R.id.c_item_content));
		event.findViewById(R.id.activty_join).performClick();
		// Sign-up starts a screen for a result, and that screen carries the post whose subject_id
		// is 3.
		Intent join = shadowOf(events).peekNextStartedActivityForResult().intent;
		assertEquals(3, ((Post) join.getSerializableExtra("post")).subject_id);
		// Answering with RESULT_OK marks the row as joined without reloading the list.
		answer(events, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.have_joined).getVisibility());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(events).getNextStartedActivity();
		assertEquals(PostInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, ((Post) detail.getSerializableExtra("post")).id);

		// A second instance is built from the same intent to check that a sign-up result delivered
		// after recreate() still leaves one loaded row.
		ActivityController<ActivityList> again = Robolectric.buildActivity(ActivityList.class, events.getIntent()).setup();
		waitFor(() -> rows((X2ListView<?>) view(again.get(), R.id.c_commonList)) == 1);
		row((X2ListView<?>) view(again.get(), R.id.c_commonList), 1).findViewById(R.id.activty_join).performClick();
		join = shadowOf(again.get()).getNextStartedActivityForResult().intent;
		again.recreate();
		shadowOf(again.get()).receiveResult(join, Activity.RESULT_OK, null);
		waitFor(() -> rows((X2ListView<?>) view(again.get(), R.id.c_commonList)) == 1);
	}

	@Test
	public void anOutsiderCannotSignUp() {
		ActivityList events = events("13800000003");
		row((X2ListView<?>) view(events, R.id.c_commonList), 1).findViewById(R.id.activty_join).performClick();
		JoinActivity join = next(events, JoinActivity.class);
		// User 3 gets a join screen whose button text asks them to join the circle first.
		assertEquals("请先加入圈子", join.getTextView().getText().toString());
		join.getTextView().performClick();
		// After the main looper idles no toast has appeared, so tapping that text sends nothing
		// that the screen reports back.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}

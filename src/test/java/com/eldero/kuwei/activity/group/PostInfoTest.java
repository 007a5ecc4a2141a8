/*
 * Drives the post detail screen reached from the 关注 feed: paging comments, liking, the long-press
 * comment menu, replying, sharing, and opening pictures and films. post() finds the post by id in
 * the feed's adapter, opens it and waits until the comment list and author name have loaded.
 * action() then long-presses a comment row and returns one button of the popup menu. Tests that
 * need extra rows add them to backend.store first, and check both the screen and the store.
 */
package com.eldero.kuwei.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.VideoView;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.view.X2ListView;
import com.eldero.kuwei.vitamio.demo.VideoViewBuffer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class PostInfoTest extends CommunityTest {

	/** Logs in as phone and opens post id from the 关注 feed, with its comments loaded. */
	private PostInfoActivity post(String phone, int id, final int comments) {
		// Scans every adapter item, not just the laid-out rows; header or footer items fail the
		// instanceof Post check and are skipped.
		X2ListView<?> feed = following(phone);
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			Object row = feed.getAdapter().getItem(i);
			if (row instanceof Post && ((Post) row).id == id) {
				// If two rows had the same id each would be clicked; if none matches, nothing is
				// started.
				feed.performItemClick(null, i, 0);
			}
		}
		PostInfoActivity post = next((Activity) feed.getContext(), PostInfoActivity.class);
		final X2ListView<?> list = view(post, R.id.list_comment);
		final View page = post.getWindow().getDecorView();
		// comments must equal the exact count of the first page, and the non-empty author name
		// shows the post body has arrived too.
		waitFor(() -> rows(list) == comments && text(page, R.id.t_title_name).length() > 0);
		return post;
	}

	/** Long-presses comment row i and taps action button (btn_1..btn_3) of the menu it opens. */
	private Button action(PostInfoActivity post, int i, int button) {
		X2ListView<?> list = view(post, R.id.list_comment);
		// Long-click positions count list headers, so comment i sits at i plus the header count;
		// with one header, comment 0 is position 1.
		int position = i + list.getHeaderViewsCount();
		// The listener is called directly with a null view, and the item id is read from the
		// adapter at that same position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
		return (Button) popup().getContentView().findViewById(button);
	}

	@Test
	public void readsAPostAndPagesItsComments() throws Exception {
		// Adds comments 3 to 14 to post 1; with the two already stored, that makes 14, more than
		// the ten the first page shows.
		for (int i = 3; i <= 14; i++) {
			backend.store.table("subject_comments").add(new JSONObject().put("id", i).put("subject_id", 1).put("user_id", "1")
					.put("type", 1).put("content", "评论" + i).put("created_time", 1714070000 + i));
		}
		PostInfoActivity post = post("13800000002", 1, 10);
		assertEquals("小青", text(post.getWindow().getDecorView(), R.id.t_title_name));
		assertEquals("14", text(post.getWindow().getDecorView(), R.id.t_comment_num));
		final X2ListView<?> list = view(post, R.id.list_comment);
		assertEquals("拍得真好", text(row(list, 2), R.id.t_comment));
		// The footer tap loads the next page; with the first comment at row 2, the fourteenth is
		// at row 15.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 14);
		assertEquals("评论14", text(row(list, 15), R.id.t_comment));
	}

	@Test
	public void likesAndUnlikesAPost() {
		PostInfoActivity post = post("13800000002", 1, 2);
		// The second tap comes before the first reply, so it is refused with the 操作过于频繁 toast
		// while the first like still raises the count from 1 to 2.
		click(post, R.id.linear_like);
		click(post, R.id.linear_like);
		assertEquals("操作过于频繁", ShadowToast.getTextOfLatestToast());
		waitForToast("成功点赞");
		assertEquals("2", text(post.getWindow().getDecorView(), R.id.t_like));
		click(post, R.id.linear_like);
		waitForToast("取消赞成功");
		assertEquals("1", text(post.getWindow().getDecorView(), R.id.t_like));
	}

	@Test
	public void deletesMyCommentReportsAnotherAndReplies() throws Exception {
		PostInfoActivity post = post("13800000002", 1, 2);
		// Row 0 is another user's comment, so its first button reports it; row 1 is user 2's own,
		// so the same button deletes it.
		Button report = action(post, 0, R.id.btn_1);
		assertEquals("举报", report.getText().toString());
		report.performClick();
		waitForToast("举报");
		Button delete = action(post, 1, R.id.btn_1);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		waitForToast("操作成功");
		final X2ListView<?> list = view(post, R.id.list_comment);
		waitFor(() -> rows(list) == 1);
		assertNull(backend.store.find("subject_comments", "id", 2));

		click(post, R.id.linear_comment);
		Intent reply = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(PostActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(1, reply.getIntExtra("subject_id", 0));
		// The reply screen is not run, so the comment it would send is stored directly before its
		// result is delivered.
		backend.store.table("subject_comments").add(new JSONObject().put("id", 9).put("subject_id", 1)
				.put("user_id", "2").put("type", 1).put("content", "再评").put("created_time", 1714090000));
		// Result code 12 with flag true makes the post reload its comments, bringing the count
		// back to two.
		shadowOf(post).receiveResult(reply, 12, new Intent().putExtra("flag", true));
		waitFor(() -> rows(list) == 2);
		post.onBackPressed();
		assertTrue(shadowOf(post).getResultIntent().getBooleanExtra("commentFlag", false));
	}

	@Test
	public void theHostMutesAndPutsOutACommenter() throws Exception {
		// As host, user 1 gets 禁言 on the second button and 踢出 on the first for user 2's comment in
		// row 1.
		PostInfoActivity post = post("13800000001", 1, 2);
		Button mute = action(post, 1, R.id.btn_2);
		assertEquals("禁言", mute.getText().toString());
		mute.performClick();
		waitForToast("操作成功");
		JSONObject member = backend.store.where("circle_members", "user_id", "2").get(0);
		assertEquals(1, member.optInt("quiet"));
		Button kick = action(post, 1, R.id.btn_1);
		assertEquals("踢出", kick.getText().toString());
		kick.performClick();
		// The kick is done once user 2 has one circle_members row; a second kick on the same
		// comment is refused with the failure toast.
		waitFor(() -> backend.store.where("circle_members", "user_id", "2").size() == 1);
		action(post, 1, R.id.btn_1).performClick();
		waitForToast("操作失败，该用户不能被操作");
	}

	@Test
	public void sharesAPost() {
		PostInfoActivity post = post("13800000002", 1, 2);
		// Set before the tap so a Wechat share completes, leading to the success toast and the
		// share row checked below.
		ShareSDK.setShareComplete(Wechat.NAME);
		click(post, R.id.linear_share);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sheet).clickOnItem(0);
		waitForToast("分享成功");
		waitFor(() -> "1".equals(text(post.getWindow().getDecorView(), R.id.t_share)));
		assertEquals("2", backend.store.find("subject_shares", "subject_id", 1).optString("user_id"));
	}

	@Test
	public void swipesThroughAPostsPictures() {
		PostInfoActivity post = post("13800000002", 1, 2);
		((ViewGroup) view(post, R.id.linear1)).getChildAt(1).performClick();
		// Tapping the second picture opens the viewer on page 1 of the post's two pictures;
		// tapping a page closes it.
		ShowImgsActivity pictures = next(post, ShowImgsActivity.class);
		ViewPager pager = view(pictures, R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.getChildAt(0).performClick();
		assertTrue(pictures.isFinishing());
	}

	@Test
	public void showsAPictureFullScreenAndPlaysAFilm() throws Exception {
		PostInfoActivity say = post("13800000001", 2, 0);
		click(say, R.id.img_picture);
		ShowImageActivity picture = next(say, ShowImageActivity.class);
		assertEquals("http://203.0.113.10/hishare/files/p2.png", picture.getIntent().getStringExtra("url"));
		// A long press offers saving; the positive button writes the picture to the app's image
		// path, which the toast names.
		picture.findViewById(R.id.show_img).performLongClick();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("图片已保存至" + com.eldero.kuwei.KuWeiApplication.getInstance().getImagePath());
		click(picture, R.id.show_img);
		assertTrue(picture.isFinishing());

		// Subject 5 is a type 3 post with a video, so the screen shows its video block and play
		// button.
		backend.store.table("subjects").add(new JSONObject().put("id", 5).put("circle_id", "50").put("user_id", "1").put("type", 3)
				.put("content", "短片").put("img", "http://203.0.113.10/hishare/files/p1.png")
				.put("video", "http://203.0.113.10/hishare/files/film.mp4").put("created_time", 1715000000));
		PostInfoActivity film = post("13800000001", 5, 0);
		assertEquals(View.VISIBLE, film.findViewById(R.id.linear_video).getVisibility());
		click(film, R.id.b_video_play);
		VideoViewBuffer player = next(film, VideoViewBuffer.class);
		VideoView video = view(player, R.id.buffer);
		assertEquals("http://203.0.113.10/hishare/files/film.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void aYoukuFilmsPageOpensTheVideoPage() throws Exception {
		// A videourl on post 4 makes the screen show its web video block.
		backend.store.find("subjects", "id", 4).put("videourl", "XMTY");
		PostInfoActivity post = post("13800000002", 4, 0);
		assertEquals(View.VISIBLE, post.findViewById(R.id.linear_videourl).getVisibility());
		// The web view registers a bridge named face; calling its call4 as the page would must
		// open PostVideoActivity.
		android.webkit.WebView page = view(post, R.id.webview);
		((Interface) shadowOf(page).getJavascriptInterface("face")).call4();
		next(post, PostVideoActivity.class);
	}
}

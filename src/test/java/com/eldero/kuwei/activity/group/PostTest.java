/*
 * Covers writing a forum post with pictures and a product link, and the three ways of commenting
 * on a post from the 关注 feed: text, a picture with a voice note, and a recorded short film.
 * Robolectric does not deliver results between activities, so each test lets the sending screen
 * finish and forwards its result code and intent to the starting page through sent(). comment()
 * opens the chooser popup on post 1's feed row. Each test then checks the stored subject_comments
 * or subjects row and what the page shows.
 */
package com.eldero.kuwei.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.group.image.ImageActivity;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class PostTest extends CommunityTest {

	@Test
	public void writesAPostWithPicturesAndAProductLink() throws Exception {
		// Two pictures for the picker, which must then list exactly two.
		photo("a.png", 16);
		photo("b.png", 16);
		CircleDetailActivity forum = forum("13800000002", 0);
		forum.getTextView().performClick();
		PostActivity post = next(forum, PostActivity.class);
		// Sending before any text is entered is refused with a toast.
		post.getTitleRightButton2().performClick();
		waitForToast("内容不能为空");

		EditText content = view(post, R.id.et_sendmessage);
		// Focus is set on both the view and its shadow, so code that reads the activity's current
		// focus finds the text box.
		content.requestFocus();
		shadowOf(post).setCurrentFocus(content);
		GridView grid = view(post, R.id.gridview);
		grid.performItemClick(null, 0, 0);
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ImageActivity picker = next(post, ImageActivity.class);
		final GridView pictures = view(picker, R.id.gridview);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 0, 0);
		pictures.performItemClick(null, 1, 0);
		picker.getTitleRightButton2().performClick();
		// The picker's result is handed back by hand; the grid then shows the two picked pictures
		// plus one more cell.
		shadowOf(post).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping a picked picture previews it in ShowImageActivity with type 2 and its file path.
		grid.performItemClick(null, 1, 0);
		Intent preview = shadowOf(post).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(2, preview.getIntExtra("type", 0));
		assertTrue(preview.getStringExtra("path").endsWith(".png"));

		content.setText("新T恤");
		((EditText) view(post, R.id.e1)).setText("新T恤");
		((EditText) view(post, R.id.e2)).setText("T恤");
		// e1 and e2 fill the product link, which is stored as subject_goods naming goods 1.
		post.getTitleRightButton2().performClick();
		sent(post, forum);
		JSONObject stored = backend.store.find("subjects", "content", "新T恤");
		assertEquals(2, stored.getString("img_list").split(",").length);
		assertEquals("1", stored.getJSONArray("subject_goods").getJSONObject(0).getString("goods_id"));

		final X2ListView<?> list = view(forum, R.id.c_commonList);
		// The forum reloads with four rows and the new post at row 2.
		waitFor(() -> rows(list) == 4 && "新T恤".equals(text(row(list, 2), R.id.c_item_content)));
	}

	/** User 2's 关注 tab, and the comment chooser of post 1 (its last row) opened. */
	private Activity comment() {
		// Row 4 is post 1 in user 2's feed; tapping its comm_lin opens the comment chooser popup.
		X2ListView<?> list = following("13800000002");
		row(list, 4).findViewById(R.id.comm_lin).performClick();
		return (Activity) list.getContext();
	}

	/** The sending screen's result, handed back to the page that started it. */
	private void sent(final Activity sender, Activity page) {
		// Waits for the sender to finish, requires result code 12, then hands that result to page
		// with the sender's own intent, as the platform would.
		waitFor(() -> sender.isFinishing());
		assertEquals(12, shadowOf(sender).getResultCode());
		shadowOf(page).receiveResult(sender.getIntent(), 12, shadowOf(sender).getResultIntent());
	}

	@Test
	public void commentsOnAPostInTheFeed() throws Exception {
		Activity page = comment();
		popup().getContentView().findViewById(R.id.linear_fatie).performClick();
		PostActivity post = next(page, PostActivity.class);
		assertEquals(View.GONE, post.findViewById(R.id.daren).getVisibility());
		((EditText) view(post, R.id.et_sendmessage)).setText("好看");
		post.getTitleRightButton2().performClick();
		sent(post, page);
		waitForToast("评论成功");
		JSONObject stored = backend.store.find("subject_comments", "content", "好看");
		assertEquals(1, stored.getInt("subject_id"));
		View row = row((X2ListView<?>) view(page, R.id.a_ListView), 4);
		// Post 1's comment count on the feed row reads 3, and the new text leads its inline
		// comment list.
		assertEquals("3", text(row, R.id.p_comment));
		assertEquals("好看", text(row((AdapterView<?>) row.findViewById(R.id.t_item_comLIst), 0), R.id.a_item_c_con));
	}

	@Test
	public void repliesWithAPictureAndAVoiceNote() throws Exception {
		Activity page = comment();
		popup().getContentView().findViewById(R.id.linear_tushuo).performClick();
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		PictureSayActivity say = next(page, PictureSayActivity.class);
		assertEquals(1, say.getIntent().getIntExtra("subject_id", 0));
		// The picture screen asks the system gallery through ACTION_GET_CONTENT; the test answers
		// with a file URI.
		Intent gallery = shadowOf(say).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(say).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo("say.png", 16))));
		say.getTitleRightButton2().performClick();
		waitForToast("语音不能为空");

		Button voice = view(say, R.id.voice_bt);
		// A down at t and an up 3000 ms later make a three-second press; idling the main looper
		// runs what the release posted, after which the button reads 3".
		long t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3\"", voice.getText().toString());
		// A small file is written where the recording is kept, so the send finds audio to upload.
		Files.write(new File(KuWeiApplication.getInstance().getSoundPath() + "voice.aac").toPath(), new byte[] { 1, 2, 3 });
		say.getTitleRightButton2().performClick();
		sent(say, page);
		// The picture reply is stored as type 2 with the voice length, the voice file and the
		// picture.
		JSONObject stored = backend.store.find("subject_comments", "type", 2);
		assertEquals("3", stored.getString("filetime"));
		assertTrue(stored.getString("radio").endsWith("voice.aac"));
		assertTrue(stored.getString("img").endsWith(".png"));
		assertEquals("这是一个图说", text(row((AdapterView<?>) row((X2ListView<?>) view(page, R.id.a_ListView), 4)
				.findViewById(R.id.t_item_comLIst), 0), R.id.a_item_c_con));
	}

	@Test
	public void repliesWithARecordedShortFilm() throws Exception {
		Activity page = comment();
		popup().getContentView().findViewById(R.id.linear_duanpian).performClick();
		ShortFilmActivity film = next(page, ShortFilmActivity.class);
		film.getTitleRightButton2().performClick();
		waitForToast("视频不能为空");
		VideoRecorderActivity recorder = next(film, VideoRecorderActivity.class);
		SurfaceView surface = view(recorder, R.id.surfaceview);
		// Robolectric creates no real surface, so the recorder's surface callback is invoked by
		// hand before recording starts.
		recorder.surfaceCreated(surface.getHolder());
		click(recorder, R.id.start);
		for (int i = 0; i < 3; i++) {
			// Three one-second steps of the main looper's clock bring the timer to 3秒.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals("3秒", text(recorder.getWindow().getDecorView(), R.id.time));
		click(recorder, R.id.stop);
		// Stopping leaves result code 3 with file paths in path and img; the test writes content
		// at both before passing the result to the film screen.
		Intent result = shadowOf(recorder).getResultIntent();
		assertEquals(3, shadowOf(recorder).getResultCode());
		Files.write(new File(result.getStringExtra("path")).toPath(), new byte[] { 0, 0, 0, 24 });
		Files.write(new File(result.getStringExtra("img")).toPath(), Files.readAllBytes(photo("f.png", 16).toPath()));
		shadowOf(film).receiveResult(recorder.getIntent(), 3, result);
		assertEquals("3秒", text(film.getWindow().getDecorView(), R.id.time));

		film.getTitleRightButton2().performClick();
		sent(film, page);
		// The film reply is stored as type 3 with its video and cover image.
		JSONObject stored = backend.store.find("subject_comments", "type", 3);
		assertTrue(stored.getString("video").endsWith(".mp4"));
		assertTrue(stored.getString("img").endsWith(".jpg"));
	}
}

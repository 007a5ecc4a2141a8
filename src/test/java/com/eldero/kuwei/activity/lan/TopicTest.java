/*
 * Covers the topic screens reached from the account page. These are the liked posts, articles and
 * goods in one mixed list, the posts the user commented on, and questions: user 1 answers them in
 * words, with a picture and a voice note, or with a short film, while user 2 asks them. topics()
 * opens the screen, and tab() switches tabs and waits until the shared list view holds a given
 * number of rows. Each answer path starts from the popup of an unanswered question. It ends with
 * the answer stored for commission 1 and that commission's status set to 3.
 */
package com.eldero.kuwei.activity.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.account.AccountActivity;
import com.eldero.kuwei.activity.group.CommunityTest;
import com.eldero.kuwei.activity.group.PictureSayActivity;
import com.eldero.kuwei.activity.group.PostActivity;
import com.eldero.kuwei.activity.group.SendCustomerActivity;
import com.eldero.kuwei.activity.group.ShortFilmActivity;
import com.eldero.kuwei.activity.group.VideoRecorderActivity;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class TopicTest extends CommunityTest {

	/** Logs in as phone and opens 我的话题 from the account page. */
	private TopicSetting topics(String phone) {
		AccountActivity account = account(phone);
		click(account, R.id.t_talk);
		return next(account, TopicSetting.class);
	}

	/** Switches to tab and waits for its list to hold rows. */
	private X2ListView<?> tab(final TopicSetting topics, int tab, final int rows) {
		click(topics, tab);
		// The list view may not exist until the tab has been switched, so it is checked for null
		// before its rows are counted.
		waitFor(() -> topics.findViewById(R.id.myzan_listview) != null
				&& rows((X2ListView<?>) topics.findViewById(R.id.myzan_listview)) == rows);
		return view(topics, R.id.myzan_listview);
	}

	@Test
	public void listsWhatILikedAndThePostsICommentedOn() throws Exception {
		// Seeding an article like and a goods like gives the likes tab three rows of three kinds:
		// a post, an article and a goods item.
		backend.store.table("article_likes").add(new JSONObject().put("user_id", "1").put("evaluation_id", "7"));
		backend.store.table("goods_likes").add(new JSONObject().put("user_id", "1").put("goods_id", 1));
		TopicSetting topics = topics("13800000001");
		// The third tab's label depends on the user, and user 2's different label is checked in
		// the last test.
		assertEquals("我的回答", text(topics.getWindow().getDecorView(), R.id.mt_custom_b));
		X2ListView<?> likes = tab(topics, R.id.mt_zan_b, 3);
		assertEquals("新买的纯棉T恤拍照很上镜", text(row(likes, 1), R.id.c_item_content));
		assertEquals("耳机评测", text(row(likes, 2), R.id.titileWz));
		assertEquals("纯棉T恤", text(row(likes, 3), R.id.titleSp));
		assertEquals("¥49.00", text(row(likes, 3), R.id.price));
		AdapterView<?> talk = (AdapterView<?>) row(likes, 1).findViewById(R.id.t_item_comLIst);
		// The post row nests its own comment list, whose rows count from 0 with no header.
		assertEquals(2, talk.getAdapter().getCount());
		assertEquals("小青: ", text(row(talk, 0), R.id.a_item_c_name));
		assertEquals("谢谢", text(row(talk, 0), R.id.a_item_c_con));

		X2ListView<?> comments = tab(topics, R.id.mt_com_b, 1);
		assertEquals("新买的纯棉T恤拍照很上镜", text(row(comments, 1), R.id.c_item_content));
		refreshOffline(comments);
	}

	@Test
	public void answersAQuestionInWordsAndReadsAnAnswer() throws Exception {
		TopicSetting topics = topics("13800000001");
		X2ListView<?> questions = tab(topics, R.id.mt_custom_b, 2);
		assertEquals("三脚架推荐", text(row(questions, 1), R.id.zan_content));
		assertEquals("已回答", text(row(questions, 1), R.id.answer_state));
		// An answered question opens the answer screen, whose content arrives after its own
		// request.
		questions.performItemClick(null, 1, 0);
		AnswerActivity answer = next(topics, AnswerActivity.class);
		waitFor(() -> "选铝合金的".equals(text(answer.getWindow().getDecorView(), R.id.huida_c)));
		assertEquals("达人:村长:", text(answer.getWindow().getDecorView(), R.id.huida_n));
		assertEquals("三脚架推荐", text(answer.getWindow().getDecorView(), R.id.wenti_t));

		assertEquals("未回答", text(row(questions, 2), R.id.answer_state));
		// Tapping the unanswered question opens the popup that offers the ways to answer.
		tap(questions, 2);
		popup().getContentView().findViewById(R.id.linear_fatie).performClick();
		PostActivity post = next(topics, PostActivity.class);
		// The answer form receives commission id 1 as a string extra.
		assertEquals("1", post.getIntent().getStringExtra("commission_id"));
		((EditText) view(post, R.id.et_sendmessage)).setText("开夜景模式");
		post.getTitleRightButton2().performClick();
		waitFor(() -> post.isFinishing());
		assertEquals(3, backend.store.find("commissions", "id", "1").getInt("status"));
		assertEquals("开夜景模式", backend.store.find("answers", "commission_id", "1").getString("content"));
		refreshOffline(questions);
	}

	@Test
	public void answersAQuestionWithAPictureAndAVoiceNote() throws Exception {
		TopicSetting topics = topics("13800000001");
		X2ListView<?> questions = tab(topics, R.id.mt_custom_b, 2);
		tap(questions, 2);
		popup().getContentView().findViewById(R.id.linear_tushuo).performClick();
		PictureSayActivity say = next(topics, PictureSayActivity.class);
		click(say, R.id.picture);
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(say).getNextStartedActivityForResult().intent;
		// The gallery answer is a file URI for a picture made by the inherited photo helper.
		shadowOf(say).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("night.png", 16))));
		Button voice = view(say, R.id.voice_bt);
		// The voice button is held down at t and released at t + 2000, a 2000 ms press.
		long t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The voice file is written after the press and before submit, so the upload finds bytes
		// in voice.aac under the sound path.
		Files.write(new File(KuWeiApplication.getInstance().getSoundPath() + "voice.aac").toPath(), new byte[] { 1, 2, 3 });
		say.getTitleRightButton2().performClick();
		waitFor(() -> say.isFinishing());
		JSONObject answer = backend.store.find("answers", "commission_id", "1");
		// This path stores type 2, and the radio field names the uploaded voice file.
		assertEquals(2, answer.getInt("type"));
		assertTrue(answer.getString("radio").endsWith("voice.aac"));
		assertEquals(3, backend.store.find("commissions", "id", "1").getInt("status"));
	}

	@Test
	public void answersAQuestionWithAShortFilm() throws Exception {
		TopicSetting topics = topics("13800000001");
		tap(tab(topics, R.id.mt_custom_b, 2), 2);
		popup().getContentView().findViewById(R.id.linear_duanpian).performClick();
		ShortFilmActivity film = next(topics, ShortFilmActivity.class);
		// The film screen starts the recorder at once; the recorder is not driven, and the film
		// screen instead receives result code 3 with a clip path, a cover image and a time of 4.
		VideoRecorderActivity recorder = next(film, VideoRecorderActivity.class);
		File clip = new File(KuWeiApplication.getInstance().getMp4Path() + "clip.mp4");
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24 });
		shadowOf(film).receiveResult(recorder.getIntent(), 3, new Intent().putExtra("path", clip.getPath())
				.putExtra("img", photo("clip.png", 16).getPath()).putExtra("time", 4));
		film.getTitleRightButton2().performClick();
		waitFor(() -> film.isFinishing());
		JSONObject answer = backend.store.find("answers", "commission_id", "1");
		// This path stores type 3, with the video field ending in the clip's name.
		assertEquals(3, answer.getInt("type"));
		assertTrue(answer.getString("video").endsWith("clip.mp4"));
	}

	@Test
	public void anyoneElseAsksQuestionsFromTheirTopics() throws Exception {
		TopicSetting topics = topics("13800000002");
		assertEquals("我的定制", text(topics.getWindow().getDecorView(), R.id.mt_custom_b));
		tab(topics, R.id.mt_custom_b, 2);
		// For user 2 the title's text button is shown, and it opens the question form.
		assertEquals(View.VISIBLE, topics.getTextView().getVisibility());
		assertEquals("我要提问", topics.getTextView().getText().toString());
		topics.getTextView().performClick();
		SendCustomerActivity ask = next(topics, SendCustomerActivity.class);
		TextView send = ask.getTextView();
		assertEquals("发布", send.getText().toString());
		// The title is checked before the content, and each missing field gets its own toast.
		send.performClick();
		waitForToast("请输入标题");
		((EditText) view(ask, R.id.e_post)).setText("镜头推荐");
		send.performClick();
		waitForToast("请输入内容");
		((EditText) view(ask, R.id.et_sendmessage)).setText("人像用");
		send.performClick();
		waitForToast("发布成功");
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
		JSONObject question = backend.store.find("commissions", "tittle", "镜头推荐");
		assertEquals("2", question.getString("user_id"));
		assertEquals("人像用", question.getString("content"));
		// Handing RESULT_OK back to the topic screen reloads the tab, which then holds 3 rows.
		shadowOf(topics).receiveResult(ask.getIntent(), Activity.RESULT_OK, null);
		tab(topics, R.id.mt_custom_b, 3);
	}
}

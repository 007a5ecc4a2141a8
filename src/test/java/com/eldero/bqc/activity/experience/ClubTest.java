/*
 * Runs the club flows end to end against the backend each test starts. A test logs in and walks
 * through the screens the app itself launches, acting by clicks, typing, dialogs and returned
 * results. It polls the main looper until the UI catches up, then checks both the screen texts and
 * the rows left in backend.store. Some tests first add rows to the store so a screen loads a
 * prepared state, such as a full activity or pending applications.
 */
package com.eldero.bqc.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.eldero.bqc.BqcTest;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.mine.MineActivity;
import com.eldero.bqc.activity.mine.MineClubActivity;
import com.eldero.bqc.comment.activity.ShowPicActivity;
import com.eldero.kuwei.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;

public class ClubTest extends BqcTest {

	/** Logs in with phone and opens club id from the 体验 page's club list. */
	private ClubDetailActivity club(String phone, String id) {
		ExperienceActivity page = experience(phone);
		tap(list(page, R.id.pull_refresh_list), id);
		final ClubDetailActivity club = next(page, ClubDetailActivity.class);
		// Waits for both the club name and an activity row, because callers read the head texts
		// and row 0 straight away.
		waitFor(() -> text(club, R.id.c_d_head_clubname_textview).length() > 0 && rows(club).getCount() > 0);
		return club;
	}

	@Test
	public void searchesClubsByName() {
		ExperienceActivity page = experience("13800000001");
		click(page, R.id.exeper_search_imagebutton);
		final SearchClubActivity search = next(page, SearchClubActivity.class);
		EditText keyword = view(search, R.id.search_club_keyword_edittext);
		// Searching with the box still empty must bring up the keyword prompt toast.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("请输入搜索关键字");
		keyword.setText("跑步");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The keyword must match exactly one club, which is then checked by name and opened.
		waitFor(() -> rows(search).getCount() == 1);
		ListView list = list(search, R.id.pull_refresh_list);
		View row = row(list, 0);
		assertEquals("跑步社", text(row, R.id.exp_item_she_textview));
		// The position adds the header count because performItemClick takes list positions while
		// row() indexes the unwrapped adapter. The detail screen must receive the club id as a
		// string extra.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		assertEquals("2", next(search, ClubDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void showsAClubItsActivitiesAndTheirPictures() {
		ClubDetailActivity club = club("13800000001", "1");
		assertEquals("摄影社", text(club, R.id.c_d_head_clubname_textview));
		assertEquals("村长", text(club, R.id.c_d_head_name_textview));
		assertEquals("成员2人", text(club, R.id.c_d_head_pnum_button));
		assertEquals("发布活动", text(club, R.id.c_d_head_send_button));
		// This user gets the publish button and a visible title menu on club 1; another user in
		// the next test sees the publish button hidden.
		assertEquals(View.VISIBLE, club.findViewById(R.id.titlebar_menu_mybtn).getVisibility());
		ListView list = list(club, R.id.pull_refresh_list);
		View row = row(list, 0);
		assertEquals("周五晚上外滩见。", text(row, R.id.c_d_item_note_textview));
		assertEquals("已报名", text(row, R.id.c_d_item_apply_button));
		// Row 0 is an activity this user already joined, so its apply button shows joined and is
		// disabled.
		assertFalse(row.findViewById(R.id.c_d_item_apply_button).isEnabled());
		ViewGroup pictures = (ViewGroup) row.findViewById(R.id.c_d_item_pics_gridlayout);
		assertEquals(2, pictures.getChildCount());
		// Tapping the second thumbnail opens the viewer at that picture, numbered 2 of 2.
		pictures.getChildAt(1).performClick();
		ShowPicActivity big = next(club, ShowPicActivity.class);
		assertEquals("2/2", text(big, R.id.showpic_page_index_textview));
	}

	@Test
	public void likesAndSignsUpForAnActivityFromTheClubPage() {
		final ClubDetailActivity club = club("13800000002", "1");
		final ListView list = list(club, R.id.pull_refresh_list);
		assertEquals(View.INVISIBLE, club.findViewById(R.id.c_d_head_send_button).getVisibility());
		row(list, 0).findViewById(R.id.c_d_item_like_checkbox).performClick();
		// row() builds a new view from the adapter on each call, so every poll reads the current
		// like count rather than a stale view.
		waitFor(() -> "1".equals(((CheckBox) row(list, 0).findViewById(R.id.c_d_item_like_checkbox)).getText()
				.toString()));
		assertFalse(row(list, 0).findViewById(R.id.c_d_item_like_checkbox).isEnabled());
		assertEquals("报名", text(row(list, 0), R.id.c_d_item_apply_button));
		row(list, 0).findViewById(R.id.c_d_item_apply_button).performClick();
		waitFor(() -> "已报名".equals(text(row(list, 0), R.id.c_d_item_apply_button)));
		// Activity 11 already had one join, so this sign-up makes two; the like is a single row
		// for it.
		assertEquals(2, backend.store.where("game_joins", "game_id", "11").size());
		assertEquals(1, backend.store.where("likes", "target_id", "11").size());
	}

	@Test
	public void opensAnActivitySignsUpAndSeesWhoSignedUp() {
		ClubDetailActivity club = club("13800000002", "1");
		ListView list = list(club, R.id.pull_refresh_list);
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		final ClubActiviesDetailActivity game = next(club, ClubActiviesDetailActivity.class);
		waitFor(() -> text(game, R.id.c_a_detail_title_textview).length() > 0);
		assertEquals("外滩夜拍", text(game, R.id.c_a_detail_title_textview));
		assertEquals("参与人数上限：2人", text(game, R.id.c_a_detail_limit_textview));
		assertEquals("已参与人数：1人", text(game, R.id.c_a_detail_current_button));
		assertEquals(2, ((ViewGroup) view(game, R.id.c_a_detail_pics_gridlayout)).getChildCount());
		click(game, R.id.c_a_detail_apply_button);
		// A successful sign-up raises the count from 1 to 2 and hides the apply button.
		waitFor(() -> text(game, R.id.c_a_detail_current_button).equals("已参与人数：2人"));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.c_a_detail_apply_button).getVisibility());
		click(game, R.id.c_a_detail_like_checkbox);
		// Liking disables the checkbox, and its text then holds the like count.
		waitFor(() -> !game.findViewById(R.id.c_a_detail_like_checkbox).isEnabled());
		assertEquals("1", text(game, R.id.c_a_detail_like_checkbox));

		// The participant count button also opens the sign-up list, which should hold the existing
		// participant and this user.
		click(game, R.id.c_a_detail_current_button);
		final ClubUsersActivity users = next(game, ClubUsersActivity.class);
		assertEquals("报名列表", text(users, R.id.titlebar_title_textview));
		waitFor(() -> list(users, R.id.club_users_content_listview).getAdapter().getCount() == 2);
		assertEquals("小青", text(row(list(users, R.id.club_users_content_listview), 1), R.id.c_u_item_name_textview));
	}

	@Test
	public void aFullActivityTakesNoMoreSignUps() throws Exception {
		// An extra join for another user fills activity 11 to its limit of 2 before the screen
		// loads. Applying must then be refused with a toast, and the apply button stays visible,
		// unlike after a successful sign-up.
		backend.store.table("game_joins").add(new JSONObject().put("id", "9").put("game_id", "11").put("user_id", "9"));
		login("13800000002");
		// The detail screen is opened directly, after logging in, with the activity id and its
		// club id as extras.
		final ClubActiviesDetailActivity game = open(ClubActiviesDetailActivity.class,
				new Intent().putExtra("id", "11").putExtra("clubId", "1"));
		waitFor(() -> text(game, R.id.c_a_detail_current_button).equals("已参与人数：2人"));
		click(game, R.id.c_a_detail_apply_button);
		waitForToast("报名人数已满");
		assertEquals(View.VISIBLE, game.findViewById(R.id.c_a_detail_apply_button).getVisibility());
	}

	@Test
	public void theHeadPromotesAMemberThenHandsOverTheClub() {
		ClubDetailActivity club = club("13800000001", "1");
		click(club, R.id.c_d_head_pnum_button);
		final ClubUsersActivity users = next(club, ClubUsersActivity.class);
		assertEquals("趣社会员", text(users, R.id.titlebar_title_textview));
		final ListView list = list(users, R.id.club_users_content_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 is the head and row 1 a plain member; positions on this list are passed without a
		// header offset.
		assertEquals("社长", text(row(list, 0), R.id.c_u_item_limit_textview));
		assertEquals("会员", text(row(list, 1), R.id.c_u_item_limit_textview));
		list.performItemClick(row(list, 1), 1, 0);
		final ClubUserDetailActivity member = next(users, ClubUserDetailActivity.class);
		waitFor(() -> text(member, R.id.c_u_detail_name_textview).equals("小青"));
		assertEquals("女", text(member, R.id.c_u_detail_sex_textview));
		// For a plain member only promotion is enabled; after confirming it, demotion becomes
		// enabled and promotion disabled.
		assertTrue(member.findViewById(R.id.c_u_detail_upload_textview).isEnabled());
		assertFalse(member.findViewById(R.id.c_u_detail_degrade_textview).isEnabled());
		click(member, R.id.c_u_detail_upload_textview);
		confirm();
		waitFor(() -> member.findViewById(R.id.c_u_detail_degrade_textview).isEnabled());
		assertFalse(member.findViewById(R.id.c_u_detail_upload_textview).isEnabled());
		click(member, R.id.titlebar_back_mybtn);
		// The list shows the new role only once the detail screen's result is handed back to it.
		result(users, member);
		waitFor(() -> "管理员".equals(text(row(list, 1), R.id.c_u_item_limit_textview)));

		list.performItemClick(row(list, 1), 1, 0);
		final ClubUserDetailActivity again = next(users, ClubUserDetailActivity.class);
		// On the reopened detail the handover button turns enabled once the promoted member loads;
		// confirming the handover disables it again.
		waitFor(() -> again.findViewById(R.id.c_u_detail_leader_textview).isEnabled());
		click(again, R.id.c_u_detail_leader_textview);
		confirm();
		waitFor(() -> !again.findViewById(R.id.c_u_detail_leader_textview).isEnabled());
		// After the handover, member 2 holds type 3, the type a club creator gets in
		// createsAClubWithIconAndBackground, and member 1 drops to type 2.
		assertEquals("3", backend.store.find("members", "id", "2").optString("type"));
		assertEquals("2", backend.store.find("members", "id", "1").optString("type"));
	}

	@Test
	public void appliesToJoinWithAReason() {
		final ClubDetailActivity club = club("13800000001", "2");
		// This user is not in club 2, so the head button offers to join instead of publishing.
		assertEquals("加入", text(club, R.id.c_d_head_send_button));
		click(club, R.id.c_d_head_send_button);
		InjoinClubEntryActivity entry = next(club, InjoinClubEntryActivity.class);
		// Submitting with an empty reason must bring up the prompt toast.
		click(entry, R.id.injoin_club_entry_submit_button);
		waitForToast("请输入申请理由");
		type(entry, R.id.injoin_club_entry_content_edittext, "想一起跑");
		click(entry, R.id.injoin_club_entry_submit_button);
		waitForToast("申请已提交，请等待审核");
		assertTrue(entry.isFinishing());
		// Handing the entry screen's result back switches the club's button to the pending-review
		// label.
		result(club, entry);
		assertEquals("审核中", text(club, R.id.c_d_head_send_button));
		// The application is club 2's second members row: type 0, the pending state, with the
		// reason stored as remark.
		JSONObject apply = backend.store.where("members", "interest_id", "2").get(1);
		assertEquals("0", apply.optString("type"));
		assertEquals("想一起跑", apply.optString("remark"));
	}

	@Test
	public void theHeadApprovesAndRefusesApplications() throws Exception {
		// Seeds two pending applications (type 0) to club 2, one from user 1 and one from a user
		// added here.
		backend.store.table("members").add(new JSONObject().put("id", "20").put("interest_id", "2").put("user_id", "1")
				.put("type", "0").put("remark", "想一起跑"));
		backend.store.table("users").add(new JSONObject().put("id", "9").put("nickname", "路人").put("sex", "1"));
		backend.store.table("members").add(new JSONObject().put("id", "21").put("interest_id", "2").put("user_id", "9")
				.put("type", "0").put("remark", "随便看看"));
		ClubDetailActivity club = club("13800000002", "2");
		// For this user on club 2 the title menu is visible, and it opens the application list.
		assertEquals(View.VISIBLE, club.findViewById(R.id.titlebar_menu_mybtn).getVisibility());
		click(club, R.id.titlebar_menu_mybtn);
		final ClubApplyActivity apply = next(club, ClubApplyActivity.class);
		final ListView list = list(apply, R.id.club_apply_content_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("想一起跑", text(row(list, 0), R.id.c_a_item_content_textview));
		row(list, 0).findViewById(R.id.c_a_item_agree_button).performClick();
		// Approving removes the row at once; refusing needs the confirm dialog first.
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.c_a_item_refuse_button).performClick();
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// Approval turns the application into type 1, while refusal deletes its row outright.
		assertEquals("1", backend.store.find("members", "id", "20").optString("type"));
		assertEquals(null, backend.store.find("members", "id", "21"));
	}

	@Test
	public void createsAClubWithIconAndBackground() throws Exception {
		HomeActivity home = login("13800000001");
		click(home, R.id.tab3);
		MineActivity mine = next(home, MineActivity.class);
		click(mine, R.id.mine_club_relativelayout);
		MineClubActivity clubs = next(mine, MineClubActivity.class);
		click(clubs, R.id.titlebar_menu_mybtn);
		AddClubActivity add = next(clubs, AddClubActivity.class);
		// The submit checks run in a fixed order (name, content, icon, then background), each with
		// its own toast.
		click(add, R.id.add_c_submit_button);
		waitForToast("请输入社名");
		type(add, R.id.add_c_theme_edittext, "吉他社");
		click(add, R.id.add_c_submit_button);
		waitForToast("请输入内容");
		type(add, R.id.add_c_content_edittext, "弹唱交流");
		click(add, R.id.add_c_submit_button);
		waitForToast("请上传趣社图标");
		// The first picked picture becomes the icon and the second the background, after which the
		// add button is gone.
		pickPicture(add, R.id.add_c_addpic_button);
		click(add, R.id.add_c_submit_button);
		waitForToast("请上传趣社背景图");
		pickPicture(add, R.id.add_c_addpic_button);
		assertEquals(View.GONE, add.findViewById(R.id.add_c_addpic_button).getVisibility());
		click(add, R.id.add_c_submit_button);
		waitForToast("已创建");
		assertTrue(add.isFinishing());
		JSONObject created = backend.store.find("interests", "title", "吉他社");
		// The new club starts with status 0, and its creator is its first member row, with type 3.
		assertEquals("0", created.optString("status"));
		JSONObject head = backend.store.where("members", "interest_id", created.optString("id")).get(0);
		assertEquals("1", head.optString("user_id"));
		assertEquals("3", head.optString("type"));
		// The stored bg_img URL must be served with HTTP 200.
		HttpURLConnection icon = (HttpURLConnection) new URL(created.getString("bg_img")).openConnection();
		assertEquals(200, icon.getResponseCode());
	}

	@Test
	public void publishesAnActivityWithPictures() throws Exception {
		ClubDetailActivity club = club("13800000001", "1");
		click(club, R.id.c_d_head_send_button);
		AddActivitiesActivity add = next(club, AddActivitiesActivity.class);
		type(add, R.id.add_a_theme_edittext, "夜拍");
		type(add, R.id.add_a_content_edittext, "带三脚架");
		click(add, R.id.add_a_submit_button);
		// The limit is checked in turn: empty, then not purely digits ("1o"), then below 1, each
		// with its own toast, before 8 passes.
		waitForToast("请输入报名人数上限");
		type(add, R.id.add_a_limit_edittext, "1o");
		click(add, R.id.add_a_submit_button);
		waitForToast("报名人数上限必须是纯数字");
		type(add, R.id.add_a_limit_edittext, "0");
		click(add, R.id.add_a_submit_button);
		waitForToast("报名人数上限不能小于1");
		type(add, R.id.add_a_limit_edittext, "8");
		ViewGroup pictures = view(add, R.id.add_a_pics_gridlayout);
		pickPicture(add, R.id.add_a_addpic_button);
		// One pick leaves two children in the grid and the long-press delete leaves one, so the
		// grid holds one child besides the pictures.
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(0).performLongClick();
		confirm();
		assertEquals(1, pictures.getChildCount());
		pickPicture(add, R.id.add_a_addpic_button);
		click(add, R.id.add_a_submit_button);
		waitForToast("已发布");
		assertTrue(add.isFinishing());
		JSONObject game = backend.store.find("games", "title", "夜拍");
		assertEquals("8", game.optString("total_num"));
		// Only the remaining picture is stored, as an uploaded URL under the backend host.
		assertEquals(1, game.getJSONArray("img").length());
		assertTrue(game.getJSONArray("img").getString(0).startsWith(Backend.HOST));
	}
}

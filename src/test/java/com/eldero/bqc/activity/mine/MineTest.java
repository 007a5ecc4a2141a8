/*
 * Exercises the personal center reached from the home screen's third tab, under Robolectric with
 * the BqcTest backend. It covers the user header, the club, sign-up and activity lists split
 * across ViewPager pages, profile editing, logout and buying VIP. The mine helper logs in by phone
 * and returns the screen every test starts from. Lists are read page by page through the inherited
 * page helper after clicking the matching tab. Tests that need special rows seed or edit
 * backend.store before logging in, then check both the views and the stored rows.
 */
package com.eldero.bqc.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldero.bqc.BqcTest;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.experience.ClubActiviesDetailActivity;
import com.eldero.bqc.activity.experience.ClubDetailActivity;
import com.eldero.bqc.activity.experience.ExperienceDetailActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.comment.activity.PayResultActivity;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends BqcTest {

	/**
	 * Logs in with the given phone and opens the personal center from the home screen's third tab.
	 */
	private MineActivity mine(String phone) {
		HomeActivity home = login(phone);
		click(home, R.id.tab3);
		return next(home, MineActivity.class);
	}

	@Test
	public void showsTheUserAndOpensItsSections() {
		MineActivity mine = mine("13800000001");
		assertEquals("村长", text(mine, R.id.mine_name_textview));
		// The status line combines the user's login days and level. The VIP icon shows for user 1
		// and is hidden for user 2.
		assertEquals("您已经登录5天，目前等级3级", text(mine, R.id.mine_state_textview));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_iconvip_imageview).getVisibility());
		// This entry only shows an under-construction toast and starts nothing.
		click(mine, R.id.mine_think_relativelayout);
		waitForToast("建设中");
		int[] entries = { R.id.mine_club_relativelayout, R.id.mine_ex_relativelayout,
				R.id.mine_activies_relativelayout, R.id.mine_setting_relativelayout, R.id.mine_vip_relativelayout };
		Class<?>[] screens = { MineClubActivity.class, MineExperienceActivity.class, MineActivitiesActivity.class,
				ModifyUserinfoActivity.class, ByVipActivity.class };
		// Entries and screens are paired by index. getNextStartedActivity consumes each started
		// intent, so every pass checks only the screen started by its own click.
		for (int i = 0; i < entries.length; i++) {
			click(mine, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		}

		MineActivity other = mine("13800000002");
		assertEquals("小青", text(other, R.id.mine_name_textview));
		assertEquals(View.GONE, other.findViewById(R.id.mine_iconvip_imageview).getVisibility());
	}

	@Test
	public void listsTheClubsIHeadAndTheOnesIJoined() {
		MineActivity mine = mine("13800000002");
		click(mine, R.id.mine_club_relativelayout);
		MineClubActivity clubs = next(mine, MineClubActivity.class);
		// The title bar's menu button offers club creation.
		assertEquals("创建趣社", text(clubs, R.id.titlebar_menu_mybtn));
		// Page 0 lists the clubs the user heads, each tagged approved or pending. Page 1, shown
		// after the second tab, lists the clubs joined, with member counts.
		ListView heads = page(clubs, R.id.mine_club_pages_viewpager, 0);
		assertEquals(2, rows(heads).getCount());
		assertEquals("跑步社", text(row(heads, 0), R.id.m_c_item_club_textview));
		assertEquals("已通过", text(row(heads, 0), R.id.m_c_item_tag_textview));
		assertEquals("待审核", text(row(heads, 1), R.id.m_c_item_tag_textview));
		click(clubs, R.id.mine_club_tab2_radiobutton);
		ListView joined = page(clubs, R.id.mine_club_pages_viewpager, 1);
		assertEquals("摄影社", text(row(joined, 0), R.id.m_c_item_club_textview));
		assertEquals("成员  2", text(row(joined, 0), R.id.m_c_item_num_textview));
		joined.performItemClick(row(joined, 0), joined.getHeaderViewsCount(), 0);
		assertEquals("1", next(clubs, ClubDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void listsMySignUpsByPayment() throws Exception {
		// Order 60 (status 1, project 2) goes to the paid page and order 61 (status 0, project 1)
		// to the unpaid page, and each row is tagged by that status.
		backend.store.table("orders").add(new JSONObject().put("id", "60").put("user_id", "1").put("case_id", "2")
				.put("status", "1"));
		backend.store.table("orders").add(new JSONObject().put("id", "61").put("user_id", "1").put("case_id", "1")
				.put("status", "0"));
		MineActivity mine = mine("13800000001");
		click(mine, R.id.mine_ex_relativelayout);
		MineExperienceActivity experiences = next(mine, MineExperienceActivity.class);
		ListView unpaid = page(experiences, R.id.mine_experience_pages_viewpager, 0);
		assertEquals(1, rows(unpaid).getCount());
		assertEquals("山野徒步", text(row(unpaid, 0), R.id.m_e_item_title_textview));
		assertEquals("未付款", text(row(unpaid, 0), R.id.m_e_item_tag_textview));
		click(experiences, R.id.mine_experience_tab2_radiobutton);
		ListView paid = page(experiences, R.id.mine_experience_pages_viewpager, 1);
		assertEquals("陶艺手作", text(row(paid, 0), R.id.m_e_item_title_textview));
		assertEquals("已付款", text(row(paid, 0), R.id.m_e_item_tag_textview));
		paid.performItemClick(row(paid, 0), paid.getHeaderViewsCount(), 0);
		assertEquals("2", next(experiences, ExperienceDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void listsMyActivitiesByReview() throws Exception {
		// A new activity with status 0 shows on the pending page. Page 2, behind the third tab,
		// lists approved activities such as seeded activity 11 of club 1.
		backend.store.table("games").add(new JSONObject().put("id", "30").put("interest_id", "1").put("user_id", "1")
				.put("title", "新活动").put("content", "等审核").put("status", "0"));
		MineActivity mine = mine("13800000001");
		click(mine, R.id.mine_activies_relativelayout);
		MineActivitiesActivity games = next(mine, MineActivitiesActivity.class);
		ListView pending = page(games, R.id.mine_activities_pages_viewpager, 0);
		assertEquals("新活动", text(row(pending, 0), R.id.m_a_item_title_textview));
		assertEquals("待审核", text(row(pending, 0), R.id.m_a_item_tag_textview));
		click(games, R.id.mine_activities_tab3_radiobutton);
		ListView approved = page(games, R.id.mine_activities_pages_viewpager, 2);
		assertEquals("外滩夜拍", text(row(approved, 0), R.id.m_a_item_title_textview));
		approved.performItemClick(row(approved, 0), approved.getHeaderViewsCount(), 0);
		// Opening an activity passes both its own id and its club's id.
		ClubActiviesDetailActivity game = next(games, ClubActiviesDetailActivity.class);
		assertEquals("11", game.getIntent().getStringExtra("id"));
		assertEquals("1", game.getIntent().getStringExtra("clubId"));
	}

	@Test
	public void editsTheProfileWithANewHeadPicture() throws Exception {
		MineActivity mine = mine("13800000001");
		click(mine, R.id.mine_setting_relativelayout);
		ModifyUserinfoActivity edit = next(mine, ModifyUserinfoActivity.class);
		// The form is filled from the stored profile, so the real name, birthday and man button
		// are checked before editing.
		assertEquals("张三", text(edit, R.id.modify_u_name_edittext));
		assertEquals("1990-01-01", text(edit, R.id.modify_u_birth_button));
		assertTrue(((RadioButton) view(edit, R.id.modify_u_man_radiobutton)).isChecked());
		type(edit, R.id.modify_u_nickname_edittext, "老村长");
		type(edit, R.id.modify_u_school_edittext, "青山中学");
		((RadioGroup) view(edit, R.id.modify_u_sexs_radiogroup)).check(R.id.modify_u_woman_radiobutton);
		click(edit, R.id.modify_u_birth_button);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 1 here appears as the second month in the
		// button text.
		date.updateDate(1991, 1, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's date callback before the button text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1991-02-03", text(edit, R.id.modify_u_birth_button));
		// pickPicture supplies a new head picture. Saving uploads it and stores the returned file
		// address both on the user row and in UserInfo.
		pickPicture(edit, R.id.modify_u_head_imageview);
		click(edit, R.id.titlebar_menu_mybtn);
		waitForToast("已修改");
		UserInfo info = UserInfo.getInstance();
		assertEquals("1", info.getId());
		assertEquals("老村长", info.getNickname());
		// Choosing the woman button is saved as sex 0. The real name, which the form does not
		// change, keeps its stored value.
		assertEquals("0", info.getSex());
		assertEquals("1991-02-03", info.getBirthday());
		assertEquals("青山中学", info.getSchool());
		assertTrue(info.getHeadImg().startsWith("http://203.0.113.10/hishare/files/"));
		assertEquals(info.getHeadImg(), backend.store.find("users", "id", "1").optString("head_img"));
		assertEquals("张三", backend.store.find("users", "id", "1").optString("realname"));
	}

	@Test
	public void savingTheProfileLeavesAnUnsetBirthdayUnset() throws Exception {
		// Blanks user 2's birthday, and saving another field must not fill it with a default date.
		backend.store.find("users", "id", "2").put("birthday", "");
		MineActivity mine = mine("13800000002");
		click(mine, R.id.mine_setting_relativelayout);
		ModifyUserinfoActivity edit = next(mine, ModifyUserinfoActivity.class);
		type(edit, R.id.modify_u_nickname_edittext, "青青");
		click(edit, R.id.titlebar_menu_mybtn);
		waitForToast("已修改");
		assertEquals("", backend.store.find("users", "id", "2").optString("birthday"));
	}

	@Test
	public void logsOut() {
		MineActivity mine = mine("13800000002");
		click(mine, R.id.mine_setting_relativelayout);
		ModifyUserinfoActivity edit = next(mine, ModifyUserinfoActivity.class);
		click(edit, R.id.modify_u_logout_button);
		// Logout asks for confirmation. Accepting it opens login, finishes the editor and clears
		// the saved user id.
		confirm();
		next(edit, LoginActivity.class);
		assertTrue(edit.isFinishing());
		assertEquals("", UserInfo.getInstance().getId());
	}

	@Test
	public void choosesAVipPlanWhosePaymentIsNotMade() {
		MineActivity mine = mine("13800000002");
		click(mine, R.id.mine_vip_relativelayout);
		final ByVipActivity vip = next(mine, ByVipActivity.class);
		final RadioGroup plans = view(vip, R.id.by_vip_pays_radiogroup);
		// Plans load into the radio group with the first checked by default. The end-time line
		// stays hidden for user 2, who is not a member.
		waitFor(() -> plans.getChildCount() == 2);
		assertTrue(((RadioButton) plans.getChildAt(0)).isChecked());
		assertEquals("年度会员  ￥128", ((RadioButton) plans.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, vip.findViewById(R.id.by_vip_endtime_textview).getVisibility());
		((RadioButton) plans.getChildAt(1)).setChecked(true);
		click(vip, R.id.by_vip_submit_button);
		final VipOrderActivity order = next(vip, VipOrderActivity.class);
		// Submitting with the second plan passes that plan's id, 2, to the order screen, which
		// then shows the plan's price and name.
		assertEquals("2", order.getIntent().getStringExtra("id"));
		waitFor(() -> text(order, R.id.vip_order_price_textview).length() > 0);
		assertEquals("128", text(order, R.id.vip_order_price_textview));
		assertEquals("年度会员", text(order, R.id.vip_order_content_textview));
		// The Alipay way ends unpaid: the VIP order stays at status 0 and the user's type stays 0.
		payWay(order, R.id.vip_order_submit_button, R.id.l_d_pay_alipay_button);
		PayResultActivity result = next(order, PayResultActivity.class);
		assertEquals("支付未完成", text(result, R.id.pay_result_text_textview));
		assertEquals("0", backend.store.find("vip_orders", "user_id", "2").optString("status"));
		assertEquals("0", backend.store.find("users", "id", "2").optString("user_type"));
	}

	@Test
	public void showsTheVipEndAndClosesWithoutPlans() {
		MineActivity mine = mine("13800000001");
		click(mine, R.id.mine_vip_relativelayout);
		final ByVipActivity vip = next(mine, ByVipActivity.class);
		// For member user 1, the end-time line appears once the plan data has loaded.
		waitFor(() -> vip.findViewById(R.id.by_vip_endtime_textview).getVisibility() == View.VISIBLE);
		assertEquals("会员到期时间：2026-12-31", text(vip, R.id.by_vip_endtime_textview));
		// With no plans stored, reopening the screen shows a not-available toast and finishes it.
		backend.store.table("vip_plans").clear();
		ByVipActivity closed = open(ByVipActivity.class, vip.getIntent());
		waitForToast("会员暂时不可办理");
		assertTrue(closed.isFinishing());
	}
}

/*
 * Shows a club's header (icon, level star, title, owner nickname, description, member count) above
 * a paged, pull-to-refresh list of its activity posts, and adapts the header's buttons to the
 * current user's relation to the club. A refresh sends both the header and the list request, while
 * load-more sends only the list request with the base class's currentPageNum and pageSize.
 * onHttpRespImpl dispatches on the response URL. The "type" value from the header response sets
 * the send button and the title menu, and onClick reads it again to choose where the send button
 * leads. selectedCp is set when a post's button is clicked and is changed in place when the like
 * or join response arrives.
 */
package com.eldero.bqc.activity.experience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseListViewActivity;
import com.eldero.bqc.adapter.experience.ClubDetailAdapter;
import com.eldero.bqc.bean.ClubPost;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.ImageHelper;
import com.eldero.bqc.util.JsonUtil;
import com.eldero.bqc.util.LevelStar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 俱乐部详情
 * */
@ContentView(R.layout.club_detail)
public class ClubDetailActivity extends BaseListViewActivity {

	/**
	 * Inflated in initHeadView; the views below are all looked up inside it.
	 */
	private View topHeaderView;
	private ImageView iconIv;
	private ImageView starIv;
	private Button pnumBtn;
	private Button sendBtn;
	private TextView clubNameTv;
	private TextView nameTv;
	private TextView aboutTv;
	private String id;
	private ClubDetailAdapter adapter;
	private LevelStar levelStar;
	/**
	 * Relation code from the header response's "type", -1 when absent; checkUserInClub and the
	 * send-button click both branch on it.
	 */
	private int type;
	/**
	 * Last post whose button was clicked; the like and join responses modify whichever post it
	 * references when they arrive.
	 */
	private ClubPost selectedCp;
	/**
	 * Kept so a tap on the header icon can show the same image enlarged; stays empty until the
	 * header response arrives.
	 */
	private String clubIcon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			showToast("系统出错");
			finish();
		} else {
			setDefBackBtn();
			setTitleText("趣社活动");
			// The pull list must exist first, because initHeadView adds its header to mMainList.
			initPullRefreshListView();
			initHeadView();
			levelStar = new LevelStar();
			adapter = new ClubDetailAdapter(this);
			adapter.setOnClickListener(this);
			mMainList.setAdapter(adapter);
			mPullRefreshListView.setRefreshing();
		}
	}

	private void initHeadView() {
		// If this runs again, the old header is removed so the list never carries two headers.
		if (topHeaderView != null) {
			mMainList.removeHeaderView(topHeaderView);
		}
		topHeaderView = getLayoutInflater().inflate(R.layout.club_detail_head,
				null);
		iconIv = (ImageView) topHeaderView
				.findViewById(R.id.c_d_head_icon_imageview);
		starIv = (ImageView) topHeaderView
				.findViewById(R.id.c_d_head_star_imageview);
		pnumBtn = (Button) topHeaderView
				.findViewById(R.id.c_d_head_pnum_button);
		sendBtn = (Button) topHeaderView
				.findViewById(R.id.c_d_head_send_button);
		clubNameTv = (TextView) topHeaderView
				.findViewById(R.id.c_d_head_clubname_textview);
		nameTv = (TextView) topHeaderView
				.findViewById(R.id.c_d_head_name_textview);
		aboutTv = (TextView) topHeaderView
				.findViewById(R.id.c_d_head_about_textview);

		pnumBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		iconIv.setOnClickListener(this);
		// Added as a non-selectable header with no data, which shifts item positions in the list's
		// wrapping adapter by one.
		mMainList.addHeaderView(topHeaderView, null, false);
	}

	private void doGetClubBase() {
		JsonObject requestJO = new JsonObject();
		requestJO.addProperty("id", id);
		// The user id lets the server report this user's relation type and the pending apply
		// count.
		requestJO.addProperty("user_id", UserInfo.getInstance().getId());

		sendRequest("http://203.0.113.10/hishare/index.php/Project/interestDetail", requestJO);
	}

	private void doGetClubList() {
		JsonObject requestJO = new JsonObject();
		requestJO.addProperty("id", id);
		requestJO.addProperty("user_id", UserInfo.getInstance().getId());
		requestJO.addProperty("start", currentPageNum);
		requestJO.addProperty("limit", pageSize);
		sendRequest("http://203.0.113.10/hishare/index.php/Project/interestGameDetail", requestJO);
	}

	private void doAddLike(String cpId) {
		JsonObject requestJO = new JsonObject();
		requestJO.addProperty("id", cpId);
		requestJO.addProperty("user_id", UserInfo.getInstance().getId());

		sendRequest("http://203.0.113.10/hishare/index.php/Project/addProjectLike", requestJO);
	}

	private void doJoinActivies(String cpId) {
		JsonObject requestJO = new JsonObject();
		requestJO.addProperty("id", cpId);
		requestJO.addProperty("user_id", UserInfo.getInstance().getId());

		sendRequest("http://203.0.113.10/hishare/index.php/Project/joinGame", requestJO);
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
		} else {
			if ("http://203.0.113.10/hishare/index.php/Project/interestDetail".equals(r.getUrl())) {
				JSONObject bodyJO = new JSONObject(r.getResult());
				clubIcon = bodyJO.optString("img");
				// The icon URL is stored before display so the enlarged view uses the same URL.
				displayImage(0, clubIcon, iconIv, R.drawable.imgbg);
				starIv.setImageResource(levelStar.getStarDrawable(bodyJO
						.optString("level")));
				clubNameTv.setText(bodyJO.optString("title"));
				nameTv.setText(bodyJO.optString("nickname"));
				aboutTv.setText(bodyJO.optString("content"));
				pnumBtn.setText("成员" + bodyJO.optString("user_num") + "人");
				// Only status 2 goes on to the per-user buttons; any other status leaves the send
				// button hidden and the menu off.
				if (checkClubStatus(bodyJO)) {
					checkUserInClub(bodyJO);
				}
			} else if ("http://203.0.113.10/hishare/index.php/Project/interestGameDetail".equals(r.getUrl())) {
				JSONObject bodyJO = new JSONObject(r.getResult());
				JSONArray gameArr = bodyJO.optJSONArray("game");
				// The "game" array is mapped to ClubPost objects with a Gson TypeToken, then
				// passed to the base class's setListViewStatus with the adapter.
				@SuppressWarnings("unchecked")
				List<ClubPost> cps = JsonUtil.json2Entity(gameArr.toString(),
						new TypeToken<List<ClubPost>>() {
						});
				setListViewStatus(adapter, cps);
				adapter.notifyDataSetChanged();
			} else if ("http://203.0.113.10/hishare/index.php/Project/addProjectLike".equals(r.getUrl())) {
				// The like is applied locally without a reload: the flag becomes 1 and the count
				// rises by one, e.g. 5 becomes 6.
				selectedCp.setAlreadyLike(1);
				selectedCp.setLikeNum(selectedCp.getLikeNum() + 1);
				adapter.notifyDataSetChanged();
			} else if ("http://203.0.113.10/hishare/index.php/Project/joinGame".equals(r.getUrl())) {
				selectedCp.setStatus(1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private boolean checkClubStatus(JSONObject bodyJO) {
		boolean continueDo = false;
		if (bodyJO.optInt("status") != 2) {
			sendBtn.setClickable(false);
			sendBtn.setVisibility(View.INVISIBLE);
			hideMenu();
		} else {
			continueDo = true;
		}
		return continueDo;
	}

	private void checkUserInClub(JSONObject bodyJO) {
		// A missing "type" yields -1 and falls into the default branch, hiding the button and the
		// menu.
		type = bodyJO.optInt("type", -1);
		switch (type) {
		// An application is pending, so the label shows but cannot be clicked.
		case 0:
			hideMenu();
			sendBtn.setText("审核中");
			sendBtn.setVisibility(View.VISIBLE);
			sendBtn.setClickable(false);
			break;
		case 1:
			hideMenu();
			sendBtn.setVisibility(View.INVISIBLE);
			sendBtn.setClickable(false);
			break;
		// Types 2 and 3 show the menu, which opens the applications list; e.g. apply_num 3 selects
		// the red icon, 0 the plain one.
		case 2:
		case 3:
			showMenu();
			sendBtn.setText("发布活动");
			sendBtn.setVisibility(View.VISIBLE);
			sendBtn.setClickable(true);
			if (bodyJO.optInt("apply_num") > 0) {
				setMenuBtn(R.drawable.ty_infor_red, R.drawable.ty_infor_red, "");
			} else {
				setMenuBtn(R.drawable.ty_infor, R.drawable.ty_infor, "");
			}
			break;
		// Not a member yet, so the button offers joining.
		case 4:
			hideMenu();
			sendBtn.setText("加入");
			sendBtn.setVisibility(View.VISIBLE);
			sendBtn.setClickable(true);
			break;
		default:
			hideMenu();
			sendBtn.setVisibility(View.INVISIBLE);
			sendBtn.setClickable(false);
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.c_d_item_like_checkbox:
			// Item buttons carry their row position in the tag; the like request shows no loading
			// dialog, unlike the join request.
			selectedCp = (ClubPost) adapter.getItem((Integer) v.getTag());
			doAddLike(selectedCp.getId());
			break;
		case R.id.c_d_item_review_button:
			selectedCp = (ClubPost) adapter.getItem((Integer) v.getTag());
			Intent revieIntent = new Intent(this, ReviewsActivity.class);
			revieIntent.putExtra("id", selectedCp.getId());
			startActivity(revieIntent);
			break;
		case R.id.c_d_item_apply_button:
			selectedCp = (ClubPost) adapter.getItem((Integer) v.getTag());
			doJoinActivies(selectedCp.getId());
			getLodding().show();
			break;
		// Title menu button, shown only for types 2 and 3, opens this club's applications.
		case R.id.titlebar_menu_mybtn:
			Intent clubApplyIntent = new Intent(this, ClubApplyActivity.class);
			clubApplyIntent.putExtra("id", id);
			startActivity(clubApplyIntent);
			break;
		case 4387:
			// gallery image: tag holds {item position, image index}
			int[] tagPos = (int[]) v.getTag();
			selectedCp = (ClubPost) adapter.getItem(tagPos[0]);
			ImageHelper.getInstance_2().showBigImage(selectedCp.getImg(),
					tagPos[1]);
			break;
		case R.id.c_d_head_icon_imageview:
			ImageHelper.getInstance_2().showBigImage(clubIcon);
			break;
		case R.id.c_d_head_pnum_button:
			Intent clubUsersIntent = new Intent(this, ClubUsersActivity.class);
			clubUsersIntent.putExtra("model", 1);
			clubUsersIntent.putExtra("id", id);
			startActivity(clubUsersIntent);
			break;
		case R.id.c_d_head_send_button:
			// The destination depends on the type from the last header response; any other type
			// ignores the click.
			switch (type) {
			case 2:
			case 3:
				Intent addActiviesIntent = new Intent(this,
						AddActivitiesActivity.class);
				addActiviesIntent.putExtra("id", id);
				// Both screens start with request code 0, and onActivityResult does not check the
				// code.
				startActivityForResult(addActiviesIntent, 0);
				break;
			case 4:
				Intent injoinClubIntent = new Intent(this,
						InjoinClubEntryActivity.class);
				injoinClubIntent.putExtra("id", id);
				startActivityForResult(injoinClubIntent, 0);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent.getAdapter() is the header-wrapping adapter, so getItem(position) already
		// accounts for the header row.
		ClubPost cp = (ClubPost) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, ClubActiviesDetailActivity.class);
		intent.putExtra("id", cp.getId());
		intent.putExtra("clubId", this.id);
		startActivity(intent);
	}

	@Override
	protected void onRefreshAction() {
		// Refresh reloads both the header and the first list page; each response is handled on its
		// own.
		doGetClubBase();
		doGetClubList();
	}

	@Override
	protected void onLoadMoreAction() {
		doGetClubList();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Any RESULT_OK from the screens started here turns the send button into the non-clickable
		// pending label, as for type 0.
		if (arg1 == Activity.RESULT_OK) {
			sendBtn.setText("审核中");
			sendBtn.setClickable(false);
		}
	}
}

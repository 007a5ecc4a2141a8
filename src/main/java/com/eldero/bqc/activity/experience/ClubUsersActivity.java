/*
 * Lists the members of a club or the sign-ups for an activity, depending on the model extra.
 * onCreate checks the extras, attaches ClubUsersAdapter and calls loadData, which sets the title
 * and sends the request for the chosen mode. Either reply replaces the adapter's data with its
 * user array. Tapping a row opens ClubUserDetailActivity for a result, and a RESULT_OK return
 * reloads the list.
 */
package com.eldero.bqc.activity.experience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.adapter.experience.ClubUsersAdapter;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.club_users)
public class ClubUsersActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.club_users_content_listview)
	private ListView contentLv;
	private ClubUsersAdapter adapter;
	private String cId;
	private String aId;
	private int model;
	// 俱乐部会员模式
	public static final int CLUB_VIP = 1;
	// 活动会员模式
	public static final int ACTIVIES_VIP = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cId = getIntent().getStringExtra("id");
		aId = getIntent().getStringExtra("aid");
		// model defaults to -1 when the extra is absent, which fails the check below. Only
		// CLUB_VIP (1) and ACTIVIES_VIP (2) pass, and cId must be non-empty in both modes.
		model = getIntent().getIntExtra("model", -1);
		if (TextUtils.isEmpty(cId) || (model != CLUB_VIP && model != ACTIVIES_VIP)) {
			showToast("系统错误");
			finish();
			return;
		}
		setDefBackBtn();
		adapter = new ClubUsersAdapter(this);
		contentLv.setAdapter(adapter);
		loadData();
		getLodding().show();
	}

	/**
	 * Also used to reload after a detail screen reports a change, so it resends the same request
	 * the screen started with.
	 */
	private void loadData() {
		if (model == CLUB_VIP) {
			setTitleText("趣社会员");
			doGetClubUsers();
		} else if (model == ACTIVIES_VIP) {
			setTitleText("报名列表");
			doGetActiviesUsers();
		}
	}

	private void doGetClubUsers() {
		JsonObject saveJson = new JsonObject();
		saveJson.addProperty("id", cId);
		sendRequest("http://203.0.113.10/hishare/index.php/Project/interestUser", saveJson);
	}

	private void doGetActiviesUsers() {
		JsonObject saveJson = new JsonObject();
		saveJson.addProperty("id", aId);
		sendRequest("http://203.0.113.10/hishare/index.php/Project/joinGameUser", saveJson);
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
			return;
		}
		// Both replies carry their rows under the user key, so the two branches feed the adapter
		// in the same way.
		if ("http://203.0.113.10/hishare/index.php/Project/interestUser".equals(r.getUrl())) {
			JSONArray jsonAr = new JSONObject(r.getResult()).optJSONArray("user");
			adapter.setResouce(jsonAr);
			adapter.notifyDataSetChanged();
		} else if ("http://203.0.113.10/hishare/index.php/Project/joinGameUser".equals(r.getUrl())) {
			JSONArray jsonAr = new JSONObject(r.getResult()).optJSONArray("user");
			adapter.setResouce(jsonAr);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	@OnItemClick(R.id.club_users_content_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row object comes from the list's own adapter. cId is passed as the club id in both
		// modes.
		Adapter a = parent.getAdapter();
		JSONObject jsonObj = (JSONObject) a.getItem(position);
		Intent intent = new Intent(this, ClubUserDetailActivity.class);
		intent.putExtra("id", jsonObj.optString("id"));
		intent.putExtra("userId", jsonObj.optString("user_id"));
		intent.putExtra("clubId", cId);
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ClubUserDetailActivity returns RESULT_OK only after a role change succeeded, so a visit
		// without changes does not refetch the list.
		if(resultCode == RESULT_OK){
			loadData();
		}
	}

}

/*
 * Lists a club's membership applications, lets the owner accept or refuse each one, and opens an
 * applicant's detail screen when a row is tapped. onCreate reads the club id, wires the adapter
 * and sends the list request. onHttpRespImpl tells responses apart by their request URL: the list
 * response refills the adapter, and an accept or refuse response triggers a fresh list request, so
 * the rows always come from the server. Row buttons carry their row position in the view tag,
 * which onClick uses to fetch that row's JSON item.
 */
package com.eldero.bqc.activity.experience;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.adapter.experience.ClubApplyAdapter;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 俱乐部申请
 * */
@ContentView(R.layout.club_apply)
public class ClubApplyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.club_apply_content_listview)
	private ListView contentLv;
	private ClubApplyAdapter adapter;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The club id comes from the caller; without it no request can be built, so the screen
		// closes at once.
		id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			showToast("系统错误");
			finish();
		} else {
			setDefBackBtn();
			setTitleText("会员申请");
			adapter = new ClubApplyAdapter(this);
			// The adapter routes its agree and refuse button clicks here; onClick depends on each
			// button's tag holding its Integer row position.
			adapter.setOnClickListener(this);
			contentLv.setAdapter(adapter);
			doGetClubApplys();
			getLodding().show();
		}
	}

	private void doGetClubApplys() {
		JsonObject requestJO = new JsonObject();
		requestJO.addProperty("id", id);

		sendRequest("http://203.0.113.10/hishare/index.php/Project/userApply", requestJO);
	}

	/**
	 * The parameter shadows the field: it is the application row's "id", not the club id, and
	 * doRefuse works the same way.
	 */
	private void doAgree(String id) {
		JsonObject requestJO = new JsonObject();
		requestJO.addProperty("id", id);

		sendRequest("http://203.0.113.10/hishare/index.php/Project/agreeApplay", requestJO);
	}

	private void doRefuse(String id) {
		JsonObject requestJO = new JsonObject();
		requestJO.addProperty("id", id);

		sendRequest("http://203.0.113.10/hishare/index.php/Project/refuseApplay", requestJO);
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
		} else {
			// Matching is by exact URL string, so these literals must stay identical to the ones
			// in the send methods.
			if ("http://203.0.113.10/hishare/index.php/Project/userApply".equals(r.getUrl())) {
				JSONObject jo = new JSONObject(r.getResult());
				JSONArray applyArr = jo.optJSONArray("apply");
				adapter.setResouce(applyArr);
				adapter.notifyDataSetChanged();
			} else if ("http://203.0.113.10/hishare/index.php/Project/agreeApplay".equals(r.getUrl())
					|| "http://203.0.113.10/hishare/index.php/Project/refuseApplay".equals(r.getUrl())) {
				// Accepted or refused rows are not removed locally; the whole list is fetched
				// again.
				doGetClubApplys();
			}
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.c_a_item_agree_button:
			JSONObject agreeItem = (JSONObject) adapter.getItem((Integer) v
					.getTag());
			String agreeId = agreeItem.optString("id");
			doAgree(agreeId);
			getLodding().show();
			break;
		case R.id.c_a_item_refuse_button:
			// Only refusal asks for confirmation; the row position is read from the final view
			// inside the dialog callback.
			getDialogs().showConfirmDialog(null, "确定拒绝该用户加入趣社吗？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JSONObject refuseItem = (JSONObject) adapter
									.getItem((Integer) v.getTag());
							String refuseId = refuseItem.optString("id");
							doRefuse(refuseId);
							getLodding().show();
						}
					}, null);
			break;
		default:
			break;
		}
	}

	@Override
	@OnItemClick(R.id.club_apply_content_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen gets the application id, the applicant's user_id and this screen's
		// club id.
		JSONObject item = (JSONObject) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, ClubUserDetailActivity.class);
		intent.putExtra("id", item.optString("id"));
		intent.putExtra("userId", item.optString("user_id"));
		intent.putExtra("clubId", this.id);
		startActivity(intent);
	}

}

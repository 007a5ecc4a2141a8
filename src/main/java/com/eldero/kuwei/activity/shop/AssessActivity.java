/*
 * Lets the user write a review and give a whole-star score for one purchased item, then posts it.
 * initView must run before initData, because initData configures the rating bar that initView
 * finds. initData reads the goods id, order id and attribute list from the launching intent's
 * extras. The send hook relies on those fields and passes them, with the text and score, to
 * ShopManager. commentHandler then closes the dialog and reports the outcome by toast.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.AccountManager;
import com.eldero.kuwei.logic.ShopManager;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssessActivity extends BaseActivity {
	private EditText e_text;
	private RatingBar ratingBar;

	private String goods_id;// 商品id
	private int order_id;// 订单Id
	private String goods_attr;// 商品属性列表

	@Override
	protected void initView() {
		addContent(R.layout.activity_assess);
		e_text = (EditText) findViewById(R.id.e_text);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);

		initTitleView();
	}

	@Override
	public void setonRight2() {
		super.setonRight2();
		String comment = e_text.getText().toString();
		// The cast drops any fraction, but the step size of 1 set in initData keeps the rating
		// whole, so 4.0 stars becomes 4.
		int score = (int) ratingBar.getRating();
		// Only a zero-length text is rejected; text made only of spaces is still sent.
		if (comment.length() > 0) {
			ShopManager.getInstance().shopComment(this,
					UserInfo.getInstance().getId(), goods_id, order_id,
					goods_attr, comment, score, commentHandler);
		} else {

			Toast.makeText(getApplicationContext(),
					"评论内容不能为空", 0).show();
		}
	}

	public void initTitleView() {
		TextView textView = getTitleRightButton2();
		textView.setBackgroundResource(R.drawable.jiaobg);
		textView.setTextColor(Color.WHITE);
		setTitleRightButton2("发送", 0);
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleText("商品评论");
	}

	@Override
	protected void initData() {
		// Starts at the full 5 stars; a step of 1 limits the user to whole stars.
		ratingBar.setRating(5);
		ratingBar.setStepSize(1);

		Bundle bundle = getIntent().getExtras();
		goods_id = bundle.getString("goods_id");
		// Falls back to 0 when the launching intent carries no order id.
		order_id = bundle.getInt("order_id", 0);
		goods_attr = bundle.getString("goods_attr");
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Every callback closes the AccountManager dialog first, so it is cleared whether the post
	 * succeeds or fails.
	 */
	JsonHttpResponseHandler commentHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AccountManager.getInstance().closeDialog();
			Log.i("商品评价", json.toString());
			try {

				// A reply without a code field only closes the dialog and shows nothing.
				if (json.has("code")) {

					// Code 1000 means success; any other code shows the server's msg text instead.
					if (json.getInt("code") == 1000) {

						Toast.makeText(getApplicationContext(),
								"评价成功", 0).show();

						Intent intent2 = new Intent();
						// Result code 20 with an empty intent tells the launching screen that the
						// review was posted.
						AssessActivity.this.setResult(20,
								intent2);
						AssessActivity.this.finish();
					} else {

						Toast.makeText(getApplicationContext(),
								json.getString("msg"), 0).show();

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			AccountManager.getInstance().closeDialog();

			Toast.makeText(getApplicationContext(),
					"网络连接失败", 0).show();

		}

		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			AccountManager.getInstance().closeDialog();

			Toast.makeText(getApplicationContext(),
					"网络连接失败", 0).show();

		}

		@Override
		public void onFailure(Throwable arg0, JSONArray arg1) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(),
					"网络连接失败", 0).show();

		}

	};
}

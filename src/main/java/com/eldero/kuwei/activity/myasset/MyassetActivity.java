/*
 * Shows the user's asset page: nickname, score, balance and avatar, plus buttons that lead to
 * related screens. initData and each onResume call AccountManager.showInfo with infohandler. On
 * success, LoginManager.doLogin processes the reply, and when it returns true the screen is filled
 * from the shared UserInfo object. user_type then decides whether the asset-flow button or the
 * open-shop button is shown. onClick routes each button, and the add_alipay and status_card flags
 * on userInfo choose between opening a screen and showing a toast.
 */
package com.eldero.kuwei.activity.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.AccountManager;
import com.eldero.kuwei.logic.LoginManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.OpenShopPopupWindow;
import com.eldero.kuwei.view.RoundImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyassetActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Created anew on every successful info reply, each time with the same screen size and cache
	 * name.
	 */
	private ImageFetcher fetcher;
	private Button assetflow,recharge,revise_pwdId,bandzfb,withdrawId;
	TopLifeManager manager;
	private Button  openshop;
	/**
	 * Created only in the user_type "0" branch, the same branch that makes the open-shop button
	 * visible.
	 */
	private OpenShopPopupWindow popupwindow;
	AccountManager minemanager;
	/**
	 * The success handler reads the displayed values from this object, not from the reply JSON.
	 */
	private UserInfo userInfo;
	private Button nameAuthentionId;
	private RoundImageView img_head;
	private TextView textView1_tv,textView2_tv,textView3_tv,textView4_tv,textView5_tv;
	
	@Override
	protected void initView() {
		addContent(R.layout.accountactivity);
		setTitleText("资产");
		// The views must be bound before any info reply arrives, because infohandler writes to
		// these text views and buttons.
		initlistener();
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		minemanager=AccountManager.getInstance();
		userInfo=UserInfo.getInstance();
		minemanager.showInfo(this, userInfo.getId(),infohandler);
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}
	 
	public void initlistener(){
		img_head=(RoundImageView) findViewById(R.id.img_head);
		textView1_tv=(TextView) findViewById(R.id.textView1);
		textView2_tv=(TextView) findViewById(R.id.textView2);
		textView3_tv=(TextView) findViewById(R.id.textView3);
		textView4_tv=(TextView) findViewById(R.id.textView4);
		textView5_tv=(TextView) findViewById(R.id.tv5);
		
		assetflow=(Button) findViewById(R.id.assetflow);
		assetflow.setOnClickListener(this);
		openshop=(Button) findViewById(R.id.openshop);
		openshop.setOnClickListener(this);
		recharge=(Button) findViewById(R.id.recharge);
		recharge.setOnClickListener(this);
		revise_pwdId=(Button) findViewById(R.id.revise_pwdId);
		revise_pwdId.setOnClickListener(this);
		bandzfb=(Button) findViewById(R.id.bandzfb);
		bandzfb.setOnClickListener(this);
		withdrawId=(Button) findViewById(R.id.withdrawId);
		withdrawId.setOnClickListener(this);
		nameAuthentionId=(Button) findViewById(R.id.nameAuthentionId);
		nameAuthentionId.setOnClickListener(this);
		 
		}
	
	private void getMyData(){
		initLayout();
	}
	/**
	 * 
	 * 初始化布局
	 * 
	 * */
	private void initLayout(){
		
	}

	JsonHttpResponseHandler infohandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			minemanager.closeDialog();
			// When doLogin returns false, nothing on screen changes, apart from the dialog being
			// closed.
			boolean flag = LoginManager.getInstance().doLogin(json, MyassetActivity.this);
			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("获取个人信息", json.toString());
			if (flag) {
				textView1_tv.setText(userInfo.getNickname());
				textView4_tv.setText(userInfo.getScore());
				textView5_tv.setText(userInfo.getPrice());
				// Sized to the full screen and backed by the cache found or created under the name
				// "http".
				fetcher = new ImageFetcher(MyassetActivity.this, KuWeiApplication.screenWidth,
						KuWeiApplication.screenHeight);
				fetcher.setImageCache(ImageCache.findOrCreateCache(MyassetActivity.this, "http"));
				fetcher.loadImage(userInfo.getHeadImg(), img_head);
				// A user_type of "0" hides the asset-flow button, shows the open-shop button and
				// creates its popup; any other value does the reverse.
				if(userInfo.getUser_type().equals("0")){
					assetflow.setVisibility(View.GONE);
					openshop.setVisibility(View.VISIBLE);
					popupwindow=new OpenShopPopupWindow(MyassetActivity.this);
				}else{
					assetflow.setVisibility(View.VISIBLE);
					openshop.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Like MyResultsActivity, these handlers close minemanager's dialog.
			minemanager.closeDialog();
			Log.e("获取个人信息1", content);
			Toast.makeText(getApplicationContext(), "获取个人信息失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			minemanager.closeDialog();
			Log.e("获取个人信息2", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "获取个人信息失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			minemanager.closeDialog();
			Log.e("获取个人信息3", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "获取个人信息失败", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = UserInfo.getInstance();
		// Asking again on every resume means returning from a child screen, such as recharge or
		// withdraw, reloads the balance and flags.
		minemanager.showInfo(this, userInfo.getId(),infohandler);
		getMyData();
	}
	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id. An id that matches no branch does nothing.
		int vid=v.getId();
		if(vid==R.id.revise_pwdId){
			Intent intent = new Intent(MyassetActivity.this,ReviseBusinessPwdActivity.class);
			startActivity(intent);
		}else if(vid==R.id.bandzfb){
			if(userInfo.getAdd_alipay().equals("0")){
				Intent intent = new Intent(MyassetActivity.this,BindZfbActivity.class); //未绑定支付宝
				startActivity(intent);
			}else{
				Intent intent = new Intent(MyassetActivity.this,ZfbInfoActivity.class);//已绑定支付宝
				startActivity(intent);
			}
		}else if(vid==R.id.withdrawId){
			// Withdrawal uses the same unbound check as the Alipay button, but shows a toast
			// instead of opening the binding screen.
			if(userInfo.getAdd_alipay().equals("0")){
				ToastUtil.showLongToast("您还没有绑定支付宝,绑定后即可提现哦~");
			}else{
				Intent intent = new Intent(MyassetActivity.this,WithdrawDepositActivity.class);//提现
				// The balance string currently held by userInfo goes to the withdraw screen as the
				// withdraw extra.
				intent.putExtra("withdraw", userInfo.getPrice());
				startActivity(intent);
			}
		}else if(vid==R.id.recharge){ //充值
			Intent intent = new Intent(MyassetActivity.this,RechargeActivity.class);
			startActivity(intent);
		}else if(vid==R.id.assetflow){ //下级用户
			Intent intent=new Intent(MyassetActivity.this,MyNextUserActivity.class);
			// Appending an empty string turns the id into a String extra.
			intent.putExtra("user_id", UserInfo.getInstance().getId()+"");
			startActivity(intent);
		}else if(vid==R.id.openshop){ //开店
			// Only a status_card of "1" opens the popup, centred horizontally over asset_main; any
			// other value shows the verification toast.
			if(userInfo.getStatus_card().equals("1")){
				popupwindow.showAtLocation((View) findViewById(R.id.asset_main), Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				ToastUtil.showLongToast("您尚未进行实名认证或认证被驳回，请前往实名认证界面设置");
			}
		}else if(vid==R.id.nameAuthentionId){ //实名认证
			Intent intent=new Intent(MyassetActivity.this,NameAuthenticationActivity.class);
			startActivity(intent);
			
		}
	}
	
}

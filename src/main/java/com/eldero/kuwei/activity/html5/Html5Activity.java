/*
 * Shows one of several bundled HTML pages, or a remote URL, in a WebView, and lets page JavaScript
 * call back into the activity. The page is picked by an Html5Page constant name: on a fresh start
 * it comes from the "page" intent extra, and after a saved video switch it comes from saved state.
 * Page scripts reach the exposed "androidJs" object to read ids held in fields, or to post
 * requests whose kind is first stored in requestType. html5Handler then switches on requestType
 * and pushes each result back into the page through javascript: URLs. Goods pages fetch a
 * GoodsDetailModel. The selection popup then reports through getGuige, which either adds to the
 * cart (addShopCart, handler5) or opens CountActivity.
 */
package com.eldero.kuwei.activity.html5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.shop.CountActivity;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.activity.shop.GoodsListActivity;
import com.eldero.kuwei.activity.shop.ShopCarActivity;
import com.eldero.kuwei.activity.top.SearchActivity;
import com.eldero.kuwei.listener.GoodsPopLisen;
import com.eldero.kuwei.logic.Html5Manager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.GoodsDetailModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.LoginUtil;
import com.eldero.kuwei.util.PhoneUtil;
import com.eldero.kuwei.util.ShareUtil;
import com.eldero.kuwei.util.StringUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.SelectGoodsPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "JavascriptInterface" })
public class Html5Activity extends BaseActivity implements GoodsPopLisen {

	private View myView = null;

	private WebChromeClient chromeClient = null;

	private WebChromeClient.CustomViewCallback myCallBack = null;

	// Set just before each request sent through html5Handler and read when any response arrives,
	// so the response is handled as the most recently set kind.
	private GetDataPart requestType = null;

	// Current page address. onConfigurationChanged reloads it for video pages, and the PRAISETYPE
	// response appends a query parameter to it.
	private String pageUrl = "";

	// Overwritten from the intent, by goToDetail and by getGuige. goToDetail and the asset pages
	// read it through the bridge.
	private String productId = "6";

	// Returned to the page by getGameId: "1" for MOUSEHIT and "2" for SMEARING.
	private String gameId = "1";

	// Goods id for the TOPLIFE page. Pages read it through getGiftId, and addToCart sends it.
	private String proGiftId = "1";

	private Goods proDetailGood = null;

	private Goods topLifeGood = null;

	private Goods good = null;

	// Chooses where seachProduct sends the user; it holds the value passed in for the SEARCH page.
	private String searchFrom = "";

	// title and introduce are written by the JavaScript bridge and read later by the share
	// runnables on the main thread.
	private String title = "";

	private String introduce = "";

	// Quantity for the TOPLIFE cart request, set from the page by setTopLifeCount. A value of 0
	// blocks addToCart.
	private int count = 1;

	private String lotteryId = "2";

	// Created while the activity is constructed, so it is bound to the main looper. Bridge methods
	// use it to run UI work there.
	private Handler handler = new Handler();

	// Starts as the intent's page. Bridge methods and onPageFinished then change it to match
	// whichever file is loaded.
	private Html5Page pageType;

	private Bundle bundle;

	// Only when this is true does onSaveInstanceState write the page type and video URLs.
	private boolean isChangeToVideo = false;

	// videoUrl and vPicUrl are static, so every instance shares them and they keep their values
	// across recreation within the same process.
	private static String videoUrl = "";

	private static String vPicUrl = "";

	private String toplistId = "1";

	// Parsed with Html5Page.valueOf, so it must hold a constant's exact name.
	private static String page = Html5Page.SMASHGOLDENEGG.toString();

	private String sharePicUrl = "";

	// Tells SharePicRunnable whether sharePicUrl is absolute or must be prefixed with a value
	// derived from the current page URL.
	private boolean isFullImageUrl = false;

	private WebView mWebView;

	private LinearLayout mLinearLayout;

	private LinearLayout buyButton;

	// Bottom bar holding the buy and add-to-cart buttons. It is hidden until a page type or a
	// response shows it.
	private LinearLayout buttonLayout;

	private Button addCartButton;

	// Kept so onPageFinished can restore the list title when recommendTopList.html is loaded
	// again.
	private String recommendTopTitle = "";

	private String goodMoreCommentsId = "";

	// Score passed in the intent; -1 means none. The page reads it through getIntegral.
	private int integral = -1;
	// Built only after goodslModel is known. Both bottom buttons check goodslModel before showing
	// it.
	SelectGoodsPopupWindow GoodsWindow;
	TopLifeManager manager;

	GoodsDetailModel goodslModel;
	// 1 when the intent carries a "score" extra, otherwise 2. getGuige allows adding to the cart
	// only for 2.
	int fromType;
	// 1 for add-to-cart and 2 for buy. The button sets it before opening the popup, and getGuige
	// branches on it.
	int clickFlag;

	/* (non-Javadoc)
	 * @see com.eldero.kuwei.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ma_li", "--onCreate--");
		// A "PageType" key is present only if a video switch was saved. In that case page and
		// video URLs come from saved state and bundle stays null.
		if (savedInstanceState != null) {
			String getPage = savedInstanceState.getString("PageType");
			if (getPage != null) {
				page = getPage;
				videoUrl = savedInstanceState.getString("VideoUrl");
				vPicUrl = savedInstanceState.getString("VPicUrl");
				Log.e("ma_li", "---savedInstanceState---" + getPage + "------"
						+ videoUrl + "----" + vPicUrl);
			} else {
				// Saved state without the key is treated like a fresh start, and the page is read
				// from the intent extras.
				bundle = getIntent().getExtras();
				page = bundle.getString("page");
			}

		} else {
			Intent intent = this.getIntent();
			bundle = intent.getExtras();
			page = bundle.getString("page");
			Log.e("ma_li", "--onCreate--page--" + page);
		}

		initAllView();
	}

	private void initAllView() {
		Log.e("ma_li", "--initAllView--");
		addContent(R.layout.activity_html5);
		mLinearLayout = (LinearLayout) this.findViewById(R.id.myLinearLayout);

		buyButton = (LinearLayout) findViewById(R.id.btn_buy);
		addCartButton = (Button) findViewById(R.id.btn_addCart);
		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
		buttonLayout.setVisibility(View.GONE);
		// Must exist before initMyWebView, which installs it on the WebView.
		chromeClient = new MyChromeClient();
		initMyWebView();
		// valueOf throws if page is null or is not the exact name of an Html5Page constant.
		pageType = Html5Page.valueOf(page);
		// Every page but video is locked to portrait; video gets landscape in onResume or
		// changeToVideo.
		if (!pageType.equals(Html5Page.VIDEO)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		switch (pageType) {
		/** 小编评测 */
		case EVALUATING:
			setTitleText("小编评测");
			setLeftButton();
			pageUrl = bundle.getString("url");
			mWebView.loadUrl(pageUrl);
			break;
		/** 商品详情_---TOP */
		case PRODUCTDETAIL:
			setTitleText("商品详情");
			// Defaults to -1 when the caller passed no score.
			integral = bundle.getInt("score", -1);
			Log.e("ma_li", "------" + integral);
			setLeftButton();
			setRightButton();
			productId = bundle.getString("productId");
			// The bundled page loads with no id in its URL and reads productId back through
			// getProductId.
			pageUrl = "file:///android_asset/websrc/productDetail.html";

			mWebView.loadUrl(pageUrl);
			break;
		/** 搜索 */
		case SEARCH:
			setTitleText("搜索");
			setLeftButton();
			searchFrom = bundle.getString("searchFrom");
			Log.e("ma_li", "----searchFrom---" + searchFrom);			
			pageUrl = "file:///android_asset/websrc/search.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 推荐榜单 */
		case RECOMMENDTOPLIST:
			setLeftButton();
			toplistId = bundle.getString("toplistId");
			// This local shadows the title field; the value is kept in recommendTopTitle for
			// onPageFinished.
			String title = bundle.getString("title");
			recommendTopTitle = title;
			setTitleText(title);
			Log.e("ma_li", "--获取的榜单ID---" + toplistId);
			pageUrl = "file:///android_asset/websrc/recommendTopList.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 商城TOP生活--- */
		case TOPLIFE:
			setTitleText("商城TOP生活");
			setTopLifeRightButton();
			proGiftId = bundle.getString("proGiftId");
			setLeftButton();
			pageUrl = "file:///android_asset/websrc/topLife.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 打鼠标 */
		case MOUSEHIT:
			// Game pages get no title text.
			setTitleText(null);
			gameId = "1";
			pageUrl = "file:///android_asset/websrc/MouseHit.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 刮刮乐--*/
		case GUAGUALE:
			setTitleText(null);
			lotteryId = bundle.getString("lotteryId");
			pageUrl = "file:///android_asset/websrc/GuaGuaLe.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 抢红包*/
		case GRABREDENVELOPE:
			setTitleText(null);
			lotteryId = bundle.getString("lotteryId");
			pageUrl = "file:///android_asset/websrc/GrabRedEnvelop.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 砸金蛋--*/
		case SMASHGOLDENEGG:
			setTitleText(null);
			lotteryId = bundle.getString("lotteryId");
			pageUrl = "file:///android_asset/websrc/SmashGoldenEgg.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 擦汗 */
		case SMEARING:
			setTitleText(null);
			gameId = "2";
			pageUrl = "file:///android_asset/websrc/Smearing.html";
			mWebView.loadUrl(pageUrl);
			break;
		/** 播放页面 */
		case VIDEO:
			setTitleText(null);
			// bundle is null when the page was restored from saved state; the static URLs restored
			// in onCreate are then kept.
			if (bundle != null) {
				videoUrl = bundle.getString("videoUrl");
				vPicUrl = bundle.getString("vPicUrl");
				Log.e("ma_li", "-bundle-page=video---videoUrl-" + videoUrl
						+ "--vPicUrl-" + vPicUrl);
			}
			pageUrl = "file:///android_asset/websrc/video.html";
			mWebView.loadUrl(pageUrl);
			break;
		// The goods intro page shows the bottom bar. With an "id" extra, the goods info is fetched
		// and handler3 builds the popup; otherwise a model passed as a serializable extra is used
		// at once.
		case SKIP:
			setTitleText("商品介绍");
			setLeftButton();
			pageUrl = bundle.getString("url");
			Log.e("商品介绍", "--SKIP--url------" + pageUrl);
			buttonLayout.setVisibility(View.VISIBLE);
			if(getIntent().getIntExtra("id", -1)!=-1){
				getData();	
			}else{
				goodslModel = (GoodsDetailModel) getIntent().getSerializableExtra("model");
				GoodsWindow  = new SelectGoodsPopupWindow(this, goodslModel, this);	
			}
			mWebView.loadUrl(pageUrl);
			break;
			
		case LISTTOPLIFE:
			setTitleText("Top生活");
			setLeftButton();
			pageUrl = bundle.getString("url");

			Log.e("ma_li", "---LISTTOPLIFE---" + pageUrl);

			// Returning here also skips the click-listener setup below, so the bottom buttons get
			// no handlers.
			if (pageUrl == null) {
				ToastUtil.showShotToast("服务器下发数据不完整");
				return;
			} else if (pageUrl.contains("&id=")) {
				Log.e("ma_li", "----toplife文章-" + pageUrl);
				requestType = GetDataPart.valueOf("PRAISETYPE");
				String userId = UserInfo.getInstance().getId();
				// Without a logged-in user, or (below) with an empty id after "&id=", the switch
				// ends and the page is never loaded.
				if (TextUtils.isEmpty(userId)) {
					LoginUtil.notLogin(this);
					break;
				}
				String[] strs = pageUrl.split("&id=");
				if (strs.length < 2 || strs[1] == null
						|| strs[1].length() == 0) {
					break;
				}
				String data3 = "{'user_id': '" + userId
						+ "','evaluation_id':'" + strs[1] + "'}";
				Html5Manager.getInstance().getDetailData(Html5Activity.this,
						"TopLife/isHaveBeenLiked", data3, html5Handler);
			} else {
				mWebView.loadUrl(pageUrl);
			}
			break;

		}
		// Both buttons only record which action was chosen and open the popup; nothing happens
		// until goodslModel has been loaded.
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				clickFlag=2;
				if(goodslModel!=null){
					GoodsWindow.showAtLocation((View) findViewById(R.id.myLinearLayout),
							Gravity.CENTER_HORIZONTAL, 0, 0);  
				}
			}
		});
		addCartButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickFlag=1;
				if(goodslModel!=null){
					GoodsWindow.showAtLocation((View) findViewById(R.id.myLinearLayout),
							Gravity.CENTER_HORIZONTAL, 0, 0);  
				}
			
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.eldero.kuwei.activity.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		// A missing score (default -1) marks an ordinary goods page, and a present score marks a
		// points-store goods page.
		if(getIntent().getIntExtra("score", -1)==-1){
			fromType=2;
		}else{
			fromType=1;
		}		
	}

	/* (non-Javadoc)
	 * @see com.eldero.kuwei.activity.BaseActivity#setonRight2()
	 */
	@Override
	public void setonRight2() {
		// The title cart button opens the cart only for a logged-in user and otherwise hands off
		// to LoginUtil.
		super.setonRight2();
		String userId = UserInfo.getInstance().getId();
		if (TextUtils.isEmpty(userId)) {
			LoginUtil.notLogin(this);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ShopCarActivity.class);
			startActivity(intent);
		}
	}

	private void setTopLifeRightButton() {
		setTitleRightButton2("", R.drawable.shoppingcar);
		
	}
	
	// Adds one unit for PRODUCTDETAIL, or count units of proGiftId for TOPLIFE. Any other page
	// type sends nothing. Responses arrive in html5Handler as DETAILAADCART or TOPLIFEADDCART.
	protected void addToCart() {
		String url;
		String data;
		switch (pageType) {
		case PRODUCTDETAIL:
			requestType = GetDataPart.valueOf("DETAILAADCART");
			data = "{'goods_id':'" + productId + "','user_id':'"
					+ UserInfo.getInstance().getId() + "','goods_num':'1'}";
			url = "Mall/addGoodsToCart";
			Html5Manager.getInstance().getDetailData(this, url, data,
					html5Handler);
			break;
		case TOPLIFE:
			// Rejects a zero quantity before any request is made.
			if(count==0){
				ToastUtil.showShotToast("数量为0,请选择数量");				
				return ;
			}
			requestType = GetDataPart.valueOf("TOPLIFEADDCART");
			data = "{'goods_id':'" + proGiftId + "','user_id':'"
					+ UserInfo.getInstance().getId() + "','goods_num':'"
					+ count + "'}";
			url = "Mall/addGoodsToCart";
			Html5Manager.getInstance().getDetailData(this, url, data,
					html5Handler);
			break;
		}
	}

	private void setRightButton() {
		setTitleRightButton2("", R.drawable.shoppingcar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history when there is any. SMEARING is the exception and closes
		// instead. With no history the activity finishes; super still runs in the non-consumed
		// paths.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if (!pageType.equals(Html5Page.SMEARING)) {
				mWebView.goBack();
				return true;
			} else {
				finish();
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setLeftButton() {
		// The title back button also prefers web history over closing.
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	private void initMyWebView() {
		mWebView = (WebView) findViewById(R.id.myWebView);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript must be on for the pages to call the bridge object below.
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.setVerticalScrollBarEnabled(true);
		// Exposed to page scripts as "androidJs"; only the @JavascriptInterface methods can be
		// called. Android runs these calls off the main thread, which is why UI work here is
		// posted through handler.
		mWebView.addJavascriptInterface(new Object() {
			
			/** 获取用户积分 */
			@JavascriptInterface
			public int getIntegral() {
				return integral;
			}

			/** 跳转到商品详情页 */
			@JavascriptInterface
			public void goToDetail(String proId) {
				// Integer.valueOf throws NumberFormatException if the page passes a non-numeric
				// id.
				productId = proId;
				Intent intent = new Intent(Html5Activity.this,
						GoodsDetailActivity.class);
				intent.putExtra("productId", Integer.valueOf(productId));
				Html5Activity.this.startActivity(intent);
			}

			/** 获取屏幕宽 */
			@JavascriptInterface
			public int getDeviceWidth() {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				getResources().getDisplayMetrics();
				float density = dm.density;
				// Converts pixels to density-independent units, rounded to the nearest integer.
				// For example 1080 px at density 3.0 gives 360 + 0.5, truncated to 360.
				int width = (int) ((float) dm.widthPixels / density + 0.5f);

				return width;
			}

			/** 获取搜索来自哪个页面 */
			@JavascriptInterface
			public String getSearchFrom() {
			
				return searchFrom;
			}

			/** 获取屏幕高 */
			@JavascriptInterface
			public int getDeviceHeight() {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				float density = dm.density;
				// Same conversion for height, e.g. 1920 px at density 3.0 gives 640.
				int height = (int) ((float) dm.heightPixels / density + 0.5f);

				return height;
			}

			/** 获取用户id */
			@JavascriptInterface
			public String getUserId() {
				// String.valueOf turns a missing id into the text "null" rather than returning
				// null.
				return String.valueOf(UserInfo.getInstance().getId());
			}

			/** 获取商城生活的 id */
			@JavascriptInterface
			public String getGiftId() {
				return proGiftId;
			}

			/** 关闭当前页面 */
			@JavascriptInterface
			public void changePage() {
				Html5Activity.this.finish();
			}

			/** 获取视频连接 */
			@JavascriptInterface
			public String getVideoInfo() {
				Log.e("ma_li", "---getVideoInfo--videoUrl--" + videoUrl
						+ "--vPicUrl--" + vPicUrl);
				// Builds JSON by concatenation, e.g. {"videoUrl":"a.mp4","vPicUrl":"b.jpg"}.
				return "{\"videoUrl\":\"" + videoUrl + "\",\"vPicUrl\":\""
						+ vPicUrl + "\"}";
			}

			/** 获取商品ID */
			@JavascriptInterface
			public String getProductId() {
				return productId;
			}

			/** 游戏ID */
			@JavascriptInterface
			public String getGameId() {
				return gameId;
			}

			@JavascriptInterface
			public void getPostDataInfo(String data, String url, String type) {
				// type must be an exact GetDataPart name, or valueOf throws. requestType is set
				// before the request so html5Handler knows how to treat the reply.
				requestType = GetDataPart.valueOf(type);
				// 获取Post提交数据
				if (type.equals("ARTICLEPRAISE")) { // 文章点赞
					String userId = UserInfo.getInstance().getId();
					if (TextUtils.isEmpty(userId)) {
						LoginUtil.notLogin(Html5Activity.this);
					} else {
						String data2 = "{'user_id': '" + userId
								+ "','evaluation_id':'" + data + "'}";
						Html5Manager.getInstance().getDetailData(
								Html5Activity.this, url, data2, html5Handler);
					}
				} else if (type.equals("ARTICLECANCELPRAISE")) {
					String userId = UserInfo.getInstance().getId();
					if (TextUtils.isEmpty(userId)) {
						LoginUtil.notLogin(Html5Activity.this);
					} else {
						String data3 = "{'user_id': '" + userId
								+ "','evaluation_id':'" + data + "'}";
						Html5Manager.getInstance().getDetailData(
								Html5Activity.this, url, data3, html5Handler);
					}
				} else {
					Html5Manager.getInstance().getDetailData(Html5Activity.this,
							url, data, html5Handler);
				}

			}
			@JavascriptInterface
			public void shareProduct(String name,String info){
				
				title = name;
				introduce=info;
				// Sharing runs on the main thread via handler after the text fields are stored.
				handler.post(new ShareRunnable());
			}
			@JavascriptInterface
			public String getTopLifeListId(){
				return toplistId;
			}
			/** 提示空值*/
			@JavascriptInterface
			public void tipsNull(String str) {
		
				ToastUtil.showShotToast(str);
			}
				@JavascriptInterface
				public void shareProductImage(String name,String info,String imageUrl,boolean isFull){
					Log.e("ma_li", "---shareProductImage传递数据---"+name+"-----"+info+"---"+imageUrl+"---"+isFull);
					isFullImageUrl = isFull;
					title = info;
					introduce=name;
					sharePicUrl = imageUrl;
					handler.post(new SharePicRunnable());
				}

			@JavascriptInterface
			public void seachProduct(String key) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A searchFrom of "search", in any case, goes to SearchActivity with type 0.
				// Anything else goes to GoodsListActivity with type 5.
				if (searchFrom.equalsIgnoreCase("search")) {
					intent.setClass(Html5Activity.this, SearchActivity.class);
					bundle.putInt("type", 0);
				} else{
					intent.setClass(Html5Activity.this, GoodsListActivity.class);
					bundle.putInt("type", 5);
				} 
				
				bundle.putString("key", key);
				bundle.putString("searchFrom", searchFrom);
				intent.putExtras(bundle);
				Html5Activity.this.startActivity(intent);
			}
			/** 联系客服*/
			@JavascriptInterface
			public void contactService(){
				// Asks for confirmation before dialing customer service.
				PhoneUtil.call(Html5Activity.this, "4000000000", "确定现在联系客服吗？");
			}
			@JavascriptInterface
			public String getLotteryId(){
				return lotteryId;
			}
			@JavascriptInterface
			public void moreComment(String proId){
				goodMoreCommentsId = proId;
				pageType = Html5Page.MORECOMMENTS;
				pageUrl = "file:///android_asset/websrc/moreComments.html";
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(pageUrl);
					}
				});
			}
			
			@JavascriptInterface
			public String getMoreCommentsId(){
				return goodMoreCommentsId;
			}
			
			@JavascriptInterface
			public void setTopLifeCount(String num){
				// Integer.valueOf throws on non-numeric text. "0" is accepted and later makes
				// addToCart refuse.
				count = Integer.valueOf(num);
			}
			@JavascriptInterface
			public void changeToVideo(String pUrl,String vUrl ){
				videoUrl = vUrl;
				vPicUrl = pUrl;
				pageType = Html5Page.VIDEO;
				pageUrl = "file:///android_asset/websrc/video/video.html";
				isChangeToVideo =true;
				if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				
			}
			

		}, "androidJs");
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("ma_li", "---onPageFinished---");
				
				// The last path segment picks the mode, e.g. ".../websrc/topLife.html" gives
				// "topLife.html". A URL with a query string matches none of the names.
				String[] strarray = url.split("/");
				String name = strarray[strarray.length - 1];
				if (name.equalsIgnoreCase("productDetail.html")) {
					pageType = Html5Page.PRODUCTDETAIL;
					setTitleText("商品详情");
					setLeftButton();
					setRightButton();
					buttonLayout.setVisibility(View.VISIBLE);
				} else if (name.equalsIgnoreCase("topLife.html")) {
					pageType = Html5Page.TOPLIFE;
					buttonLayout.setVisibility(View.VISIBLE);
					setTitleText("商城TOP生活");
					setTopLifeRightButton();
					setLeftButton();
				} else if (name.equalsIgnoreCase("video.html")) {
					pageType = Html5Page.VIDEO;
					buttonLayout.setVisibility(View.GONE);
					setTitleText(null);
				}else if(name.equalsIgnoreCase("recommendTopList.html")){
					pageType =  Html5Page.RECOMMENDTOPLIST;
					setTitleText(recommendTopTitle);
					buttonLayout.setVisibility(View.GONE);
					setLeftButton();
				}

				// LISTTOPLIFE pages keep their title and keep the bottom bar hidden on every load.
				if (pageType == Html5Page.LISTTOPLIFE) {
					setTitleText("商品详情");
					setTitleText("Top生活");
					setLeftButton();
					buttonLayout.setVisibility(View.GONE);
				}

				super.onPageFinished(view, url);
			}

		});

	}

	@Override
	protected void initData() {
		// getData and both goods handlers use this manager.
		manager = TopLifeManager.getInstance();
		
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	// Overrides nothing, so the WebView gets default chrome behaviour.
	class MyChromeClient extends WebChromeClient {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reloads the video page so it lays out again after a rotation.
		if (pageType == Html5Page.VIDEO) {
			Log.i("ma_li", "pageUrl-----" + pageUrl);
			mWebView.loadUrl(pageUrl);
		}
	}

	JsonHttpResponseHandler html5Handler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.json.JSONObject json) {
			try {
				Log.i("ma_li", "-html5Handler---获得数据是---" + json.toString());
				// A "data" of the string "true" marks a plain success. Any other "data" is parsed
				// as an object; a non-object throws and lands in the catch below.
				if (json.has("data")) {
					String flageFail = json.getString("data");
					if (flageFail.equalsIgnoreCase("true")) {
						String message = json.getString("msg");
						int resultCode = json.getInt("code");
						if (resultCode == 1000) {
							switch (requestType) {
							case DETAILPRAISECANCEL:// 微天地详情取消点赞
								if (message.equalsIgnoreCase("system ok")) {
									String url = mWebView.getUrl();
									mWebView.loadUrl(url);
									ToastUtil.showShotToast("取消点赞成功！");
								} else {
									ToastUtil.showShotToast(message);
								}
								break;
							}
						}
					} else {
						JSONObject dataJson = json.getJSONObject("data");
						switch (requestType) {
						/** 商品详情 */
						case DETAIL:
							proDetailGood = Goods.convertJson(dataJson);
							// 显示添加购物车按钮
							buttonLayout.setVisibility(View.VISIBLE);
							// JSONObject.quote makes the JSON a JavaScript string literal, e.g.
							// {"a":1} becomes javascript: getData("{\"a\":1}").
							mWebView.loadUrl("javascript: getData("
									+ JSONObject.quote(dataJson.toString()) + ")");
							break;
						case RECOMMENDTOPLIST:
							mWebView.loadUrl("javascript: getTopList("
									+ JSONObject.quote(dataJson.toString()) + ")");
							break;
						/** 商城top生活 */
						case TOPLIFEDETAIL:
							topLifeGood = Goods.convertJson(dataJson);
							// 显示添加购物车按钮
							buttonLayout.setVisibility(View.VISIBLE);
							mWebView.loadUrl("javascript: showTopLifeDetail("
									+ JSONObject.quote(dataJson.toString()) + ")");
							break;
						case MOUSEHITHIGHSCORE:
							mWebView.loadUrl("javascript: getMHhighscore("
									+ JSONObject.quote(dataJson.toString()) + ")");
							break;
						case SMEARINGHIGHSCORE:
							mWebView.loadUrl("javascript: getHighscore("
									+ JSONObject.quote(dataJson.toString()) + ")");

							break;
						case HOTSEARCH:
							mWebView.loadUrl("javascript: getHotSearch("
									+ JSONObject.quote(dataJson.toString()) + ")");
							break;
						case TOPLIFEMORECOMMENTS:
							mWebView.loadUrl("javascript: getMoreComments("
									+ JSONObject.quote(dataJson.toString()) + ")");
							setTitleText("商品评论");
							buttonLayout.setVisibility(View.GONE);
							break;
						case PRAISETYPE:
							// For example "...&id=42" with flag 1 becomes
							// "...&id=42&praiseType=1". A missing "flag" throws.
							pageUrl = pageUrl + "&praiseType="
									+ dataJson.get("flag");
							Log.e("ma_li", "---LISTTOPLIFE--文章点赞结果---url-"
									+ pageUrl);
							mWebView.loadUrl(pageUrl);
							break;
						}

					}
				} else if (json.has("msg")) {
					String message = json.getString("msg");
					int resultCode = json.getInt("code");
					System.out.println("-requestType---" + requestType);
					if (resultCode == 1000) {
						switch (requestType) {
						case DETAILPRAISE: // 微天地详情点赞
							if (message.equalsIgnoreCase("system ok")) {
								String url = mWebView.getUrl();
								mWebView.loadUrl(url);
								ToastUtil.showShotToast("点赞成功！");
							} else {
								ToastUtil.showShotToast(message);
							}
							break;

						/** 添加到购物车成功 */
						case DETAILAADCART:
							ToastUtil.showShotToast("添加到购物车成功！");
							addCartButton.setBackgroundResource(R.drawable.addcart);
							break;
						/** 添加到Top生活购物车*/
						case TOPLIFEADDCART:
							ToastUtil.showShotToast("添加到购物车成功！");
							addCartButton.setBackgroundResource(R.drawable.addcart);
							break;
						/** 刮刮乐 */
						case GUAGUALERESULT:
							showUploadPrizeResult(json);
							break;
						/** 砸金蛋*/
						case SMASHGOLDENEGGRESULT:
							showUploadPrizeResult(json);
							break;
						/** 抢红包*/
						case REDENVELOPERESULT:
							showUploadPrizeResult(json);
							break;
						/** 文章点赞*/
						case ARTICLEPRAISE:
							 if(message.equalsIgnoreCase("system ok")){
								 ToastUtil.showShotToast("点赞成功！");
								 mWebView.loadUrl("javascript: setPraiseCSS()");
							 }
							break;
						/** 文章取消点赞*/
						case ARTICLECANCELPRAISE:
							 if(message.equalsIgnoreCase("system ok")){
								 ToastUtil.showShotToast("取消点赞成功！");
								 mWebView.loadUrl("javascript: setCancelCSS()");
							 }
							break;
						}
					} else {
						ToastUtil.showShotToast(json.getString("msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		private void showUploadPrizeResult(org.json.JSONObject json)
				throws JSONException {
			// Shows the result, then always closes the game page.
			if (json.getInt("code") == 1000) {
				ToastUtil.showShotToast("领取奖品成功！");
			} else {
				ToastUtil.showShotToast(json.getString("msg"));
			}
			finish();
		}

		@Override
		public void onFailure(Throwable error, String content) {

			Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT)
					.show();
			// Each failure variant closes the manager's progress dialog; the JSONArray variant
			// shows no toast.
			Html5Manager.getInstance().closeDialog();

		}

		@Override
		public void onFailure(Throwable arg0, JSONArray errorResponse) {
			Html5Manager.getInstance().closeDialog();

		}

		@Override
		public void onFailure(Throwable arg0, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT)
					.show();
			Html5Manager.getInstance().closeDialog();
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved only after changeToVideo, so onCreate can restore the video page after an
		// orientation-driven recreation.
		if (isChangeToVideo) {
			outState.putString("PageType", pageType.toString());
			outState.putString("VideoUrl", videoUrl);
			outState.putString("VPicUrl", vPicUrl);
		}

	}

	class SharePicRunnable implements Runnable{

		@Override
		public void run() {
			Log.i("ma_li", "分享--"+title+"--"+introduce+"--分享图片--"+sharePicUrl);
			// An absolute image URL is shared as is. Otherwise StringUtil.qiege of the current
			// page URL is prefixed to the relative path; that read runs here on the main thread.
			if(isFullImageUrl){
				ShareUtil.shareWeb(Html5Activity.this, 2, title, introduce, sharePicUrl,shareHandle);
			}else{
				String webUrl = mWebView.getUrl();
				String picUrl = StringUtil.qiege(webUrl)+sharePicUrl;
				ShareUtil.shareWeb(Html5Activity.this, 2, title, introduce, picUrl,shareHandle);
			}
		}
		
	}
	
	class ShareRunnable implements Runnable {

		@Override
		public void run() {
			Log.i("ma_li", "分享--"+title+"--"+introduce);
			ShareUtil.share(Html5Activity.this, title, introduce,shareHandle);
		}
	}
	
	ShareHandler shareHandle = new ShareHandler();
	// ShareUtil reports through this handler. Only message 3 with isSuccess true shows a toast;
	// everything else is ignored.
	class ShareHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case 3:
				Bundle bundle = msg.getData();
				if(bundle!=null){
				boolean success = bundle.getBoolean("isSuccess");
				if(success){
					ToastUtil.showLongToast("分享成功");
				}
			}
			}
		}
		
		
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The buy button's background is reset on every resume.
		buyButton.setBackgroundResource(R.drawable.login);
		// Landscape is requested again whenever a video page resumes.
		if (pageType == Html5Page.VIDEO) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		
		
	}
	
	void getData(){
		// Sends the intent's "id" as goods_id; the reply goes to handler3.
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", getIntent().getIntExtra("id", -1));
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request(this, object,  "Mall/getGoodsInfo", "商品详情",handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获得服务器返回信息
	 */
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.json.JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("商品详情", object.toString());
			}
			// On success, this stores the model and builds the popup; until then the bottom
			// buttons do nothing.
			if (model.getResult()) {
				goodslModel=manager.parseGoodsInfo(object);
				if(goodslModel!=null){
					
					GoodsWindow  = new SelectGoodsPopupWindow(Html5Activity.this, goodslModel, Html5Activity.this);
				}	

			} else {
				ToastUtil.showLongToast(model.msg);
			}
		};

		// Each failure variant closes the manager's dialog and only logs.
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		};

		public void onFailure(Throwable arg0, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		};

		public void onFailure(Throwable arg0, org.json.JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};

	};
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// Quantity-only reports from the popup are ignored; getGuige does the work.
	@Override
	public void getNum(String num) {
		
	}
	// Receives quantity and spec from the popup. With clickFlag 1 it tries the cart; otherwise it
	// opens CountActivity with a one-item order.
	@Override
	public void getGuige(String num, String guige) {
		productId = goodslModel.id; // the goods this intro shows, not productId's default
		if(clickFlag==1){//添加到购物车
			// Only ordinary goods (fromType 2) may go in the cart; points-store goods get a
			// message instead.
			if(fromType==2){
				addShopCart(num, guige);				
			}else{
				ToastUtil.showShotToast("积分商城的商品不能加入购物车");
			}
		}else{
			Intent intent =new Intent();
			intent.setClass(this, CountActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("goods_num_list", num);
			if(guige.length()!=0){				
				bundle.putString("goods_attr_list", guige);
			}else{
				bundle.putString("goods_attr_list","");
			}		
			// Checked before parsing; a non-numeric price would still make Double.valueOf throw.
			if(goodslModel.price == null || "".equals(goodslModel.price)){
				ToastUtil.showShotToast("此商品数据不完整");
				return ;
			}
			// Total is unit price times quantity, e.g. "12.5" and "3" give "37.5".
			bundle.putString("price",
					String.valueOf(Double.valueOf(goodslModel.price) * Integer.valueOf(num)));
			Goods goods = new Goods();
			goods.price = goodslModel.price;
			goods.goods_id = goodslModel.id;
			goods.goods_num = num;
			goods.name = goodslModel.name;
			List<Goods> list = new ArrayList<Goods>();
			list.add(goods);
			bundle.putSerializable("goodsList", (Serializable) list);				
			bundle.putInt("from", 1);	
			// The score is forwarded only when the intent carries a non-zero one.
			if(getIntent().getIntExtra("score", 0)!=0){				
				bundle.putInt("score",getIntent().getIntExtra("score", 0));
			}
			bundle.putString("goods_id_list", productId+"");
			intent.putExtras(bundle);
			startActivity(intent);
		}		
		// Runs after both branches. The early return on a missing price leaves the popup open.
		GoodsWindow.dismiss();
	}
	// The parameters shadow the count field. The request uses productId as set by getGuige, and
	// the reply goes to handler5.
	void addShopCart(String count,String attr){
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", productId);
			object.put("goods_num", count);
			object.put("goods_attr", attr);
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request(this, object, "Mall/addGoodsToCart", "加入购物车", handler5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获得服务器返回信息
	 */
	JsonHttpResponseHandler handler5 = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.json.JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("加入购物车", object.toString());
			}
			// Success and failure of the cart request are both shown to the user as a long toast.
			if (model.getResult()) {
				ToastUtil.showLongToast("加入购物车成功");
			} else {
				ToastUtil.showLongToast(model.msg);
			}
		};

		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		};

		public void onFailure(Throwable arg0, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		};

		public void onFailure(Throwable arg0, org.json.JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};

	};
}

/*
 * Shows one mall product and lets the user favourite it, share it, add it to the cart or order it.
 * initData reads productId and posts a goods-info request, and handler3 stores the result in
 * goodslModel. It then fills the price, rating, image carousel, comment list, bundled-goods list
 * and introduction WebView, and creates the selection popup. The cart and buy buttons both require
 * a login, store which button was pressed in clickFlag, and open the popup; the popup's choice
 * returns through getGuige, which either posts an add-to-cart request or opens order confirmation.
 * goodslModel stays null until a successful response, so most click handlers check it first.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.group.CommentListActivity;
import com.eldero.kuwei.activity.html5.Html5Activity;
import com.eldero.kuwei.listener.GoodsPopLisen;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AttrModel;
import com.eldero.kuwei.model.CommentModel;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.GoodsDetailModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.LoginBackIng;
import com.eldero.kuwei.util.LoginUtil;
import com.eldero.kuwei.util.PhoneUtil;
import com.eldero.kuwei.util.ShareUtil;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.FlowIndicator;
import com.eldero.kuwei.view.ScrollViewContainer;
import com.eldero.kuwei.view.SelectGoodsPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 * 
 */
public class GoodsDetailActivity extends BaseActivity implements GoodsPopLisen {

	/**
	 * Singleton assigned in initData; every request goes through it, and every response callback
	 * uses it to close the progress dialog.
	 */
	TopLifeManager manager;
	RatingBar bar;
	List<CommentModel> commList;
	CommonListView<CommentModel> commListView;
	/**
	 * Backing list for the bundled-goods list view; updateView appends the server's goodsList to
	 * it.
	 */
	List<GoodsDetailModel> goodsList;
	CommonListView<GoodsDetailModel> goodsListView;
	List<AttrModel> attlist;
	Context context;

	/**
	 * Created in handler3 only after the detail loads; the cart and buy clicks reach it only when
	 * goodslModel is non-null.
	 */
	SelectGoodsPopupWindow GoodsWindow;
	/**
	 * Backing list for the image carousel; updateView replaces its contents, and the carousel
	 * click passes the whole list to GoodsPhotoActivity.
	 */
	public List<String> imgLists = new ArrayList<String>();
	GoodsDetailModel goodslModel;
	/**
	 * Read from the intent in initData; -1 means the extra was missing and no request is sent.
	 * Every request in this class sends it as goods_id.
	 */
	private int productId;
	AutoScrollViewPager<String> goodsPhoto;

	FlowIndicator mIndicator;

	TextView goods_num;
	Button addCart;
	ImageFetcher fetcher;
	ScrollViewContainer scroll_container;
	/**
	 * Passed to ShareUtil.shareWeb so the share outcome comes back as a message on the UI thread.
	 */
	ShareHandler shareHandle = new ShareHandler();
	/**
	 * Given to ScrollViewContainer in initView so the container can switch the title as the user
	 * scrolls between sections.
	 */
	public ScrollHandler scrollHandler = new ScrollHandler();

	private WebView mWebView;
	RelativeLayout introduceLayout;
	private LinearLayout btn_buy;
	private TextView commNum;
	private TextView price;
	private TextView t_oldprice;
	private TextView jifen;
	/**
	 * Set to 1 by the add-to-cart button and 2 by the buy button; getGuige reads it to decide what
	 * the popup's selection does.
	 */
	int clickFlag;
	public TextView collect;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	/**
	 * Handles the goods-info response requested by getData; this is the only place goodslModel is
	 * assigned.
	 */
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {
		public void onSuccess(int arg0, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("商品详情", object.toString());
			}
			if (model.getResult()) {
				goodslModel = manager.parseGoodsInfo(object);

				if (goodslModel != null) {
					// Turns the comma-separated img value into paths, e.g. "a.jpg,b.jpg" gives two
					// entries; a null img becomes a one-element array holding an empty string, so
					// index 0 read by the share button exists.
					if (goodslModel.img != null)
						goodslModel.imgPaths = goodslModel.img.split(",");
					else
						goodslModel.imgPaths = new String[] { "" };
					updateView(goodslModel);

					mWebView.loadUrl(goodslModel.introduction_url);
					// The client keeps link navigation inside this WebView (see
					// HelloWebViewClient).
					mWebView.setWebViewClient(new HelloWebViewClient());

					// The activity is passed as the GoodsPopLisen, so the popup's quantity and
					// attribute choices come back through getNum and getGuige.
					GoodsWindow = new SelectGoodsPopupWindow(
							GoodsDetailActivity.this, goodslModel,
							GoodsDetailActivity.this);
				}
			} else {
				ToastUtil.showLongToast(model.msg);
			}

		};

		// Each failure overload closes the dialog so the progress indicator does not remain after
		// a failed request.
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		};

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		};

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};

	};

	/**
	 * Handles the add-favourite response; setting collection to "1" makes the next tap on the
	 * collect button call noLike instead of likeGoods.
	 */
	JsonHttpResponseHandler handler4 = new JsonHttpResponseHandler() {
		public void onSuccess(int arg0, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("商品收藏", object.toString());
			}
			if (model.getResult()) {
				ToastUtil.showLongToast("收藏成功");
				goodslModel.collection = "1";
				collect.setBackgroundResource(R.drawable.collect_click);
			} else {
				ToastUtil.showLongToast(model.msg);
			}

		};

		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("商品收藏", content);
		};

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("商品收藏", errorResponse.toString());
		};

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("商品收藏", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};

	};

	/**
	 * Handles the cancel-favourite response; resetting collection to "0" and the icon makes the
	 * next tap call likeGoods again.
	 */
	JsonHttpResponseHandler handler6 = new JsonHttpResponseHandler() {
		public void onSuccess(int arg0, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("取消商品收藏", object.toString());
			}
			if (model.getResult()) {
				goodslModel.collection = "0";
				ToastUtil.showLongToast("取消收藏成功");
				collect.setBackgroundResource(R.drawable.collect);
			} else {
				ToastUtil.showLongToast(model.msg);
			}

		};

		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("取消商品收藏", content);
		};

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("取消商品收藏", errorResponse.toString());
		};

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("取消商品收藏", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};

	};
	/**
	 * Handles the add-to-cart response; it only shows a toast and changes no local state.
	 */
	JsonHttpResponseHandler handler5 = new JsonHttpResponseHandler() {
		public void onSuccess(int arg0, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("加入购物车", object.toString());
			}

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

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		};

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};

	};

	/**
	 * Builds and wires the views only; no product data exists yet, so the click handlers that use
	 * the model check goodslModel for null.
	 */
	@Override
	protected void initView() {
		addContent(R.layout.activity_goodsdetail);
		// A missing or zero libao extra gives the product title; any other value gives the mall
		// title.
		if (getIntent().getIntExtra("libao", 0) == 0)
			setTitleText("商品详情");
		else
			setTitleText("商城");
		initWebView();
		t_oldprice = (TextView) findViewById(R.id.t_oldprice);
		// 中间划线
		t_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		scroll_container = (ScrollViewContainer) findViewById(R.id.scroll_container);
		// The container sends messages 0 and 1 to ScrollHandler, which swaps the title text.
		scroll_container.changeHandler = this.scrollHandler;
		bar = (RatingBar) findViewById(R.id.ratingBar);
		findViewById(R.id.commentList).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (goodslModel == null)
							return;
						Intent commentListItent = new Intent(
								GoodsDetailActivity.this,
								CommentListActivity.class);
						commentListItent.putExtra("goods_id", goodslModel.id);
						startActivity(commentListItent);
					}
				});

		collect = (TextView) findViewById(R.id.g_p_collect);
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (goodslModel == null)
					return;
				// "1" marks the product as favourited, so the tap cancels; any other value,
				// including null, adds it.
				if ("1".equals(goodslModel.collection)) {
					noLike();
				} else
					likeGoods();
			}
		});
		findViewById(R.id.g_p_shar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (goodslModel == null)
							return;
						// Shares using the first image path; the true flag marks it as a full
						// image URL.
						shareProductImage(goodslModel.name,
								goodslModel.introduction,
								goodslModel.imgPaths[0], true);
					}
				});
		findViewById(R.id.g_p_phone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						PhoneUtil.call(GoodsDetailActivity.this, "4000000000",
								"确定现在联系客服吗？");
					}
				});
		// One fetcher sized to the screen serves both the carousel and the bundled-goods
		// thumbnails, backed by a cache named "http".
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth,
				KuWeiApplication.screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));

		goodsPhoto = (AutoScrollViewPager) findViewById(R.id.goodsPhoto);
		goodsPhoto
				.setOnPageChangeListener(new GoodsDetailActivity.MyOnPageChangeListener());
		// The carousel auto-advances every 5000 ms.
		goodsPhoto.setInterval(5000);
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		goodsPhoto.setAdapter(imgLists,
				new AutoScrollViewPager.GetViewInterface<String>() {

					@Override
					public View getView(final int position,
							View convertView,
							ViewGroup parent, final String data) {
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							ImageView imageView = new ImageView(
									GoodsDetailActivity.this);
							convertView = imageView;
							holder.imageView = imageView;
							holder.imageView
									.setScaleType(ImageView.ScaleType.FIT_XY);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						// The tag is set on every call, so a recycled view keeps the same holder
						// it already had.
						convertView.setTag(holder);

						fetcher.loadImage(data, holder.imageView);
						holder.imageView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {

										Intent goodsPhotoIntent = new Intent(
												GoodsDetailActivity.this,
												GoodsPhotoActivity.class);
										// The pager's position can exceed the list size, so it is
										// wrapped, e.g. 3 images at position 7 gives 7 % 3 = 1.
										goodsPhotoIntent
												.putExtra(
														"position",
														position
																% imgLists
																		.size());
										goodsPhotoIntent
												.putExtra(
														"list",
														(Serializable) imgLists);
										startActivity(goodsPhotoIntent);
									}
								});
						return convertView;
					}

					class ViewHolder {
						ImageView imageView;
					}
				});
		addCart = (Button) findViewById(R.id.btn_addCart);
		addCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the login check so that a later popup confirmation routes to
				// addShopCart.
				clickFlag = 1;
				// An empty user id counts as logged out and only shows the login dialog, without
				// opening the popup.
				if (TextUtils.isEmpty(UserInfo.getInstance().getId())) {
					LoginBackIng loginBackIng = new LoginBackIng(
							GoodsDetailActivity.this);
					loginBackIng.dialog.show();
				} else if (goodslModel != null) {
					// Seeds the popup with the quantity currently shown on the page stepper.
					GoodsWindow.setNum(goods_num.getText().toString());
					GoodsWindow.showAtLocation(
							(View) findViewById(R.id.goods_main),
							Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		// Found after the cart listener is attached, but that listener runs only on a later tap,
		// by which time goods_num is set.
		goods_num = (TextView) findViewById(R.id.goods_num);
		price = (TextView) findViewById(R.id.good_d_price);
		jifen = (TextView) findViewById(R.id.good_d_jifen);
		introduceLayout = (RelativeLayout) findViewById(R.id.g_d_introduce);

		commNum = (TextView) findViewById(R.id.goodsscore);
		commList = new ArrayList<CommentModel>();
		commListView = (CommonListView<CommentModel>) findViewById(R.id.g_d_listview);
		commListView.setAdapter(commList,
				new CommonListView.GetViewInterface<CommentModel>() {

					@Override
					public View getView(int position,
							View convertView, ViewGroup parent,
							CommentModel data) {
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = inflater.inflate(
									R.layout.gdc_item,
									commListView,
									false);
							holder.name = (TextView) convertView
									.findViewById(R.id.g_d_name);
							holder.comm = (TextView) convertView
									.findViewById(R.id.g_d_comm);
							holder.time = (TextView) convertView
									.findViewById(R.id.g_d_time);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView
									.getTag();
						}
						// A comment without a nickname shows the anonymous label instead.
						if (data.nickname == null)
							holder.name.setText("匿名");
						else
							holder.name.setText(data.nickname);
						holder.comm.setText(data.content);
						// created_time is turned into display text by TimeUtil.getStrBylong.
						holder.time
								.setText(TimeUtil.getStrBylong(data.created_time));
						return convertView;
					}

					class ViewHolder {
						TextView name;
						TextView comm;
						TextView time;
					}

				});
		goodsList = new ArrayList<GoodsDetailModel>();
		goodsListView = (CommonListView<GoodsDetailModel>) findViewById(R.id.gift_list);
		goodsListView.setAdapter(goodsList,
				new CommonListView.GetViewInterface<GoodsDetailModel>() {

					@Override
					public View getView(int position,
							View convertView, ViewGroup parent,
							GoodsDetailModel data) {
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = inflater.inflate(
									R.layout.pacakge_item,
									goodsListView, false);
							holder.head = (ImageView) convertView
									.findViewById(R.id.goods_img);
							holder.name = (TextView) convertView
									.findViewById(R.id.goods_name);
							holder.price = (TextView) convertView
									.findViewById(R.id.goods_price);
							holder.yuanjia = (TextView) convertView
									.findViewById(R.id.yuanjia);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView
									.getTag();
						}
						holder.name.setText(data.name);
						fetcher.loadImage(data.imgurl,
								holder.head);
						// The yuanjia label shows the item's price with a yuan sign prefix.
						holder.yuanjia.setText("¥" + data.price);
						return convertView;
					}

					class ViewHolder {
						ImageView head;
						TextView name;
						TextView price;
						TextView yuanjia;
					}
				});
		goodsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						Intent intent = new Intent(
								GoodsDetailActivity.this,
								GoodsDetailActivity.class);
						// Opens a new instance of this screen for the tapped item; an id that is
						// not an integer makes parseInt throw NumberFormatException.
						intent.putExtra("productId", Integer
								.parseInt(goodsList
										.get(position).id));
						startActivity(intent);
					}
				});
		// The right title button opens the cart through setonRight2.
		setTitleRightButton2("", R.drawable.shoppingcar);
		setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoodsDetailActivity.this.finish();
					}
				});
		btn_buy = (LinearLayout) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Value 2 makes getGuige open order confirmation instead of adding to the cart.
				clickFlag = 2;
				if (TextUtils
						.isEmpty(UserInfo.getInstance().getId())) {
					LoginBackIng loginBackIng = new LoginBackIng(
							GoodsDetailActivity.this);
					loginBackIng.dialog.show();
				} else if (goodslModel != null) {
					GoodsWindow.setNum(goods_num.getText().toString());
					GoodsWindow.showAtLocation(
							(View) findViewById(R.id.goods_main),
							Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		introduceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (goodslModel == null)
					return;
				Intent intent = new Intent(GoodsDetailActivity.this,
						Html5Activity.class);
				intent.putExtra("page", "SKIP");
				intent.putExtra("url", goodslModel.introduction_url);
				intent.putExtra("model", goodslModel);
				// Forwards the score extra this screen received, or -1 if there was none.
				intent.putExtra("score",
						getIntent().getIntExtra("score", -1));
				startActivity(intent);
			}
		});
		findViewById(R.id.jian).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Quantity is read back from the label text; the minimum is 1, so at 1 the
						// count stays and a toast is shown.
						int num = Integer.valueOf(goods_num.getText()
								.toString());
						if (num == 1) {
							ToastUtil.showLongToast("最小数量为1");
						} else {
							num--;
							goods_num.setText(num + "");
						}

					}
				});
		findViewById(R.id.jia).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Increments first and then checks stock, e.g. with stock 3 and 3 shown, 4
						// > 3 gives a toast and the label stays at 3.
						int num = Integer.valueOf(goods_num.getText()
								.toString());
						num++;
						// Without loaded data there is no stock limit, so the tap does nothing.
						if (goodslModel == null)
							return;
						if (num > goodslModel.num) {
							ToastUtil.showShotToast("购买数量不能大于库存数量");
						} else {
							goods_num.setText(num + "");
						}

					}
				});
	}



	/**
	 * The cart requires a login; an empty user id goes to LoginUtil.notLogin instead.
	 */
	@Override
	public void setonRight2() {
		super.setonRight2();

		String userId = UserInfo.getInstance().getId();
		if (TextUtils.isEmpty(userId)) {
			LoginUtil.notLogin(GoodsDetailActivity.this);
		} else {
			Intent intent = new Intent();
			intent.setClass(GoodsDetailActivity.this, ShopCarActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Copies the loaded model into the views; handler3 calls it with imgPaths already set.
	 */
	public void updateView(GoodsDetailModel model) {
		price.setText("¥" + model.price);
		t_oldprice.setText("¥" + model.trade_price);
		// A score of 0 hides the points label entirely.
		if (model.score != 0) {
			jifen.setText("+" + model.score + "积分");
		} else
			jifen.setVisibility(View.GONE);
		commNum.setText("商品评论: (" + model.comment_num + ")");
		if ("".equals(model.imgPaths[0]))
			;
		if ("1".equals(model.collection)) {
			collect.setBackgroundResource(R.drawable.collect_click);
		} else {
			collect.setBackgroundResource(R.drawable.collect);
		}
		// A missing or empty average gives 0 stars; otherwise the text is parsed as a float, and
		// non-numeric text throws NumberFormatException.
		if (model.avg_score == null || model.avg_score.equals("")) {
			bar.setRating(0);
		} else {
			bar.setRating(Float.valueOf(model.avg_score));
		}

		((TextView) findViewById(R.id.good_d_name)).setText(model.name);
		// Replaces the carousel images, then refreshes the pager and the indicator's dot count to
		// match.
		imgLists.clear();
		imgLists.addAll(Arrays.asList(model.imgPaths));
		goodsPhoto.notifyDataSetChanged();
		mIndicator.setCount(imgLists.size());
		// The carousel is a square 80% of screen width, e.g. a width of 1080 gives 864 by 864.
		int gao = (int) (Double.valueOf(KuWeiApplication.screenWidth + "") * 0.8);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				gao, gao);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		goodsPhoto.setLayoutParams(params);
		// Comments are appended to commList, and the list height is recalculated so it fits inside
		// the scroll container.
		if (model.comList.size() > 0) {
			commList.addAll(model.comList);
			commListView.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(commListView);
		}
		// The bundled-goods section shows only when the server returned at least one item.
		if (model.goodsList.size() > 0) {
			goodsList.addAll(model.goodsList);
			goodsListView.notifyDataSetChanged();
			findViewById(R.id.libao).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.libao).setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		// With no productId extra, nothing is requested and the screen stays empty.
		productId = getIntent().getIntExtra("productId", -1);
		if (productId != -1)
			getData();
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	/**
	 * 请求数据
	 */
	void getData() {
		// Sends user_id even when it is empty, so the request also runs for users who are not
		// logged in.
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", productId);
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request(GoodsDetailActivity.this, object,
					"Mall/getGoodsInfo", "商品详情", handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购物车
	 */
	void addShopCart(String num, String attr) {
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", productId);
			object.put("goods_num", num);
			object.put("goods_attr", attr);
			String r_id = getIntent().getStringExtra("r_id");
			if(null!=r_id&&!r_id.equals("")){
				
				object.put("r_id", r_id);
			}
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request(GoodsDetailActivity.this, object,
					"Mall/addGoodsToCart", "加入购物车", handler5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 */
	void likeGoods() {
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", productId);
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request(GoodsDetailActivity.this, object,
					"Mall/addGoodscollection", "商品收藏", handler4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消收藏
	 */
	void noLike() {
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", productId);
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request(GoodsDetailActivity.this, object,
					"Mall/cancelCollection", "取消商品收藏", handler6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Created during construction on the UI thread, so posted runnables run on that thread.
	 */
	private Handler handler = new Handler();
	private String sharePicUrl = "";
	private String title = "";
	private String introduce = "";
	private boolean isFullImageUrl = false;

	/**
	 * proTitle 标题 proIntroduce 介绍 proPicUrl 图片链接 isFullImage 是否为完整的图片链接
	 */
	public void shareProductImage(String proTitle, String proIntroduce,
			String proPicUrl, boolean isFullImage) {
		Log.e("share_log", "---shareProductImage传递数据---" + proTitle + "-----"
				+ proIntroduce + "---" + proPicUrl + "---" + isFullImage);
		// The parameters are stored in fields because SharePicRunnable reads them later, when the
		// posted runnable runs.
		isFullImageUrl = isFullImage;
		title = proTitle;
		// An empty or null introduction falls back to the title text.
		if (proIntroduce != null && !"".equals(proIntroduce))
			introduce = proIntroduce;
		else
			introduce = proTitle;
		sharePicUrl = proPicUrl;
		handler.post(new SharePicRunnable());
	}

	/**
	 * Reads the values stored by shareProductImage and calls ShareUtil.shareWeb, which reports
	 * back through shareHandle.
	 */
	class SharePicRunnable implements Runnable {

		@Override
		public void run() {
			Log.i("share_log", "分享--" + title + "--" + introduce + "--分享图片--"
					+ sharePicUrl);
			if (isFullImageUrl)
				ShareUtil.shareWeb(GoodsDetailActivity.this, 1, title,
						introduce, sharePicUrl, shareHandle);
			else
				ShareUtil.shareWeb(GoodsDetailActivity.this, 1, title,
						introduce, sharePicUrl, shareHandle);
		}
	}

	class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 3 is handled, and it shows a toast only when its bundle's isSuccess is
			// true; other messages are ignored.
			switch (msg.what) {
			case 3:
				Bundle data = msg.getData();
				if (data != null) {
					boolean isSuccess = data.getBoolean("isSuccess");
					if (isSuccess)
						ToastUtil.showLongToast("分享成功");
				}
				break;
			}
		}
	}

	/**
	 * Called by the popup with the quantity len and the attribute string guige; the popup is
	 * dismissed after either branch.
	 */
	@Override
	public void getGuige(String len, String guige) {
		if (clickFlag == 1)
			addShopCart(len, guige);
		else {
			Intent intent = new Intent();
			intent.setClass(GoodsDetailActivity.this,
					ConfirmOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("goods_num_list", len);
			if (guige.length() != 0) {
				bundle.putString("goods_attr_list", guige);
			} else {
				bundle.putString("goods_attr_list", "");
			}
			// Total price is unit price times quantity, e.g. price "12.5" and len "2" give 25.0; a
			// non-numeric len or price throws NumberFormatException.
			bundle.putFloat(
					"price",
					Float.valueOf(goodslModel.price)
							* Integer.valueOf(len));
			bundle.putInt("score", goodslModel.score * Integer.valueOf(len));
			// The order screen receives a one-item goods list built from the loaded model and the
			// chosen quantity.
			Goods goods = new Goods();
			goods.price = goodslModel.price;
			goods.goods_id = goodslModel.id;
			goods.score = goodslModel.score;
			goods.goods_num = len;
			goods.name = goodslModel.name;
			List<Goods> goodsList = new ArrayList<Goods>();
			goodsList.add(goods);
			bundle.putSerializable("goodsList", (Serializable) goodsList);
			bundle.putInt("from", 1);
			String r_id = getIntent().getStringExtra("r_id");
			if(null!=r_id&&!r_id.equals("")){
				
				bundle.putString("r_id", r_id);
			}
			// A single product, so the id list holds just this productId.
			bundle.putString("goods_id_list", String.valueOf(productId));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		GoodsWindow.dismiss();
	}

	/**
	 * The popup pushes its quantity back so the page stepper shows the same number.
	 */
	@Override
	public void getNum(String len) {
		goods_num.setText(len);

	}

	/**
	 * Wide viewport with overview mode scales the introduction page to the WebView width.
	 */
	public void initWebView() {
		mWebView = (WebView) findViewById(R.id.otherWebView);

		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	/**
	 * Returning true after loading the URL itself keeps followed links inside this WebView instead
	 * of handing them to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// The size check avoids a division by zero before images load, and the modulo maps
			// wrapped pager positions to dot indices.
			if (imgLists.size() != 0)
				mIndicator.setSeletion(arg0 % imgLists.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Switches the title to match the section ScrollViewContainer reports: 0 gives the product
	 * title, 1 the introduction title, and other values are ignored.
	 */
	class ScrollHandler extends Handler {

		public ScrollHandler(Looper loop) {
			super(loop);
		}

		/**
		 * The no-argument constructor binds to the looper of the creating thread, here the UI
		 * thread through the field initializer.
		 */
		public ScrollHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				setTitleText("商品详情");
				break;
			case 1:
				setTitleText("商品介绍");
				break;
			}
		}

	}
}

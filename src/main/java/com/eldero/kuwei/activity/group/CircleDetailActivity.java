/*
 * Shows one forum circle's posts in a pull-to-refresh list and lets the user like, share, reply
 * to, @-mention and delete posts. The list is filled by getCircle, which posts to
 * "Circle/getCircle"; handler3 then feeds the parsed posts into lists and also stores
 * permissionModel and masterModel. Each row action sends a request through the TopLifeManager
 * singleton and first records the target post in a field (zanModel, shareModel, commModel,
 * delModel). The matching response handler, or onActivityResult for child screens, then updates
 * that post in place and redraws the list. Row rendering reads masterModel.role_id, which handler3
 * assigns in the same callback that fills the list.
 */
package com.eldero.kuwei.activity.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.logic.GroupInfoManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MasterModel;
import com.eldero.kuwei.model.PermissionModel;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.SubjectGood;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.FaceConversionUtil;
import com.eldero.kuwei.util.LoginBackIng;
import com.eldero.kuwei.util.ShareUtil;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.sound.SoundPlayerListener;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.SelectPicPopupWindow;
import com.eldero.kuwei.view.ShowPictureView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers ShareHandler, a non-static inner Handler subclass that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class CircleDetailActivity extends BaseActivity implements
		X2ListView.IX2ListViewListener {
	/**
	 * Bound to lists in initView, and drives onRefresh and onLoadMore through the
	 * IX2ListViewListener callbacks.
	 */
	X2ListView<Post> listView;
	EditText message;
	Button btn_send;
	TextView faceText;

	ImageFetcher fetcher;
	PopupWindow popupWindow;
	PopupWindow menuWindow;
	/**
	 * Parsed from every successful getCircle response, and passed on to PostInfoActivity when a
	 * row is opened.
	 */
	PermissionModel permissionModel;
	/**
	 * Replaced on every successful getCircle response. Its role_id decides whether rows show the
	 * delete menu, and its id is sent as r_id from product links.
	 */
	MasterModel masterModel;
	private Post commentPost;
	/**
	 * Read by itemsOnClick. A value of 1 starts a new picture post in this circle (request 8000).
	 * Any other value attaches the picture to commentPost's subject (request 2000).
	 */
	private int commentStauts;
	TextView introduce;
	TextView peopNum;
	TextView masterName;
	TextView join;
	TextView redu;
	ImageView masterHead;

	Post topModel;
	Post tiaoModel;
	/**
	 * The post whose share button was tapped last. ShareHandler reports the share for this post,
	 * and setShareHandler increments its share_num.
	 */
	Post shareModel;
	/**
	 * The post whose reply editor was opened. onActivityResult adds the returned reply to this
	 * post's preview list.
	 */
	Post commModel;
	/**
	 * The post that the @ send button in initFace comments on.
	 */
	Post faceModel;
	Post faceModel1;
	/**
	 * The post whose like or unlike request is in flight. Only one is tracked, so a second tap on
	 * another post before the reply arrives redirects the update to that post.
	 */
	Post zanModel;
	/**
	 * The post the delete popup last sent a delete request for. The delete handler removes this
	 * post from lists.
	 */
	Post delModel;
	boolean zanflag;

	TopLifeManager manager;
	/**
	 * Given to ShareUtil.shareWeb, which reports the share result back through this handler.
	 */
	ShareHandler shareHandle = new ShareHandler();

    /**
     * Handles the buttons of the SelectPicPopupWindow opened from the picture tab. It dismisses
     * the menu first, then opens PictureSayActivity in "take" or "pick" state.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_take_photo:
				Intent intent = new Intent();
				intent.setClass(CircleDetailActivity.this,
						PictureSayActivity.class);
				intent.putExtra("state", "take");
				PictureSayActivity.setFirst(true);
				// Request code 8000 makes onActivityResult reload the whole list. Code 2000
				// instead adds a picture-reply preview to commModel.
				if (commentStauts == 1) {
					intent.putExtra("status", 1);
					intent.putExtra("circle_id", String.valueOf(circleId));
					startActivityForResult(intent, 8000);
				} else {
					intent.putExtra("status", 2);
					intent.putExtra("subject_id", commentPost.subject_id);
					startActivityForResult(intent, 2000);
				}

				break;
			case R.id.btn_pick_photo:
				Intent intent1 = new Intent();
				intent1.setClass(CircleDetailActivity.this,
						PictureSayActivity.class);
				intent1.putExtra("state", "pick");
				if (commentStauts == 1) {
					intent1.putExtra("status", 1);
					intent1.putExtra("circle_id", String.valueOf(circleId));
					PictureSayActivity.setFirst(true);
					startActivityForResult(intent1, 8000);
				} else {
					intent1.putExtra("status", 2);
					intent1.putExtra("subject_id", commentPost.subject_id);
					PictureSayActivity.setFirst(true);
					startActivityForResult(intent1, 2000);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Page size for every list request. For example, with 20 posts loaded, onLoadMore asks for
	 * start=20, limit=10.
	 */
	final int LIMIT = 10;
	boolean flag;
	LinearLayout lanBg;
	TextView lanSong;
	/**
	 * Backing list shared with the adapter. handler3 fills it through updateData, and the delete
	 * handler removes posts from it.
	 */
	List<Post> lists = new ArrayList<Post>();
	LinearLayout caozuo;
	TextView lan_post;
	EditText content;
	Button send;
	LinearLayout faceLin;
	PopupWindow commentPop;
	PopupWindow listPop;
	RoundImageView head;
    private LinearLayout lan_fatie,lan_tushuo,lan_duanpian;
    private TextView lan_fatieb,lan_tushuob,lan_duanpianb;

	/**
	 * 广场分类id
	 */
	int circleId = 50;

	/**
	 * Builds the screen: it reads the circle id, wires the header post button, prepares the shared
	 * image fetcher, installs the row adapter and item click handler, then sets up the face panel.
	 */
	@Override
	protected void initView() {
		addContent(R.layout.activity_circle_detail);
		// The "circle" extra overrides the default id. When the extra is missing, 50 is kept.
		circleId = getIntent().getIntExtra("circle", circleId);
		setTitleText("社区论坛");
		TextView rTextView = getTextView();
		rTextView.setBackgroundResource(R.drawable.fatie);
		rTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CircleDetailActivity.this, PostActivity.class);
				intent.putExtra("status", 1);
				intent.putExtra("circle_id", circleId);
				Log.i("detail", " post circle_id = " + circleId);
				// Request code 8000 means that a return with result code 12 reloads the list from
				// the start.
				startActivityForResult(intent, 8000);
			}
		});
		rTextView.setVisibility(View.VISIBLE);
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth,
				KuWeiApplication.screenHeight);
		// Caches are looked up by name, so every fetcher using "http" shares one cache.
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		// Resize mode keeps the message input above the soft keyboard instead of letting the
		// keyboard cover it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		listView = (X2ListView<Post>) findViewById(R.id.c_commonList);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.removeFooterView();
		listView.setAdapter(lists,
				new X2ListView.GetViewInterface<Post>() {

					public View getView(final int position, View convertView,
							ViewGroup parent, final Post data) {
						// Views are looked up once per inflated row and kept in the tag. Recycled
						// rows reuse the holder and must reset every field they show.
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = inflater.inflate(
									R.layout.circle_detail_item, null);
							holder.c_img_top = (TextView) convertView
									.findViewById(R.id.c_img_top);
							holder.like = (TextView) convertView.findViewById(R.id.p_like_img);
							holder.comment = (TextView) convertView
									.findViewById(R.id.p_comment);
							holder.share = (TextView) convertView.findViewById(R.id.p_share);
							holder.likeBg = (ImageView) convertView.findViewById(R.id.like_bg);
							holder.findMore = (TextView) convertView
									.findViewById(R.id.t_item_f_more_c);
							holder.name = (TextView) convertView
									.findViewById(R.id.c_item_name);
							holder.content = (TextView) convertView
									.findViewById(R.id.c_item_content);
							holder.tv_read_all = (TextView) convertView.findViewById(R.id.tv_read_all);
							holder.time = (TextView) convertView.findViewById(R.id.c_item_time);
							holder.from = (TextView) convertView.findViewById(R.id.t_item_from);
							holder.comlistView = (CommonListView<Post>) convertView
									.findViewById(R.id.t_item_comLIst);
							holder.head = (RoundImageView) convertView
									.findViewById(R.id.c_item_header);
							holder.shareLin = (LinearLayout) convertView
									.findViewById(R.id.share_lin);
							holder.commentLin = (LinearLayout) convertView
									.findViewById(R.id.comm_lin);
							holder.likeLin = (LinearLayout) convertView
									.findViewById(R.id.like_lin);
							holder.moreLin = (LinearLayout) convertView
									.findViewById(R.id.p_more);
							holder.linear_imglist = (LinearLayout) convertView.findViewById(R.id.linear_imglist);
							holder.linear_text = (LinearLayout) convertView.findViewById(R.id.linear_text);
							holder.linear_picture = (RelativeLayout) convertView.findViewById(R.id.linear_picture);
							holder.linear_video = (LinearLayout) convertView.findViewById(R.id.linear_video);
							holder.img_picture= (ImageView) convertView.findViewById(R.id.img_picture);
							holder.b_play = (Button) convertView.findViewById(R.id.b_play);
							holder.b_voice = (Button) convertView.findViewById(R.id.b_voice);
							holder.endTime = (TextView) convertView.findViewById(R.id.activity_time);
							holder.join = (TextView) convertView.findViewById(R.id.activty_join);
							holder.joinLin = (LinearLayout) convertView.findViewById(R.id.joinActivity);
							holder.sankuoLin = (LinearLayout) convertView.findViewById(R.id.sankuo);
							holder.joinImg = (ImageView) convertView.findViewById(R.id.have_joined);

						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						convertView.setTag(holder);

						holder.name.setText(data.nickname);

						SpannableString spannableString = FaceConversionUtil
								.getInstace().getExpressionString(
										CircleDetailActivity.this,
										data.content);
						// The log reads goodList.size(), so goodList must be non-null for every
						// post shown.
						Log.i("subjectId", "subjectId--    "
								+ data.subject_id + "   "
								+ data.goodList.size());
						holder.content.setText(spannableString);
						
						// Measured on the expression-converted text. A 70-character post shows the
						// read-all marker, while a 69-character post hides it.
						if(holder.content.getText().toString().length()>=70){
							holder.tv_read_all.setVisibility(View.VISIBLE);
						}else{
							holder.tv_read_all.setVisibility(View.GONE);
						}
						// top is compared by calling equals on it, so it must be non-null. Only
						// "1" shows the pinned marker.
						if (data.top.equals("1")) {
							holder.c_img_top.setVisibility(View.VISIBLE);
						} else {
							holder.c_img_top.setVisibility(View.GONE);
						}
						// Needed for clickable spans inside the content to receive taps.
						holder.content.setMovementMethod(LinkMovementMethod
								.getInstance());
						holder.time.setText(TimeUtil.getStrBylong(data.created_time));
						fetcher.loadImage(data.head_img, holder.head);
						// The nested adapter shows each reply as "nickname: " followed by its
						// content. Type 1 is text with expressions converted, and type 2 shows a
						// fixed picture-reply label.
						holder.comlistView.setAdapter(data.lists,
								new CommonListView.GetViewInterface<Post>() {

									@Override
									public View getView(int position,
											View convertView, ViewGroup parent,
											Post data) {
										ViewHolder holder;
										if (convertView == null) {
											holder = new ViewHolder();
											convertView = inflater
													.inflate(
															R.layout.attention_item_comm,
															null);
											holder.name = (TextView) convertView
													.findViewById(R.id.a_item_c_name);
											holder.content = (TextView) convertView
													.findViewById(R.id.a_item_c_con);
										} else {
											holder = (ViewHolder) convertView
													.getTag();
										}
										convertView.setTag(holder);
										if (data != null) {
											switch (data.type) {
											case 1:
												SpannableString spannableString = FaceConversionUtil
														.getInstace()
														.getExpressionString(
																CircleDetailActivity.this,
																data.content);

												holder.content
														.setText(spannableString);
												break;
											case 2:
												if (!"".equals(data.content)
														&& data.content != null) {
													holder.content
															.setText("这是一个图说");
												} else {
													holder.content
															.setText("这是一个图说");
												}

												break;
											default:
												break;
											}
											holder.name
													.setText(data.nickname
															+ ": ");
										}
										return convertView;
									}

									class ViewHolder {
										TextView name;
										TextView content;
									}
								});
						// Rows with no replies hide both the reply list and the "more" link.
						// Otherwise the nested list is sized with setListViewHigh before it is
						// shown.
						if (data == null || data.lists == null
								|| data.lists.size() <= 0) {
							holder.findMore.setVisibility(View.GONE);
							holder.comlistView.setVisibility(View.GONE);
						} else {
							setListViewHigh(holder.comlistView);
							holder.findMore.setVisibility(View.VISIBLE);
							holder.comlistView.setVisibility(View.VISIBLE);
						}

						if (data.type == 1) {// 文字类型
							holder.linear_text.setVisibility(View.VISIBLE);
							holder.linear_picture.setVisibility(View.GONE);
							holder.linear_video.setVisibility(View.GONE);
							// For text posts, any earlier image strip is cleared before a new one
							// is added. This matters because recycled rows would otherwise keep
							// another post's pictures. When img_list is null, the strip is cleared
							// too.
							if (null != data.img_list) {
								if (data.img_list.length() > 0) {
									holder.linear_imglist.removeAllViews();
									ShowPictureView imgView = new ShowPictureView(
											CircleDetailActivity.this, null,
											data.img_list, data.img, fetcher);
									LayoutParams params = new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									holder.linear_imglist.addView(imgView,
											params);
								} else {
									holder.linear_imglist.removeAllViews();
								}
							} else {
								holder.linear_imglist.removeAllViews();
							}

						} else if (data.type == 2) {// 图说
							holder.linear_text.setVisibility(View.GONE);
							holder.linear_picture.setVisibility(View.VISIBLE);
							holder.linear_video.setVisibility(View.GONE);
							final String pictureSayImg = data.img;
							if (pictureSayImg != null
									&& pictureSayImg.length() > 0) {
								// The fetcher is shared by every row, so this 320dp size also
								// applies to the image loads that follow, including avatars.
								fetcher.setImageSize(ConvertUtil.dip2px(
										CircleDetailActivity.this, 320));
								fetcher.loadImage(pictureSayImg,
										holder.img_picture);
							}
							holder.img_picture
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(
													CircleDetailActivity.this,
													ShowImageActivity.class);
											intent.putExtra("url",
													pictureSayImg);
											startActivity(intent);
										}
									});
							holder.b_voice
									.setOnClickListener(new SoundPlayerListener(
											holder.b_voice,
											CircleDetailActivity.this,
											data.radio, data.filetime));
						}
						// Counts are turned into strings first, because setText with an int
						// argument would be read as a resource id.
						holder.like.setText(data.like_num+"");
						holder.comment.setText(data.comment_num+"");
						holder.share.setText(data.share_num+"");
						// Only "0" shows the unliked icon. Any other value, including null, shows
						// the liked icon.
						if ("0".equals(data.liked)) {
							zanflag = false;
							holder.likeBg
									.setBackgroundResource(R.drawable.detail_unlike);
						} else {
							zanflag = true;
							holder.likeBg
									.setBackgroundResource(R.drawable.detail_like);
						}
						final ViewHolder holder1=holder;
						
						holder.likeLin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The button is disabled for 3 seconds to stop repeated requests.
								// The choice between like and unlike reads data.liked at tap time,
								// and handler5 or handler9 flip that value only after the server
								// succeeds.
								holder1.likeLin.setEnabled(false);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										holder1.likeLin.setEnabled(true);
									}
								}, 3000);
								if ("0".equals(data.liked)) {
									zan(data);
								} else {
									cancleZan(data);
								}
							}
						});
						holder.commentLin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stored so that onActivityResult with request code 1000 knows
								// which post receives the new reply.
								commModel = data;
								Intent intent = new Intent();
								intent.setClass(CircleDetailActivity.this,
								PostActivity.class);
								intent.putExtra("status", 2);
								intent.putExtra("subject_id",commModel.subject_id);
								intent.putExtra("circle_id", circleId);
								Log.i(">>>>>>", "data=" + commModel.subject_id
										+ "data=" + permissionModel+"circleId="+circleId);
								startActivityForResult(intent, 1000);
							}
						});
						holder.shareLin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The first comma-separated entry of img is the share thumbnail,
								// so "a.jpg,b.jpg" gives "a.jpg". A null img leaves the path
								// empty.
								String imgPath = "";
								String imgStr = data.img;
								if (imgStr != null) {
									imgPath = imgStr.split(",")[0];
								}
								ShareUtil.shareWeb(
										CircleDetailActivity.this,
										2,
										"维美购",
										data.content,
										imgPath,
										shareHandle);
								Log.e("分享帖子", "维美购----" + data.content + "----"
										+ data.content + "-----" + imgPath);
								shareModel = data;

							}
						});
						// The delete menu appears only for role_id 1 outside circle 54.
						// masterModel must already be set by handler3.
						if (masterModel.role_id == 1 && circleId != 54) {
							holder.moreLin.setVisibility(View.VISIBLE);
							holder.moreLin.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									initPop(data);
								}
							});
						} else {
							holder.moreLin.setVisibility(View.GONE);
						}
						return convertView;
					}

					class ViewHolder {
						RoundImageView head;
						TextView c_img_top;
						TextView like;
						TextView comment;
						TextView share;
						TextView findMore;
						TextView name;
						TextView content,tv_read_all;
						TextView time;
						TextView from;
						CommonListView<Post> comlistView;
						LinearLayout shareLin;
						LinearLayout commentLin;
						LinearLayout moreLin;
						LinearLayout likeLin;
						ImageView likeBg;

						public LinearLayout linear_imglist;
						public LinearLayout linear_text;
						public RelativeLayout linear_picture;
						public LinearLayout linear_video;
						public ImageView img_picture;
						public Button b_play;
						public Button b_voice;
						TextView endTime;

						TextView join;
						LinearLayout joinLin;
						LinearLayout sankuoLin;
						ImageView joinImg;
					}
				});

		// With no logged-in user id, a login dialog is shown instead. Otherwise the post opens in
		// PostInfoActivity under request code 100.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				if(TextUtils.isEmpty(UserInfo.getInstance().getId())){
					LoginBackIng backIng=new LoginBackIng(CircleDetailActivity.this);
					backIng.dialog.show();

				}else{
					// The position is shifted by one to skip the list's header row, so position 1
					// maps to lists index 0.
					Post post=lists.get(arg2-1);
					Intent intent = new Intent(CircleDetailActivity.this,
							PostInfoActivity.class);
					intent.putExtra("postId", post.subject_id);
					intent.putExtra("post",post);
					intent.putExtra("permission", permissionModel);
					intent.putExtra("master", masterModel);
					intent.putExtra("circle_name", masterModel.name);
					startActivityForResult(intent, 100);
				}
			}
		});
		initFace();
	}
	/**
	 * 接受跳转后点赞或评论
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 12) {
			switch (requestCode) {
			case 100:
				boolean flag = data.getBooleanExtra("zanFlag", false);
				if (flag) {
					listView.notifyDataSetChanged();
				}
				break;
			case 1000:
				boolean comFlag = data.getBooleanExtra("flag", false);
				if (comFlag) {
					Post post = new Post();
					post.nickname = UserInfo.getInstance().getNickname();
					post.content = data.getStringExtra("content");
					post.type = 1;
					commModel.lists.add(0, post);
					commModel.comment_num++;
					// The preview keeps at most two replies. For example, with two shown, the new
					// reply makes three and the oldest at the end is dropped.
					if (commModel.lists.size() > 2) {
						commModel.lists.remove(commModel.lists.size() - 1);
					}
					listView.notifyDataSetChanged();
				}
				break;
			case 2000:
				boolean comFlag2 = data.getBooleanExtra("flag", false);
				if (comFlag2) {
					Post post = new Post();
					post.nickname = UserInfo.getInstance().getNickname();
					post.type = 2;
					post.content = "这是一个图说";
					commModel.lists.add(0, post);
					commModel.comment_num++;
					if (commModel.lists.size() > 2) {
						commModel.lists.remove(commModel.lists.size() - 1);
					}
					listView.notifyDataSetChanged();
				}
				break;
			case 3000:
				boolean comFlag3 = data.getBooleanExtra("flag", false);
				if (comFlag3) {
					Post post = new Post();
					post.nickname = UserInfo.getInstance().getNickname();
					post.type = 3;
					post.content = "这是一个视频";
					commModel.lists.add(0, post);
					commModel.comment_num++;
					if (commModel.lists.size() > 2) {
						commModel.lists.remove(commModel.lists.size() - 1);
					}
					listView.notifyDataSetChanged();
				}
				break;
			case 8000:
				listView.startRefresh();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Attaches a product link to a post. A product with is_pic "1" is shown as a square image
	 * opening GoodsDetailActivity. Otherwise the image is hidden and each literal occurrence of
	 * the product word in the text becomes a clickable span. The same SpannableString is modified
	 * and returned.
	 */
	public SpannableString wuti(final SubjectGood good, ImageView sunGood,
								SpannableString spannableString) {
		if (good != null) {
			Log.i("subjectId", "isPic" + good.is_pic);
		}
		if (good != null && "1".equals(good.is_pic)) {
			// The product image is a square at 80% of the list width. For example, a 1000 px wide
			// list gives 800x800.
			int l = (int) (listView.getWidth() * 0.8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					l, l);
			sunGood.setLayoutParams(params);
			sunGood.setVisibility(View.VISIBLE);
			fetcher.loadImage(good.img_url, sunGood);
			sunGood.setTag(good.goods_id);
			sunGood.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("productId",
							Integer.valueOf((String) v.getTag()));
					intent.setClass(CircleDetailActivity.this,
							GoodsDetailActivity.class);
					startActivity(intent);
				}
			});
		} else if (good != null) {
			sunGood.setVisibility(View.GONE);
			// good.word is matched as literal text. Each match in the text becomes a link to the
			// product.
			Pattern p = Pattern.compile(Pattern.quote(good.word));
			Matcher m = p.matcher(spannableString);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				MyClickSpan clickSpan = new MyClickSpan(good.word, good);
				spannableString.setSpan(clickSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * Draws matched product words in the link color without an underline. A tap opens the product
	 * with the circle owner's id as r_id.
	 */
	private class MyClickSpan extends ClickableSpan {
		SubjectGood good;

		public MyClickSpan(String word, SubjectGood goods) {
			this.good = goods;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);// 去掉下划线

		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.putExtra("productId", Integer.valueOf(good.goods_id));
			intent.putExtra("r_id", String.valueOf(masterModel.id));
			intent.setClass(CircleDetailActivity.this,
					GoodsDetailActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 初始化表情键盘
	 */
	void initFace() {
		faceLin = (LinearLayout) findViewById(R.id.faceLin);
		faceText = (TextView) findViewById(R.id.face_txt);
		btn_send = (Button) findViewById(R.id.btn_send);
		message = (EditText) findViewById(R.id.et_sendmessage);
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt = message.getText().toString().trim();
				if (txt != null && !txt.equals("")) {
					face(faceModel, txt);
				}
			}
		});
		faceText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				faceLin.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Every request in this activity, and its progress dialog, goes through this singleton, so it
	 * must be set before the first refresh.
	 */
	@Override
	protected void initData() {
		// 初始化管理器类
		manager = TopLifeManager.getInstance();
	}

	@Override
	protected void saveTemp(Bundle arg0) {

	}

	@Override
	protected void resumeTemp(Bundle arg0) {

	}

	/**
	 * 加载论坛详情
	 */
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("论坛详情", response.toString());
			}
			if (resultModel.getResult()) {
				List<Post> tempList = manager.parsePostLists(response);
				Log.i("zhi", "返回条数" + tempList.size());
				// LIMIT is passed along so the list can compare the returned count with the
				// requested page size.
				listView.updateData(tempList, LIMIT);
				permissionModel = manager.parsePermission(response);
				masterModel = manager.parseMaster(response);
				// Opening circle 54 forces the owner role to 1. The row code still hides the
				// delete menu there because it also checks circleId.
				if (getIntent().getIntExtra("circle", -1) == 54) {
					masterModel.role_id = 1;
				}
				// For example, with role -1 and 30 or more posts loaded, the footer is removed and
				// no more pages are offered.
				if (masterModel.role_id == -1 && lists.size() >= 30) {
					listView.removeFooterView();
				}
			} else {
				ToastUtil.showShotToast(resultModel.msg);
			}
		};

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi",content);
			listView.stopRefresh();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi",errorResponse.toString());
			listView.stopRefresh();
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi",errorResponse.toString());
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			listView.stopRefresh();
			showTip("连接超时");
			error.printStackTrace();
		}
	};

	/**
	 * Builds the page request from the user id, circle id, start offset and page size, then sends
	 * it with request1. The returned object is the body that was sent.
	 */
	private JSONObject getCircle(int first, int last) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("circle_id", circleId);
			object.put("start", first);
			object.put("limit", last);
			// 请求网络

			manager.request1(this, object, "Circle/getCircle", "获取论坛详情",
					handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 点赞
	 */
	JsonHttpResponseHandler handler5 = new JsonHttpResponseHandler() {
		// On success, the like is applied locally to zanModel and the list redrawn. The score
		// toast appears only when data.score.type is 0. A missing data or score object is caught
		// and logged, after the counters are already updated.
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("赞该贴", response.toString());
			}
			if (resultModel.getResult()) {
				zanModel.like_num++;
				zanModel.liked = "1";
				listView.notifyDataSetChanged();
				try {
					JSONObject scoreObj=response.getJSONObject("data").getJSONObject("score");
					if(scoreObj.getInt("type")==0){
						ToastUtil.showShotToast("成功点赞");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showLongToast(resultModel.msg);
			}
		};

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
		}
	};

	/**
	 * zanModel is set before the request so handler5 knows which post to update when the reply
	 * arrives.
	 */
	private JSONObject zan(Post model) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("subject_id", model.subject_id);
			zanModel = model;
			// 请求网络
			manager.request(this, object, "Circle/addSubjectLike", "赞帖子",
					handler5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 取消点赞
	 */
	JsonHttpResponseHandler handler9 = new JsonHttpResponseHandler() {
		// Mirrors handler5 for unliking: on success, like_num is decremented, liked is reset to
		// "0" and the list redrawn.
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("取消赞该贴", response.toString());
			}
			if (resultModel.getResult()) {
				ToastUtil.showLongToast("取消赞成功");
				zanModel.like_num--;
				zanModel.liked = "0";
				listView.notifyDataSetChanged();
				try {
					JSONObject scoreObj=response.getJSONObject("data").getJSONObject("score");
					if(scoreObj.getInt("type")==0){
						ToastUtil.showShotToast("成功点赞");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showLongToast(resultModel.msg);
			}
		};

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}
	};

	/**
	 * Records the target in zanModel like zan, but sends the request to "Circle/cancelLiked",
	 * answered by handler9.
	 */
	private JSONObject cancleZan(Post model) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("subject_id", model.subject_id);
			zanModel = model;
			// 请求网络
			manager.request(this, object, "Circle/cancelLiked", "取消赞帖子",
					handler9);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 分享
	 */
	JsonHttpResponseHandler setShareHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("分享帖子", response.toString());
			}
			if (resultModel.getResult()) {
				shareModel.share_num++;
				Log.i("分享帖子", "sharenum=" + shareModel.share_num);
				listView.notifyDataSetChanged();
				try {
					JSONObject scoreObj=response.getJSONObject("data").getJSONObject("score");
					if(scoreObj.getInt("type")==0){
						ToastUtil.showShotToast("分享成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showLongToast(resultModel.msg);
			}
		};

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.e("分享1", content);
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.e("分享3", errorResponse.toString());
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.e("分享2", errorResponse.toString());
		}
	};

	/**
	 * Called from ShareHandler after an external share succeeds, and records it on the server
	 * using the share type from the message.
	 */
	private JSONObject share(Post model, int type) {
		JSONObject object = new JSONObject();
		try {
			object.put("type", type);
			object.put("subject_id", model.subject_id);
			object.put("user_id", UserInfo.getInstance().getId());
			// 请求网络
			manager.request(this, object, "Circle/addShareSubject", "分享",
					setShareHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * Reacts only to message what 3. When the bundle reports success, it records the share for
	 * shareModel and shows a toast.
	 */
	class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					boolean isSuccess = bundle.getBoolean("isSuccess");
					int type = bundle.getInt("type");
					if (isSuccess) {
						share(shareModel, type);
						ToastUtil.showLongToast("分享成功");
					}
				}
				break;
			}
		}
	}

	/**
	 * @某人
	 */
	JsonHttpResponseHandler faceHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("分享帖子", response.toString());
			}
			if (resultModel.getResult()) {
				ToastUtil.showLongToast("@成功");
			} else {
				ToastUtil.showLongToast(resultModel.msg);
			}
		};

		@Override
		public void onFailure(Throwable error, String content) {
			GroupInfoManager.getInstance().closeDialog();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			GroupInfoManager.getInstance().closeDialog();
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			GroupInfoManager.getInstance().closeDialog();
		}
	};

	private JSONObject face(Post model, String content) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("type", 1);
			object.put("subject_id", model.subject_id);
			object.put("subject_comment_content",
					content.replace("@" + model.nickname + ":", ""));
			object.put("at", model.nickname);
			// 请求网络
			manager.request(this, object, "Circle/addSubjectComment", "@某人",
					faceHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}


	/**
	 * Tab bar handler. The chosen tab turns white and the other two take the 0xFFFF9F72 color.
	 * Text posts open PostActivity, pictures open the SelectPicPopupWindow, and short films open
	 * ShortFilmActivity, each returning on code 8000 to reload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lan_fatie:
			lan_fatieb.setTextColor(Color.WHITE);
			lan_tushuob.setTextColor(0xFFFF9F72);
			lan_duanpianb.setTextColor(0xFFFF9F72);
			lan_fatie.setBackgroundResource(R.drawable.lan_head_l_bg);
			lan_tushuo.setBackgroundResource(android.R.color.transparent);
			lan_duanpian.setBackgroundResource(android.R.color.transparent);
			Intent i = new Intent();
			i.setClass(this, PostActivity.class);
			i.putExtra("status", 1);
			i.putExtra("circle_id", String.valueOf(circleId));
			startActivityForResult(i, 8000);
			break;
		case R.id.lan_tushuo:
			lan_fatieb.setTextColor(0xFFFF9F72);
			lan_tushuob.setTextColor(Color.WHITE);
			lan_duanpianb.setTextColor(0xFFFF9F72);
			lan_fatie.setBackgroundResource(android.R.color.transparent);
			lan_tushuo.setBackgroundResource(R.drawable.lan_head_m_bg);
			lan_duanpian.setBackgroundResource(android.R.color.transparent);
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.c_linear),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Set after the menu is shown but before the user can tap it, so itemsOnClick reads
			// status 1 and starts a new circle post.
			commentStauts = 1;
			break;
		case R.id.lan_duanpian:
			lan_fatieb.setTextColor(0xFFFF9F72);
			lan_tushuob.setTextColor(0xFFFF9F72);
			lan_duanpianb.setTextColor(Color.WHITE);
			lan_fatie.setBackgroundResource(android.R.color.transparent);
			lan_tushuo.setBackgroundResource(android.R.color.transparent);
			lan_duanpian.setBackgroundResource(R.drawable.lan_head_r_bg);
			Intent i1 = new Intent();
			i1.setClass(this, ShortFilmActivity.class);
			i1.putExtra("status", 1);
			i1.putExtra("circle_id", String.valueOf(circleId));
			startActivityForResult(i1, 8000);
			break;
		}
	}



	@Override
	public void onRefresh() {
		// A refresh always restarts at offset 0 with one page.
		getCircle(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// The next page starts at the number of posts already held, so nothing already loaded is
		// requested again.
		getCircle(lists.size(), LIMIT);
	}

	/**
	 * 删除帖子弹窗
	 */
	private void initPop(final Post detailModel) {
		if (popupWindow == null) {
			final View infView = inflater.inflate(R.layout.circle_pop, null);
			popupWindow = new PopupWindow(infView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			// 设置PopupWindow外部区域是否可触摸，必须设置背景才有效
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			infView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// pop_linear's top edge, in the popup's coordinates, marks where the panel
					// starts. Releasing a touch above it dismisses the popup.
					int height = infView.findViewById(R.id.pop_linear).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});
		}
		popupWindow.showAtLocation((View) findViewById(R.id.c_linear),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		Button delBut = (Button) popupWindow.getContentView().findViewById(
				R.id.popB1);
		delBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.request(CircleDetailActivity.this,
						getData(detailModel),
						"Circle/deleteSubject", "删除帖子", handler);
				delModel = detailModel;
			}
		});
		Button cancleBut = (Button) popupWindow.getContentView().findViewById(
				R.id.popB3);
		cancleBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 删除帖子
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		// On success, the post remembered in delModel is removed and the list redrawn. The popup
		// is dismissed on success, on an error result, and on a string failure.
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("删除该贴", response.toString());
			}
			if (resultModel.getResult()) {
				lists.remove(delModel);
				listView.notifyDataSetChanged();
				ToastUtil.showLongToast("删除成功");
			} else {
				ToastUtil.showLongToast(resultModel.msg);
			}
			popupWindow.dismiss();
		};

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			popupWindow.dismiss();
		}

	};

	/**
	 * Builds the delete request body from the current user id and the post's subject id.
	 */
	private JSONObject getData(Post detailModel) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("subject_id", detailModel.subject_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

}

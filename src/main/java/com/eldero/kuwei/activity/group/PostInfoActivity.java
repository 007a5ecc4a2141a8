/*
 * Shows one group post with its comment list, and lets the viewer like, share, comment on or
 * moderate it. initData takes the subject id from the intent extras. A pull-to-refresh calls
 * onRefresh, and getPostInfoHandler then stores the post, the viewer's role_id and permissionModel
 * before rendering the header through initDataAfterInitPost and setPostValue. Likes, shares,
 * moderation actions and @-replies go through the GroupInfoManager and TopLifeManager singletons,
 * whose JsonHttpResponseHandler callbacks update the on-screen counters. actionZan allows only one
 * like request at a time, and zanFlag and commentFlag go back to the caller with result code 12
 * when the screen is left.
 */
package com.eldero.kuwei.activity.group;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.adapter.CommentAdapter;
import com.eldero.kuwei.logic.GroupInfoManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.PermissionModel;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.SubjectGood;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.FaceConversionUtil;
import com.eldero.kuwei.util.ShareUtil;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.sound.SoundPlayerListener;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.SelectActionPopupWindow;
import com.eldero.kuwei.view.SelectPicPopupWindow;
import com.eldero.kuwei.view.ShowPictureView;
import com.eldero.kuwei.view.X2ListView;
import com.eldero.kuwei.vitamio.demo.VideoViewBuffer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements X2ListView.IX2ListViewListener so the comment list's pull-to-refresh and load-more
 * gestures call onRefresh and onLoadMore below.
 */
public class PostInfoActivity extends BaseActivity implements X2ListView.IX2ListViewListener{

	private LinearLayout linear_share,linear_like,linear_comment;
	public LinearLayout linear_imglist,linear_videourl;
	private LinearLayout linear_fatie,linear_tushuo,linear_duanpian,linear_pop;
	private TextView t_title_date,t_title_name,img_top,t_comment_num;
	private TextView t_text,t_video,t_comment,t_like,t_share;
	private RoundImageView head_img;
	private X2ListView<Post> listView;
	private Post post;
	private PopupWindow postWindow;
	private List<Post> commentList = new ArrayList<Post>();
	private CommentAdapter adapter;
	private View header;
	private Button b_voice,b_video_play;
	private Button btn_1,btn_2,btn_3;
	private ImageFetcher fetcher;
	public WebView webview;
	public ImageView img_video;
	public ImageView img_picture;
	private ImageView img_like;
	private boolean isZan = false;
	/**
	 * These three role codes are compared with role_id, which comes from the server's post data.
	 * They decide which buttons the comment long-press menu shows and what doAction does with
	 * them.
	 */
	private int ROLLNOTIN = -1;
	private int ROLLHOST = 1;
	private int ROLLIN = 2;
	/**
	 * Starts at -1, the same value as ROLLNOTIN, so until the post loads a long-press offers only
	 * the report action.
	 */
	private int role_id = -1;
	public RelativeLayout linear_picture;
	private LinearLayout linear_xiamian;
	public LinearLayout linear_text,linear_video;
	private RelativeLayout linear_main;
	/**
	 * These labels serve as button text and are also read back: for a member (ROLLIN), doAction
	 * compares the first button's text with deleteLabel to choose between delete and report.
	 */
	private String kickOutLabel = "踢出";
	private String muteLabel = "禁言";
	private String deleteLabel = "删除";
	private String reportLabel = "举报";
	private String circle_name;
	private int subject_id;
	/**
	 * Stays null until the first successful post load, and the comment button does nothing while
	 * it is null.
	 */
	private PermissionModel permissionModel;
	ImageView sunGood;
	
	LinearLayout faceLin;
	EditText message;
	Button btn_send;
	TextView faceText;
	/**
	 * The post being @-replied to; the send button passes it to face, which reads its subject_id
	 * and nickname.
	 */
	Post faceModel;
	Post faceModel1;
	ShareHandler shareHandle=new ShareHandler();
	/**
	 * Receives the result that ShareUtil posts back. Only what 3 with isSuccess true reports the
	 * share to the server, and the reply to that request bumps the share counter in
	 * setShareHandler.
	 */
	class ShareHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3://分享成功
				Bundle bundle=msg.getData();
				if (null!=bundle) {
					boolean success=bundle.getBoolean("isSuccess");
					int type=bundle.getInt("type");
					if (success) {
						// The bundle's share type is passed on so the server can tell which
						// channel was used.
						GroupInfoManager.getInstance().share(PostInfoActivity.this, post.subject_id, type, setShareHandler);
						ToastUtil.showLongToast("分享成功");
					}
				}
				break;
	
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Handles the reply to onRefresh, which carries the post, the first page of comments and the
	 * viewer's permissions in one response.
	 */
	JsonHttpResponseHandler getPostInfoHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			// Closing the progress dialog first means it goes away whichever branch follows.
			GroupInfoManager.getInstance().closeDialog();
			ResultModel model = GroupInfoManager.getInstance().getResult(json);
			try {
				Log.i("zhi 获取帖子详情", json.toString());
				if(model.getResult()){
					post = GroupInfoManager.getInstance().getPostInfo(json);
					// Overwrites the parsed id with the one this screen was opened with, so later
					// like, share and comment calls use that id.
					post.subject_id = subject_id;
					role_id = post.role_id;
					//获取到当前贴子的权限集合
					permissionModel = GroupInfoManager.getInstance().getPermissionModel(json.getJSONObject("data").getJSONObject("auth"));
					initDataAfterInitPost();
					// Comments arrive inside the post response here; onLoadMore later fetches
					// further pages by offset in steps of 10.
					listView.updateData(post.lists,10);
					listView.removeFooterNoneView();
				}else{
					ToastUtil.showShotToast(model.msg);
					// Stops the pull-to-refresh spinner so it does not keep turning after a
					// rejected request.
					refreshListView();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				refreshListView();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "网络连接失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			refreshListView();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "网络连接失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			refreshListView();
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "网络连接失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			refreshListView();
		}
	};

	/**
	 * Reply to a like. On code 1000 with a data field, it raises the like count by parsing the
	 * visible text, so "7" becomes "8". It then marks the post liked and sets zanFlag so the
	 * caller learns of the change.
	 */
	JsonHttpResponseHandler setZanHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			GroupInfoManager.getInstance().closeDialog();
			try{
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						if(json.has("data")){
							// The counter is raised before the score is parsed, so a reply without
							// a score object still counts the like.
							t_like.setText((Integer.parseInt(t_like.getText().toString()) + 1) + "");
							try {
								final JSONObject data=json.getJSONObject("data");
								final JSONObject jpoint=data.getJSONObject("score");
								int type=jpoint.getInt("type");
								// Score type 0 gets a plain success toast; other types show
								// nothing here.
								if (type==0) {
									ToastUtil.showShotToast("成功点赞");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							post.liked = "1";
							img_like.setBackgroundResource(R.drawable.detail_like);
							actionZan = true;
							zanFlag = true;
						}else{
							Toast.makeText(getApplicationContext(), "点赞失败",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "点赞失败",Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Reset on every success path, including rejected ones, so the like button is never
			// left locked.
			actionZan = true;
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "点赞失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			actionZan = true;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "点赞失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			actionZan = true;
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "点赞失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			actionZan = true;
		}
	};

	/**
	 * Reply to an unlike. Here data is a boolean rather than an object, and only true lowers the
	 * count by one and clears liked.
	 */
	JsonHttpResponseHandler setNoZanHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			GroupInfoManager.getInstance().closeDialog();
			try{
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						if(json.getBoolean("data")){
							t_like.setText((Integer.parseInt(t_like.getText().toString()) - 1) + "");
							Toast.makeText(getApplicationContext(), "取消赞成功",Toast.LENGTH_SHORT).show();
							post.liked = "0";
							zanFlag = false;
							img_like.setBackgroundResource(R.drawable.detail_unlike);
							actionZan = true;
						}else{
							Toast.makeText(getApplicationContext(), "取消赞失败",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "取消赞失败",Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			actionZan = true;
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "取消赞失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			actionZan = true;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "取消赞失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			actionZan = true;
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "取消赞失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
			actionZan = true;
		}
	};

	/**
	 * Shared by the kick, mute and delete actions. On code 1000 it reports any points deducted,
	 * then restarts the list refresh so the post and comments reload.
	 */
	JsonHttpResponseHandler actionHandler = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			GroupInfoManager.getInstance().closeDialog();
			try {
				if(json.has("code")){
					Log.i("操作",json.toString());
					if (json.getInt("code") == 1000) {
						try {
							final JSONObject data=json.getJSONObject("data");
							final JSONObject jpoint=data.getJSONObject("score");
							int type=jpoint.getInt("type");
							// Type 0 means no points were charged; any other type reads the
							// exchange amount into the toast.
							if (type==0) {
								ToastUtil.showShotToast("操作成功");
							}else{
								String exchange=jpoint.getString("exchange");
								ToastUtil.showShotToast("操作成功,扣除积分"+exchange);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						t_like.setText((Integer.parseInt(t_like.getText().toString()) + 1) + "");
						img_like.setBackgroundResource(R.drawable.detail_like);
						listView.startRefresh();
					}else {
						String msg = json.getString("msg");
						// Appends the server's own msg so the user sees why the action was
						// refused.
						Toast.makeText(getApplicationContext(), "操作失败，" + msg, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "操作失败，" + e, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "操作失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "操作失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "操作失败",Toast.LENGTH_SHORT).show();
			GroupInfoManager.getInstance().closeDialog();
		}
	};

	/**
	 * Confirms a share with the server. The share counter is raised only on code 1000, and
	 * failures just close the dialog.
	 */
	JsonHttpResponseHandler setShareHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			GroupInfoManager.getInstance().closeDialog();
			try{
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						t_share.setText((Integer.parseInt(t_share.getText().toString()) + 1) + "");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			GroupInfoManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			GroupInfoManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			GroupInfoManager.getInstance().closeDialog();
		}
	};
	/**
	 * zanFlag and commentFlag are sent back in the result intent on leaving, so the calling screen
	 * can tell whether likes or comments changed.
	 */
	boolean zanFlag;
	boolean commentFlag;
	/**
	 * Set in initData; face sends through it and faceHandler reads the result with it.
	 */
	TopLifeManager manager;
	
	//评论@某人
	JsonHttpResponseHandler faceHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if(KuWeiApplication.getInstance().isShowLog())
				Log.i("@某人", object.toString());
			if (model.getResult()) {
				ToastUtil.showLongToast("@成功");
			} else {
				ToastUtil.showLongToast(model.msg);
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			GroupInfoManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			GroupInfoManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			GroupInfoManager.getInstance().closeDialog();
		}
	};
	/**
	 * True while no like or unlike request is pending. The click handler sets it false before
	 * sending, and every callback of both like handlers sets it back.
	 */
	private boolean actionZan = true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView that may host the video player page once the activity is gone.
		webview.destroy();
	}
	
	/**
	 * Stops the pull-to-refresh indicator; every exit path of getPostInfoHandler calls it.
	 */
	public void refreshListView(){
		if(listView != null)
			listView.stopRefresh();
	}

	@Override
	protected void saveTemp(Bundle saveInstanceState) {
		
	}

	@Override
	protected void resumeTemp(Bundle saveInstanceState) {
		
	}

	@Override
	protected void initView() {
		// addContent comes from BaseActivity and inflates this screen's layout. It must run before
		// any findViewById below.
		addContent(R.layout.activity_post_info);
		initFace();
		initPopup();
		// One fetcher serves both the header and the list rows. Image size is a shared setting on
		// it, so each load below sets the size first.
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth,KuWeiApplication.screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		t_like = (TextView)findViewById(R.id.t_like);
		t_comment_num = (TextView)findViewById(R.id.t_comment_num);
		t_share = (TextView)findViewById(R.id.t_share);
		linear_like = (LinearLayout)findViewById(R.id.linear_like);
		linear_share = (LinearLayout)findViewById(R.id.linear_share);
		linear_comment = (LinearLayout)findViewById(R.id.linear_comment);
		img_like = (ImageView)findViewById(R.id.img_like);
		linear_xiamian = (LinearLayout)findViewById(R.id.linear_xiamian);
		linear_main = (RelativeLayout)findViewById(R.id.linear_main);
		linear_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment editor with status 2 and request code 1; when that screen
				// returns result 12, onActivityResult refreshes the list.
				if (permissionModel != null) {
					Intent intent = new Intent();
					intent.setClass(PostInfoActivity.this, PostActivity.class);
					intent.putExtra("status", 2);
					intent.putExtra("subject_id", post.subject_id);
					startActivityForResult(intent, 1);
				}
			}
		});
		linear_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (post == null) return;
				// Rejects taps while a like request is pending and shows a "too frequent" toast.
				if (actionZan) {
					actionZan = false;
					// liked is a string flag: "1" sends an unlike, anything else sends a like.
					if (Integer.parseInt(post.liked) == 1) {
						GroupInfoManager.getInstance().noZan(PostInfoActivity.this, post.subject_id, UserInfo.getInstance().getId(), setNoZanHandler);
					} else {
						GroupInfoManager.getInstance().zan(PostInfoActivity.this, post.subject_id, UserInfo.getInstance().getId(), setZanHandler);
					}
				} else {
					Toast.makeText(getApplicationContext(), "操作过于频繁",Toast.LENGTH_SHORT).show();
				}
			}
		});
		linear_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (post == null) return;
				String imgPath = "";
				String imgStr = post.img;
				if (imgStr != null) {
					// Uses the first entry of the comma-separated image list as the share picture,
					// so "a.jpg,b.jpg" gives "a.jpg"; a null img shares with an empty path.
					imgPath = imgStr.split(",")[0];
				}
				ShareUtil.shareWeb(PostInfoActivity.this, 2, "优选商城", post.content, imgPath, shareHandle);
			}
		});
		// The header is inflated without a parent and is attached to the list in initListView, so
		// its views must be looked up before initListView runs.
		header = LayoutInflater.from(PostInfoActivity.this).inflate(R.layout.header_post_info, null);
		t_title_name = (TextView)header.findViewById(R.id.t_title_name);
		t_title_date = (TextView)header.findViewById(R.id.t_title_date);
		t_text = (TextView)header.findViewById(R.id.t_text);
		head_img = (RoundImageView)header.findViewById(R.id.img);
		img_top = (TextView)header.findViewById(R.id.img_top);
		t_video = (TextView)header.findViewById(R.id.t_video);
		t_comment = (TextView)header.findViewById(R.id.t_comment);
		b_voice = (Button)header.findViewById(R.id.b_voice);
		b_video_play = (Button)header.findViewById(R.id.b_video_play);
		linear_imglist = (LinearLayout)header.findViewById(R.id.linear_imglist);
		linear_videourl = (LinearLayout)header.findViewById(R.id.linear_videourl);
		webview = (WebView)header.findViewById(R.id.webview);
		linear_text = (LinearLayout)header.findViewById(R.id.linear_text);
		linear_picture = (RelativeLayout)header.findViewById(R.id.linear_picture);
		linear_video = (LinearLayout)header.findViewById(R.id.linear_video);
		img_video = (ImageView)header.findViewById(R.id.img_video);
		img_picture = (ImageView)header.findViewById(R.id.img_picture);
		sunGood=(ImageView) header.findViewById(R.id.subGood);
		initListView();
		t_video.setOnLongClickListener(new View.OnLongClickListener() {

			String t_fuzhi;

			@Override
			public boolean onLongClick(View v) {
				// Takes the text at the moment of the long-press, not when the dialog is
				// confirmed.
				t_fuzhi = t_video.getText().toString();
				new AlertDialog.Builder(PostInfoActivity.this).setTitle("提示")
				.setMessage("复制文本")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//将数据复制到剪切版
						SystemCopy(t_fuzhi ,PostInfoActivity.this);
					}
				})
				.setNegativeButton("取消", null)
				.show();
				return false;
			}
		});
		t_comment.setOnLongClickListener(new View.OnLongClickListener() {

			String t_fuzhi;

			@Override
			public boolean onLongClick(View v) {
				t_fuzhi = t_comment.getText().toString();
				new AlertDialog.Builder(PostInfoActivity.this).setTitle("提示")
				.setMessage("复制文本")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//将数据复制到剪切版
						SystemCopy(t_fuzhi ,PostInfoActivity.this);
					}
				})
				.setNegativeButton("取消", null)
				.show();
				return false;
			}
		});
	}
	
	/**
	 * Wires the @-reply input bar. Send forwards the trimmed text to face, and the face_txt view
	 * hides the bar.
	 */
	void initFace() {
		faceLin=(LinearLayout) findViewById(R.id.faceLin);
		faceText=(TextView) findViewById(R.id.face_txt);
		btn_send = (Button) findViewById(R.id.btn_send);
		message = (EditText) findViewById(R.id.et_sendmessage);

		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String txt = message.getText().toString().trim();
				
				// Blank input, including input that is only spaces, sends nothing.
				if (txt != null && !txt.equals("")) {
					face(faceModel, txt);
				}
			
			} 
		});
		
	faceText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceLin.setVisibility(View.GONE);
				
			}
		}); 
	}
	
	private JSONObject face(Post model, String content) {
		JSONObject object=new JSONObject();
		try {
			object.put("user_id",  UserInfo.getInstance().getId());
			object.put("type", 1);
			object.put("subject_id", model.subject_id);	
			object.put("subject_comment_content", content.replace("@"+model.nickname+":", ""));	
			object.put("at", model.nickname);
			manager.request(this,object ,"Circle/addSubjectComment", "@某人", faceHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return   object;
	}
	
	
	
	 /**
	  * Copies trimmed text using the older android.text.ClipboardManager API.
	  */
	 @SuppressLint("NewApi")
	public static void SystemCopy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		 cmb.setText(content.trim());
		
	}

	/**
	 * Takes the id from the "id" extra, but a serialized "post" extra overrides it. So id 5
	 * together with a post whose subject_id is 9 gives 9; with no extras at all, subject_id stays
	 * 0.
	 */
	@Override
	protected void initData() {
		int post_id = 0;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			post = (Post)bundle.getSerializable("post");
			post_id = bundle.getInt("id");
			circle_name = bundle.getString("circle_name");
		}
		if(post != null){
			post_id = post.subject_id;
		}
		this.subject_id = post_id;
		initTitleView();
		manager=TopLifeManager.getInstance();
	}

	/**
	 * Sets up the comment list: the header goes in first, then an adapter over commentList, and
	 * this activity handles the refresh and load-more callbacks.
	 */
	public void initListView(){
		listView = (X2ListView<Post>)findViewById(R.id.list_comment);
		listView.addHeaderView(header); 
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.removeFooterView();
		listView.setXListViewListener(this);
		listView.setAdapter(commentList,new X2ListView.GetViewInterface<Post>() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, Post post) {
				ViewHolder holder;
				// Standard holder pattern: a row is inflated and its views are looked up once, and
				// recycled rows reuse the holder from the view's tag.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.list_comment, null);
					holder.t_text = (TextView)convertView.findViewById(R.id.t_text);
					holder.t_name = (TextView)convertView.findViewById(R.id.t_name);
					holder.t_comment = (TextView)convertView.findViewById(R.id.t_comment);
					holder.linear_imglist = (LinearLayout)convertView.findViewById(R.id.linear_imglist);
					holder.t_date = (TextView) convertView.findViewById(R.id.t_date);
					holder.linear_text = (LinearLayout)convertView.findViewById(R.id.linear_text);
					holder.linear_picture = (RelativeLayout)convertView.findViewById(R.id.linear_picture);
					holder.linear_video = (LinearLayout)convertView.findViewById(R.id.linear_video);
					holder.t_video = (TextView)convertView.findViewById(R.id.t_video);
					holder.img_picture = (ImageView)convertView.findViewById(R.id.img_picture);
					holder.img_video = (ImageView)convertView.findViewById(R.id.img_video);
					holder.b_play = (Button)convertView.findViewById(R.id.b_play);
					holder.img_icon = (RoundImageView) convertView.findViewById(R.id.img_icon);
					holder.b_voice = (Button)convertView.findViewById(R.id.b_voice);
					
					holder.sunGood=(ImageView) convertView.findViewById(R.id.subGood);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.t_name.setText(post.nickname);
				// A created_time of 0 leaves the date text unchanged.
				if(post.created_time != 0){
					String timeStr = post.created_time + "";
					// Pads the timestamp with zeros on the right up to 13 digits, so a seconds
					// value of 1400000000 becomes 1400000000000 milliseconds. 13-digit values are
					// used as they are.
					if(timeStr.length() != 13){
						int lenParam = 13 - timeStr.length();
						StringBuffer sb = new StringBuffer();
						sb.append(timeStr);
						for(int i = 0;i<lenParam;i++){
							sb.append("0");
						}
						
						long timeLongValue = Long.parseLong(sb.toString());
						holder.t_date.setText(TimeUtil.getDateString(new Date(timeLongValue)));
					}else{
						holder.t_date.setText(TimeUtil.getDateString(new Date(post.created_time)));
					}
					
				}
				
				// Turns expression codes in the comment text into inline images.
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(PostInfoActivity.this,post.content);
				
				// Type 1 is text with an image list, 2 is a picture with voice, and 3 is a video.
				// Each branch sets all three containers so a recycled row does not keep the
				// previous type's layout.
				if(post.type == 1){
					holder.linear_text.setVisibility(View.VISIBLE);
					holder.linear_picture.setVisibility(View.GONE);
					holder.linear_video.setVisibility(View.GONE);

					holder.t_comment.setText(spannableString);
					if(post.img.length()>0){
						// Clears the image list before adding, so a recycled row does not pile up
						// picture views.
						holder.linear_imglist.removeAllViews();
						ShowPictureView imgView = new ShowPictureView(PostInfoActivity.this, null, post.img_list,post.img,fetcher);
						ViewGroup.LayoutParams  params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
								ViewGroup.LayoutParams.WRAP_CONTENT);
						holder.linear_imglist.addView(imgView,params);
					}else{
						holder.linear_imglist.removeAllViews();
					}
				}else if(post.type == 2){
					holder.linear_text.setVisibility(View.GONE);
					holder.linear_picture.setVisibility(View.VISIBLE);
					holder.linear_video.setVisibility(View.GONE);
					final String pictureSayImg = post.img;
					
					if(pictureSayImg != null && pictureSayImg.length() > 0){
						fetcher.setImageSize(ConvertUtil.dip2px(PostInfoActivity.this, 320));
						fetcher.loadImage(pictureSayImg, holder.img_picture);
					}
					holder.img_picture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(PostInfoActivity.this,ShowImageActivity.class);
							intent.putExtra("url", pictureSayImg);
							startActivity(intent);
						}
					});

					// The voice button plays this comment's radio clip; filetime is passed along
					// as its length.
					holder.b_voice.setOnClickListener(new SoundPlayerListener(
							holder.b_voice, PostInfoActivity.this, post.radio,
							post.filetime));
				}else if(post.type == 3){
					holder.t_video.setText(spannableString);
					holder.linear_text.setVisibility(View.GONE);
					holder.linear_picture.setVisibility(View.GONE);
					holder.linear_video.setVisibility(View.VISIBLE);
					String videoImg = post.img;
					// Here post is the row's comment parameter, which hides the activity field, so
					// the player opens this comment's video.
					holder.b_play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 调用自己的视频播放界面来播放
							Intent intent = new Intent(PostInfoActivity.this,
									VideoViewBuffer.class);
							intent.putExtra("path", post.video);
							startActivity(intent);
						}
					});
					if(videoImg != null && videoImg.length() > 0){
						fetcher.setImageSize(ConvertUtil.dip2px(PostInfoActivity.this, 320));
						fetcher.loadImage(videoImg, holder.img_video);
					}
				}
				// Avatars load at 60dp, and the size goes back to 320dp afterwards so other loads
				// that do not set a size still get 320dp.
				fetcher.setImageSize(ConvertUtil.dip2px(PostInfoActivity.this, 60));
				
				if(!post.head_img.equals("") && !post.head_img.equals(null)){
					fetcher.loadImage(post.head_img, holder.img_icon);
				}else{
					fetcher.loadImage(post.head_img, holder.img_icon);
					fetcher.loadImage(getResources().getDrawable(R.drawable.default_assettouxiang), holder.img_icon);
				}
				fetcher.setImageSize(ConvertUtil.dip2px(PostInfoActivity.this, 320));
				return convertView;
			}

			class ViewHolder {
				public TextView t_name;
				public TextView t_comment;
				public LinearLayout linear_imglist;
				public TextView t_date;
				public TextView t_text;
				// 文字布局
				public LinearLayout linear_text;
				// 图说
				public RelativeLayout linear_picture;
				public LinearLayout linear_video;
				// 图片、视频
				public ImageView img_picture;
				public Button b_play;
				public TextView t_video;
				public ImageView img_video;

				public RoundImageView img_icon;
				public Button b_voice;
				public ImageView sunGood;
			}
		});
		
		listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// id is used as an index into commentList; negative ids, such as those a ListView
				// reports for header rows, are skipped.
				if (id >= 0) {
					Post comment = commentList.get((int)id);

					// A new action popup is made for each long-press. The target user and comment
					// ids are stored in fields for doAction to use after a button is picked.
					actionWindow = new SelectActionPopupWindow(PostInfoActivity.this, actionSelectOnClick);
					
					action_id = comment.user_id;
					comment_id = comment.id;
					if(role_id == ROLLNOTIN){
						actionWindow.xianshi(1);
						actionWindow.setButtonName(1, reportLabel);
					}
					// The host gets three buttons: kick out, mute and delete.
					if(role_id == ROLLHOST){
						actionWindow.setButtonName(1, kickOutLabel);
						actionWindow.setButtonName(2, muteLabel);
						actionWindow.setButtonName(3, deleteLabel);
					}
					if(role_id == ROLLIN){
						actionWindow.xianshi(1);
						// A member sees delete on their own comment and report on anyone else's;
						// the ids are compared as strings.
						if(TextUtils.equals(String.valueOf(comment.user_id),UserInfo.getInstance().getId())){
							actionWindow.setButtonName(1, deleteLabel);
						}else{
							actionWindow.setButtonName(1, reportLabel);
						}
					}
					actionWindow.showAtLocation((View) findViewById(R.id.linear_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);										
				}
				return false;
			}
		});
	}

	/**
	 * Shows the pinned marker when top is "1" and picks the like icon from liked. It then fills
	 * the header through setPostValue.
	 */
	public void initDataAfterInitPost(){
		if(Integer.parseInt(post.top) == 1){
			img_top.setVisibility(View.VISIBLE);
		}else{
			img_top.setVisibility(View.GONE);
		}
		if(post != null){
			if(Integer.parseInt(post.liked) == 1){
				img_like.setBackgroundResource(R.drawable.detail_like);
			}else{
				img_like.setBackgroundResource(R.drawable.detail_unlike);
			}
		}
		setPostValue();
	}
	private View.OnClickListener actionSelectOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismisses the popup first, then maps the pressed button to index 1 to 3 for
			// doAction.
			actionWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_1:
				doAction(1);
				break;
			case R.id.btn_2:
				doAction(2);
				break;
			case R.id.btn_3:
				doAction(3);
				break;
			default:
				break;
			}
		}
	};
	private int action_id;
	private int comment_id;
	SelectActionPopupWindow actionWindow;
	
	/**
	 * For the host, 1, 2 and 3 go to tichu, jinyan and shanchu. A non-member always goes to jubao.
	 * A member's choice depends on the label set at long-press time.
	 */
	public void doAction(int type){
		if(role_id == ROLLHOST){
			if(type == 1){
				tichu();
			}else if(type == 2){
				jinyan();
			}else if(type == 3){
				shanchu();
			}
		}else if(role_id == ROLLNOTIN){
			jubao();
		}else if(role_id == ROLLIN){
			String buttonName = actionWindow.getBtn1().getText().toString();
			if(buttonName.equals(deleteLabel)){
				shanchu();
			}else{
				jubao();
			}
		}
	}
	public void tichu(){
		// Sends the comment id, the current user id and the target user's id (action_id); the
		// reply goes to actionHandler.
		GroupInfoManager.getInstance().tichu(PostInfoActivity.this, comment_id, UserInfo.getInstance().getId(),action_id,actionHandler);
	}
	
	public void jinyan(){
		GroupInfoManager.getInstance().jinyan(PostInfoActivity.this, comment_id, UserInfo.getInstance().getId(),action_id,actionHandler);
	}
	public void shanchu(){
		GroupInfoManager.getInstance().deleteComment(PostInfoActivity.this, comment_id, UserInfo.getInstance().getId(), actionHandler);
	}
	
	/**
	 * Shows a toast only; no request is sent.
	 */
	public void jubao(){
		Toast.makeText(getApplicationContext(), "举报", 0).show();
	}
	
	/**
	 * Builds the post-type chooser. The first entry opens PostActivity (request 1), the second
	 * shows a picture-source popup that leads to PictureSayActivity (request 3), and the third
	 * opens ShortFilmActivity (request 2). All of them pass status 2 and the subject id.
	 */
	public void initPopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popLayout = inflater.inflate(R.layout.popup_comment, null);
		linear_pop = (LinearLayout)popLayout.findViewById(R.id.linear_pop);
		linear_fatie = (LinearLayout)popLayout.findViewById(R.id.linear_fatie);
		linear_tushuo = (LinearLayout)popLayout.findViewById(R.id.linear_tushuo);
		linear_duanpian = (LinearLayout)popLayout.findViewById(R.id.linear_duanpian);
		
		postWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		postWindow.setFocusable(true);
		postWindow.setOutsideTouchable(true);
		postWindow.update();
		// A background drawable lets the popup receive touches outside it, which
		// setOutsideTouchable needs to take effect.
		postWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		linear_fatie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(PostInfoActivity.this, PostActivity.class);
				intent.putExtra("status", 2);
				intent.putExtra("subject_id", post.subject_id);
				startActivityForResult(intent, 1);
			}
		});
		linear_tushuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postWindow.dismiss();
				menuWindow = new SelectPicPopupWindow(PostInfoActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.linear_main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		linear_duanpian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(PostInfoActivity.this, ShortFilmActivity.class);
				intent.putExtra("status", 2);
				intent.putExtra("subject_id", post.subject_id);
				startActivityForResult(intent, 2);
			}
		});
		popLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger lifted above the top edge of linear_pop, in the dimmed area, dismisses
				// the popup. All touches are consumed.
				int height = popLayout.findViewById(R.id.linear_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						postWindow.dismiss();
					}
				}
				return true;
			}
		});

	}
	private void showPopUp() {
		// Places the chooser with a vertical offset of the screen height minus 110dp.
		postWindow.showAtLocation(
				(View) findViewById(R.id.linear_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0,
				KuWeiApplication.screenHeight
						- ConvertUtil.dip2px(this, 110));
	}
	
	SelectPicPopupWindow menuWindow; 
	/**
	 * Both picture sources open PictureSayActivity with request 3 and differ only in the "state"
	 * extra, take or pick. setFirst(true) is called before each launch.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent it = new Intent();
				it.setClass(PostInfoActivity.this, PictureSayActivity.class);
				it.putExtra("state", "take");
				it.putExtra("status", 2);
				it.putExtra("subject_id", post.subject_id);
				PictureSayActivity.setFirst(true);
				startActivityForResult(it, 3);
				break;
			case R.id.btn_pick_photo:
				Intent it2 = new Intent();
				it2.setClass(PostInfoActivity.this, PictureSayActivity.class);
				it2.putExtra("state", "pick");
				it2.putExtra("status", 2);
				it2.putExtra("subject_id", post.subject_id);
				PictureSayActivity.setFirst(true);
				startActivityForResult(it2, 3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills the header from post: counters, name, date and a 60dp avatar, then the layout for the
	 * post's type.
	 */
	public void setPostValue(){
		
		t_title_name.setText(post.nickname);
		t_like.setText(post.like_num + "");
		t_share.setText(post.share_num + "");
		t_comment_num.setText(post.comment_num + "");
		long create_tiem = post.created_time;

		t_title_date.setText(TimeUtil.getStrBylong(create_tiem));
		
		fetcher.setImageSize(ConvertUtil.dip2px(PostInfoActivity.this, 60));
		fetcher.loadImage(post.head_img, head_img);
		
		if(post.type == 1){
			linear_text.setVisibility(View.VISIBLE);
			linear_picture.setVisibility(View.GONE);
			linear_video.setVisibility(View.GONE);
			
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(PostInfoActivity.this,post.content);
			
			// sunGood is a single view, so the last entry in goodList decides whether it is shown
			// and which image it holds.
			for(final SubjectGood goods:post.goodList){
				if("1".equals(goods.is_pic)){//显示图片
					// The product image is square, with a side of 80% of the list width.
					int size=(int)(listView.getWidth()*0.8);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(size, size);
					sunGood.setVisibility(View.VISIBLE);
					sunGood.setLayoutParams(params);
					fetcher.setImageSize(KuWeiApplication.screenHeight);
					fetcher.loadImage(goods.img_url,sunGood);
					sunGood.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("productId", Integer.valueOf(goods.id));
							intent.setClass(PostInfoActivity.this, GoodsDetailActivity.class);
							startActivity(intent);
						}
					});
				}else{//增加标签
					sunGood.setVisibility(View.GONE);
					// goods.word is matched as literal text. Every match in the content
					// becomes a link to that good.
					Pattern p = Pattern.compile(Pattern.quote(goods.word));
					// Matches are found in the raw post.content but applied to the converted span
					// string. This relies on getExpressionString keeping the text's length and
					// character positions.
					Matcher m = p.matcher(post.content);
					while (m.find()) {
					    int start = m.start();
					    int end = m.end();
					    MyClickSpan clickSpan = new MyClickSpan(goods.word,goods);
					    spannableString.setSpan(clickSpan, start, end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
			t_comment.setText(spannableString);
			// Without LinkMovementMethod, the clickable product spans would not receive taps.
			t_comment.setMovementMethod(LinkMovementMethod.getInstance());
			// Cleared before rebuilding so a refresh does not add a second picture strip.
			linear_imglist.removeAllViews();
			if(post.img.length()>0){
				ShowPictureView imgView = new ShowPictureView(PostInfoActivity.this, null, post.img_list,post.img,fetcher);
				ViewGroup.LayoutParams  params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
						ViewGroup.LayoutParams.WRAP_CONTENT);
				linear_imglist.addView(imgView,params);
			}
			
			if(post.videourl.length()>0){
				linear_videourl.setVisibility(View.VISIBLE);
				// WebView calls must run on the UI thread.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						WebSettings settings = webview.getSettings();
						settings.setJavaScriptEnabled(true); 
						settings.setJavaScriptCanOpenWindowsAutomatically(true); 
						webview.setWebChromeClient(new WebChromeClient());
						// Exposes an Interface object to the page's scripts under the name "face".
						webview.addJavascriptInterface(new Interface(PostInfoActivity.this), "face");
						// escape the video id so it stays inside the JS string literal
						String vid = post.videourl.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
						// The page creates the player for vid and defines seekTo, pauseVideo,
						// playVideo and currentTime wrappers around it.
						String html ="<html>"+
								"\t<div id=\"youkuplayer\" style=\"width:100%;height:100%\"></div>"+
								"\t<script type=\"text/javascript\" src=\"https://player.youku.com/jsapi\"></script>"+
								"\t<script type=\"text/javascript\">"+
								"\tplayer = new YKU.Player('youkuplayer',{"+
								"\tstyleid: '0',"+
								"\tclient_id: 'YOUR_YOUKU_CLIENT_ID',"+
								"\tvid:'"+vid+"',events:{"+
								"onPlayStart: function(){ }"+
								"}"+
								"\t});"+
								"\t</script>"+
								"\t<script>"+
								"\tfunction seekTo(s){"+
								"\tplayer.seekTo(s);"+
								"\t}"+
								"\tfunction pauseVideo(){"+
								"\tplayer.pauseVideo();"+
								"\t}"+
								"\tfunction playVideo(){"+
								"\tplayer.playVideo();"+
								"\t}"+
								"\tfunction currentTime(){"+
								"\treturn player.currentTime();"+
								"\t}"+
								"\t</script>"+
								"\t</html>";
					
						// The page is written to youku.html under the app's image path, replacing
						// it on each render, and loaded by file URL.
						File file = new File(KuWeiApplication.getInstance().getImagePath()+"youku.html");
						if(!file.exists())
						{
								try
								{
									file.createNewFile();
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
						}
						try
						{
							FileWriter fw = new FileWriter(file);
							fw.write(html);
							fw.flush();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

						webview.loadUrl("file://"+file.getAbsolutePath());
					}
				});
			}else{
				linear_videourl.setVisibility(View.GONE);
			}
		}else if(post.type == 2){
			linear_text.setVisibility(View.GONE);
			linear_picture.setVisibility(View.VISIBLE);
			linear_video.setVisibility(View.GONE);
			// The full picture opens in ShowImageActivity with the same URL.
			final String pictureSayImg = post.img;
			if(pictureSayImg != null && pictureSayImg.length() > 0){
				fetcher.setImageSize(ConvertUtil.dip2px(PostInfoActivity.this, 320));
				fetcher.loadImage(pictureSayImg, img_picture);
			}
			img_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PostInfoActivity.this,ShowImageActivity.class);
					intent.putExtra("url", pictureSayImg);
					startActivity(intent);
				}
			});
			
			b_voice.setOnClickListener(new SoundPlayerListener(b_voice, PostInfoActivity.this, post.radio,post.filetime));
		}else if(post.type == 3){
			linear_text.setVisibility(View.GONE);
			linear_picture.setVisibility(View.GONE);
			linear_video.setVisibility(View.VISIBLE);
			// Video posts show their text under the thumbnail, and the play button opens
			// VideoViewBuffer with post.video.
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this,post.content);
			t_video.setText(spannableString);
			String videoImg = post.img;
			if(videoImg != null && videoImg.length() > 0){
				fetcher.setImageSize(ConvertUtil.dip2px(this, 320));
				fetcher.loadImage(videoImg, img_video);
			}
			b_video_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 调用自己的视频播放界面来播放
					Intent intent = new Intent(PostInfoActivity.this, VideoViewBuffer.class);
					intent.putExtra("path", post.video);
					startActivity(intent);
				}
			});
		}
	}
	
	public void call(){
		Intent intent = new Intent(this,PostVideoActivity.class);
		startActivity(intent);
	}

	/**
	 * The title back button returns the same result as onBackPressed: code 12 with both flags.
	 */
	private void initTitleView() {
		setTitleText("帖子详情");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("zanFlag",zanFlag);
				intent.putExtra("commentFlag",commentFlag);
				setResult(12, intent);
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each child editor signals a new comment with result 12. The request code is not checked,
		// so any child returning 12 refreshes the list and sets commentFlag.
		if (12 == resultCode) {
			listView.startRefresh();
			commentFlag = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Reloads the whole post and its first comment page for subject_id; the reply goes to
		// getPostInfoHandler.
		GroupInfoManager.getInstance().getGroupInfo(PostInfoActivity.this, subject_id, UserInfo.getInstance().getId(), getPostInfoHandler,false);
	}

	@Override
	public void onLoadMore() {
		int commentSize = commentList.size();
		// Loads more only when the list holds a non-zero multiple of 10. With 20 comments it asks
		// for offsets 20 to 30; with 25 or 0 it disables the footer, since a short page means
		// nothing is left.
		if (commentSize >= 10 && commentSize % 10 == 0) {
			GroupInfoManager.getInstance().getCommentList(PostInfoActivity.this, UserInfo.getInstance().getId(), subject_id, commentList.size(), commentList.size() + 10, getCommentsHandler,false);
		} else {
			listView.setFooterEnabled(false);
		}
	}
	
	public void loadListView(){
		if(listView != null)
			listView.stopLoadMore();
	}
	
	/**
	 * Handles load-more replies: it stops the load-more indicator first, then passes the parsed
	 * data.list to the list view.
	 */
	JsonHttpResponseHandler getCommentsHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			GroupInfoManager.getInstance().closeDialog();
			loadListView();
			ResultModel model = GroupInfoManager.getInstance().getResult(json);
			try {
				if (model.getResult()) {
					Log.i("获取更多帖子详情", json.toString());
					List<Post> tempList = GroupInfoManager.getInstance().getCommentList(json.getJSONObject("data").getJSONArray("list"));
					listView.updateData(tempList, 100);
				} else {
					ToastUtil.showShotToast(model.msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "网络连接失败",Toast.LENGTH_SHORT).show();
			loadListView();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "网络连接失败",Toast.LENGTH_SHORT).show();
			loadListView();
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "网络连接失败",Toast.LENGTH_SHORT).show();
			loadListView();
		}
	};
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("zanFlag",zanFlag);
		intent.putExtra("commentFlag",commentFlag);
		// setResult has to run before super.onBackPressed finishes the activity, or the flags
		// would not reach the caller.
		setResult(12, intent);
		super.onBackPressed();
	}
	
	/**
	 * A link span for a product word in the post text. It uses the link color without an
	 * underline, and a tap opens GoodsDetailActivity with the good's goods_id as productId.
	 */
	private class MyClickSpan extends ClickableSpan{
		String text;
		SubjectGood good;
		public MyClickSpan(String word, SubjectGood goods) {
			text=text;
			good=goods;
		}
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        ds.setColor(ds.linkColor);
	        ds.setUnderlineText(false);
	    }

	    @Override
	    public void onClick(View widget) {
	    	Intent intent = new Intent();
			intent.putExtra("productId", Integer.valueOf(good.goods_id));
			intent.setClass(PostInfoActivity.this, GoodsDetailActivity.class);
			startActivity(intent);
	    }
	}

}

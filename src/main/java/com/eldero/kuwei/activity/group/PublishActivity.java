/*
 * Shows the current user's own posts in a list with pull-to-refresh and pull-to-load-more, fetched
 * page by page from the Circle/getCircle endpoint through the TopLifeManager singleton. onRefresh
 * asks for the first LIMIT posts, and onLoadMore asks for the next LIMIT starting at the size of
 * lists. Both go through getCircle, and handler parses the JSON reply and hands the posts to the
 * list view. The row adapter built in initView binds each Post by its type (1 text with pictures,
 * 2 picture with voice, 3 video) and nests a list of the post's comments. It also turns goods
 * keywords in the text into MyClickSpan links that open the goods detail screen, and one
 * ImageFetcher serves every image load in the screen.
 */
package com.eldero.kuwei.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.html5.Html5Activity;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.SubjectGood;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.FaceConversionUtil;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.util.sound.SoundPlayerListener;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.ShowPictureView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: PublishActivity<br>
 * Function: 我发布的生活圈<br>
 */
public class PublishActivity extends BaseActivity implements X2ListView.IX2ListViewListener{
	PopupWindow popupWindow;
	/**
	 * The list given to the row adapter; onLoadMore uses its size as the start offset of the next
	 * page.
	 */
	List<Post> lists = new ArrayList<Post>();
	X2ListView<Post> listView;
	/**
	 * Page size, sent as the request's limit and passed to updateData with each parsed page.
	 */
	final int LIMIT = 15;
	/**
	 * Shared by every row for head, goods, picture and video cover images.
	 */
	ImageFetcher fetcher;
	/**
	 * Set in initData; getCircle calls it, so it must be set before a refresh or load-more fires.
	 */
	TopLifeManager manager;
	@Override
	protected void initView() {
		addContent(R.layout.activity_publish);
		int width = KuWeiApplication.getInstance().screenWidth;
		// Built with the screen width and backed by an image cache named "http".
		fetcher = new ImageFetcher(PublishActivity.this, width,256);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this,
				"http"));
		setTitleLeftButton("",
				R.drawable.f_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setTitleText("我的发布");
		listView = (X2ListView<Post>) findViewById(R.id.a_ListView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The footer is removed at start; the list view's own code governs when load-more shows
		// again.
		listView.removeFooterView();
		listView.setAdapter(lists, new X2ListView.GetViewInterface<Post>() {
			class ViewHolder{
				ImageView likeBg;
				TextView findMore;
				TextView name;
				TextView from;
				TextView time;
				TextView content;
				CommonListView<Post> listView;
				RoundImageView head;
				LinearLayout sankuo;
				LinearLayout linear_imglist, linear_text;
				RelativeLayout linear_picture;
				LinearLayout linear_video;
				public  ImageView img_picture;
				public  ImageView img_video;
				public Button b_voice, b_play;
				ImageView sunGood;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent,final Post data) {
				ViewHolder holder;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.circle_detail_item, null);
					holder.likeBg = (ImageView)convertView.findViewById(R.id.like_bg);
					holder.findMore = (TextView)convertView.findViewById(R.id.t_item_f_more_c);
					holder.name = (TextView) convertView.findViewById(R.id.c_item_name);
					holder.content = (TextView) convertView.findViewById(R.id.c_item_content);
					holder.time = (TextView) convertView.findViewById(R.id.c_item_time);
					holder.from = (TextView) convertView.findViewById(R.id.t_item_from);
					holder.listView = (CommonListView<Post>) convertView
							.findViewById(R.id.t_item_comLIst);
					holder.head = (RoundImageView) convertView.findViewById(R.id.c_item_header);
					holder.sankuo = (LinearLayout) convertView.findViewById(R.id.sankuo);
					holder.linear_imglist = (LinearLayout) convertView.findViewById(R.id.linear_imglist);
					holder.linear_text = (LinearLayout) convertView.findViewById(R.id.linear_text);
					holder.linear_picture = (RelativeLayout) convertView.findViewById(R.id.linear_picture);
					holder.linear_video = (LinearLayout) convertView.findViewById(R.id.linear_video);
					holder.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
					holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
					holder.b_play = (Button) convertView.findViewById(R.id.b_play);
					holder.b_voice = (Button) convertView.findViewById(R.id.b_voice);
					holder.sunGood =(ImageView) convertView.findViewById(R.id.subGood);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				// Both start hidden on each bind so a recycled row does not keep them; findMore is
				// shown again below only when the post has comments.
				holder.findMore.setVisibility(View.GONE);
				holder.sankuo.setVisibility(View.GONE);
				convertView.setTag(holder);
				holder.name.setText(data.nickname);
				// Emoticon codes in the content are converted first, so the goods keywords below
				// are matched against, and spanned on, this converted text.
				SpannableString spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(PublishActivity.this, data.content);
				if( data.goodList.size() == 0){
					holder.sunGood.setVisibility(View.GONE);
				}else{
					holder.sunGood.setVisibility(View.GONE);
					for( final SubjectGood goods : data.goodList){
						// A goods entry with is_pic "1" is shown as a clickable image that opens
						// its detail page, with goods.id as the product id. Any other entry is
						// linked where its word appears in the text.
						if("1".equals(goods.is_pic)){
							holder.sunGood.setVisibility(View.VISIBLE);
							fetcher.loadImage(
									goods.img_url,
									holder.sunGood);
							holder.sunGood.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("productId", Integer.valueOf(goods.id));
									intent.setClass(PublishActivity.this,GoodsDetailActivity.class);
									startActivity(intent);
								}
							});
						}else{
							// 为内容中出现的商品关键词添加点击链接
							Pattern p = Pattern.compile(Pattern.quote(goods.word));  
							Matcher m = p.matcher(spannableString);  
							while (m.find()){  
							    int start = m.start();
							    int end = m.end();
							    MyClickSpan clickSpan = new MyClickSpan(goods.word,goods);  
							    spannableString.setSpan(clickSpan, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
							}  
						}
					}
				}
				holder.content.setText(spannableString);
				holder.time.setText(TimeUtil.getStrBylong(data.created_time));
				holder.from.setText("来自"+data.nickname+"的圈子");
				fetcher.loadImage(data.head_img, holder.head);
				// Inner adapter for the post's comment rows, each shown as "nickname: " followed
				// by text that depends on the comment's type.
				holder.listView.setAdapter(data.lists, new CommonListView.GetViewInterface<Post>() {
					class ViewHolder{
						TextView name;
						TextView content;
					}
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent,Post data) {
						ViewHolder holder;
						if(convertView == null){
							holder = new ViewHolder();
							convertView = inflater.inflate(R.layout.attention_item_comm, null);
							holder.name = (TextView) convertView.findViewById(R.id.a_item_c_name);
							holder.content = (TextView) convertView.findViewById(R.id.a_item_c_con);
						}else{
							holder = (ViewHolder) convertView.getTag();
						}
						convertView.setTag(holder);
						SpannableString spannableString;
						if(data!=null){
							// Type 1 shows the comment text with emoticons; types 2 and 3 show a
							// fixed label whether or not content is set; other types set no
							// content text.
							switch (data.type) {
							case 1:
								spannableString = FaceConversionUtil.getInstace().getExpressionString(PublishActivity.this,
										data.content);
								holder.content.setText(spannableString);
								break;
							case 2:
								if(!"".equals(data.content) && data.content != null)
								holder.content.setText("这是一个图说");
								else holder.content.setText("这是一个图说");
								break;
							case 3:
								if(!"".equals(data.content) && data.content != null)
								holder.content.setText("这是一个视频短片");
								else holder.content.setText("这是一个视频短片");
								break;
							default:
								break;
							}
							holder.name.setText(data.nickname+": ");
						}
						return convertView;
					}
				});
				// With no comments, the nested list and findMore are hidden. Otherwise the list
				// height is set by setListViewHigh and both are shown.
				if(data.lists == null || data.lists.size() <= 0){
					holder.findMore.setVisibility(View.GONE);
					holder.listView.setVisibility(View.GONE);
				}else{
					setListViewHigh(holder.listView);
					holder.findMore.setVisibility(View.VISIBLE);
					holder.listView.setVisibility(View.VISIBLE);
				}
				// Exactly one of the text, picture and video sections is made visible for types 1
				// to 3.
				if(data.type==1){
					holder.linear_text.setVisibility(View.VISIBLE);
					holder.linear_picture.setVisibility(View.GONE);
					holder.linear_video.setVisibility(View.GONE);
					if(data.img_list!=null){
						if (data.img_list.length()>0) {
							// The picture container is emptied on every bind so a recycled row
							// never shows the previous post's pictures; a ShowPictureView is added
							// only when img_list is non-empty.
							holder.linear_imglist.removeAllViews();
							ShowPictureView imgView=new ShowPictureView(PublishActivity.this, null, data.img_list,data.img,fetcher);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							holder.linear_imglist.addView(imgView,params);
						}else {
							holder.linear_imglist.removeAllViews();
						}
					}else{
						holder.linear_imglist.removeAllViews();
					}
				}else if(data.type==2){
					holder.linear_text.setVisibility(View.GONE);
					holder.linear_picture.setVisibility(View.VISIBLE);
					holder.linear_video.setVisibility(View.GONE);
					final String pictureSayImg = data.img;
					if (pictureSayImg!=null && pictureSayImg.length()>0) {
						// Picture-say images are loaded at a width of 320dp converted to pixels.
						int width = ConvertUtil.dip2px(PublishActivity.this, 320);
						fetcher.setImageSize(width);
						fetcher.loadImage(pictureSayImg, holder.img_picture);
					}
					// The tap listener is set even when there is no image, and it passes the image
					// address as "url".
					holder.img_picture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(PublishActivity.this, ShowImageActivity.class);
							intent.putExtra("url", pictureSayImg);
							startActivity(intent);
						}
					});
					// The voice button plays this post's audio, with its file time also passed to
					// SoundPlayerListener.
					holder.b_voice.setOnClickListener(new SoundPlayerListener(holder.b_voice,PublishActivity.this, data.radio,data.filetime));
				} else if(data.type==3){
					holder.linear_text.setVisibility(View.GONE);
					holder.linear_picture.setVisibility(View.GONE);
					holder.linear_video.setVisibility(View.VISIBLE);
					final String videoImg = data.img;
					// Tapping play opens Html5Activity in VIDEO mode with the video address; the
					// cover address is added as vPicUrl only when it is non-empty.
					holder.b_play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("page", "VIDEO");
							intent.putExtra("videoUrl", data.video);
							if (videoImg!=null && videoImg.length()>0) {
								intent.putExtra("vPicUrl", videoImg);
							}
							intent.setClass(PublishActivity.this, Html5Activity.class);
							startActivity(intent);
						}
					});
					if (videoImg!=null && videoImg.length()>0) {
						int width = ConvertUtil.dip2px(PublishActivity.this, 320);
						fetcher.setImageSize(width);
						fetcher.loadImage(videoImg, holder.img_video);
					}
				}
				// Only a liked value of "0" sets the detail_like background; other values leave
				// the background untouched.
				if( "0".equals(data.liked)){
					holder.likeBg.setBackgroundResource(R.drawable.detail_like);
				}
				return convertView;
			}
		});
	}
	
	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}
	@Override
	protected void saveTemp(Bundle bundle) {
		
	}
	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}
	@Override
	public void onRefresh() {
		// A refresh always restarts at offset 0.
		getCircle(0, LIMIT);
	}
	
	@Override
	public void onLoadMore() {
		// If lists holds 30 posts, this requests start 30 with limit 15.
		getCircle(lists.size(), LIMIT);
	}
	
	/**
	 * Builds the request from the user's id and circle id plus start offset and page size, then
	 * sends it asynchronously through the manager with handler as callback. The second parameter
	 * is a count, sent as limit, not an end index. A JSONException is only printed, and no request
	 * is sent. The built object is returned.
	 */
	private JSONObject getCircle(int first,int last){
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("circle_id", UserInfo.getInstance().getCircle_id());
			object.put("start", first);
			object.put("limit", last);
			manager.request1(this,object,
					"Circle/getCircle", "获取圈子详情", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	//JSON-网络请求的结果处理
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// The progress dialog is closed first, on both success and failure.
				manager.closeDialog();
				ResultModel model = manager.getResult(response);
				if( KuWeiApplication.getInstance().isShowLog())
					Log.i("我发布的", response.toString());
				// When the result model reports success, the posts are parsed from the response
				// and given to the list view with LIMIT. Otherwise the server message is toasted
				// and the refresh indicator stopped.
				if(model.getResult()){
					List<Post> tempList = manager.parsePostLists(response);
					listView.updateData( tempList, LIMIT);
				}else{
					ToastUtil.showLongToast(model.msg);
					listView.stopRefresh();
				}
			}
			@Override
			public void onFailure(Throwable e, String s) {
				manager.closeDialog();
				// On network failure the refresh indicator is stopped and a generic failure tip is
				// shown.
				listView.stopRefresh();
				showTip("失败");
			}
		};
		/**
		 * Clickable span over a goods keyword in post text; it keeps the word and its goods entry.
		 */
		private class MyClickSpan extends ClickableSpan{
			String text;
			SubjectGood good;
			public MyClickSpan(String word, SubjectGood goods) {
				this.text = word;
				this.good = goods;
			}
			@Override  
			public void updateDrawState(TextPaint ds) {  
			// Draws the keyword in the link color without the default underline.
			ds.setColor(ds.linkColor);  
			ds.setUnderlineText(false);//去掉下划线  
			}  
			@Override  
		    public void onClick(View widget) {  
				Intent intent = new Intent();
				// Opens the goods detail page with goods_id as the product id; Integer.valueOf
				// requires it to be decimal integer text.
				intent.putExtra("productId", Integer.valueOf(good.goods_id));
				intent.setClass(PublishActivity.this, GoodsDetailActivity.class);
				startActivity(intent);
		    }
		};
}

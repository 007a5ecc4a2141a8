/*
 * Fetches and shows, in a pull-to-refresh list, the rows returned by the "Circle/mineLikeSubject"
 * request for the current user. onCreate gets the TopLifeManager singleton and one ImageFetcher
 * backed by an "http" image cache. onCreateView then binds each ZanModel row by its typeFlag: 3
 * shows a post with its comments and a text, picture or video body, 2 shows a product thumbnail
 * and price, and any other value shows an article title and date. onRefresh and onLoadMore both go
 * through getDetailData, whose reply reaches the shared handler. On a true result the handler
 * parses the rows into the list view; otherwise it shows a toast or stops the refresh.
 */
package com.eldero.kuwei.activity.lan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.BaseViewFragment;
import com.eldero.kuwei.activity.group.ShowImageActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.ZanModel;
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
import com.eldero.kuwei.vitamio.demo.VideoViewBuffer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZanFragment extends BaseViewFragment implements X2ListView.IX2ListViewListener  {

	
	/**
	 * One fetcher serves every row, so a setImageSize call made while binding one row also sets
	 * the size for every later load, avatars included.
	 */
	ImageFetcher fetcher;
	X2ListView<ZanModel >  listView;
	
	TopLifeManager manager;
	/**
	 * The same list object is given to the list view's adapter, and its size is the start offset
	 * that onLoadMore sends.
	 */
	List<ZanModel> lists = new ArrayList<ZanModel>();
	
	
	@Override
	public void onCreate(Bundle saveInstantState){
		super.onCreate(saveInstantState);
		
		manager = TopLifeManager.getInstance();
		
		fetcher = new ImageFetcher(getActivity(), KuWeiApplication.getInstance().screenWidth,256);  
		fetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), "http"));
	}
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myzan, null);
		listView = (X2ListView<ZanModel>)view.findViewById(R.id.myzan_listview);
		// Turning on both pull modes with this fragment as listener is what lets onRefresh and
		// onLoadMore be called.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(lists, new X2ListView.GetViewInterface<ZanModel>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent,  ZanModel data) {
				ViewHolder viewHolder ;
				// A new row builds its holder here; a recycled row gets it back from the tag set
				// below.
				if(convertView == null){
					viewHolder = new ViewHolder();
					convertView =inflater.inflate(R.layout.zan, null);

					viewHolder.wzLayout = (LinearLayout) convertView.findViewById(R.id.wenzhang);
					viewHolder.spLayout = (RelativeLayout) convertView.findViewById(R.id.shangpin);
					viewHolder.titleWz=(TextView)convertView.findViewById(R.id.titileWz);
					viewHolder.titleSp=(TextView)convertView.findViewById(R.id.titleSp);
					viewHolder.price = (TextView)convertView.findViewById(R.id.price);
					viewHolder.headSp = (RoundImageView)convertView.findViewById(R.id.headSp);
					viewHolder.timeWz = (TextView)convertView.findViewById(R.id.timeWz);
					//帖子查询的UI
					viewHolder.tzLayout = (LinearLayout) convertView.findViewById(R.id.tiezi);
					//点赞bg
					viewHolder.likeBg = (ImageView)convertView.findViewById(R.id.like_bg);
					//查看更多评论
					viewHolder.findMore = (TextView) convertView.findViewById(R.id.t_item_f_more_c); 
					//呢称
					viewHolder.name = (TextView) convertView.findViewById(R.id.c_item_name);
					//帖子内容
					viewHolder.content = (TextView) convertView.findViewById(R.id.c_item_content);
					//时间
					viewHolder.time = (TextView) convertView.findViewById(R.id.c_item_time); 
					//来源圈子
					viewHolder.from = (TextView) convertView.findViewById(R.id.t_item_from);
					//评论列表
					viewHolder.listView = (CommonListView<Post>) convertView.findViewById(R.id.t_item_comLIst);
					//发帖人头像
					viewHolder.head = (RoundImageView) convertView.findViewById(R.id.c_item_header);
					/* 存放 title 、点赞列表、评论内容 、 三个虚线*/
					viewHolder.sankuo=(LinearLayout)convertView.findViewById(R.id.sankuo);
					/*  存放图片列表*/
					viewHolder.linear_imglist=(LinearLayout)convertView.findViewById(R.id.linear_imglist);
					/* 存放 文本 图片 声音 视频*/
					viewHolder.linear_text=(LinearLayout)convertView.findViewById(R.id.linear_text);
					viewHolder.linear_picture=(RelativeLayout)convertView.findViewById(R.id.linear_picture);
					viewHolder.linear_video=(LinearLayout)convertView.findViewById(R.id.linear_video);
					/* 图片内容 */
					viewHolder.img_picture=(ImageView)convertView.findViewById(R.id.img_picture);
					/* 视频内容 */
					viewHolder.img_video=(ImageView)convertView.findViewById(R.id.img_video);
					/* 播放整个视频*/
					viewHolder.b_play=(Button)convertView.findViewById(R.id.b_play); 
					
					//右上角赞button
					viewHolder.sunGood =(ImageView)convertView.findViewById(R.id.subGood);
					
					/* 声音*/
					viewHolder.b_voice=(Button)convertView.findViewById(R.id.b_voice);
					
					viewHolder.lin1 = (ImageView)convertView.findViewById(R.id.lin1);
					viewHolder.lin2 = (ImageView)convertView.findViewById(R.id.lin2);
					
					//通用类型
					viewHolder.tongyong=(LinearLayout)convertView.findViewById(R.id.tongyong);
					
				}else{
					viewHolder = (ViewHolder)convertView.getTag();
				}
				// The top-right like button is hidden on every row, whatever its type.
				viewHolder.sunGood.setVisibility(View.GONE);
				// The tag is set on every bind, so a newly inflated row has its holder attached
				// before it can be recycled.
				convertView.setTag(viewHolder);
				// Each typeFlag branch sets all three of wzLayout, spLayout and tzLayout, so a
				// recycled row never keeps the layout of its previous type.
				if(data.typeFlag == 3){
					/* 我点赞的帖子布局*/
					
					viewHolder.wzLayout.setVisibility(View.GONE);
					viewHolder.spLayout.setVisibility(View.GONE);
					viewHolder.tzLayout.setVisibility(View.VISIBLE);
					
					viewHolder.findMore.setVisibility(View.GONE);
					viewHolder.sankuo.setVisibility(View.GONE);
					viewHolder.name.setText(data.nickname);
					// The converted text is built once and applied again further down, together
					// with the movement method.
					SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(getActivity(), data.content);
					viewHolder.content.setText(spannableString);
					viewHolder.time.setText(TimeUtil.getStrBylong(data.created_time));
					viewHolder.from.setText("来自" + data.nickname + "的圈子");
					/* 显示头像 */
					fetcher.loadImage(data.head_img, viewHolder.head);
					
					
					viewHolder.lin1.setVisibility(View.VISIBLE);
					// Only the last row shows the lower line. With 5 rows, position 4 shows lin2
					// and positions 0 to 3 hide it.
					if(lists != null && (position== lists.size()-1)){
						viewHolder.lin2.setVisibility(View.VISIBLE);
					}else{
						viewHolder.lin2.setVisibility(View.GONE);
					}
					
					
					//置为白色
					viewHolder.tongyong.setBackgroundResource(android.R.color.white);
					
					
					// The comment list is given this post's comments on each bind, since a recycled
					// row may have held another post's.
					viewHolder.listView.setAdapter(data.lists, new CommonListView.GetViewInterface<Post>() {
						@Override
						public View getView(int position, View convertView, ViewGroup parent, Post comment) {
							if (convertView == null) {
								convertView = inflater.inflate(R.layout.attention_item_comm, null);
							}
							((TextView) convertView.findViewById(R.id.a_item_c_name)).setText(comment.nickname + ": ");
							((TextView) convertView.findViewById(R.id.a_item_c_con)).setText(comment.type == 2 ? "这是一个图说"
									: comment.type == 3 ? "这是一个视频短片"
									: FaceConversionUtil.getInstace().getExpressionString(getActivity(), comment.content));
							return convertView;
						}
					});
					// findMore was hidden above and is shown again only when the post has at least
					// one comment. setListViewHigh is called on the comment list before it is made
					// visible.
					if (data.lists!=null && data.lists.size()>0) {
						setListViewHigh(viewHolder.listView);
						viewHolder.findMore.setVisibility(View.VISIBLE);
						viewHolder.listView.setVisibility(View.VISIBLE);
					}else {
						
						viewHolder.findMore.setVisibility(View.GONE);
						viewHolder.listView.setVisibility(View.GONE);
						
					}
					// data.type selects the body: 1 is text with an optional image strip, 2 a
					// picture with a voice button, 3 a video thumbnail with a play button. No
					// branch handles any other value, so the three sections keep the visibility
					// they had before.
					if (data.type==1) {
						/* 只要显示 文本 */
					    viewHolder.linear_text.setVisibility(View.VISIBLE);
					    viewHolder.linear_picture.setVisibility(View.GONE);
					    viewHolder.linear_video.setVisibility(View.GONE);
					    
					    
					    // A null or empty img_list clears linear_imglist; a non-empty value
					    // refills it.
					    if (data.img_list!=null) {
					    	if (data.img_list.length() > 0) {
					    		//img_list
							    viewHolder.linear_imglist.removeAllViews();
								// The host activity is cast to BaseActivity, so this fragment must
								// be placed in a BaseActivity.
								ShowPictureView spv = new ShowPictureView(
										(BaseActivity) getActivity(), null,
										data.img_list, data.img, fetcher);
								ViewGroup.LayoutParams lpr = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT );
								viewHolder.linear_imglist.addView( spv ,lpr);
					    	}else{
					    		viewHolder.linear_imglist.removeAllViews();
					    	}
					    	
					    }else{
					    	viewHolder.linear_imglist.removeAllViews();
					    }
					    
					    
					}else if(data.type==2) {
						/* 只要显示 图片 */
					    viewHolder.linear_text.setVisibility(View.GONE);
					    viewHolder.linear_picture.setVisibility(View.VISIBLE);
					    viewHolder.linear_video.setVisibility(View.GONE);
					    /* 显示普通图片 */
						final String imgstr=data.img;
						if (imgstr != null && imgstr.length() > 0) {
							// The size is 320dp converted to pixels for the current screen.
							// Because the fetcher is shared, this size stays in effect for later
							// rows.
							fetcher.setImageSize(ConvertUtil.dip2px(getActivity(),320));
							fetcher.loadImage(imgstr, viewHolder.img_picture);
							
						}
						// The click opens ShowImageActivity and passes the URL this row captured
						// when it was bound.
						viewHolder.img_picture.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), ShowImageActivity.class);
								intent.putExtra("url", imgstr);
								startActivity(intent);
								
								
							}
						});
						/* 显示普通声音 */
						viewHolder.b_voice.setOnClickListener(new SoundPlayerListener(viewHolder.b_voice, getActivity(), data.radio, data.filetime));
					}
					else if (data.type==3) {
						
						/* 只要显示 视频 */
					    viewHolder.linear_text.setVisibility(View.GONE);
					    viewHolder.linear_picture.setVisibility(View.GONE);
					    viewHolder.linear_video.setVisibility(View.VISIBLE);
					    /* img */
						String imgstr=data.img;
					    viewHolder.b_play.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								/* 播放整个视频 */
								Intent intent = new Intent(getActivity(),VideoViewBuffer.class);
								// The video path is read when the button is clicked, from the data
								// this row was bound with.
								intent.putExtra("path", data.video);
								startActivity(intent);
								
							}
						}); 
					    if (imgstr != null && imgstr.length()>0) {
					    	fetcher.setImageSize(ConvertUtil.dip2px(getActivity(),320));
							fetcher.loadImage(imgstr, viewHolder.img_video);
						}
						
					}
					/*判断是否点赞*/
					if ("0".equals(data.liked)){
						viewHolder.likeBg.setBackgroundResource(R.drawable.detail_like);
					}
					viewHolder.content.setText(spannableString);
					// LinkMovementMethod makes clickable spans in the content respond to taps.
					viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
				}else if(data.typeFlag == 2){
					viewHolder.wzLayout.setVisibility(View.GONE);
					viewHolder.spLayout.setVisibility(View.VISIBLE);
					viewHolder.tzLayout.setVisibility(View.GONE);
				
					// The first comma-separated entry is the thumbnail; "a.jpg,b.jpg" loads a.jpg,
					// and a null img_list clears the thumbnail.
					if (data.img_list != null) {
						fetcher.loadImage(data.img_list.split(",")[0], viewHolder.headSp);
					} else {
						viewHolder.headSp.setImageDrawable(null);
					}
					viewHolder.titleSp.setText(data.name);
					// The price is shown after a "¥" prefix.
					viewHolder.price.setText("¥"+data.price);
				}else{
					viewHolder.wzLayout.setVisibility(View.VISIBLE);
					viewHolder.spLayout.setVisibility(View.GONE);
					viewHolder.tzLayout.setVisibility(View.GONE);
					viewHolder.titleWz.setText(data.title);
					// A timestamp with fewer than 13 digits is taken as seconds. 1400000000 has 10
					// digits and becomes 1400000000000 ms, while a 13-digit value is used as
					// milliseconds as it stands.
					if(String.valueOf(data.created_time).length()<13){
						viewHolder.timeWz.setText(TimeUtil.getEn(new Date(data.created_time * 1000L)));
					}else{
						viewHolder.timeWz.setText(TimeUtil.getEn(new Date(data.created_time)));
					}
				}
				return convertView;
			}
			
			// Holds the views of one row; it is stored as the row's tag so a recycled row skips
			// the findViewById calls.
			class ViewHolder {
				LinearLayout wzLayout;
				RelativeLayout spLayout;
				TextView titleWz;
				TextView titleSp;
				TextView price;
				RoundImageView headSp;
				TextView timeWz;
				//帖子查询的UI
				LinearLayout tzLayout;
				//点赞bg
				ImageView likeBg;
				//查看更多评论
				TextView findMore; 
				//呢称
				TextView name;
				//帖子内容
				TextView content;
				//时间
				TextView time; 
				//来源圈子
				TextView from;
				//评论列表
				CommonListView<Post> listView;
				//发帖人头像
				RoundImageView head;
				/* 存放 title 、点赞列表、评论内容 、 三个虚线*/
				LinearLayout sankuo;
				
				/*  存放图片列表*/
				public LinearLayout linear_imglist;
				
				/* 存放 文本 图片 声音 视频*/
				public LinearLayout linear_text;
				public RelativeLayout linear_picture;
				public LinearLayout linear_video;
				/* 图片内容 */
				public ImageView img_picture;
				/* 视频内容 */
				public ImageView img_video;
				/* 播放整个视频*/
				public Button b_play;
				
				/* 声音 */
				public Button b_voice;
				
				//右上角赞button
				public ImageView sunGood;

				//通用类型
				public LinearLayout tongyong;
				
				/*上下的线，去掉上下空白部分*/
				ImageView lin1,lin2;
				
			};
		});

		return view;
	}

	/**
	 * Sends user_id, start and limit, with the second argument going out as "limit", not as an end
	 * index. If a put throws, the request is never sent. The reply arrives at handler, and callers
	 * ignore the returned object.
	 */
	private JSONObject getDetailData( int start , int end){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserInfo.getInstance().getId());
			jsonObject.put("start",start);
			jsonObject.put("limit",end);
			manager.request(getActivity(), jsonObject, "Circle/mineLikeSubject", "我赞过的帖子", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * One handler serves every refresh and load-more request. Each path closes the manager's
	 * dialog, and each path except the successful one also stops the refresh.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("我赞过的帖子", response.toString());
			}
			// A false result shows the server message and does not change the rows.
			if(model.getResult()){
				List<ZanModel> tempList = manager.parseMyZanLists(response);
				// LIMIT is passed on with every page, including load-more pages that were
				// requested with a larger limit.
				listView.updateData(tempList, LIMIT);
			}else{
				ToastUtil.showShotToast(model.msg);
				listView.stopRefresh();
			}
		};
		@Override
		public void onFailure(Throwable error) {
			// Only this overload shows the timeout toast; the other failure overloads only log the
			// content.
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			listView.stopRefresh();
			error.printStackTrace();
		};
		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			listView.stopRefresh();
			Log.i("我赞过的帖子", content);
		};
		
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
			Log.i("我赞过的帖子", errorResponse.toString());
		};
		
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
			Log.i("我赞过的帖子", errorResponse.toString());
		    };
		
	};
	/**
	 * 默认一次只查询的条数
	 * */
	final int LIMIT = 3;
	@Override
	public void onRefresh() {
		// A refresh always starts over at offset 0 and asks for LIMIT (3) rows.
		getDetailData(0, LIMIT);
	}
	@Override
	public void onLoadMore() {
		// Paging starts at the current row count. With 6 rows loaded this sends start 6 and limit
		// 21.
		getDetailData(lists.size(), lists.size() + 15);
	}
}

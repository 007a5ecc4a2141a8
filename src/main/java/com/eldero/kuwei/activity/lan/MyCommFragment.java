/*
 * Lists the posts the user has commented on, fetched from "Circle/mineSubjectComment", in a
 * pull-to-refresh X2ListView whose rows use the circle_detail_item layout. onRefresh and
 * onLoadMore both call getDetailData with start and limit, and the handler field parses the reply
 * with parseMyCommentLists and passes the page to the list. Each row shows the author,
 * emoji-converted text, time and avatar, a nested CommonListView of the post's comments, and one
 * of three bodies picked by data.type: text with an image strip, a picture with a voice button, or
 * a video thumbnail that opens Html5Activity. The ImageFetcher made in onCreate is shared by every
 * row, so onCreate must run before onCreateView.
 */
package com.eldero.kuwei.activity.lan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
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
import com.eldero.kuwei.activity.html5.Html5Activity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我评论过的帖子
 * 
 * 
 */
public class MyCommFragment extends BaseViewFragment implements
		X2ListView.IX2ListViewListener {

	/**
	 * Backing list bound to the adapter; its size is the start offset for load-more.
	 */
	List<Post> lists = new ArrayList<Post>();
	X2ListView<Post> listView;
	TopLifeManager manager;
	/**
	 * Page size for both the first load and every load-more step.
	 */
	final int LIMIT = 15;
	ImageFetcher fetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = TopLifeManager.getInstance();
		// One fetcher sized to the screen serves avatars, picture bodies and video thumbnails
		// alike, backed by the cache named "http".
		fetcher = new ImageFetcher(getActivity(),
				KuWeiApplication.getInstance().screenWidth,
				KuWeiApplication.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(),
				"http"));
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myzan, null);
		listView = (X2ListView<Post>) view.findViewById(R.id.myzan_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The footer view is removed right after load-more is enabled.
		listView.removeFooterView();
		listView.setAdapter(lists, new X2ListView.GetViewInterface<Post>() {
			
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					final Post data) {
				ViewHolder holder;
				// New rows are inflated and looked up once; setTag a few lines down stores the
				// holder so recycled rows skip the lookups.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.circle_detail_item, null);
					holder.likeBg = (ImageView) convertView.findViewById(R.id.like_bg);
					holder.findMore = (TextView) convertView.findViewById(R.id.t_item_f_more_c);
					holder.name = (TextView) convertView.findViewById(R.id.c_item_name);
					holder.content = (TextView) convertView.findViewById(R.id.c_item_content);
					holder.time = (TextView) convertView.findViewById(R.id.c_item_time);
					holder.from = (TextView) convertView.findViewById(R.id.t_item_from);
					holder.listView = (CommonListView<Post>) convertView.findViewById(R.id.t_item_comLIst);
					holder.head = (RoundImageView) convertView.findViewById(R.id.c_item_header);
					holder.sankuo = (LinearLayout) convertView.findViewById(R.id.sankuo);
					holder.linear_imglist = (LinearLayout)convertView.findViewById(R.id.linear_imglist);
					holder.linear_text = (LinearLayout)convertView.findViewById(R.id.linear_text);
					holder.linear_picture = (RelativeLayout)convertView.findViewById(R.id.linear_picture);
					holder.linear_video = (LinearLayout)convertView.findViewById(R.id.linear_video);
					holder.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
					holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
					holder.b_play= (Button) convertView.findViewById(R.id.b_play);
					holder.b_voice= (Button) convertView.findViewById(R.id.b_voice);
					holder.lin1 = (ImageView)convertView.findViewById(R.id.lin1);
					holder.lin2 = (ImageView)convertView.findViewById(R.id.lin2);
					holder.tongyong = (LinearLayout)convertView.findViewById(R.id.tongyong);
					holder.sunGood = (ImageView)convertView.findViewById(R.id.subGood);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The sankuo block is hidden on every row.
				holder.sankuo.setVisibility(View.GONE);
				
				convertView.setTag(holder);
				holder.name.setText(data.nickname);
				// Emoji codes in the post text are turned into image spans before display.
				SpannableString spannableString = FaceConversionUtil.getInstace().
						getExpressionString(getActivity(), data.content);
				holder.content.setText(spannableString);
				holder.time.setText(TimeUtil.getStrBylong(data.sub_created_time));
				// The "from" label is built from the post author's nickname.
				holder.from.setText("来自" + data.nickname + "的圈子");
				fetcher.loadImage(data.head_img, holder.head);
				//竖细线
				holder.lin1.setVisibility(View.VISIBLE);
				// As in the other lists, only the last row shows the lower connector line.
				if (lists != null
						&& position == lists.size() - 1) {
					holder.lin2.setVisibility(View.VISIBLE);
				} else {
					holder.lin2.setVisibility(View.GONE);
				}

				holder.sunGood.setVisibility(View.GONE);
				holder.tongyong.setBackgroundResource(android.R.color.white);
				// The nested list is rebound on every bind, with this post's comments as its data.
				holder.listView.setAdapter(data.lists,
						new CommonListView.GetViewInterface<Post>() {

							@Override
							public View getView(int position, View convertView,
									ViewGroup parent, Post data) {
								ViewHolder holder;
								if (convertView == null) {
									holder = new ViewHolder();
									convertView = inflater.inflate(
											R.layout.attention_item_comm, null);
									holder.name = (TextView) convertView
											.findViewById(R.id.a_item_c_name);
									holder.content = (TextView) convertView
											.findViewById(R.id.a_item_c_con);
								} else {
									holder = (ViewHolder) convertView.getTag();
								}
								convertView.setTag(holder);
								if (data != null) {
									// Type 1 comments show their text with emoji; types 2 and 3
									// show a fixed label for a picture or a video, whatever the
									// content is.
									switch (data.type) {
									case 1:
										SpannableString spannableString = FaceConversionUtil
												.getInstace()
												.getExpressionString(
														getActivity(),
														data.content);
										holder.content.setText(spannableString);
										break;
									case 2:
										if ("".equals(data.content)
												|| data.content == null) {
											holder.content.setText("这是一个图说");
										} else {
											holder.content
													.setText("这是一个图说");
										}
										break;
									case 3:
										if ("".equals(data.content)
												|| data.content == null) {
											holder.content.setText("这是一个视频短片");
										} else {
											holder.content
													.setText("这是一个视频短片");
										}
										break;
									default:
										break;
									}
									// Null entries in the comment list are skipped and returned
									// blank.
									holder.name.setText(data.nickname + ": ");
								}
								return convertView;
							}

							class ViewHolder {
								TextView name, content;
							}
						});
				// The nested list and its "more" link are shown only when the post has at least
				// one comment; setListViewHigh is called only in that case.
				if (data.lists != null && data.lists.size() > 0) {
					setListViewHigh(holder.listView);
					holder.findMore.setVisibility(View.VISIBLE);
					holder.listView.setVisibility(View.VISIBLE);
				} else {
					holder.findMore.setVisibility(View.GONE);
					holder.listView.setVisibility(View.GONE);
				}

				// Each type branch sets all three body containers, so a recycled row of another
				// type never shows two bodies at once.
				if (data.type == 1) {
					holder.linear_text.setVisibility(View.VISIBLE);
					holder.linear_picture.setVisibility(View.GONE);
					holder.linear_video.setVisibility(View.GONE);
					// A null img_list clears the image container too, so a recycled row does not
					// show the previous post's pictures.
					if (data.img_list != null) {
						// The strip is emptied before a new ShowPictureView is added, so binds do
						// not pile up views; an empty img_list just empties it.
						if (data.img_list.length() > 0) { // 若有图片
							holder.linear_imglist.removeAllViews();
							// The ShowPictureView is given the whole img_list, data.img and the
							// shared fetcher; the cast needs the host activity to be a
							// BaseActivity.
							ShowPictureView imgView = new ShowPictureView(
									(BaseActivity) getActivity(),
									null,
									data.img_list,
									data.img,
									fetcher);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							holder.linear_imglist.addView(imgView, params);
						} else {
							holder.linear_imglist.removeAllViews();
						}
					} else {
						holder.linear_imglist.removeAllViews();
					}
					
				}else if(data.type == 2){//图说
					holder.linear_text.setVisibility(View.GONE);
					holder.linear_picture.setVisibility(View.VISIBLE);
					holder.linear_video.setVisibility(View.GONE);
					// Copied to a final local so the click listener opens the same URL that was
					// loaded into the image.
					final String pictureSayImg =  data.img ;
					if(pictureSayImg!=null&&pictureSayImg.length()>0){
						// The image size is set to 320 dp on the shared fetcher just before this
						// load; empty or null URLs skip the load.
						fetcher.setImageSize(ConvertUtil.dip2px(getActivity(), 320));
						fetcher.loadImage(pictureSayImg, holder.img_picture);
					}			
					holder.img_picture.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent() ;
							intent.setClass(getActivity(), ShowImageActivity.class) ;
							intent.putExtra("url", pictureSayImg) ;
							startActivity(intent);
						}
					});
					// A new SoundPlayerListener is set on each bind with this post's radio and
					// filetime.
					holder.b_voice.setOnClickListener(new SoundPlayerListener(holder.b_voice,getActivity(),data.radio,data.filetime));
				}else if(data.type == 3){//视频短片
					holder.linear_text.setVisibility(View.GONE);
					holder.linear_picture.setVisibility(View.GONE);
					holder.linear_video.setVisibility(View.VISIBLE);
					final String videoImg =data.img;
					// The play button opens Html5Activity in "VIDEO" mode with the video URL,
					// adding vPicUrl only when a thumbnail URL exists.
					holder.b_play.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent() ;
							intent.putExtra("page", "VIDEO") ;
							intent.putExtra("videoUrl", data.video) ;
							if (videoImg != null && videoImg.length()>0) {
								intent.putExtra("vPicUrl", videoImg) ;
							}
							intent.setClass(getActivity(), Html5Activity.class);
							startActivity(intent);
						}
					});
					if(videoImg!=null&&videoImg.length()>0){
						fetcher.setImageSize(ConvertUtil.dip2px(getActivity(), 320));
						fetcher.loadImage(videoImg, holder.img_video);
					}		
				}
				// Only a liked value of exactly "0" changes the like background.
				if ("0".equals(data.liked)) {
					holder.likeBg.setBackgroundResource(R.drawable.detail_like);
				}
				// This runs last, so findMore ends up hidden on every row whatever the comment
				// check above chose.
				holder.findMore.setVisibility(View.GONE);
				return convertView;
			}

			class ViewHolder {
				 public Button b_play;//视频播放
				public Button b_voice;//播放声音
				public ImageView img_picture,img_video,sunGood;
				public LinearLayout sankuo;
				public LinearLayout tongyong;
				public LinearLayout linear_imglist;
				public RelativeLayout linear_picture;
				public LinearLayout linear_text;
				public LinearLayout linear_video;
				ImageView lin1, lin2;
				public ImageView likeBg;
				TextView findMore;
				TextView name;
				TextView content;
				CommonListView<Post> listView;
				TextView time;
				TextView from;
				RoundImageView head;
			}

		});
		// Called after setAdapter, so lists is already bound when the refresh starts.
		listView.startRefresh();
		return view;
	}

	/**
	 * Builds the body, sends it and returns the same object; with 15 items loaded the body carries
	 * start 15 and limit 30.
	 */
	private JSONObject getDetailData(int first, int last) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("start", first);
			object.put("limit", last);
			// The reply lands on the handler field, which closes the dialog this request opens.
			manager.request(getActivity(), object, "Circle/mineSubjectComment", "我评论过的帖子",handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("我评论过的帖子", response.toString());
			}
			// A good result passes the parsed page and LIMIT to updateData; a bad one shows the
			// server message as a short toast and stops the refresh.
			if (model.getResult()) {
				List<Post> tempLists = manager.parseMyCommentLists(response);
				listView.updateData(tempLists, LIMIT);
			} else {
				ToastUtil.showShotToast(model.msg);
				listView.stopRefresh();
			}
		}

		// All three failure forms (array, object or text error body) do the same thing: close the
		// dialog and stop the refresh.
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable e, String content) {
			manager.closeDialog();
			listView.stopRefresh();
		}

	};

	@Override
	public void onRefresh() {
		getDetailData(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// The window moves forward by LIMIT from the current count, e.g. 30 items gives start 30
		// and limit 45.
		getDetailData(lists.size(), lists.size() + LIMIT);
	}
}

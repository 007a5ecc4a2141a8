/*
 * Binds a list of Post comments to rows showing the poster's name, round avatar and date, then one
 * of three bodies chosen by post.type. Type 1 is text with an optional image strip, type 2 a
 * picture with a voice button, and type 3 a video thumbnail whose play button opens Html5Activity.
 * All images go through one ImageFetcher that uses the cache found or created under the name http.
 * Each row layout holds all three bodies, and binding toggles their visibility so only the
 * matching one shows.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.html5.Html5Activity;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.util.FaceConversionUtil;
import com.eldero.kuwei.util.StringUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.sound.SoundPlayerListener;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.ShowPictureView;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Static and shared by every instance; each constructor replaces it with an inflater from its
	 * own activity.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Held by reference, not copied, so edits to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	List<Post> postList;
	private BaseActivity activity;
	private ImageFetcher fetcher;

	public CommentAdapter(List<Post> commentList, BaseActivity activity) {
		this.activity = activity;
		this.postList = commentList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fetcher = new ImageFetcher(activity, KuWeiApplication
				.getInstance().screenWidth ,KuWeiApplication
				.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(activity, "http"));
	}

	@Override
	public int getCount() {
		return postList.size();
	}

	/**
	 * Returns the position itself, not the Post.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_comment, null);
			holder.t_text = (TextView) convertView.findViewById(R.id.t_text);
			holder.t_name = (TextView) convertView.findViewById(R.id.t_name);
			holder.t_comment = (TextView) convertView
					.findViewById(R.id.t_comment);
			holder.linear_imglist = (LinearLayout) convertView
					.findViewById(R.id.linear_imglist);
			holder.t_date = (TextView) convertView.findViewById(R.id.t_date);
			holder.linear_text = (LinearLayout) convertView
					.findViewById(R.id.linear_text);
			holder.linear_picture = (RelativeLayout) convertView
					.findViewById(R.id.linear_picture);
			holder.linear_video = (LinearLayout) convertView
					.findViewById(R.id.linear_video);
			holder.t_video = (TextView) convertView.findViewById(R.id.t_video);
			holder.img_picture = (ImageView) convertView
					.findViewById(R.id.img_picture);
			holder.img_video = (ImageView) convertView
					.findViewById(R.id.img_video);
			holder.b_play = (Button) convertView.findViewById(R.id.b_play);
			holder.img_icon = (RoundImageView) convertView
					.findViewById(R.id.img_icon);
			holder.b_voice = (Button) convertView.findViewById(R.id.b_voice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Post post = postList.get(position);
		holder.t_name.setText(post.nickname);
		// When created_time is 0 the date text is not set at all.
		if (post.created_time != 0) {
			// Pad the timestamp with zeros to millisecond precision (13 digits)
			String temp = post.created_time + "";
			// Values shorter than 13 digits get trailing zeros: the 10-digit seconds value
			// 1400000000 becomes 1400000000000 milliseconds. A value longer than 13 digits gives a
			// negative n, so the loop does nothing and the value is used unchanged.
			if (temp.length() != 13) {
				int n = 13 - temp.length();
				StringBuffer sb = new StringBuffer();
				sb.append(temp);
				for (int i = 0; i < n; i++) {
					sb.append("0");
				}
				long time = Long.parseLong(sb.toString());
				holder.t_date.setText(StringUtil
						.getDateString(new Date(time)));
			} else {
				holder.t_date.setText(StringUtil.getDateString(new Date(
						post.created_time)));
			}

		}
		// A type other than 1, 2 or 3 changes no visibility, so the bodies stay as the recycled
		// row last had them.
		if (post.type == 1) {// 文字
			holder.linear_text.setVisibility(View.VISIBLE);
			holder.linear_picture.setVisibility(View.GONE);
			holder.linear_video.setVisibility(View.GONE);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(activity, post.content);
			holder.t_comment.setText(spannableString);
			// A null img clears the image strip too, so a recycled row does not keep earlier
			// images.
			if (post.img != null) {
				if (post.img.length() > 0) {
					holder.linear_imglist.removeAllViews();
					// A new ShowPictureView is built on each bind from img_list, img and the
					// shared fetcher. The strip is cleared first so images from the row's previous
					// post don't stack up.
					ShowPictureView imgView = new ShowPictureView(activity,
							null, post.img_list, post.img, fetcher);
					// FILL_PARENT is the older name for MATCH_PARENT and has the same value.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					holder.linear_imglist.addView(imgView, params);
				} else {
					holder.linear_imglist.removeAllViews();
				}
			} else {
				holder.linear_imglist.removeAllViews();
			}
		} else if (post.type == 2) {// 语音
			holder.linear_text.setVisibility(View.GONE);
			holder.linear_picture.setVisibility(View.VISIBLE);
			holder.linear_video.setVisibility(View.GONE);
			final String pictureSayImg = post.img;
			// The picture is fetched only for a non-empty URL.
			if (pictureSayImg != null && pictureSayImg.length() > 0) {
				fetcher.loadImage(pictureSayImg, holder.img_picture);
			}
			// A new listener on each bind replaces the previous one, so the button is tied to this
			// post's radio and filetime.
			holder.b_voice.setOnClickListener(new SoundPlayerListener(
					holder.b_voice, activity, post.radio, post.filetime));
		} else if (post.type == 3) {// 视频
			// Video posts put their text into t_video, not t_comment.
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(activity, post.content);
			holder.t_video.setText(spannableString);
			holder.linear_text.setVisibility(View.GONE);
			holder.linear_picture.setVisibility(View.GONE);
			holder.linear_video.setVisibility(View.VISIBLE);
			// For video posts img_list holds the thumbnail URL, which is used both for the row
			// image and as the vPicUrl extra.
			final String videoImg = post.img_list;
			holder.b_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Html5Activity receives page=VIDEO, videoUrl and, only when a thumbnail
					// exists, vPicUrl.
					intent.putExtra("page", "VIDEO");
					intent.putExtra("videoUrl", post.video);
					if(videoImg != null && videoImg.length() > 0) {
						intent.putExtra("vPicUrl", videoImg);
					}
					intent.setClass(activity,
							Html5Activity.class);
					activity.startActivity(intent);
				}
			});
			if (videoImg != null && videoImg.length() > 0) {
				fetcher.loadImage(videoImg, holder.img_video);
			}
		}
		// The avatar is loaded for every type, after the body is bound.
		fetcher.loadImage(post.head_img, holder.img_icon);

		return convertView;
	}

	public static class ViewHolder {
		public RoundImageView img_icon;
		public TextView t_text;
		public TextView t_name;
		public TextView t_comment;
		public TextView t_date;
		public LinearLayout linear_imglist;
		public LinearLayout linear_text;
		public RelativeLayout linear_picture;
		public LinearLayout linear_video;
		public ImageView img_video;
		public Button b_play;
		public ImageView img_picture;
		public Button b_voice;
		public TextView t_video;
	}
}

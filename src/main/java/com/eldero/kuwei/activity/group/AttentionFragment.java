/*
 * Shows a pull-to-refresh feed of circle posts and handles the actions on each post: like and
 * unlike, commenting by text, picture or video, sharing, and deleting one's own post or leaving
 * its circle. Pages come from the server eight posts at a time, with the start offset taken from
 * the current list size, and the row builder fills each row from a Post, including product
 * pictures and clickable product words. Each action stores the post it acts on in a field
 * (zanModel, commModel, shareModel, delModel, exitModel), so the later response handler or
 * onActivityResult can edit that same Post and ask the list to redraw. Server calls go through the
 * shared TopLifeManager, and each JSON response handler closes the manager's dialog before doing
 * anything else.
 */
package com.eldero.kuwei.activity.group;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.eldero.kuwei.activity.BaseViewFragment;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.logic.TopLifeManager;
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
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.SelectPicPopupWindow;
import com.eldero.kuwei.view.SelectsBgView;
import com.eldero.kuwei.view.ShowPictureView;
import com.eldero.kuwei.view.X2ListView;
import com.eldero.kuwei.vitamio.demo.VideoViewBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list view's listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class AttentionFragment extends BaseViewFragment implements X2ListView.IX2ListViewListener {
    X2ListView<Post> listView;
    TopLifeManager manager;
    ImageFetcher fetcher;
    /**
     * Backing list handed to the list view's adapter. Its size is used as the start offset for the
     * next page, and item clicks index into it.
     */
    List<Post> lists = new ArrayList<Post>();
    View parentLayout;
    /**
     * Page size sent as "limit" with every list request and passed to updateData with each page
     * the server returns.
     */
    final int LIMIT = 8;
    PopupWindow popupWindow;
    /**
     * Post whose circle is left when the "exit circle" button in the more-menu is pressed.
     * exitCircle reads its circle_id.
     */
    Post exitModel;
    /**
     * Set after the delete request is sent. No shown code reads it afterwards.
     */
    Post delModel;
    SelectsBgView g_bg;
    PopupWindow menuWindow;
    PopupWindow commentWindow;
    /**
     * Post whose comment popup was opened last. The three comment entries and onActivityResult
     * read its ids and add the new comment to its lists.
     */
    Post commModel;
    /**
     * Post with a like or unlike request in flight. A second tap before the reply arrives replaces
     * it, and the reply then updates the newer post.
     */
    Post zanModel;
    /**
     * Post shared last. ShareHandler reports the share for it, and setShareHandler raises its
     * share_num.
     */
    Post shareModel;
    /**
     * Receives the result of the share dialog started from a row's share button.
     */
    ShareHandler shareHandle = new ShareHandler();

    /**
     * The fetcher and its "http" image cache are built before super.onCreate. Its width comes from
     * the application's screenWidth with a second argument of 256, and every image in the rows is
     * loaded through this one instance.
     */
    public void onCreate(Bundle savedInstanceState) {
        manager = TopLifeManager.getInstance();
        // The current thread id is only logged.
        String threadName = String.valueOf(Thread.currentThread().getId());
        Log.d("主线程", threadName);
        fetcher = new ImageFetcher(getActivity(), KuWeiApplication.getInstance().screenWidth, 256);
        fetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), "http"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout holding the list, with no parent. parentLayout is kept, because both
        // popups use it as the anchor for showAtLocation.
        parentLayout = inflater.inflate(R.layout.attention, null);
        listView = (X2ListView<Post>) parentLayout.findViewById(R.id.a_ListView);
        // 设置Listview刷新模式
        listView.setPullRefreshEnable(true);
        // Pull-down refresh and pull-up loading are both on, and they lead to onRefresh and
        // onLoadMore.
        listView.setPullLoadEnable(true);
        // 设置监听器
        listView.setXListViewListener(this);
        // 去掉footer
        listView.removeFooterView();
        // The row builder below uses the usual holder pattern. A new row inflates
        // circle_detail_item and looks up every child view once; a recycled row reads its holder
        // back from the tag. Each call then resets every part whose visibility depends on the
        // post, because a recycled row still shows the previous post.
        listView.setAdapter(lists, new X2ListView.GetViewInterface<Post>() {
            class ViewHolder {
                TextView like;
                TextView comment;
                TextView share;
                TextView findMore;
                TextView name;
                TextView content;
                TextView time;
                TextView from;
                CommonListView<Post> listView;
                RoundImageView head;

                LinearLayout likeLin;
                LinearLayout commentLin;
                LinearLayout shareLin;
                LinearLayout moreLin;
                ImageView likeBg;

                public LinearLayout linear_imglist;
                public LinearLayout linear_text;
                public RelativeLayout linear_picture;
                public LinearLayout linear_video;
                public ImageView img_video;
                public ImageView img_picture;
                public Button b_play;
                public Button b_voice;
                ImageView sunGood;

                TextView endTime;
                TextView join;
                LinearLayout joinLin;
                ImageView joinImg;
                LinearLayout sankuoLin;// 散括类
            }

            // data is final so the click listeners made here can capture it. Each listener acts on
            // the post the row showed when the listener was set, and it is replaced the next time
            // the row is rebound.
            public View getView(int position, View convertView, ViewGroup parent, final Post data) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.circle_detail_item, null);

                    holder.like = (TextView) convertView.findViewById(R.id.p_like_img);
                    holder.comment = (TextView) convertView.findViewById(R.id.p_comment);
                    holder.share = (TextView) convertView.findViewById(R.id.p_share);
                    holder.findMore = (TextView) convertView.findViewById(R.id.t_item_f_more_c);
                    holder.name = (TextView) convertView.findViewById(R.id.c_item_name);
                    holder.content = (TextView) convertView.findViewById(R.id.c_item_content);
                    holder.time = (TextView) convertView.findViewById(R.id.c_item_time);
                    holder.from = (TextView) convertView.findViewById(R.id.t_item_from);
                    holder.listView = (CommonListView<Post>) convertView
                            .findViewById(R.id.t_item_comLIst);
                    holder.head = (RoundImageView) convertView.findViewById(R.id.c_item_header);
                    holder.likeBg = (ImageView) convertView.findViewById(R.id.like_bg);

                    holder.shareLin = (LinearLayout) convertView.findViewById(R.id.share_lin);
                    holder.commentLin = (LinearLayout) convertView.findViewById(R.id.comm_lin);
                    holder.likeLin = (LinearLayout) convertView.findViewById(R.id.like_lin);
                    holder.moreLin = (LinearLayout) convertView.findViewById(R.id.p_more);

                    // 列表条目与详情条目的通用部分
                    holder.linear_imglist = (LinearLayout) convertView
                            .findViewById(R.id.linear_imglist);
                    holder.linear_text = (LinearLayout) convertView
                            .findViewById(R.id.linear_text);
                    holder.linear_picture = (RelativeLayout) convertView
                            .findViewById(R.id.linear_picture);
                    holder.linear_video = (LinearLayout) convertView
                            .findViewById(R.id.linear_video);
                    holder.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
                    holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
                    holder.b_play = (Button) convertView.findViewById(R.id.b_play);
                    holder.b_voice = (Button) convertView.findViewById(R.id.b_voice);

                    holder.sunGood = (ImageView) convertView.findViewById(R.id.subGood);
                    holder.endTime = (TextView) convertView.findViewById(R.id.activity_time);
                    holder.join = (TextView) convertView.findViewById(R.id.activty_join);
                    holder.joinLin = (LinearLayout) convertView.findViewById(R.id.joinActivity);
                    holder.sankuoLin = (LinearLayout) convertView.findViewById(R.id.sankuo);
                    holder.joinImg = (ImageView) convertView.findViewById(R.id.have_joined);
                } else {
                    // Recycled rows hold their holder in the tag, which is set again at the end of
                    // the activity branch below for both new and recycled rows.
                    holder = (ViewHolder) convertView.getTag();
                }

                // Activity posts have is_activity equal to "1"; a null value counts as a normal
                // post. They show the join block and hide the sankuo block, and normal posts do
                // the reverse.
                if (data.is_activity != null && data.is_activity.equals("1")) {
                    holder.joinLin.setVisibility(View.VISIBLE);
                    holder.join.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), JoinActivity.class);
                            intent.putExtra("post", data);
                            startActivityForResult(intent, 1000);
                        }
                    });
                    holder.sankuoLin.setVisibility(View.GONE);
                    // end_time goes through the same TimeUtil formatting as created_time.
                    holder.endTime.setText("活动时间 " + TimeUtil.getStrBylong(data.end_time));
                    // signUp of 1 means the user has already joined, so the tick image replaces
                    // the join button. Any other value shows the button, which opens JoinActivity
                    // with request code 1000.
                    if (data.signUp == 1) {
                        holder.join.setVisibility(View.GONE);
                        holder.joinImg.setVisibility(View.VISIBLE);
                    } else {
                        holder.join.setVisibility(View.VISIBLE);
                        holder.joinImg.setVisibility(View.GONE);
                    }
                } else {
                    holder.joinLin.setVisibility(View.GONE);
                    holder.sankuoLin.setVisibility(View.VISIBLE);
                }
                // The tag is set after both branches, so a new row's holder is stored and a
                // recycled row keeps its own holder.
                convertView.setTag(holder);

                holder.name.setText(data.nickname);
                // Emoticons in the content are turned into spans here, and the product-word spans
                // added further down go onto this same SpannableString before it is set at the
                // end.
                SpannableString spannableString = FaceConversionUtil.getInstace()
                        .getExpressionString(getActivity(), data.content);
                holder.time.setText(TimeUtil.getStrBylong(data.created_time));
                // The "from" line uses the author's nickname, not circle_name.
                holder.from.setText("来自" + data.nickname + "的圈子");
                fetcher.loadImage(data.head_img, holder.head);
                holder.like.setText(String.valueOf(data.like_num));
                holder.comment.setText(String.valueOf(data.comment_num));
                holder.share.setText(String.valueOf(data.share_num));
                // Inner adapter for the comment preview under the post. Its rows use a second
                // holder class and show "nickname: " followed by the comment.
                holder.listView.setAdapter(data.lists,
                        new CommonListView.GetViewInterface<Post>() {
                            class ViewHolder {
                                TextView name;
                                TextView content;
                            }

                            public View getView(int position, View convertView, ViewGroup parent,
                                                Post data) {
                                ViewHolder holder;
                                if (convertView == null) {
                                    holder = new ViewHolder();
                                    convertView = inflater.inflate(R.layout.attention_item_comm,
                                            null);
                                    holder.name = (TextView) convertView
                                            .findViewById(R.id.a_item_c_name);
                                    holder.content = (TextView) convertView
                                            .findViewById(R.id.a_item_c_con);
                                } else {
                                    holder = (ViewHolder) convertView.getTag();
                                }
                                // Comment author names always get this fixed ARGB colour, whether
                                // the row is new or recycled.
                                holder.name.setTextColor(0xFF79CBEB);
                                convertView.setTag(holder);
                                // Comment type 1 shows its text with emoticons. Types 2 and 3 show
                                // a fixed label whatever their content, because both sides of each
                                // check set the same text. Any other type leaves whatever text the
                                // recycled view had.
                                if (data != null) {
                                    switch (data.type) {
                                        // 普通文字
                                        case 1:
                                            SpannableString spannableString = FaceConversionUtil
                                                    .getInstace()
                                                    .getExpressionString(getActivity(), data.content);
                                            holder.content.setText(spannableString);
                                            break;
                                        // 图说
                                        case 2:
                                            if (!"".equals(data.content) && data.content != null) {
                                                holder.content.setText("这是一个图说");
                                            } else {
                                                holder.content.setText("这是一个图说");
                                            }
                                            break;
                                        // 短片
                                        case 3:
                                            if (!"".equals(data.content) && data.content != null) {
                                                holder.content.setText("这是一个视频短片");
                                            } else {
                                                holder.content.setText("这是一个视频短片");
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                    holder.name.setText(data.nickname + ": ");
                                }
                                return convertView;
                            }
                        });
                // A null or empty comment list hides both the "find more" link and the preview
                // list. Otherwise setListViewHigh is called on the inner list before both are
                // shown.
                if (data.lists == null || data.lists.size() <= 0) {
                    holder.findMore.setVisibility(View.GONE);
                    holder.listView.setVisibility(View.GONE);
                } else {
                    setListViewHigh(holder.listView);
                    holder.findMore.setVisibility(View.VISIBLE);
                    holder.listView.setVisibility(View.VISIBLE);
                }
                // 纯文字
                if (data.type == 1) {
                    holder.linear_text.setVisibility(View.VISIBLE);
                    holder.linear_picture.setVisibility(View.GONE);
                    holder.linear_video.setVisibility(View.GONE);
                    // When img_list is null, linear_imglist is cleared too, so no picture views
                    // from the post this recycled row showed earlier remain.
                    if (data.img_list != null) {
                        // With one or more image entries, old picture views are removed and a
                        // single ShowPictureView is added for the whole img_list at full width.
                        if (data.img_list.length() > 0) {
                            holder.linear_imglist.removeAllViews();
                            ShowPictureView imgView = new ShowPictureView(
                                    ((BaseActivity) getActivity()), null, data.img_list, data.img,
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
                } else if (data.type == 2) {
                    holder.linear_text.setVisibility(View.GONE);
                    holder.linear_picture.setVisibility(View.VISIBLE);
                    holder.linear_video.setVisibility(View.GONE);
                    // Picture posts (type 2) show data.img in the picture area and attach a voice
                    // player built from radio and filetime to the voice button.
                    String pictureSayImg = data.img;
                    if (pictureSayImg != null && pictureSayImg.length() > 0) {
                        // setImageSize changes the shared fetcher, so the 320 dp size stays in
                        // force for every later loadImage call, including avatars and product
                        // images. Nothing in this class sets it back.
                        fetcher.setImageSize(ConvertUtil.dip2px(getActivity(), 320));
                        fetcher.loadImage(pictureSayImg, holder.img_picture);
                    }
                    // 语音点击
                    holder.b_voice.setOnClickListener(new SoundPlayerListener(holder.b_voice,
                            getActivity(), data.radio, data.filetime));

                } else if (data.type == 3) {
                    holder.linear_text.setVisibility(View.GONE);
                    holder.linear_picture.setVisibility(View.GONE);
                    holder.linear_video.setVisibility(View.VISIBLE);
                    String videoImg = data.img;
                    // 播放视频
                    holder.b_play.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoViewBuffer.class);
                            intent.putExtra("path", data.video);
                            startActivity(intent);
                        }
                    });
                    // The play button's listener is set even when there is no thumbnail. Only the
                    // image load depends on videoImg being non-empty.
                    if (videoImg != null && videoImg.length() > 0) {
                        fetcher.setImageSize(ConvertUtil.dip2px(getActivity(), 320));
                        fetcher.loadImage(videoImg, holder.img_video);
                    }
                }

                // Both branches start with the product image hidden, so a recycled row never keeps
                // an earlier product picture. It is shown again only when a picture product is
                // found.
                if (data.goodList.size() == 0) {
                    holder.sunGood.setVisibility(View.GONE);
                } else {
                    // With more than one picture product, each pass replaces the image and the
                    // click target, so the last product with is_pic "1" is the one shown.
                    holder.sunGood.setVisibility(View.GONE);
                    // 给图片说配图
                    for (final SubjectGood goods : data.goodList) {
                        // is_pic "1" marks a product shown as a picture. Any other value is
                        // treated as a product word to highlight in the post text.
                        if ("1".equals(goods.is_pic)) {
                            holder.sunGood.setVisibility(View.VISIBLE);
                            fetcher.loadImage(goods.img_url, holder.sunGood);
                            // The picture opens the product page using the product's id field. The
                            // word spans below use goods_id.
                            holder.sunGood.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("productId", Integer.valueOf(goods.id));
                                    intent.setClass(getActivity(), GoodsDetailActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                        // 给文字着色
                        else {
                            // goods.word is quoted before compiling. Characters such as '.', '('
                            // or '+' in it match as literal text, not as pattern syntax.
                            // Every match gets its own span.
                            Pattern p = Pattern.compile(Pattern.quote(goods.word));
                            // Matching runs over the emoticon-converted text, so the start and end
                            // offsets index that SpannableString directly.
                            Matcher m = p.matcher(spannableString);
                            while (m.find()) {
                                int start = m.start();
                                int end = m.end();
                                // Each match gets its own span, which colours the word and opens
                                // the product page when tapped.
                                MyClickSpan clickSpan = new MyClickSpan(goods.word, goods);
                                spannableString.setSpan(clickSpan, start, end,
                                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                // LinkMovementMethod is required so taps on the ClickableSpans reach
                // MyClickSpan.onClick. Without it the words are coloured but do nothing when
                // tapped.
                holder.content.setText(spannableString);
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());

                // 给赞，评论，分享设置样式
                if ("0".equals(data.liked)) {
                    // liked "0" means not yet liked and shows the plain like icon. Any other
                    // value, null included, shows the liked icon.
                    holder.likeBg.setBackgroundResource(R.drawable.detail_like);
                } else {
                    holder.likeBg.setBackgroundResource(R.drawable.detail_c);
                }

                // The same "0" check picks the request: a not-liked post sends a like, and any
                // other value sends an unlike. handler5 and handler9 then flip liked and change
                // like_num.
                holder.likeLin.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ("0".equals(data.liked)) {
                            zan(data);
                        } else {
                            cancleZan(data);
                        }
                    }
                });
                // Opens the comment-type popup above this row's button.
                holder.commentLin.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initCommentPop(v, data, inflater);
                        // commModel is set after the popup opens. It is only read when one of the
                        // popup's entries is tapped, which happens later.
                        commModel = data;
                    }
                });
                holder.shareLin.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The share image is the first comma-separated entry of img. "a.jpg,b.jpg"
                        // gives "a.jpg", a string with no comma is used whole, and a null img
                        // gives "".
                        String imgPath = "";
                        String imgStr = data.img;
                        if (imgStr != null) {
                            imgPath = imgStr.split(",")[0];
                        }
                        ShareUtil.shareWeb(
                                getActivity(),
                                2,
                                "维美购",
                                data.content,
                                imgPath, shareHandle);
                        // Recorded so ShareHandler knows which post to report when the share
                        // dialog later returns success.
                        shareModel = data;
                    }
                });
                // Opens the bottom menu that offers delete for the user's own posts and exit
                // circle for others.
                holder.moreLin.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initPop(inflater, data);
                    }
                });
                return convertView;
            }
        });
        // The list view's position is one ahead of the lists index: position 1 opens lists.get(0).
        // The post id and circle name go to the detail screen.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostInfoActivity.class);
                intent.putExtra("id", lists.get(position - 1).id);
                intent.putExtra("circle_name", lists.get(position - 1).circle_name);
                getActivity().startActivity(intent);
            }
        });
        return parentLayout;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Refresh asks for the first page, at start 0.
     */
    @Override
    public void onRefresh() {
        getData(0, LIMIT);
    }

    /**
     * Loading more starts at the current list size. With 16 posts loaded it asks for start 16 and
     * limit 8.
     */
    @Override
    public void onLoadMore() {
        getData(lists.size(), LIMIT);

    }

    /**
     * The popup window and its touch handler are built once and reused. The button labels and
     * listeners are set again on each call, so they act on the post passed this time.
     */
    private void initPop(LayoutInflater inflater, final Post post) {
        if (popupWindow == null) {

            final View infView = inflater.inflate(R.layout.circle_pop, null);

            popupWindow = new PopupWindow(infView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
            popupWindow.setOutsideTouchable(true);
            // Touches released above the top of pop_linear, in the dimmed area, close the popup.
            // Returning true consumes every touch on the content view.
            infView.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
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
        // 显示window
        popupWindow.showAtLocation((View) parentLayout.findViewById(R.id.attention_linear), Gravity.BOTTOM, 0, 0);

        // Button 1 is always hidden. Button 2 is the only action, and button 3 cancels.
        Button b1 = (Button) popupWindow.getContentView().findViewById(R.id.popB1);
        b1.setVisibility(View.GONE);
        Button b2 = (Button) popupWindow.getContentView().findViewById(R.id.popB2);
        // The post's numeric user_id is turned into a string and compared with the logged-in id.
        // TextUtils.equals returns false when exactly one side is null.
        if (TextUtils.equals(String.valueOf(post.user_id), UserInfo.getInstance().getId())) {
            b2.setText("删除帖子");
            b2.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // The delete request body holds user_id and subject_id. handler7 refreshes the
                    // list on success.
                    manager.request(getActivity(), getData(post), "Circle/deleteSubject", "删除帖子",
                            handler7);
                    delModel = post;
                }
            });
        } else {
            // On someone else's post the same button leaves the post's circle instead. exitModel
            // must be set before exitCircle, which reads its circle_id.
            b2.setText("退出圈子");
            b2.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    exitModel = post;
                    exitCircle();

                }
            });
        }

        // 取消
        Button b3 = (Button) popupWindow.getContentView().findViewById(R.id.popB3);
        // Cancel only closes the menu.
        b3.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

    }

    /**
     * The popup and its three entry listeners are built only on the first call. The listeners read
     * commModel when tapped instead of capturing detailModel, so they act on the post whose
     * comment button was pressed last.
     */
    private void initCommentPop(View view, Post detailModel, LayoutInflater inflater) {
        if (commentWindow == null) {
            View popLayout = inflater.inflate(R.layout.popup_comment, null);
            LinearLayout linear_fatie = (LinearLayout) popLayout.findViewById(R.id.linear_fatie);
            LinearLayout linear_tushuo = (LinearLayout) popLayout.findViewById(R.id.linear_tushuo);
            LinearLayout linear_duanpian = (LinearLayout) popLayout
                    .findViewById(R.id.linear_duanpian);

            // Text comment: opens PostActivity with status 2 and the post's circle and subject
            // ids, using request code 1000.
            linear_fatie.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PostActivity.class);
                    intent.putExtra("post", commModel);
                    intent.putExtra("status", 2);
                    intent.putExtra("circle_id", commModel.circle_id);
                    intent.putExtra("subject_id", commModel.subject_id);
                    startActivityForResult(intent, 1000);
                }

            });
            // Picture comment: opens a camera-or-album chooser, which itemsOnClick handles. A new
            // chooser is built on every tap.
            linear_tushuo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 实例化SelectPicPopupWindow
                    menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
                    // 显示窗口
                    menuWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                }

            });
            // Video comment: opens ShortFilmActivity with request code 3000.
            linear_duanpian.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShortFilmActivity.class);
                    intent.putExtra("status", 2);
                    intent.putExtra("subject_id", commModel.subject_id);
                    intent.putExtra("circle_id", commModel.circle_id);
                    startActivityForResult(intent, 3000);
                }

            });
            commentWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            commentWindow.setFocusable(true);
            commentWindow.setOutsideTouchable(true);
            commentWindow.update();
            commentWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The popup is placed at a fixed y: the screen height minus 100 dp in pixels. If 100 dp
        // converts to 300 px on a 1920 px screen, it sits at y = 1620.
        commentWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, KuWeiApplication.getInstance().screenHeight - ConvertUtil.dip2px(getActivity(), 100));
    }

    // 实现onClick接口
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The chooser is closed first. Both choices open PictureSayActivity with request code 2000
        // and differ only in state, "take" or "pick". setFirst(true) is called on that class
        // before each start.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 拍照
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PictureSayActivity.class);
                    intent.putExtra("state", "take");
                    PictureSayActivity.setFirst(true);
                    intent.putExtra("status", 2);
                    intent.putExtra("subject_id", commModel.subject_id);
                    intent.putExtra("circle_id", commModel.circle_id);
                    startActivityForResult(intent, 2000);
                    break;
                case R.id.btn_pick_photo:
                    // 从相册中选择
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), PictureSayActivity.class);
                    intent1.putExtra("state", "pick");
                    intent1.putExtra("status", 2);
                    intent1.putExtra("circle_id", commModel.circle_id);
                    intent1.putExtra("subject_id", commModel.subject_id);
                    PictureSayActivity.setFirst(true);
                    startActivityForResult(intent1, 2000);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Only result code 12 is handled here. Request 1000 comes from both the text comment screen
     * and JoinActivity, 2000 from a picture comment, and 3000 from a video comment. Any other
     * request code with result 12 starts a full refresh.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 12) {
            switch (requestCode) {
                // 纯文字帖子
                case 1000:
                    // A flag of true means the comment was posted. A local Post is put at the head
                    // of commModel's preview and its comment count goes up, with no reload from
                    // the server.
                    if (data.getBooleanExtra("flag", false)) {
                        Post post = new Post();
                        post.nickname = UserInfo.getInstance().getNickname();
                        post.content = data.getStringExtra("content");
                        post.type = 1;
                        commModel.lists.add(0, post);
                        commModel.comment_num = commModel.comment_num + 1;
                        // The preview is kept at two entries at most. Two entries plus the new one
                        // makes three, and the oldest, last one is dropped. One entry plus the new
                        // one makes two, and both stay.
                        if (commModel.lists.size() > 2) {
                            commModel.lists.remove(commModel.lists.size() - 1);
                        }
                        listView.notifyDataSetChanged();
                    }
                    break;
                // 图说
                case 2000:
                    // Picture comments are shown with a fixed label and type 2, which the preview
                    // adapter shows as its own fixed text.
                    if (data.getBooleanExtra("flag", false)) {
                        Post post = new Post();
                        post.nickname = UserInfo.getInstance().getNickname();
                        post.type = 2;
                        post.content = "这是一个图说";
                        commModel.lists.add(0, post);
                        commModel.comment_num = commModel.comment_num + 1;
                        if (commModel.lists.size() > 2) {
                            commModel.lists.remove(commModel.lists.size() - 1);
                        }
                        listView.notifyDataSetChanged();
                    }
                    break;
                // 短片
                case 3000:
                    // Video comments are added the same way, with type 3.
                    if (data.getBooleanExtra("flag", false)) {
                        Post post = new Post();
                        post.nickname = UserInfo.getInstance().getNickname();
                        post.type = 3;
                        post.content = "这是一个视频";
                        commModel.lists.add(0, post);
                        commModel.comment_num = commModel.comment_num + 1;
                        if (commModel.lists.size() > 2) {
                            commModel.lists.remove(commModel.lists.size() - 1);
                        }
                        listView.notifyDataSetChanged();
                    }
                    break;
                default:
                    listView.startRefresh();
                    break;
            }
        }
    }

    /**
     * Builds the request body for deleting a post: the current user id and the post's subject_id.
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

    /**
     * Builds the body from exitModel's circle_id and sends it right away. The response goes to
     * handler7, the same handler used for delete.
     */
    private JSONObject exitCircle() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            object.put("circle_id", exitModel.circle_id);
            manager.request(getActivity(), object, "Circle/exitCircle", "退出圈子", handler7);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Shared by delete and exit-circle. On success the list reloads from the first page and the
     * more-menu closes; on failure the server's message is shown.
     */
    JsonHttpResponseHandler handler7 = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            manager.closeDialog();
            ResultModel model = manager.getResult(response);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.i("退出圈子", response.toString());
            }
            // popupWindow can be dismissed here because it was built when the menu that started
            // this request was opened.
            if (model.getResult()) {
                listView.startRefresh();
                listView.notifyDataSetChanged();
                popupWindow.dismiss();
            } else {
                ToastUtil.showLongToast(model.msg);
            }
        }

        public void onFailure(Throwable e, String s) {
            manager.closeDialog();
        }

    };

    /**
     * Runs on the thread whose looper it was created with, the fragment's creating thread. Message
     * 3 carrying isSuccess true and a share type leads to reporting the share to the server for
     * shareModel. Other messages are ignored.
     */
    class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3://分享成功
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        boolean success = bundle.getBoolean("isSuccess");
                        int type = bundle.getInt("type");
                        // A failed or cancelled share sends nothing to the server and shows no
                        // toast.
                        if (success) {
                            share(shareModel, type);
                            ToastUtil.showLongToast("分享成功");
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Handles the server's reply to a reported share. The overloads for String, JSONObject and
     * JSONArray failures only close the dialog.
     */
    JsonHttpResponseHandler setShareHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject arg1) {
            manager.closeDialog();
            ResultModel model = manager.getResult(arg1);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.i("分享帖子", arg1.toString());
            }
            if (model.getResult()) {
                // share_num goes up as soon as the result is successful, before the score object
                // is read, so the count changes even if that object is missing.
                shareModel.share_num = shareModel.share_num + 1;
                listView.notifyDataSetChanged();
                try {
                    // A score type of 0 gives a short toast. When "data" or "score" is missing,
                    // the JSONException is caught and printed.
                    JSONObject jsonObject = arg1.getJSONObject("data").getJSONObject("score");
                    if (jsonObject.getInt("type") == 0) {
                        ToastUtil.showShotToast("分享成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showLongToast(model.msg);
            }
        }

        @Override
        public void onFailure(Throwable arg0, String arg1) {
            // Failure closes manager's dialog, the same one success closes.
            manager.closeDialog();
        }

        public void onFailure(Throwable e, JSONObject errorResponse) {
            manager.closeDialog();
        }

        public void onFailure(Throwable e, JSONArray errorResponse) {
            manager.closeDialog();
        }
    };

    /**
     * Reports a completed share: the share type from the dialog's result, the post's id as
     * subject_id, and the user id.
     */
    private JSONObject share(Post model, int ShareType) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", ShareType);
            object.put("subject_id", model.id);
            object.put("user_id", UserInfo.getInstance().getId());
            manager.request(getActivity(), object, "Circle/addShareSubject", "分享",
                    setShareHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Sends a like for the post and records it in zanModel, so handler5 can update the same Post
     * when the reply arrives.
     */
    private JSONObject zan(final Post model) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            object.put("subject_id", model.id);
            zanModel = model;
            manager.request(getActivity(), object, "Circle/addSubjectLike", "赞帖子", handler5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Requests one page of followed-circle posts. The server gets start and limit, and the reply
     * goes to handler. It uses request1, not request like the other calls here.
     */
    private JSONObject getData(int start, int limit) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            object.put("start", start);
            object.put("limit", limit);
            manager.request1(getActivity(), object, "Circle/getCircleSubjectList", "圈子关注列表",
                    handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Clickable span over a product word in a post. It is drawn in the link colour with no
     * underline, and a tap opens the product page.
     */
    private class MyClickSpan extends ClickableSpan {
        String text;
        SubjectGood good;

        public MyClickSpan(String word, SubjectGood goods) {
            super();
            this.text = word;
            this.good = goods;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            // goods_id is read as the product id. Integer.valueOf throws NumberFormatException if
            // the value is not a whole number.
            intent.putExtra("productId", Integer.valueOf(good.goods_id));
            intent.setClass(getActivity(), GoodsDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Handles the list page reply. On success the parsed posts go to updateData with LIMIT. On a
     * failed result or a network failure the refresh indicator is stopped, and a failure also
     * shows a tip.
     */
    JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

        public void onSuccess(int statusCode, JSONObject response) {
            manager.closeDialog();
            ResultModel model = manager.getResult(response);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.i("关注列表", response.toString());
            }
            if (model.getResult()) {
                List<Post> temps = manager.parseAttentionLists(response);
                listView.updateData(temps, LIMIT);
            } else {
                ToastUtil.showLongToast(model.msg);
                listView.stopRefresh();
            }
        }

        public void onFailure(Throwable e, String s) {
            manager.closeDialog();
            listView.stopRefresh();
            showTip("失败");
        }

    };

    /**
     * Handles the like reply. On success it toasts the points change, using the score type to tell
     * added points from deducted ones.
     */
    JsonHttpResponseHandler handler5 = new JsonHttpResponseHandler() {

        public void onSuccess(int statusCode, JSONObject response) {
            manager.closeDialog();
            ResultModel model = manager.getResult(response);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.i("赞该贴", response.toString());
            }
            if (model.getResult()) {
                try {
                    JSONObject jsonObject = response.getJSONObject("data").getJSONObject("score");
                    if (jsonObject.getInt("type") == 0) {
                        ToastUtil.showShotToast("成功点赞,增加积分" + jsonObject.getString("exchange"));
                    } else {
                        ToastUtil.showShotToast("扣除积分" + jsonObject.getString("exchange"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The count and liked state are updated after the try block, so the post is marked
                // liked even when the score object cannot be read.
                zanModel.like_num = zanModel.like_num + 1;
                zanModel.liked = "1";
                listView.notifyDataSetChanged();
            } else {
                ToastUtil.showLongToast(model.msg);
            }
        }

        public void onFailure(Throwable e, String s) {
            manager.closeDialog();
        }

    };

    /**
     * Sends an unlike for the post and records it in zanModel for handler9.
     */
    private JSONObject cancleZan(final Post model) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            object.put("subject_id", model.id);
            zanModel = model;
            manager.request(getActivity(), object, "Circle/cancelLiked", "取消赞帖子", handler9);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * On a successful unlike, like_num goes down by one and liked is set back to "0", so the next
     * tap sends a like again.
     */
    JsonHttpResponseHandler handler9 = new JsonHttpResponseHandler() {

        public void onSuccess(int statusCode, JSONObject response) {
            manager.closeDialog();
            ResultModel model = manager.getResult(response);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.i("取消赞该贴", response.toString());
            }
            if (model.getResult()) {
                ToastUtil.showLongToast("取消赞成功");
                zanModel.like_num = zanModel.like_num - 1;
                zanModel.liked = "0";
                listView.notifyDataSetChanged();
            } else {
                ToastUtil.showLongToast(model.msg);
            }
        }

        public void onFailure(Throwable e, String s) {
            manager.closeDialog();
        }

    };
}

/*
 * Shows the signed-in user's collected goods in a pull-to-refresh list that loads more pages on
 * demand. initView builds the title bar, an image fetcher for half-height pictures and the list
 * with its row binder and a click-through to GoodsDetailActivity. initData stores the shared
 * TopLifeManager, which every request and callback uses, so it has to run before any refresh.
 * Refresh and load-more both go through getDetailData, which posts to Mall/goodsCollection; the
 * shared handler then either passes the parsed CollectModel page to the list or stops the refresh.
 */
package com.eldero.kuwei.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.activity.shop.ShopCarActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.CollectModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.LoginUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 类说明：我的收藏*/
public class MyCollectActivity extends BaseActivity implements X2ListView.IX2ListViewListener{

    X2ListView<CollectModel> listView;
    /**
     * Handed to the list's adapter and read by item clicks and load-more, whose next offset is its
     * size.
     */
    List<CollectModel> lists = new ArrayList<CollectModel>();
    private ImageFetcher fetcher;
    /**
     * Page size sent on refresh and added to the offset on load-more; it is also passed to
     * updateData with each page.
     */
    final int LIMIT = 15 ;
    TopLifeManager manager;

    /**
     * The second right title button (the shopping-car icon) sends a user with an empty id to the
     * login flow and only opens the cart once an id exists.
     */
    @Override
    public void setonRight2() {
        super.setonRight2();
        if (TextUtils.isEmpty(UserInfo.getInstance().getId())) {
            LoginUtil.notLogin(this);
        }else {
            startActivity(new Intent(this, ShopCarActivity.class));
        }
    }

    @Override
    protected void initView() {
        addContent(R.layout.activity_mycollect);
        setTitleText("我的收藏");
        setTitleRightButton2("", R.drawable.shoppingcar);
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Images are cached under the "http" cache name and requested at full screen width by half
        // that height, matching the row image size set below.
        fetcher = new ImageFetcher(getApplicationContext(),KuWeiApplication.screenWidth,KuWeiApplication.screenHeight);
        fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
        // Example: with a screen width of 1080 the fetcher targets 1080 × 540.
        fetcher.setImageSize(KuWeiApplication.screenWidth,KuWeiApplication.screenWidth/2);
        listView = (X2ListView<CollectModel>) this.findViewById(R.id.my_collect);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Both pull directions are enabled, but the footer view is removed right after.
        listView. removeFooterView();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent();
                // the list header occupies position 0
                intent.putExtra("productId", lists.get(position-1).gid);
                intent.setClass(MyCollectActivity.this,GoodsDetailActivity.class);
                startActivity(intent);
            }
        });
        listView.setAdapter(lists, new X2ListView.GetViewInterface<CollectModel>(){

            @Override
            public View getView(int position, View convertView, ViewGroup parent,
                    CollectModel data) {
                ViewHolder holder;
                // A new row is inflated only when there is no view to recycle; a recycled row gets
                // its holder back from the tag set at the end of each bind.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.activity_collect_list, null);
                    holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                    holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
                    holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
                }else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Layout params are reset on every bind so recycled rows keep the full-width,
                // half-height image box.
                holder.iv_img.setLayoutParams(new RelativeLayout.LayoutParams(KuWeiApplication.screenWidth,KuWeiApplication.screenWidth/2));
                // A null or empty image URL skips loading, so no request is made for it.
                if (data.img != null && !data.img.equals("")) {
                    fetcher.loadImage(data.img, holder.iv_img);
                }
                holder.goods_name.setText(data.name);
                holder.goods_price.setText("¥"+data.price);
                // Setting the tag on every bind, not just on inflate, keeps the holder attached
                // for the next recycle.
                convertView.setTag(holder);
                return convertView;
            }

            class ViewHolder {
                ImageView iv_img;
                TextView goods_name;
                TextView goods_price;
            }
        });
    }

    @Override
    protected void initData() {
        // Until this runs, manager is null, and getDetailData and every handler callback
        // dereference it.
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
        getDetailData(0, LIMIT);
    }

    @Override
    public void onLoadMore() {
        // Example: with 15 items loaded, the request carries start 15 and limit 30.
        getDetailData(lists.size(), lists.size() + LIMIT);
    }

    /**
     * Builds the request body from the current user id and the paging values, sends it, and
     * returns the same object; if a put throws, the exception is printed and no request goes out.
     */
    private JSONObject getDetailData(int first,int last){
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            object.put("start", first);
            object.put("limit", last);
            manager.request(this, object, "Mall/goodsCollection", "我的收藏", handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * All four failure overloads close the dialog and stop the refresh; only the one without a
     * response body also shows the timeout toast.
     */
    JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){

        @Override
        public void onFailure(Throwable error, String content) {
            manager.closeDialog();
            listView.stopRefresh();
        }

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
        public void onFailure(Throwable error) {
            ToastUtil.showLongToast("网络连接超时");
            manager.closeDialog();
            listView.stopRefresh();
        }

        @Override
        public void onSuccess(int statusCode, JSONObject object) {
            manager.closeDialog();
            ResultModel model = manager.getResult(object);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.i("我的收藏", object.toString());
            }
            // When the result is false, the server message is shown and the refresh is stopped
            // instead of updating the list.
            if(model.getResult()){
                List<CollectModel> tempList = manager.parseCollect(object);
                listView.updateData(tempList, LIMIT);
            }else{
                ToastUtil.showShotToast(model.msg);
                listView.stopRefresh();
            }
        }

    };
}

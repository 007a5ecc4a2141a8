/*
 * Shows a notification list in a fragment with pull-to-refresh and paged loading. onCreate stores
 * the shared TopLifeManager before onCreateView runs, so requests and the handler can use it.
 * onCreateView inflates the list, binds each AtModel row and opens InfoDetailActivity with the
 * clicked item's title and content. Refresh and load-more go through getDetailData, and the shared
 * handler either gives the parsed AtModel page to the list or stops the refresh.
 */
package com.eldero.kuwei.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseViewFragment;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AtModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的通知
 */
public class MyInfo extends BaseViewFragment implements X2ListView.IX2ListViewListener{

    X2ListView<AtModel> listView;
    List<AtModel> lists = new ArrayList<AtModel>();
    /**
     * Page size: refresh asks for start 0 and limit 15, and updateData receives it with each page.
     */
    final int LIMIT = 15;
    ImageFetcher fetcher;
    TopLifeManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle calls onCreate before onCreateView, so manager is set before the
        // list can trigger any request.
        manager = TopLifeManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.at_mine, null);
        listView = (X2ListView<AtModel>) view.findViewById(R.id.at_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // The row binder uses the inflater passed to onCreateView, which the anonymous class
        // captures.
        listView.setAdapter(lists, new X2ListView.GetViewInterface<AtModel>() {

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent, AtModel data) {
                ViewHolder holder;
                // Rows are inflated only when no view is recycled; otherwise the holder comes from
                // the tag that each bind stores.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.at_item, null);
                    holder.content = (TextView) convertView.findViewById(R.id.at_content);
                    holder.time = (TextView) convertView.findViewById(R.id.at_time);
                }else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Every row shows the same fixed notice text; only the time line comes from the
                // item, via its created_time.
                holder.content.setText("系统通知。");
                holder.time.setText(TimeUtil.getStrBylongShort(data.created_time));
                // The tag is set on every bind so a recycled row always carries its holder.
                convertView.setTag(holder);
                return convertView;
            }

            class ViewHolder{
                TextView content;
                TextView time;
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), InfoDetailActivity.class);
                // the list header occupies position 0
                AtModel model = lists.get(position-1);
                // The detail screen receives only the title and content extras, not the item's id.
                intent.putExtra("title", model.title);
                intent.putExtra("content", model.content);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        getDetailData(0, LIMIT);
    }

    @Override
    public void onLoadMore() {
        // Example: with 30 items loaded, the request carries start 30 and limit 45.
        getDetailData(lists.size(), lists.size() + LIMIT);
    }

    /**
     * Same body and endpoint as the collection screen, with the fragment's host activity as the
     * request context; if a put throws, nothing is sent.
     */
    private JSONObject getDetailData(int first,int last){
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            object.put("start", first);
            object.put("limit", last);
            manager.request(getActivity(), object, "Mall/goodsCollection", "我的收藏", handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Every failure path closes the dialog and stops the refresh, and the body-less overload also
     * shows the timeout toast.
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
                Log.i("我的通知", object.toString());
            }
            // On success the response is parsed with parseAt; on a false result the server message
            // is shown and the refresh is stopped.
            if(model.getResult()){
                List<AtModel> tempList = manager.parseAt(object);
                listView.updateData(tempList, LIMIT);
            }else{
                ToastUtil.showShotToast(model.msg);
                listView.stopRefresh();
            }
        }

    };
}

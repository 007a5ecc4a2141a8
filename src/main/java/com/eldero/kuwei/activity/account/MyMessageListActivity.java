/*
 * Lists the user's messages with pull-to-refresh and paged loading, and opens MessageInfoActivity
 * for a tapped message. initView builds the title bar and the list with a single-line title row.
 * initData stores the shared TopLifeManager, which requests and the handler depend on. Refresh and
 * load-more both call getDetailData, which posts to UserInfo/getMessage with push set to 1, and
 * the handler passes parsed MsgModel pages to the list or stops the refresh.
 */
package com.eldero.kuwei.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MsgModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageListActivity extends BaseActivity implements X2ListView.IX2ListViewListener{

    X2ListView<MsgModel> listView;
    List<MsgModel> lists = new ArrayList<MsgModel>();
    /**
     * Page size for requests and for updateData; refresh starts at offset 0 with limit 15.
     */
    final int LIMIT = 15;
    TopLifeManager manager;

    @Override
    protected void initView() {
        addContent(R.layout.activity_mymessage);
        setTitleText("我的消息");
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (X2ListView<MsgModel>) this.findViewById(R.id.my_message);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Pull-to-load is enabled while the footer view is removed.
        listView.removeFooterView();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(MyMessageListActivity.this, MessageInfoActivity.class);
                // the list header occupies position 0
                intent.putExtra("meg_id", lists.get(position-1).id);
                startActivity(intent);
            }
        });
        listView.setAdapter(lists, new X2ListView.GetViewInterface<MsgModel>() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent,
                    MsgModel data) {
                ViewHolder holder;
                // A row is inflated only when none is recycled; otherwise its holder comes from
                // the tag stored at the end of each bind.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.activity_mymsg_list, null);
                    holder.content = (TextView)convertView.findViewById(R.id.msg_name);
                }else holder = (ViewHolder)convertView.getTag();
                holder.content.setText(data.title);
                // Re-tagging on each bind keeps the holder attached for later recycling.
                convertView.setTag(holder);
                return convertView;
            }

            class ViewHolder{
                TextView content;
            }
        });
    }

    @Override
    protected void initData() {
        // manager is null until this runs, and getDetailData and the handler dereference it.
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
        // Example: with 15 messages loaded, the request asks for start 15 and limit 30.
        getDetailData(lists.size(), lists.size() + LIMIT);
    }

    private JSONObject getDetailData(int first,int last){
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            // This request carries a fixed push value of 1 in addition to the user id and the
            // paging fields.
            object.put("push", 1);
            object.put("start", first);
            object.put("limit", last);
            // The request goes out only if every put succeeded; a JSONException is printed and
            // nothing is sent.
            manager.request(this, object, "UserInfo/getMessage", "我的消息", handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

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

        // Only this body-less failure shows the timeout toast; all four failure overloads close
        // the dialog and stop the refresh.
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
                Log.i("我的消息", object.toString());
            }
            // A false result shows the server message and stops the refresh, leaving the current
            // list unchanged.
            if(model.getResult()){
                List<MsgModel> tempList = manager.parseMsgList(object);
                listView.updateData(tempList, LIMIT);
            }else{
                ToastUtil.showShotToast(model.msg);
                listView.stopRefresh();
            }
        }

    };
}

/*
 * Shows the user's bound Alipay accounts in a pull-to-refresh list, with a title-bar button for
 * binding another account. The list is fetched from UserInfo/getMyAlipay in onResume and again on
 * pull refresh or load more. Each fetch sends only the user id, so both gestures reload the same
 * data. The handler passes the parsed entries to X2ListView.updateData and stops the refresh
 * indicator on any failure callback. Because the fetch runs in onResume, returning from
 * BindZfbActivity reloads the list.
 */
package com.eldero.kuwei.activity.myasset;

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
import com.eldero.kuwei.model.MyZfbModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**用户的支付宝信息*/
public class ZfbInfoActivity extends  BaseActivity implements X2ListView.IX2ListViewListener{

    X2ListView<MyZfbModel> listView;
    TopLifeManager manager;
    List<MyZfbModel> lists=new ArrayList<MyZfbModel>();
    /**
     * Passed to updateData with every result.
     */
    final int LIMIT = 7;

    @Override
    protected void initView() {
        addContent(R.layout.activity_zfbinfo);
        setTitleText("我的支付宝");
        TextView rTextView = getTextView();
        rTextView.setBackgroundResource(R.drawable.fatie);
        rTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the size of lists, the list given to setAdapter: with six or more entries
                // it shows the limit toast; otherwise it opens BindZfbActivity.
                if(lists.size()>=6){
                    ToastUtil.showShotToast("最多绑定六个支付宝");
                }else{
                    Intent intent=new Intent();
                    intent.setClass(ZfbInfoActivity.this,BindZfbActivity.class);
                    startActivity(intent);
                }
            }
        });
        rTextView.setVisibility(View.VISIBLE);

        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        listView = (X2ListView) findViewById(R.id.my_zfbinfo);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.removeFooterView();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setAdapter(lists, new X2ListView.GetViewInterface<MyZfbModel>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent, MyZfbModel data) {
                // View-holder reuse: a new row inflates its layout and looks up both TextViews
                // once, while a recycled row takes its holder back from the tag.
                ViewHolder holder;
                if(convertView==null){
                    holder=new ViewHolder();
                    convertView=inflater.inflate(R.layout.activity_myzfb_list, null);
                    holder.user_name=(TextView) convertView.findViewById(R.id.user_name);
                    holder.zfb_name=(TextView) convertView.findViewById(R.id.zfb_name);
                }else{
                    holder=(ViewHolder) convertView.getTag();
                }
                holder.user_name.setText("姓名："+data.user_name);
                holder.zfb_name.setText("支付宝账号："+data.alipay);
                // Tagging on every bind also tags freshly inflated rows, so the next reuse of this
                // view finds its holder.
                convertView.setTag(holder);
                return convertView;
            }
            class ViewHolder {
                TextView user_name;
                TextView zfb_name;
            }
        });
    }

    @Override
    protected void initData() {
        // getZfbInfo dereferences manager, so it must be assigned before any fetch runs.
        manager=TopLifeManager.getInstance();
    }

    @Override
    protected void saveTemp(Bundle bundle) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }
    /**
     * Refresh and load-more issue the same request; neither sends a page or offset.
     */
    @Override
    public void onRefresh() {
        getZfbInfo();
    }

    @Override
    public void onLoadMore() {
        getZfbInfo();
    }

    private JSONObject getZfbInfo(){
        JSONObject object=new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            manager.request(this, object, "UserInfo/getMyAlipay","我的支付宝", handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    JsonHttpResponseHandler handler=new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, JSONObject object) {
            manager.closeDialog();
            ResultModel model=manager.getResult(object);
            if(KuWeiApplication.getInstance().isShowLog()){
                Log.i("我的支付宝",object.toString());
            }
            // Parsed entries reach the list only through updateData.
            if(model.getResult()){
                List<MyZfbModel> tempList=manager.parseZfbList(object);
                listView.updateData(tempList,LIMIT);
            }else{
                ToastUtil.showShotToast(model.msg);
            }
        }
        // Each failure variant closes the dialog and ends the pull-refresh state so the list
        // header does not stay spinning.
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
            // Only the throwable-only failure shows the timeout toast.
            ToastUtil.showLongToast("网络连接超时");
            manager.closeDialog();
            listView.stopRefresh();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once at creation keeps the list current after returning from
        // the bind screen.
        getZfbInfo();
    }
}

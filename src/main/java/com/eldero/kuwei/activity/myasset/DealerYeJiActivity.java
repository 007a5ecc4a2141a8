/*
 * Shows a pull-to-refresh, paged list of dealer performance records, each with a name, amount,
 * order code and time. initData reads bid, data and type from the launching Intent's extras.
 * getMyResults sends those values with the page and page size to the performance endpoint. The
 * handler parses successful responses into MyDealerYeJiModel rows for the list view, or toasts the
 * server message and stops the refresh. Refresh always asks for page 1, and load-more derives the
 * next page from the number of rows already in lists.
 */
package com.eldero.kuwei.activity.myasset;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MyDealerYeJiModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerYeJiActivity extends BaseActivity implements X2ListView.IX2ListViewListener{

	TopLifeManager manager ;

	X2ListView<MyDealerYeJiModel> listView;//ListView
	List<MyDealerYeJiModel> lists = new ArrayList<MyDealerYeJiModel>();//展示的数据list
	final int LIMIT = 10;
	private String bid = "";
	private String data = "";
	/**
	 * Sent as "type" in every request; it stays 0 when the launching Intent has no "type" extra,
	 * because getInt falls back to 0.
	 */
	private int type = 0;
	/**
	 * Only written by onRefresh; onLoadMore never reads it, so it plays no part in paging.
	 */
	int page = 1;//第几页

	@Override
	protected void initView() {
		this.addContent(R.layout.activity_dealerlist);
		
		this.setTitleText("经销商业绩");
		this.setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealerYeJiActivity.this.finish();
			}
		});
		
		listView = (X2ListView)this.findViewById(R.id.my_dealerlist);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.removeFooterView();//不显示底部LOADMORE
		listView.setXListViewListener(this);
		
		listView.setAdapter(lists, new X2ListView.GetViewInterface<MyDealerYeJiModel>() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent, MyDealerYeJiModel data) {
				
				ViewHolder holder = null;
				// A recycled row finds its holder in the view tag, which is set again on every
				// bind, so each row always carries one.
				if (convertView == null) {

					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.activity_mydealer_yeji, null);
					
					holder.results_name = (TextView) convertView.findViewById(R.id.results_name);
					holder.results_price = (TextView) convertView.findViewById(R.id.results_price);
					holder.results_ordernum = (TextView) convertView.findViewById(R.id.results_ordernum);
					holder.results_time = (TextView) convertView.findViewById(R.id.results_time);
					
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.results_name.setText(data.nickname);
				holder.results_price.setText("￥"+data.price);
				holder.results_ordernum.setText(data.order_code);
				holder.results_time.setText(data.daya);
				convertView.setTag(holder);
				return convertView;
			}
			
			class ViewHolder {
				
				TextView results_name;
				TextView results_price;
				TextView results_ordernum;
				TextView results_time;
				
			}
			
		});
		
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		
		//上个页面传递过来的参数
		bid = this.getIntent().getExtras().getString("bid");
		data = this.getIntent().getExtras().getString("data");
		// Unlike the other screen's "dealer_id" and "dealer_data" keys, the extras here are read
		// as "bid", "data" and "type"; the launching Intent must carry extras or these calls
		// throw.
		type = this.getIntent().getExtras().getInt("type");
	}

	@Override
	protected void saveTemp(Bundle state) {
		
	}

	@Override
	protected void resumeTemp(Bundle temp) {
		
	}
	
	/**
	 * Sends a request to UserInfo/getMyTaten built from the current user id, the page and page
	 * size, and the bid, type and wdata values from initData, then returns the body, which the
	 * callers ignore. The response is handled asynchronously by handler.
	 */
	private JSONObject getMyResults(int start,int limt){
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("user_id", UserInfo.getInstance().getId());
			parameters.put("pagesize", limt);
			parameters.put("page", start);
			parameters.put("type", type);
			parameters.put("bid", bid);
			parameters.put("wdata", data);
			manager.request(this, parameters, "UserInfo/getMyTaten", "我的经销商列表",handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameters;
	}
	
	/**
	 * Every callback closes the progress dialog first. Only a successful result with getResult()
	 * true feeds rows to the list.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("我的业绩",response.toString());
			}
			if (model.getResult()) {
				List<MyDealerYeJiModel> tempList = manager.parseMyDealerYeJi(response);
				
				listView.updateData(tempList,LIMIT);
				
			}else{
				ToastUtil.showShotToast(model.msg);
				listView.stopRefresh();
		}};
		public void onFailure(Throwable error,String content) {
			manager.closeDialog();
			listView.stopRefresh();
		};
		public void onFailure(Throwable error,org.json.JSONArray errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		};
		public void onFailure(Throwable error,org.json.JSONObject errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		};
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			listView.stopRefresh();
		};
	};
	/**
	 * Refresh always restarts at page 1 with pagesize LIMIT.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		this.getMyResults(page, LIMIT);
		
	}
	/**
	 * Integer division means a partial last page is requested again: with 15 rows, 15 / 10 + 1
	 * gives page 2.
	 */
	@Override
	public void onLoadMore() {
		// With 20 rows loaded, this sends page=3 and pagesize=LIMIT. The page number comes from the
		// current row count, not from page.
		this.getMyResults(lists.size() / LIMIT + 1, LIMIT);
	}

}

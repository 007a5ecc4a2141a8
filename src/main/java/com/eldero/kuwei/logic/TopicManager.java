/*
 * Handles login, a reachability check and a user status check, using one shared AsyncHttpClient
 * and one shared loading dialog. Login posts a raw JSON body rather than ShopManager's form
 * envelope and shows the dialog at once. pingServer runs a shell ping on a new thread and reports
 * its exit code to the caller's Handler. Callers dismiss the dialog with closeDialog when the
 * reply or message arrives.
 */
package com.eldero.kuwei.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.components.ElderoLoadingDialog;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**登录及网络检测
 * 单例
 *
 */
public class TopicManager{
	private static final String TAG = "TopicManager";
	

	private static TopicManager instance = null;
	private static AsyncHttpClient client;
	private ElderoLoadingDialog dialog;

	private TopicManager() {

	}

	public static TopicManager getInstance() {
		if(instance == null) {
			instance = new TopicManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	//登录
	public void Login(Activity act, String userId, String pwd, JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append("User/login");
		// A JSONException is only printed. If the encoding fails, the entity stays null and that
		// null is still passed to post.
		try {
			data.put("name",userId);
			data.put("password",pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(data.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only the URL and the user id are logged; the password is left out.
		if(KuWeiApplication.getInstance().isShowLog())
			Log.e("TopicManager_Login",urlBuffer.toString()+"---------"+userId);
		client.post(act, urlBuffer.toString(), stringEntity,"application/json", handler);
		initLoadingDialog(act);
		dialog.show();
	}
	
	//ping一下,查看网络状态
	public void pingServer(final Activity act,final String serverUrl,final Handler handler) {
			new Thread(new Runnable() {  
	            
	            @Override  
	            public void run() {  
	                Runtime run = Runtime.getRuntime();  
	                Process proc = null;  
	                try {  
	                    // 去掉 "http://" 前缀
	                    String str = "ping -c 1 -W 5 "+ serverUrl.substring(7);  
	                    proc = run.exec(str);
	                    // waitFor blocks this worker thread until ping exits, and the exit code
	                    // becomes msg.what; ping exits with 0 when a reply came back.
	                    int result = proc.waitFor();  
	                    if(KuWeiApplication.getInstance().isShowLog())
	                    System.out.println(str+"---result="+result);
	                    Message msg = new Message();  
	                    msg.what=result;  
	                    handler.sendMessage(msg);
	                    
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                } catch (InterruptedException e) {  
	                    e.printStackTrace();  
	                } finally {  
	                    // The process is destroyed on every path. After an IO or interrupt
	                    // failure, no message reaches the handler.
	                    if (proc != null)
	                        proc.destroy();  
	                }  
	            }  
	        }).start();
			initLoadingDialog(act);
			dialog.show();
	}
	
	
	
	/**
	 * Returns false only when the object has a disabled field whose value is anything other than
	 * No. A missing field, or an object that is not a JSONObject (its cast exception is caught),
	 * gives true.
	 */
	public Boolean doPeople(Object object ,Context context) {
		Boolean isUsering = true;
		JSONObject json;
		try {
			json = (JSONObject) object;
			if(json.has("disabled")){
				if(json.getString("disabled").equals("No")){
					isUsering = true ;
				}else{
					isUsering = false ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isUsering;
	}
	
	/**
	 * Returns true in every case, without reading either argument.
	 */
	public Boolean doLogin(JSONObject json,Context context) {
		Boolean isLogin = true;
		return isLogin;
	}
	
	public void initLoadingDialog(Activity act){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		// The previous dialog is dismissed first, so each call leaves a single unshown dialog tied
		// to act.
		dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
	}
	
	public void closeDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
}

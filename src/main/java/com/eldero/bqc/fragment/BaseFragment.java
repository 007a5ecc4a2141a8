/*
 * Base fragment giving subclasses HTTP posting, response handling, image loading, toasts and a
 * loading dialog. A subclass calls super.onCreateView, which records the inflater and the current
 * thread, then init, which inflates the layout, injects annotated views and runs initView then
 * initEvent. onHttpResp closes the dialog, turns code 304 into a logout and passes other results
 * to onHttpRespImpl. The dialog helper, loading dialog and image builder are created lazily and
 * reused.
 */
package com.eldero.bqc.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.IOnHttpResponseLisenter;
import com.android.volley.simple.Result;
import com.eldero.bqc.MyApplication;
import com.eldero.bqc.util.DialogUtil;
import com.eldero.bqc.util.ImageHelper;
import com.eldero.bqc.util.MessageHelper;
import com.eldero.bqc.view.CustomToast;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class BaseFragment extends Fragment implements
		IOnHttpResponseLisenter, OnClickListener {

	protected View rootView;

	private DialogUtil dialogUtil;

	private Dialog lodding;

	protected DisplayImageOptions.Builder builder;

	/**
	 * Set in onCreateView; while still null, showToast posts every toast to the main looper.
	 */
	private Thread mUiThread;

	protected LayoutInflater inflater;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mUiThread = Thread.currentThread();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Requires onCreateView of this class to have run first; otherwise inflater is null and
	 * inflating throws.
	 */
	protected View init(int layoutId) {
		rootView = inflater.inflate(layoutId, null);
		ViewUtils.inject(this, rootView);
		initView();
		initEvent();
		return rootView;
	}

	protected void initView() {
	}

	protected void initEvent() {
	}
	
	/**
	 * Every overload ends here; the shorter ones supply a null param, this fragment as listener or
	 * false for useCach. Requests are tagged with the runtime class name, so instances of one
	 * subclass share a tag.
	 */
	protected void sendRequest(String url, JsonObject param,
					IOnHttpResponseLisenter listener, boolean useCach) {
		HttpHelper.getInstance(getActivity())
				.doPost(url, MessageHelper.addHeader(param), listener, useCach)
				.setTag(getClass().getName());
	}

	protected void sendRequest(String url, IOnHttpResponseLisenter listener,
							   boolean useCach) {
		sendRequest(url, null, listener, useCach);
	}

	protected void sendRequest(String url, JsonObject param, boolean useCach) {
		sendRequest(url, param, this, useCach);
	}

	protected void sendRequest(String url, JsonObject param) {
		sendRequest(url, param, this, false);
	}
	
	/**
	 * The shared builder is mutated on every call, so the displayer and all three placeholders are
	 * reset each time. Radius 0 or less gives a plain bitmap; radius 12 gives
	 * RoundedBitmapDisplayer(12).
	 */
	protected void displayImage(int radius, String url, ImageView iv, int imageId){
		if(builder == null){
			builder = ImageHelper.getInstance().getDisplayBuilder();
		}
		
		if(radius <= 0){
			builder.displayer(new SimpleBitmapDisplayer());
		}else{
			builder.displayer(new RoundedBitmapDisplayer(radius));
		}

		builder.showImageForEmptyUri(imageId);
		builder.showImageOnFail(imageId);
		builder.showImageOnLoading(imageId);
		
		ImageHelper.getInstance().displayImage(url, iv, builder.build());
	}

	/**
	 * 如果重写此方法，请手动添加 dismissLodding（）； 出现异常将进入 showErrorToast
	 */
	@Override
	@Deprecated
	public void onHttpResp(Result result) {
		// Code 304 is checked first, so it never reaches onHttpRespImpl. Any exception, including
		// from the hook, ends in a generic toast; showErrorToast here ignores the throwable.
		try{
			dismissLodding();
			//登陆过期处理
			if (result.getrCode() == 304) {
				showToast("登录失效，请重新登录");
				MyApplication.getInstance().logout();
			} else {
				onHttpRespImpl(result);
			}
		}catch(Exception e){
			showErrorToast("异常错误，请稍后再试", e);
		}
	}

	protected void onHttpRespImpl(Result result) throws Exception{
	}

	/**
	 * Only 1000 is success; 304, 0 or any other code returns true.
	 */
	protected boolean isRespFailed(Result result){
		return result.getrCode() != 1000 ;
	}
	
	protected void showErrorToast(String msg, Throwable t){
		showToast(msg);
	}
 
	protected void showToast(final String str) {
		if (Thread.currentThread() == mUiThread) {
			CustomToast.getToast(MyApplication.getInstance().getApplicationContext(), str).show();
		} else {
			// On a background thread the toast is handed to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					CustomToast.getToast(MyApplication.getInstance().getApplicationContext(), str).show();
				}
			});
		}
	}
	 

	protected DialogUtil getDialogs() {
		if (dialogUtil == null)
			dialogUtil = new DialogUtil(getActivity());
		return dialogUtil;
	}

	/**
	 * Created on first call and reused; callers show it themselves, and dismissLodding does
	 * nothing until it exists.
	 */
	protected Dialog getLodding() {
		if (lodding == null)
			lodding = getDialogs().getLoddingDialog(null);
		return lodding;
	}

	public void dismissLodding() {
		if (lodding != null && lodding.isShowing())
			lodding.dismiss();
	}

	@Override
	public void onClick(View v) {
	}

	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (getActivity().getCurrentFocus() == null) {
				return ;
			}
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}
}

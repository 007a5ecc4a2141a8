/*
 * Posts file uploads and keeps a map from each queued item to its request parameters. upLoad adds
 * the item to the queue and notifies the listener before it builds the form. It then adds the
 * item's text fields as a JSON envelope and its files under keys chosen by file type. Every post
 * goes through one shared client bound to the application context, so clearAllUploadS cancels them
 * all at once, and removeEndItem drops one item. The three queue callbacks only pass events on to
 * an optional listener.
 */
package com.eldero.kuwei.logic;

import android.util.Log;

import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.listener.OnLoadQueueChangeListener;
import com.eldero.kuwei.logic.model.LoadItem;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传文件的方法 单例
 * 
 * 
 */
public class UpLoadManager implements OnLoadQueueChangeListener {
	private static final String TAG = "UpLoadManager";

	private static UpLoadManager instance = null;
	private OnLoadQueueChangeListener loadQueueChangeListener;
	private static AsyncHttpClient client;

	public void setOnLoadQueueChangeListener(
			OnLoadQueueChangeListener loadQueueChangeListener) {
		this.loadQueueChangeListener = loadQueueChangeListener;
	}

	/** 上传队列 */
	private HashMap<LoadItem, RequestParams> uploadQueue = new HashMap<LoadItem, RequestParams>();
	private static final Boolean SHOW_LOG = true;
	/** 最大上传量 */
	public final static int MAX_UPLOADING_COUNT = 100;
	// 非法或不统计文件名称正则
	public static final String INVALID_NAME_REGEX = "(.*[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\%]+.*)|(.*[\\.]?.*[\\.]+$)|(.*[ ]+$)";

	private UpLoadManager() {

	}

	public static UpLoadManager getInstance() {
		if (instance == null) {
			instance = new UpLoadManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * The item is queued and the listener told before the send data is checked. When getSendData
	 * is null or empty, the method returns with the item still queued and nothing posted.
	 */
	public void upLoad(LoadItem loadItem, String urlUp) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10/hishare/index.php/").append(urlUp);
		LoadItem.UpLoadHandler handler = loadItem.getUpLoadHandler();
		JSONObject data = new JSONObject();
		JSONObject sendData = new JSONObject();
		RequestParams params = new RequestParams();
		uploadQueue.put(loadItem, params);
		onAddItem(loadItem);

		try {
			sendData.put("time",System.currentTimeMillis()/1000);
			sendData.put("system",Constant.sendParam);
			ArrayList<String[]> datas = loadItem.getSendData();
			if (datas == null || datas.size() == 0) {
				Log.e(TAG, "sendData is null");
				return;
			}
			for (int i = 0; i < datas.size(); i++) {
				String[] temp = datas.get(i);
				// Each entry is a pair, with the key at index 0 and the value at index 1. A later
				// duplicate key overwrites the earlier one in data.
				data.put(temp[0], temp[1]);
			}
			// Types 6 and 5 upload a list of files, each entry holding a form key at index 0 and a
			// local path at index 1. Other types send the single file at getFilePath.
			if (loadItem.getFileType() == 6) {
				ArrayList<String[]> files = loadItem.getImagePaths();
				for (int i = 0; i < files.size(); i++) {
					String[] temp = files.get(i);
					File file1 = new File(temp[1]);
					if (file1 != null)
						params.put(temp[0], file1);

				}
			} else {
				if (loadItem.getFileType() == 5) {
					ArrayList<String[]> files = loadItem.getImagePaths();
					for (int i = 0; i < files.size(); i++) {
						String[] temp = files.get(i);
						File file1 = new File(temp[1]);
						if (file1 != null)
							params.put(temp[0], file1);
					}
				} else {
					File file = new File(loadItem.getFilePath());
					if (file != null) {
						// Types 2, 3 and 4 select the form key img, video or radio; any other type
						// adds no file part.
						if (loadItem.getFileType() == 2) {
							params.put("img", file);
						} else if (loadItem.getFileType() == 3) {
							params.put("video", file);
						} else if (loadItem.getFileType() == 4) {
							params.put("radio", file);
						}
					} else {
						Log.e(TAG, "file is null");
					}
				}
			}
			sendData.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// data is added outside the try, so the envelope is still sent with whatever it holds when
		// building it threw.
		params.put("data", sendData.toString());
		Log.i("上传文件接口", params.toString());
		client.post(KuWeiApplication.getInstance().getApplicationContext(),
				urlBuffer.toString(), params, handler);
	}

	/** The queue holds request params, not entities, so cancelling the requests is what stops them. */
	public void clearAllUploadS() {
		// Passing true interrupts requests already running, and clearing the map afterwards drops
		// their parameters from the queue.
		client.cancelRequests(KuWeiApplication.getInstance()
				.getApplicationContext(), true);
		uploadQueue.clear();

	}

	public void removeEndItem(LoadItem loadItem) {
		uploadQueue.remove(loadItem);
	}

	/**
	 * Returns a new list of the queued items, in HashMap iteration order rather than the order
	 * they were added.
	 */
	public ArrayList<LoadItem> getUploadList() {
		ArrayList<LoadItem> uploadList = new ArrayList<LoadItem>(
				uploadQueue.keySet());
		return uploadList;
	}

	@Override
	public void onAddItem(LoadItem loadItem) {
		// Events are passed on only while a listener is set; with no listener they are ignored.
		if (loadQueueChangeListener != null)
			loadQueueChangeListener.onAddItem(loadItem);
	}

	@Override
	public void onStopItem(LoadItem loadItem) {
		if (loadQueueChangeListener != null)
			loadQueueChangeListener.onStopItem(loadItem);
	}

	@Override
	public void onDeleteItem(LoadItem loadItem) {
		if (loadQueueChangeListener != null)
			loadQueueChangeListener.onDeleteItem(loadItem);
	}

}

/*
 * Keeps one shared registry of running downloads, keyed by URL, and starts each download as a POST
 * through a shared asynchronous HTTP client. Downloads can be cancelled one at a time or all at
 * once. A new download is refused when the registry is full or already holds the same URL. Add and
 * delete events are passed on to at most one registered listener. Separate helpers wipe or measure
 * the cached video and image directories, using SD card paths when the application reports a card
 * and app paths otherwise.
 */
package com.eldero.kuwei.logic;

import android.util.Log;

import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.listener.OnLoadQueueChangeListener;
import com.eldero.kuwei.logic.model.LoadItem;
import com.eldero.kuwei.logic.model.LoadItem.DownLoadHandler;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.Util;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.util.http.model.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 下载管理
 */
public class DownLoadManager implements OnLoadQueueChangeListener {
	private static final String TAG = "DownLoadManager";
	/**
	 * 最大同时下载数量
	 */
	public static final int MAX_DOWNLOADING_COUNT = 100;
	/**
	 * Both statics are set together by getInstance, so client is never null once an instance
	 * exists.
	 */
	private static DownLoadManager instance;
	private static AsyncHttpClient client;
	/**
	 * Holds a download from the moment it is posted until removeDownload, removeEndItem or
	 * clearAllDownloadS drops it.
	 */
	private HashMap<String, LoadItem> downloadQueue = new HashMap<String, LoadItem>();
	private OnLoadQueueChangeListener loadQueueChangeListener;

	public void setOnLoadQueueChangeListener(
			OnLoadQueueChangeListener loadQueueChangeListener) {
		this.loadQueueChangeListener = loadQueueChangeListener;
	}

	private DownLoadManager() {
	}

	public static DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * Rejects the item with a toast when the queue is full or its URL is already queued; otherwise
	 * deletes any old file, builds the request envelope, registers the item, notifies the
	 * listener, then posts.
	 */
	public void downLoad(LoadItem item) {
		if (downloadQueue.size() >= MAX_DOWNLOADING_COUNT) {
			ToastUtil.showShotToast(R.string.downloading_max);
			return;
		} else {
			if (downloadQueue.containsKey(item.getUrl())) {
				ToastUtil.showShotToast(R.string.downloading_file);
				return;
			}
			String fileName = item.getFileName();
			// Strips a prefix that ends at the last "]'}", so "{'[x]'}clip.mp4" becomes
			// "clip.mp4"; lastIndexOf plus 3 skips the marker itself.
			if (fileName.startsWith("{'[")) {
				fileName = fileName.substring(fileName.lastIndexOf("]'}") + 3);
			}
			FileHelper.deleteFile(Util.getMP4Dir() + fileName);
			JSONObject data = new JSONObject();
			JSONObject sendData = new JSONObject();
			try {
				// Each pair gives a key and a value; a repeated key keeps its last value because
				// JSONObject.put replaces it.
				ArrayList<String[]> datas = item.getSendData();
				if (datas != null && datas.size() != 0) {
					for (int i = 0; i < datas.size(); i++) {
						String temp[] = datas.get(i);
						data.put(temp[0], temp[1]);
					}
				} else {
					Log.e(TAG, "sendData is null");
				}
				sendData.put("time", System.currentTimeMillis() / 1000);
				sendData.put("system", Constant.sendParam);
				sendData.put("data", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			DownLoadHandler downLoadHandler = item.getDownLoadHandler();
			// Registered before posting, so a second call for the same URL is turned away while
			// this one runs.
			downloadQueue.put(item.getUrl(), item);
			onAddItem(item);
			client.post(KuWeiApplication.getInstance()
					.getApplicationContext(), item.getUrl(),
					new RequestParams("data", sendData.toString()),
					downLoadHandler);
		}
	}

	/**
	 * Iterates over a copy so the live map can be cleared afterwards. It sets the interrupt flag
	 * on every handler and cancels all requests for the application context. Unlike
	 * removeDownload, it fires no onDeleteItem.
	 */
	public void clearAllDownloadS() {
		HashMap<String, LoadItem> tempQueue = new HashMap<String, LoadItem>(
				downloadQueue);
		Set<Map.Entry<String, LoadItem>> set = tempQueue.entrySet();
		Iterator<Map.Entry<String, LoadItem>> iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, LoadItem> entry = iter.next();
			Object val = entry.getValue();
			DownLoadHandler downLoadHandler = ((LoadItem) val)
					.getDownLoadHandler();
			downLoadHandler.setInterrupt(true);
		}
		client.cancelRequests(KuWeiApplication.getInstance()
				.getApplicationContext(), true);
		downloadQueue.clear();
	}

	/**
	 * Does nothing for an unregistered URL. Otherwise it interrupts the handler, removes its
	 * request, drops it from the queue and notifies the listener.
	 */
	public void removeDownload(LoadItem loadItem) {
		if (downloadQueue.containsKey(loadItem.getUrl())) {
			DownLoadHandler downLoadHandler = loadItem.getDownLoadHandler();
			downLoadHandler.setInterrupt(true);
			client.removeRequest(KuWeiApplication.getInstance()
					.getApplicationContext(), true, downLoadHandler);
			downloadQueue.remove(loadItem.getUrl());
			onDeleteItem(loadItem);
		}
	}

	/**
	 * 清理下载完毕的或者下载失败的记录
	 * 
	 * @param loadItem
	 */
	public void removeEndItem(LoadItem loadItem) {
		// Only removes the entry; it neither interrupts the handler nor notifies the listener.
		downloadQueue.remove(loadItem.getUrl());
	}

	/**
	 * 获取所有的下载记录
	 * 
	 * @return
	 */
	public ArrayList<LoadItem> getDownloadList() {
		// Returns a snapshot list in HashMap order, which is unspecified.
		ArrayList<LoadItem> downloadList = new ArrayList<LoadItem>(
				downloadQueue.values());
		return downloadList;
	}

	/**
	 * 清除mp4 和图片 文件夹里的所有文件
	 */
	public void clearFile() {
		if (KuWeiApplication.getInstance().sdCardIsExist) {
			FileHelper.delAllFile(KuWeiApplication.getInstance().SD_PATH
					+ Constant.MP4_PATH);
			FileHelper.delAllFile(KuWeiApplication.getInstance().SD_PATH
					+ Constant.IMG_PATH);
		} else {
			FileHelper.delAllFile(Constant.MP4_APP_PATH);
			FileHelper.delAllFile(Constant.IMG_APP_PATH);
		}
	}

	/**
	 * 获取缓存文件大小
	 * 
	 * @return
	 */
	public long getFilesSize() {
		// Stays 0 if either size call throws, because the sum is assigned only after both succeed.
		long temp_size = 0;
		if (KuWeiApplication.getInstance().sdCardIsExist) {
			try {
				temp_size = FileHelper.getDirSize(new File(KuWeiApplication.getInstance().SD_PATH
						+ Constant.MP4_PATH))
						+ FileHelper.getDirSize(new File(KuWeiApplication.getInstance().SD_PATH
								+ Constant.IMG_PATH));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				temp_size = FileHelper.getDirSize(new File(
						Constant.MP4_APP_PATH))
						+ FileHelper.getDirSize(new File(
								Constant.IMG_APP_PATH));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return temp_size;
	}

	/**
	 * Called by downLoad; it forwards to the listener when one is set and otherwise does nothing.
	 */
	@Override
	public void onAddItem(LoadItem loadItem) {
		if (loadQueueChangeListener != null) {
			loadQueueChangeListener.onAddItem(loadItem);
		}
	}

	@Override
	public void onStopItem(LoadItem loadItem) {
		if (loadQueueChangeListener != null) {
			loadQueueChangeListener.onStopItem(loadItem);
		}
	}

	@Override
	public void onDeleteItem(LoadItem loadItem) {

		if (loadQueueChangeListener != null) {
			loadQueueChangeListener.onDeleteItem(loadItem);
		}
	}

}

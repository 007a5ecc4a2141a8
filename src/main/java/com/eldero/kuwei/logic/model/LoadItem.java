/*
 * Describes one file transfer, a download or an upload, and carries that transfer's progress
 * callbacks. The constructors fill the shared fields for each upload shape: a single video, a
 * fixed image/sound/keyword-image trio, or a caller-built list of {form key, path} pairs. In every
 * constructor the target address ends up in url. DownLoadHandler and UpLoadHandler are inner
 * classes that are created on first request and then cached, and they read and write the enclosing
 * item's fileSize, progress and fileName, so the item must be filled in before its handler is
 * first fetched. Both handlers throttle progress events and pass start, progress, end and failure
 * to one optional OnLoadListener, and a successful upload also posts the response body to
 * resultHandler.
 */
package com.eldero.kuwei.logic.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.kuwei.listener.OnLoadListener;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.BinaryHttpResponseHandler;
import com.eldero.kuwei.util.http.model.CustomMultipartEntity;
import com.eldero.kuwei.util.http.model.FileHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class LoadItem implements Serializable {
	private static final long serialVersionUID = 5513266331543779668L;

	/**
	 * Form field names used as the first element of each {key, path} pair in imagePaths.
	 */
	public static final String KEY_IMG = "img[]";
	public static final String KEY_MP4 = "video";
	public static final String KEY_SOUND = "radio";
	/**
	 * Values for type; a LoadItem defaults to DOWNLOAD until a constructor or setType changes it.
	 */
	public static final int DOWNLOAD = 0;
	public static final int UPLOAD = 1;

	// 图片
	public static final int FILE_IMG = 2;
	// 视频
	public static final int FILE_MP4 = 3;

	public static final int FILE_SOUND = 4;

	public static final int FILE_OTHER = 5;

	/**
	 * Every constructor that fills imagePaths also sets fileType to FILE_FILES.
	 */
	public static final int FILE_FILES = 6;

	private static final String TAG = "LoadItem_";
	/**
	 * Gates every Log call in both handlers.
	 */
	private static final Boolean SHOW_LOG = true;// 打印log开关

	// 共用参数
	private String filePath;// 目标地址，可以是文件路径或者是URL
	/**
	 * Stored unchanged by every constructor that takes it; this class never reads its contents.
	 */
	private ArrayList<String[]> sendData;
	/**
	 * Ordered {form key, path} pairs; getImagePaths creates an empty list when none was set, while
	 * getTuShuoPath returns the field as is and may return null.
	 */
	private ArrayList<String[]> imagePaths;
	private String url;
	private String fileName;// 保存的文件名
	private int fileType = FILE_IMG;

	/**
	 * UpLoadHandler writes the sent percentage here during a transfer and 100 on success.
	 */
	private double progress;// 加载进度：-1为发送失败，0为未发送。
	/**
	 * Must hold the total byte count before an upload reports progress, since UpLoadHandler
	 * divides by it; the list-only constructors leave it at 0.
	 */
	private long fileSize;
	private long loadSize;// 下载或上传大小，单位 B（字节）

	private int type = DOWNLOAD;

	/**
	 * Receives the upload's response body; when null, no message is posted.
	 */
	private Handler resultHandler;

	/**
	 * Single-video upload: the filePath argument becomes url, vedioPath becomes filePath, and
	 * fileType is FILE_MP4.
	 */
	public LoadItem(ArrayList<String[]> sendData, String filePath,
			String vedioPath, long fileSize, double progress, long loadSize) {
		setFilePath(vedioPath);
		setFileType(FILE_MP4);
		setProgress(progress);
		setLoadSize(loadSize);
		setFileSize(fileSize);
		setUrl(filePath);
		setType(LoadItem.UPLOAD);
		setSendData(sendData);
	}

	public LoadItem() {
	}

	/**
	 * Builds imagePaths through setTuShuoPath from imagePath, radioPath and the optional file;
	 * fileSize is left at 0.
	 */
	public LoadItem(ArrayList<String[]> sendData, String filePath,
			String imagePath, String radioPath, String file, double progress,
			long loadSize) {
		setTuShuoPath(new String[] { imagePath, radioPath, file });
		setType(LoadItem.UPLOAD);
		setFileType(LoadItem.FILE_FILES);
		setSendData(sendData);
		setUrl(filePath);
		setProgress(progress);
		setLoadSize(loadSize);
	}

	public LoadItem(ArrayList<String[]> sendData, String filePath,
			ArrayList<String[]> paths, double progress, long loadSize) {
		setFileType(LoadItem.FILE_FILES);
		setImagePaths(paths);
		setUrl(filePath);
		setType(LoadItem.UPLOAD);
		setSendData(sendData);
		setProgress(progress);
		setLoadSize(loadSize);
	}

	/**
	 * Same as the previous constructor, but it also sets resultHandler so that a successful upload
	 * posts its response.
	 */
	public LoadItem(ArrayList<String[]> sendData, String filePath,
			ArrayList<String[]> paths, double progress, long loadSize,
			Handler handler) {
		setFileType(LoadItem.FILE_FILES);
		setImagePaths(paths);
		setUrl(filePath);
		setType(LoadItem.UPLOAD);
		setSendData(sendData);
		setProgress(progress);
		setLoadSize(loadSize);
		this.resultHandler = handler;
	}

	/**
	 * Pairs are added in the order video, img[], then keyword_img only when keywordPath is
	 * non-empty; loadLength becomes fileSize, the upload progress denominator.
	 */
	public LoadItem(ArrayList<String[]> sendData, String filePath,
			String videoPath, String videoImgePath, String keywordPath,
			long loadLength, double progress, long loadSize) {

		ArrayList<String[]> paths = new ArrayList<String[]>();
		paths.add(new String[] { LoadItem.KEY_MP4, videoPath });
		paths.add(new String[] { LoadItem.KEY_IMG, videoImgePath });
		if (keywordPath != null && !"".equals(keywordPath))
			paths.add(new String[] { "keyword_img", keywordPath });
		setImagePaths(paths);
		setFileType(LoadItem.FILE_FILES);
		setProgress(progress);
		setLoadSize(loadSize);
		setFileSize(loadLength);
		setUrl(filePath);
		setType(LoadItem.UPLOAD);
		setSendData(sendData);
	}

	/**
	 * Sets every shared field directly, including type, so this constructor also serves downloads.
	 */
	public LoadItem(String filePath, int type, String fileName, String url,
			int fileType, double progress, long fileSize, long loadSize,
			ArrayList<String[]> sendData) {
		setFilePath(filePath);
		setFileName(fileName);
		setFileType(fileType);
		setProgress(progress);
		setLoadSize(loadSize);
		setFileSize(fileSize);
		setUrl(url);
		setType(type);
		setSendData(sendData);
	}

	/**
	 * Appends to any existing list rather than replacing it, so a second call adds a second set of
	 * pairs; path needs at least three elements, and path[0] and path[1] are added even when null.
	 */
	public void setTuShuoPath(String[] path) {
		if (imagePaths == null)
			imagePaths = new ArrayList<String[]>();
		imagePaths.add(new String[] { LoadItem.KEY_IMG, path[0] });
		imagePaths.add(new String[] { LoadItem.KEY_SOUND, path[1] });
		if (path[2] != null && !"".equals(path[2]))
			imagePaths.add(new String[] { "keyword_img", path[2] });
	}

	public ArrayList<String[]> getTuShuoPath() {
		return imagePaths;
	}

	public void setSendData(ArrayList<String[]> sendData) {
		this.sendData = sendData;
	}

	public ArrayList<String[]> getSendData() {
		return sendData;
	}

	public void setImagePaths(ArrayList<String[]> paths) {
		this.imagePaths = paths;
	}

	public ArrayList<String[]> getImagePaths() {
		if (imagePaths == null)
			imagePaths = new ArrayList<String[]>();
		return imagePaths;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getLoadSize() {
		return loadSize;
	}

	public void setLoadSize(long loadSize) {
		this.loadSize = loadSize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 下载句柄
	 * 
	 */
	private DownLoadHandler downloadHandler;

	/**
	 * Built once from filePath and fileName as they are at the first call; later setFilePath or
	 * setFileName calls do not reach the cached handler.
	 */
	public DownLoadHandler getDownLoadHandler() {
		if (downloadHandler == null)
			downloadHandler = new DownLoadHandler();
		return downloadHandler;
	}

	/**
	 * 上传句柄
	 * 
	 */
	private UpLoadHandler uploadHandler;

	/**
	 * Cached like the download handler, so the throttle baseline and the listener carry across
	 * calls for this item.
	 */
	public UpLoadHandler getUpLoadHandler() {
		if (uploadHandler == null) {
			uploadHandler = new UpLoadHandler();
		}
		return uploadHandler;
	}

	public Handler getResultHandler() {
		return resultHandler;
	}

	public void setResultHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public class DownLoadHandler extends FileHttpResponseHandler implements
			OnLoadListener {
		OnLoadListener loadListener;
		/**
		 * Last reported percentage (0 to 100), used to throttle onLoading.
		 */
		double thisProgress;

		public DownLoadHandler(String filePath, String fileName) {
			super(filePath, fileName);
		}

		public DownLoadHandler() {
			super(LoadItem.this.getFilePath(), LoadItem.this.getFileName());
		}

		@Override
		public void onSuccess(byte[] fileData) {
			onStartLoad(LoadItem.this);
			// Resetting the baseline lets a reused handler report from zero again.
			thisProgress = 0;
		}

		@Override
		public void onProgress(long totalLength, long progress, long deltLength) {
			// Converts bytes to a percentage, e.g. 500 of 2000 gives 25.0; because this is double
			// division, a zero total yields Infinity or NaN instead of throwing.
			double thisCurrent = progress / (double) totalLength * 100;
			if (SHOW_LOG) {
				Log.i(TAG + "当前进度:", thisCurrent + "");
			}
			// The baseline moves only when an event fires: from 25.0, a step to 25.6 is skipped
			// but 26.1 is reported. Every value at 99.5 or above is reported.
			if ((thisCurrent - thisProgress) >= 1 || thisCurrent >= 99.5) {
				thisProgress = thisCurrent;

				onLoading(LoadItem.this);
			}
			// Completion is signalled here when progress reaches 100, not from onSuccess.
			if (thisCurrent >= 100)
				onEndLoad(LoadItem.this);

		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (SHOW_LOG)
				Log.e(TAG + "onFailure", error.toString());
			onFailureLoad(LoadItem.this);
		}

		@Override
		public void onStartLoad(LoadItem item) {
			if (loadListener != null)
				loadListener.onStartLoad(item);
		}

		@Override
		public void onLoading(LoadItem item) {
			if (loadListener != null)
				loadListener.onLoading(item);

		}

		@Override
		public void onEndLoad(LoadItem item) {
			if (loadListener != null)
				loadListener.onEndLoad(item);

		}

		@Override
		public void onFailureLoad(LoadItem item) {
			if (loadListener != null)
				loadListener.onFailureLoad(item);

		}

		/**
		 * Null is ignored, so once a listener is set this method cannot clear it.
		 */
		public void setOnLoadListener(OnLoadListener listener) {
			if (listener != null)
				this.loadListener = listener;

		}

	}

	public class UpLoadHandler extends BinaryHttpResponseHandler implements
			OnLoadListener {
		/**
		 * Last reported fraction (0 to 1) of fileSize.
		 */
		double thisProgress = 0;

		CustomMultipartEntity.ProgressListener listener = new CustomMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				// Treats num as the bytes sent so far, e.g. 250 of a 1000-byte fileSize gives
				// 0.25.
				double thisCurrent = (double) num / (double) LoadItem.this.getFileSize();
				if (SHOW_LOG)
					Log.i(TAG, "上传进度：" + num + "/" + LoadItem.this.getFileSize() + "  =  "
							+ thisCurrent);
				// From a baseline of 0.20, num 250 (0.25) is reported and stored as progress 25.0,
				// while 205 (0.205) is not; every callback at 0.995 or above is reported.
				if ((thisCurrent - thisProgress) >= 0.01 || thisCurrent >= 0.995) {// 大于1%或大于99.5%显示
					thisProgress = thisCurrent;
					LoadItem.this.setProgress(thisCurrent * 100);
					onLoading(LoadItem.this);
				}

			}
		};

		@Override
		public void onStartLoad(LoadItem item) {
			if (loadListener != null)
				loadListener.onStartLoad(item);
		}

		@Override
		public void onLoading(LoadItem item) {
			if (loadListener != null)
				loadListener.onLoading(item);
		}

		@Override
		public void onEndLoad(LoadItem item) {
			if (loadListener != null)
				loadListener.onEndLoad(item);
		}

		@Override
		public void onFailureLoad(LoadItem item) {
			if (loadListener != null)
				loadListener.onFailureLoad(item);
		}

		OnLoadListener loadListener;

		/**
		 * Unlike DownLoadHandler, this accepts null and so can detach the listener.
		 */
		public void setOnLoadListener(OnLoadListener listener) {
			this.loadListener = listener;

		}

		@Override
		public void onFailure(Throwable error, byte[] binaryData) {
			// -1 marks a failed send, following the progress field's convention.
			LoadItem.this.setProgress(-1);
			onFailureLoad(LoadItem.this);
			if (SHOW_LOG)
				Log.e(TAG + "上传失败:", LoadItem.this.getFileName());
			ToastUtil.showShotToast("发送失败");

		}

		@Override
		public void onSuccess(byte[] binaryData) {
			// Progress and onEndLoad are set before the response is posted, so the listener sees
			// 100 first.
			LoadItem.this.setProgress(100);
			onEndLoad(LoadItem.this);
			// Decodes the body with the platform default charset.
			String o = new String(binaryData);
			if (resultHandler != null) {
				// The message carries what 385 and the body under the Bundle key msg, and it is
				// delivered on resultHandler's own looper thread.
				Message msg = new Message();
				msg.what = 385;
				Bundle b = new Bundle();
				b.putString("msg", o);
				msg.setData(b);
				resultHandler.sendMessage(msg);
			}
		}

		/**
		 * Exposes the transfer callback to code that reports upload bytes through
		 * CustomMultipartEntity.ProgressListener.
		 */
		public CustomMultipartEntity.ProgressListener getListener() {
			return listener;
		}

	}

}

/*
 * Returns bitmaps by URL from three places in turn: a memory map of soft references, an image file
 * on disk found by ImageDisk, or a download through DownLoadManager. When a bitmap is found in
 * memory or on disk it is returned at once. Otherwise the method starts a download and returns
 * null, and the callback later gets the decoded file, or null on failure. All map access is
 * serialized on one static lock. getADBitmap follows the same path but decodes with
 * ImageDisk.getAdBitmap.
 */
package com.eldero.kuwei.logic;

import android.graphics.Bitmap;

import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.listener.OnLoadListener;
import com.eldero.kuwei.logic.model.LoadItem;
import com.eldero.kuwei.util.ImageDisk;
import com.eldero.kuwei.util.Util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageManager {
	/**
	 * A zero-length array is used only as the monitor for imageCache reads and writes.
	 */
	private static byte[] LOCK = new byte[0];
	
	private static ImageManager instance = null; // 单例
	
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure while the
	 * key stays, so a hit can still yield null.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	
	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}
	private ImageManager(){
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	//回调接口
    public interface ImageCallback{
        /**
         * Called with the bitmap, or null after a failed download, plus the URL that was
         * requested.
         */
        public void imageLoaded(Bitmap imageDrawable , String imageName);
    }
	
    /**
     * 向外提供的加载图片的方法
     * @param url
     * @param imageCallback
     * @return
     */
	public Bitmap getBitmap(final String url , final ImageCallback imageCallback) {
		Bitmap bitmap = null;
		synchronized (LOCK) {
			if (imageCache.containsKey(url)) {
				bitmap = (Bitmap) imageCache.get(url).get();
				// The entry exists but its bitmap was reclaimed, so the file is decoded from disk
				// again.
				if (bitmap == null) {
					String nameTemp = Util.getImgFileName(url);
					// The folder depends on sdCardIsExist: SD_PATH plus IMG_PATH when true,
					// IMG_APP_PATH otherwise, each followed by the name from Util.getImgFileName.
					if (KuWeiApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getBitmap(KuWeiApplication.getInstance().SD_PATH + Constant.IMG_PATH + nameTemp);
					} else {
						bitmap = ImageDisk.getIntance().getBitmap(Constant.IMG_APP_PATH + nameTemp);
					}
				}
			} else {
				String nameTemp = Util.getImgFileName(url);
				// A file already on disk is decoded and put into memory, so the next call for this
				// URL is a map hit.
				if (ImageDisk.getIntance().contains(nameTemp)) {
					if (KuWeiApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getBitmap(KuWeiApplication.getInstance().SD_PATH + Constant.IMG_PATH + nameTemp);
					} else {
						bitmap = ImageDisk.getIntance().getBitmap(Constant.IMG_APP_PATH + nameTemp);
					}
					
					// addBitmap locks LOCK again; Java monitors are reentrant, so the thread that
					// already holds it does not block.
					addBitmap(url, bitmap);
				} else {
					// A null URL returns null and starts no download.
					if (url == null) {
						bitmap = null;
					} else {
						// The download saves the file under the same name the disk lookups use, in
						// the application's image path, so a later call finds it.
						LoadItem downloadItem = new LoadItem();
						downloadItem.setFileName(nameTemp);
						downloadItem.setFilePath(KuWeiApplication.getInstance().getImagePath());
						downloadItem.setFileType(2);
						downloadItem.getDownLoadHandler().setOnLoadListener(new OnLoadListener() {
							
							@Override
							public void onStartLoad(LoadItem item) {
							}
							
							@Override
							public void onLoading(LoadItem item) {
							}
							
							@Override
							public void onFailureLoad(LoadItem item) {
								// On failure the callback still fires, with a null bitmap.
								imageCallback.imageLoaded(null, url);
							}
							
							@Override
							public void onEndLoad(LoadItem item) {
								// After the download ends, the saved file is decoded from disk by
								// the same name and passed to the callback.
								String nameTemp = Util.getImgFileName(url);
								Bitmap bitmap1 = null;
								if (KuWeiApplication.getInstance().sdCardIsExist) {
									bitmap1 = ImageDisk.getIntance().getBitmap(KuWeiApplication.getInstance().SD_PATH + Constant.IMG_PATH + nameTemp);
								} else {
									bitmap1 = ImageDisk.getIntance().getBitmap(Constant.IMG_APP_PATH + nameTemp);
								}
								imageCallback.imageLoaded(bitmap1, url);
							}
						});
						// The download is only queued here; this call returns null and the result
						// comes later through the callback.
						DownLoadManager.getInstance().downLoad(downloadItem);
					}
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Same lookup order as getBitmap; only the decoding call differs.
	 */
	public Bitmap getADBitmap(final String url , final ImageCallback imageCallback) {
		Bitmap bitmap = null;
		synchronized (LOCK) {
			if (imageCache.containsKey(url)) {
				bitmap = (Bitmap) imageCache.get(url).get();
				if (bitmap == null) {
					String nameTemp = Util.getImgFileName(url);
					if (KuWeiApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getAdBitmap(KuWeiApplication.getInstance().SD_PATH + Constant.IMG_PATH + nameTemp);
					} else {
						bitmap = ImageDisk.getIntance().getAdBitmap(Constant.IMG_APP_PATH + nameTemp);
					}
				}
			} else {
				String nameTemp = Util.getImgFileName(url);
				if (ImageDisk.getIntance().contains(nameTemp)) {
					if (KuWeiApplication.getInstance().sdCardIsExist) {
						bitmap = ImageDisk.getIntance().getAdBitmap(KuWeiApplication.getInstance().SD_PATH + Constant.IMG_PATH + nameTemp);
					} else {
						bitmap = ImageDisk.getIntance().getAdBitmap(Constant.IMG_APP_PATH + nameTemp);
					}
					addBitmap(url, bitmap);
				} else {
					if (url == null) {
						bitmap = null;
					} else {
						LoadItem downloadItem = new LoadItem();
						downloadItem.setFileName(nameTemp);
						downloadItem.setFilePath(KuWeiApplication.getInstance().getImagePath());
						downloadItem.setFileType(2);
						downloadItem.getDownLoadHandler().setOnLoadListener(new OnLoadListener() {
							
							@Override
							public void onStartLoad(LoadItem item) {
							}
							
							@Override
							public void onLoading(LoadItem item) {
							}
							
							@Override
							public void onFailureLoad(LoadItem item) {
								imageCallback.imageLoaded(null, url);
							}
							
							@Override
							public void onEndLoad(LoadItem item) {
								String nameTemp = Util.getImgFileName(url);
								Bitmap bitmap1 = null;
								if (KuWeiApplication.getInstance().sdCardIsExist) {
									bitmap1 = ImageDisk.getIntance().getAdBitmap(KuWeiApplication.getInstance().SD_PATH + Constant.IMG_PATH + nameTemp);
								} else {
									bitmap1 = ImageDisk.getIntance().getAdBitmap(Constant.IMG_APP_PATH + nameTemp);
								}
								imageCallback.imageLoaded(bitmap1, url);
							}
						});
						DownLoadManager.getInstance().downLoad(downloadItem);
					}
				}
			}
		}
		return bitmap;
	}
	
	public void addBitmap(String url, Bitmap bitmap) {
		synchronized (LOCK) {
			// A repeated URL replaces the earlier entry; a null bitmap is stored as a reference to
			// null, which later lookups treat as reclaimed.
			SoftReference<Bitmap> temp = new SoftReference<Bitmap>(bitmap) ;
			imageCache.put(url, temp);
		}
	}
}

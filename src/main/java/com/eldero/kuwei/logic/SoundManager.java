/*
 * Turns a sound URL into a local file path and downloads the file when it is not cached yet. The
 * file name comes from Util.getImgFileName and is looked up through ImageDisk. On a hit, it
 * returns the path under the SD card folder or the app folder, depending on sdCardIsExist. On a
 * miss, it queues a LoadItem with DownLoadManager and returns an empty string, so a usable path
 * appears only on a later call after the download has ended.
 */
package com.eldero.kuwei.logic;

import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.listener.OnLoadListener;
import com.eldero.kuwei.logic.model.LoadItem;
import com.eldero.kuwei.util.ImageDisk;
import com.eldero.kuwei.util.Util;

/**声音管理器
 *
 */
public class SoundManager {

	private static SoundManager instance = null;
	/**
	 * The lock for getSoundPath, so only one thread at a time checks the cache and queues a
	 * download.
	 */
	private static byte[] lock = new byte[0];

	private SoundManager() {
		
	}

	public static SoundManager getInstance() {
		if(instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
	
	/**获取声音路径
	 * @param url
	 */
	public String getSoundPath(final String url) {
		synchronized (lock) {
			String md5_name=Util.getImgFileName(url);
				if(ImageDisk.getIntance().contains(md5_name)){
					if(KuWeiApplication.getInstance().sdCardIsExist){
						ImageDisk.getIntance().getBitmap(KuWeiApplication.getInstance().SD_PATH+Constant.IMG_PATH+md5_name);
					}else{
						ImageDisk.getIntance().getBitmap(Constant.IMG_APP_PATH+md5_name);
					}
					return KuWeiApplication.getInstance().sdCardIsExist ? KuWeiApplication.getInstance().SD_PATH+Constant.IMG_PATH+md5_name : Constant.IMG_APP_PATH+md5_name;
				} 
				// This null check runs after the cache lookup, so a null url still goes through
				// getImgFileName and ImageDisk first.
				if(url == null) {
					return null;
				}
				
				LoadItem downloadItem = new LoadItem();
				downloadItem.setFileName(md5_name);
				downloadItem.setFilePath(KuWeiApplication.getInstance().getImagePath());
				downloadItem.setFileType(2);
				downloadItem.getDownLoadHandler().setOnLoadListener(new OnLoadListener() {
					
					@Override
					public void onStartLoad(LoadItem loadItem) {}
					
					@Override
					public void onLoading(LoadItem loadItem) {}
					
					@Override
					public void onFailureLoad(LoadItem loadItem) {}
					
					@Override
					public void onEndLoad(LoadItem loadItem) {
						String md5_name=Util.getImgFileName(url);
						if(KuWeiApplication.getInstance().sdCardIsExist){
							ImageDisk.getIntance().getBitmap(KuWeiApplication.getInstance().SD_PATH+Constant.IMG_PATH+md5_name);
						}else{
							ImageDisk.getIntance().getBitmap(Constant.IMG_APP_PATH+md5_name);
						}
					}
				});
				DownLoadManager.getInstance().downLoad(downloadItem);
				// An empty string means a download was queued; null is returned only for a null
				// url.
				return "";

		}
	}

}

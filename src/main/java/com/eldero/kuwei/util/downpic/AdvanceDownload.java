/*
 * Downloads images into one directory on a thread pool and shows them as the background of a
 * single ImageView. addDownload queues a download. On success it records the url→path pair and
 * sends the url to the handler, which sets the view only when that url is the one last given to
 * loadImage. loadImage stores that url and view, and if a file named after the url already exists
 * in the directory, it shows it at once. The map is locked on itself because the worker threads
 * write it and the handler reads it.
 */
package com.eldero.kuwei.util.downpic;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdvanceDownload {
	private HashMap<String, String> map;//存放key为下载图片url  ,value为图片保存地址
	private String filePath;
	private ThreadPoolExecutor tpe;
	private String myUrl;
	private ImageView imageView;
	public AdvanceDownload(String filePath){
		this.filePath = filePath;
		map = new HashMap<String, String>();
		// With the bounded queue, one thread runs while up to 20 downloads wait; more threads (up
		// to 20) start only once the queue is full, and past that the oldest waiting download is
		// dropped.
		tpe = new ThreadPoolExecutor(1, 20, 100, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(20),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	/**
	 *  添加多个图片下载
	 * @param url
	 */
	public void addDownload(final String url){
		tpe.execute(new Runnable() {
			public void run() {
				File file = DownFileUtil.downloadSoleFile(url, filePath);
				// A failed download sends no message, so the view keeps what it had.
				if(file != null){
					synchronized (map) {
						map.put(url, file.toString());
					}
					Message m = new Message(); 
					Bundle bundle = new Bundle(); 
					bundle.putString("url", url);
					m.setData(bundle);
					m.what = 0;
					handler.sendMessage(m);
				}
			}
		});
	}
	/**
	 * 加载图片
	 * @param url
	 * @param imageView
	 */
	public void loadImage(final String url, ImageView imageView){
		myUrl = url;
		this.imageView = imageView;
		File file = new File(filePath);
		File[] files = file.listFiles();
		
		// If no file in the directory has the name DownFileUtil.getUrlName gives for url, the view
		// is left as it is, and the handler sets it once a download of the same url finishes.
		for(int i = 0; files != null && i < files.length; i++){
			String nameString_ = DownFileUtil.getUrlName(url);
			File file_ = files[i];
			if(file_.getName().equals(nameString_)){
				imageView.setBackgroundDrawable(getDrawable(file_.toString()));
				return;
			}
		}
	}
	
	/**
	 * The Handler is made with no Looper argument, so it runs on the thread that built this object
	 * and needs that thread to have a Looper.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				String url_ = msg.getData().getString("url");
				// A download that finishes for an older url is not shown, though its path stays in
				// map.
				if(url_.equals(myUrl)){
					String path;
					synchronized (map) {
						path = map.get(url_);
					}
					imageView.setBackgroundDrawable(getDrawable(path));
				}
			}
		}
	};
	
	/**
	 * 根据文件路径获取图片Drawable，文件不存在时返回null
	 * @param path
	 * @return
	 */
	private BitmapDrawable getDrawable(String path){
		// A null or empty path, or a path with no file, gives a null drawable rather than an
		// attempt to decode.
		if("".equals(path) || path == null){
			return null;
		}
		File f = new File(path);
		if(f.exists()){
			return new BitmapDrawable(BitmapFactory.decodeFile(path));
		}else{
			return null;
		}
			
	}
}

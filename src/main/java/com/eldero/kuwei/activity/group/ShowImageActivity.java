/*
 * Shows one full-screen image picked by the launching intent's extras. Type 1 loads the "url"
 * extra through a screen-sized ImageFetcher backed by the shared "http" cache, and type 2 decodes
 * the local "path" extra directly. A tap on the image closes the activity. For type 1 only, a long
 * press offers to save the displayed image as a PNG under the application's image directory.
 */
package com.eldero.kuwei.activity.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.ImageUtil;
import com.eldero.kuwei.util.StringUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;

import java.util.Date;

public class ShowImageActivity extends FragmentActivity{
	private ImageView show_img;
	private int type;
	private ImageFetcher fetcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		show_img =(ImageView)findViewById(R.id.show_img);
		// The fetcher bounds come from the screen size held by KuWeiApplication, and onCreate must
		// create the fetcher before initData uses it.
		fetcher = new ImageFetcher(this, KuWeiApplication.getInstance().screenWidth, KuWeiApplication.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		initData();
	}
	
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras. A missing "type" falls back to 1, the remote case, and any
		// other value loads nothing but still closes on tap.
		type=bundle.getInt("type",1);
		String url = bundle.getString("url");
		String path= bundle.getString("path");
		if (type==1) {
			fetcher.loadImage(url,show_img);
		}
		
		if(type==2) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 2000x1500 file decodes to 1000x750, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bm =BitmapFactory.decodeFile(path, options);
			show_img.setImageBitmap(bm);
		}
		show_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//长按监听
		if (type==1) {
			// Saving is offered only for type 1, so a local file shown as type 2 responds only to
			// taps.
			show_img.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					new AlertDialog.Builder(ShowImageActivity.this)
							.setTitle("提示").setMessage("保存图片?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The saved picture is whatever drawable the view
											// shows at that moment, converted to a Bitmap by
											// ImageUtil.
											Drawable drawable = show_img
													.getDrawable();
											Bitmap bitmap = ImageUtil
													.drawableToBitmap(drawable);
											Date date = new Date();
											// The file name comes from the current time through
											// StringUtil.getImgString, and ".png" is appended
											// after the application's image directory.
											String imgName = StringUtil
													.getImgString(date);
											String imagePath = KuWeiApplication
													.getInstance()
													.getImagePath() + imgName + ".png";
											FileHelper.cpAssets(bitmap,
													imagePath);
											// The toast names the directory, not the full file
											// path.
											Toast.makeText(
													getApplicationContext(),
													"图片已保存至"
															+ KuWeiApplication
																	.getInstance()
																	.getImagePath(),
													Toast.LENGTH_SHORT).show();

										}
									}).setNegativeButton("取消", null).show();

					// Returning true consumes the long press, so the click listener does not
					// run.
					return true;
				}
			});
		}
	}
	

}

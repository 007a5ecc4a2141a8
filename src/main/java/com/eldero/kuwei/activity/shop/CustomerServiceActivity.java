/*
 * Lets the user file an after-sales request for one order by typing an explanation, attaching
 * images, and submitting. Images come from a gallery picker or the camera. Each one lands in two
 * lists that are shared with the grid's AddImageAdapter: bitMaps, which holds decoded bitmaps with
 * their paths, and paths, which holds the file locations to upload. sendPost hands paths and a
 * JSON payload to TopLifeManager.upload2, and the result comes back to this activity through
 * ResponseI, where success closes the screen. The order_id extra must be present, because initData
 * reads it unconditionally.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.group.ShowImageActivity;
import com.eldero.kuwei.group.image.AddImageAdapter;
import com.eldero.kuwei.group.image.ImageActivity;
import com.eldero.kuwei.listener.ResponseI;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ImageParam;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.PhoneUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.view.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceActivity extends BaseActivity implements
		ResponseI {

	/**
	 * Holds the user's explanation, which must be non-empty before submission.
	 */
	private EditText e_reson;
	private LinearLayout linear_tel;
	private Button b_edit;

	GridView gridView;
	AddImageAdapter adapter;
	TopLifeManager manager;
	/* 上传图片 */
	private List<ImageParam> bitMaps = new ArrayList<ImageParam>();
	/**
	 * Sent as the "img" upload list. New gallery images are inserted at the front of bitMaps but
	 * appended here, so the two lists can differ in order.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private String t_info;
	/**
	 * Counter appended to saved camera file names so successive captures in this activity get
	 * distinct files.
	 */
	private int index = 0;
	private int order_id;

	/**
	 * Finishes the activity when it receives message 385. The no-argument constructor binds to the
	 * looper of the thread that creates it.
	 */
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		public EventHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 385:
				finish();
				break;
			}
		}

	}

	public EventHandler handler = new EventHandler();

	/**
	 * Handles the photo popup's buttons, dismissing it first. Camera results return under request
	 * code 3, and the gallery picker receives the current image count as "size".
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				startActivityForResult(getImageByCamera, 3);
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent();
				intent.putExtra("size", adapter.getImaSize());
				intent.setClass(CustomerServiceActivity.this, ImageActivity.class);
				startActivityForResult(intent, 100);
				break;
			default:
				break;
			}
		}
	};
	SelectPicPopupWindow menuWindow; // 选择图片弹出框

	@Override
	protected void initView() {
		addContent(R.layout.activity_customer_service);
		initTitleView();
		e_reson = (EditText) findViewById(R.id.e_reson);
		linear_tel = (LinearLayout) findViewById(R.id.linear_tel);
		b_edit = (Button) findViewById(R.id.b_edit);
		gridView = (GridView) findViewById(R.id.linear_upload);
		adapter = new AddImageAdapter(this, bitMaps, paths);
		gridView.setAdapter(adapter);
		// The grid has one "add" tile plus one tile per image. The two checks below are
		// independent, so a tap takes at most one of the paths.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the add tile hides the soft keyboard so it doesn't cover the popup, then
				// shows a new popup anchored to the bottom of p_linear.
				if (adapter.getAddPosition() != -1
						&& position == adapter.getAddPosition()) {
					// 隐藏键盘
					((InputMethodManager) getSystemService("input_method"))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 2);
					
					menuWindow = new SelectPicPopupWindow(CustomerServiceActivity.this,
							itemsOnClick);
					menuWindow
							.showAtLocation((View) findViewById(R.id.p_linear),
									Gravity.BOTTOM | android.view.Gravity.CENTER,
									0, 0);
					adapter.notifyDataSetChanged();
				}

				// Any other tile opens a preview of that image's path, with type 2.
				if (position != adapter.getAddPosition()
						&& adapter.getImaSize() > 0) {
					String path = bitMaps.get(position).path;
					Intent intent = new Intent();
					intent.setClass(CustomerServiceActivity.this, ShowImageActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			}
		});
	}

	private void initTitleView() {
		{
			setTitleText("申请售后");
			setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		// getExtras() is dereferenced directly, so launching without extras throws.
		order_id = getIntent().getExtras().getInt("order_id");

		linear_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtil.call(CustomerServiceActivity.this,"4000123456","联系客服  4000123456 ？");
			}
		});

		b_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The remark is captured here and read later by sendPost.
				t_info = e_reson.getText().toString();
				if (t_info.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"请填写您的说明", Toast.LENGTH_SHORT)
							.show();
				} else {
					sendPost();
				}
			}
		});

	}

	/**
	 * The first branch tests resultCode (20) regardless of the request. The camera branch tests
	 * requestCode 3.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			List<String> imgIds = (List<String>) data
					.getSerializableExtra("imageIds");
			// 对这些imgIds中的照片进行加载适配
			for (int i = 0; i < imgIds.size(); i++) {

				// Decoding takes two passes: a bounds-only decode reads the dimensions, a sample
				// size is computed from them, and then the real, downsampled bitmap is decoded.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgIds.get(i), opts);
				opts.inSampleSize = computeSampleSize(opts, -1, 107584);
				opts.inJustDecodeBounds = false;

				try {
					Bitmap bm = BitmapFactory.decodeFile(imgIds.get(i), opts);
					bitMaps.add(i,new ImageParam(ImageParam.imgKey,bm,imgIds.get(i)));
					paths.add(imgIds.get(i));
				} catch (OutOfMemoryError err) {
				}
			}
			adapter.notifyDataSetChanged();
		// 相机
		} else if (requestCode == 3) { // 相机
			// The camera returns a bitmap in the "data" extra. If the intent carries a URI, its
			// string becomes the upload path. If getData() is null, toString throws, the catch
			// saves the bitmap to a file instead, and the bitMaps entry keeps path "".
			if (data != null) {
				Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
				String path="";
				try {
					path = data.getData().toString();
					if(path!=null&&path.length()>0){
						paths.add(path);
					}else{
						savePicture(myBitmap);
					}
				} catch (Exception e) {
					savePicture(myBitmap);
					if(e!=null)
					e.printStackTrace();
				}
				bitMaps.add(0,new ImageParam(ImageParam.imgKey,myBitmap,path));
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Writes the bitmap to post_picture<index>.png in the app's image directory and records that
	 * file for upload.
	 */
	public void savePicture(Bitmap myBitmap) {
		String path = KuWeiApplication.getInstance().getImagePath()
				+ "post_picture" + index + ".png";
		index++;
		FileHelper.cpAssets(myBitmap, path);
		paths.add(path);
	}

	/**
	 * Rounds the initial factor up to a power of two while it is at most 8, and to a multiple of 8
	 * above that. For example, 3 becomes 4, 5 becomes 8, and 11 becomes 16.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that keeps the pixel count under maxNumOfPixels.
	 * upperBound is the largest factor that keeps both sides at least minSideLength. A value of -1
	 * disables that limit. For a 4000×3000 image with 107584: 12,000,000/107584 ≈ 111.5, whose
	 * square root is ≈ 10.56, so lowerBound is 11. With minSideLength -1 the method returns 11,
	 * which computeSampleSize turns into 16.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Builds user_id, order_id and remark into JSON and wraps it through JsonUtil.zuZhuang1 under
	 * "data", next to "img". The upload is asynchronous, so the "uploading" toast appears at once
	 * and the outcome arrives in OnSuccess or onFailure.
	 */
	public void sendPost() {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", com.eldero.bqc.bean.UserInfo.getInstance().getId());
			object.put("order_id", order_id);
			object.put("remark", t_info);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", paths);
			map.put("data", JsonUtil.zuZhuang1(this, object));
			manager.upload2(CustomerServiceActivity.this, "Mall/addSaleAction", "申请售后",
					map, this);
			ToastUtil.showShotToast("正在上传");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	public void OnSuccess(JSONObject obj) {
		Log.i("售后申请", obj.toString());
		ToastUtil.showShotToast("申请成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFailure() {
		ToastUtil.showLongToast("提交失败！");
	}
}

/*
 * Composes a post made of one picture and a recorded voice clip, with optional keyword text and a
 * second keyword picture. The int extra "status" picks the mode: 1 posts a new subject to
 * circle_id, 2 comments on subject_id. Tapping either image opens a popup whose choices start the
 * camera or gallery, and onActivityResult stores the result in fixed files under the application
 * image path. SoundRecorderListener reports recordings to ResultHandler, which sets isVoice and
 * voiceTime. The title's send button runs sendData, which needs both a picture and a recording.
 * Mode 1 uploads through UpLoadManager and hears back via handler; mode 2 uses manager.upload2
 * with OnSuccess and onFailure as callbacks.
 */
package com.eldero.kuwei.activity.group;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.listener.ResponseI;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.logic.UpLoadManager;
import com.eldero.kuwei.logic.model.LoadItem;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.ImageUtil;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.sound.SoundRecorderListener;
import com.eldero.kuwei.view.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureSayActivity extends BaseActivity implements ResponseI {

	/**
	 * Defaults to 0 when no extras are passed; sendData only sends for 1 or 2.
	 */
	private int status = 0;
	/**
	 * Kept as a string; only mode 2 replaces the default.
	 */
	private String subject_id = "0";
	private ImageView picture;
	private Button voice_BT;
	private boolean isVoice = false; // 是否已录音
	private int voiceTime = 0;
	/**
	 * Main picture: a saved file path or the camera's content URI string. sendData refuses to send
	 * while it is null.
	 */
	private String imagePath = null;
	/**
	 * Keyword picture file; when null, the upload passes imagePath in its place.
	 */
	private String imagePath1 = null;
	private String voicePath = null;
	private CheckBox check_top;
	TopLifeManager manager;
	/**
	 * Static, so it is shared by all instances; a caller sets it true so initData auto-opens the
	 * camera or gallery once, and it is cleared at once so a re-created screen doesn't open it
	 * again.
	 */
	private static boolean isFirst = false;// 是否是第一次点击
	SelectPicPopupWindow menuWindow;
	String circle_id;
	LinearLayout daren;
	EditText e7;
	ImageView img_upload;
	Uri photoUri;
	private Bitmap myBitmap;
	private Bitmap myBitmap1;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	private ResultHandler resultHandler = new ResultHandler();
	
	/**
	 * Holds the JPEG bytes, at quality 100, of the last camera keyword picture.
	 */
	private byte[] mContent;
	@Override
	protected void initView() {
		this.addContent(R.layout.activity_picture_say);
		picture = (ImageView) findViewById(R.id.picture);
		voice_BT = (Button) findViewById(R.id.voice_bt);
		
		check_top = (CheckBox) findViewById(R.id.check_top);
		initTitleView();
		img_upload = (ImageView) this.findViewById(R.id.img_upload);
		// The keyword picture's popup uses itemsOnClick1, whose request codes 5 and 6 route
		// results to img_upload rather than picture.
		img_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(PictureSayActivity.this, itemsOnClick1);
				menuWindow.showAtLocation((View) PictureSayActivity.this.findViewById(R.id.p_linear), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		e7 = (EditText) this.findViewById(R.id.e7);
		// initData sets daren's visibility, so these lookups must have run first.
		daren=(LinearLayout) this.findViewById(R.id.daren);
	}
 
	public static boolean isFirst() {
		return isFirst;
	}

	public static void setFirst(boolean isFirst) {
		PictureSayActivity.isFirst = isFirst;
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		Bundle paramBundle = this.getIntent().getExtras();
		// Read outside the bundle check as well, so circle_id is set even in mode 0.
		circle_id = this.getIntent().getStringExtra("circle_id");
		if (null != paramBundle) {
			status = paramBundle.getInt("status");
			if(status==1){
				circle_id = this.getIntent().getStringExtra("circle_id");
				// Circle "54" hides the daren section; the same id adds sflag to the JSON built in
				// sendData.
				if("54".equals(circle_id)){
					daren.setVisibility(View.GONE);
				}else{
					daren.setVisibility(View.VISIBLE);
				}
			}
			if (status == 2) {
				this.setTitleText("发表图说");
				// Bundle.getInt returns 0 for a missing key, so subject_id would become "0".
				subject_id = paramBundle.getInt("subject_id") + "";
				// Mode 2 hides the top checkbox, so the top field is sent only in mode 1.
				check_top.setVisibility(View.GONE);
				circle_id = this.getIntent().getStringExtra("circle_id");
				daren.setVisibility(View.GONE);
			}
		}

		voicePath = KuWeiApplication.getInstance().getSoundPath() + "voice.aac";

		// 添加点击事件
		// 添加录音相关的按钮监听器
		picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuWindow = new SelectPicPopupWindow(PictureSayActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) PictureSayActivity.this.findViewById(R.id.p_linear), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		voice_BT.setOnTouchListener(new SoundRecorderListener(voice_BT, this,
				resultHandler));
		// 首次进入时根据 state 直接打开相机或相册
		if (isFirst()) {
			setFirst(false);
			String state = getIntent().getExtras().getString("state");
			if (null != state) {
				if (state.equals("take")) {
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					startActivityForResult(getImageByCamera, 3); // 隐式调用系统相机
				}
				if (state.equals("pick")) {
					Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
					getAlbum.setType("image/*");
					startActivityForResult(getAlbum, 4);
				}
			}
		}
	}
	/**
	 * Main picture choices: camera gives request code 3, gallery gives 4. The popup is dismissed
	 * before either starts.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
			    startActivityForResult(getImageByCamera, 3); //隐式调用系统相机
				break;
			case R.id.btn_pick_photo:
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, 4);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Keyword picture choices: camera gives 6, gallery gives 5.
	 */
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
			    startActivityForResult(getImageByCamera, 6); //隐式调用系统相机
				break;
			case R.id.btn_pick_photo:
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, 5);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never checked; a cancelled pick brings null data, and in the 4, 5 and 6
		// branches the resulting exception is only logged, so the earlier picture stays.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4) {
			try {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				InputStream in = resolver.openInputStream(originalUri);
				// The stream is decoded by ImageUtil.compressImageFrombyte with the screen height
				// and width.
				myBitmap = ImageUtil.compressImageFrombyte(in,
						KuWeiApplication.getInstance().screenHeight,
						KuWeiApplication.getInstance().screenWidth);
				picture.setImageBitmap(myBitmap);
				// Each gallery pick is saved to the same file, so the preview and the saved file
				// match.
				if (null != myBitmap) {
					imagePath = KuWeiApplication.getInstance().getImagePath()
							+ "pictureSay.png";
					FileHelper.cpAssets(myBitmap, imagePath);
				}
			} catch (Exception e) {
				if (null != e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 3) {
			if (data != null) { // 是对点击相机进行处理
				// The camera intent sets no output file, so the picture comes back as the bitmap
				// in the "data" extra.
				Bitmap bm1 = (Bitmap) data.getExtras().get("data");
				try {
					// If the result carries a URI, its string becomes imagePath; if getData() is
					// null, toString throws and the catch saves the bitmap to pictureSay.png
					// instead.
					String imagepath1 = data.getData().toString();
					if (imagepath1 != null && imagepath1.length() > 0) {
						// 有返回地址就直接使用，否则保存图片后使用保存的路径
						imagePath = imagepath1;
					} else {
						imagePath = KuWeiApplication.getInstance().getImagePath()
								+ "pictureSay.png";
						FileHelper.cpAssets(bm1, imagePath);
					}
				} catch (Exception e) { // 取不到地址时保存图片后使用保存的路径
					imagePath = KuWeiApplication.getInstance().getImagePath()
							+ "pictureSay.png";
					FileHelper.cpAssets(bm1, imagePath);
					if (null != e) {
						e.printStackTrace();
					}
				}
				// The preview always shows the returned bitmap, whichever path was stored.
				picture.setImageBitmap(bm1);
			}
		}
		
		// A separate if from the 3/4 chain; the codes differ, so at most one branch runs per
		// result.
		if (requestCode == 5) {
			try {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				InputStream in = resolver.openInputStream(originalUri);
				myBitmap1 = ImageUtil.compressImageFrombyte(in,
						KuWeiApplication.getInstance().screenHeight,
						KuWeiApplication.getInstance().screenWidth);
				img_upload.setImageBitmap(myBitmap1);
				if (null != myBitmap1) {
					// Uses pictureSay1.png so the keyword picture never overwrites the main
					// pictureSay.png.
					imagePath1 = KuWeiApplication.getInstance().getImagePath()
							+ "pictureSay1.png";
					FileHelper.cpAssets(myBitmap1, imagePath1);
				}
			} catch (Exception e) {
				if (null != e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 6) {
			try {
				// The camera bitmap is kept as JPEG bytes in mContent and also saved as
				// pictureSay1.png.
				myBitmap1 = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				myBitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bao);
				mContent = bao.toByteArray();
				img_upload.setImageBitmap(myBitmap1);
				imagePath1 = KuWeiApplication.getInstance().getImagePath()
						+ "pictureSay1.png";
				FileHelper.cpAssets(myBitmap1, imagePath1);
			} catch (Exception e) {
				if (null != e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}

	/**
	 * Copies in 1024-byte reads until read returns -1, then closes both streams; a 2500-byte
	 * stream takes reads of 1024, 1024 and 452. A read error propagates to the caller.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}


	/**
	 * What 0x1 marks a kept recording and 0x2 one that was not kept; both store voiceTime, which
	 * msg.obj must hold as an integer string, or Integer.valueOf throws.
	 */
	class ResultHandler extends Handler {

		public ResultHandler(Looper looper) {
			super(looper);
		}

		public ResultHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x1:
				isVoice = true;
				voiceTime = Integer.valueOf(msg.obj.toString());
				Log.e("voiceTime", voiceTime + "");
				break;
			case 0x2:
				isVoice = false;
				voiceTime = Integer.valueOf(msg.obj.toString());
				Log.e("voiceTime", voiceTime + "");
			default:
				break;
			}
		}
	}

	@Override
	public void setonRight2() {
		super.setonRight2();
		 sendData();
	}

	public void initTitleView() {
		this.setTitleText("图说");
		setTitleRightButton2("发送", 0);
		this.setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					public void onClick(View v) {
						PictureSayActivity.this.finish();
					}
				});

	}
	/**
	 * Sums price times sum over the list, parsing each price as a double: prices "2.5" with sum 2
	 * and "1" with sum 3 give 8.0. A null list gives 0, and a non-numeric price throws
	 * NumberFormatException.
	 */
	public double getCount(List<Goods> counts) {

		double count = 0;

		if (counts == null) {
			return count;
		}
		for (int m = 0; m < counts.size(); m++) {
			Goods go = counts.get(m);
			count += Double.valueOf(go.price) * go.sum;
		}

		return count;

	}

	/**
	 * 图片是必传 音频是必传，文字可以选传，可以不存在
	 */
	public void sendData() {
		// The picture is checked first, then the recording, so only one toast shows; a duration of
		// 0 is Toast.LENGTH_SHORT.
		if(imagePath==null){
			Toast.makeText(getApplicationContext(), "图片不能为空",0).show();
			}else if(!isVoice ){
				Toast.makeText(getApplicationContext(), "语音不能为空", 0).show();
			}else {
							if (status == 1) {
								// Form fields for the mode 1 upload: type 2, the voice length as
								// file_time, and top as 1 or 0 from the checkbox.
								ArrayList<String[]> keyList = new ArrayList<String[]>();
								keyList.add(new String[] { "user_id",UserInfo.getInstance().getId() + "" });
								keyList.add(new String[] { "type", 2 + "" });
								keyList.add(new String[] { "circle_id", circle_id });
								keyList.add(new String[] { "file_time", voiceTime + "" });
								if(check_top.isChecked()){
									keyList.add(new String[] { "top", "1" });
								}else{
									keyList.add(new String[] { "top", "0" });
								}
								// word is never filled in, so it always goes out empty.
								StringBuffer word = new StringBuffer();
								StringBuffer keyword = new StringBuffer();
								StringBuffer is_pic=new StringBuffer();
								
								String content = e7.getText().toString();
								//image
								ArrayList<String[]> fileList = new ArrayList<String[]>();
								// The keyword and keyword image are sent only when the text is
								// non-empty and a picture exists; otherwise is_pic and keyword go
								// out as empty strings.
								if("".equals(content.trim())||imagePath==null){
									
								}else{
									keyword.append(content);
									fileList.add(new String[]{ "keyword_img",imagePath});
									is_pic.append("1");
								}
								keyList.add(new String[] { "is_pic", is_pic.toString()});
								keyList.add(new String[] { "keyword", keyword.toString()});
								keyList.add(new String[] { "word", word.toString() });
								// An answer to a question (commission_id) goes to the answers.
								String commission_id = getIntent().getStringExtra("commission_id");
								if (commission_id != null) {
									keyList.add(new String[] { "commission_id", commission_id });
								}
								// The keyword image argument falls back to imagePath when no
								// keyword picture was picked.
								LoadItem item=new LoadItem(keyList, null, imagePath, voicePath, imagePath1 != null ? imagePath1 : imagePath, 0, 0);
			                      // Upload results arrive at the handler field, whose case 385
			                      // closes this screen.
			                      item.setResultHandler(handler);
			                      // The endpoint is Commission/answer when commission_id is
			                      // present, otherwise Circle/addSubject.
			                      UpLoadManager.getInstance().upLoad(item, commission_id != null ? "Commission/answer" : "Circle/addSubject");
			                      
			                      JSONObject json = new JSONObject();
			                      try {
									json.put("user_id", UserInfo.getInstance().getId());
									json.put("type", 2 + "");
									if("54".equals(circle_id)){
										json.put("sflag", 1);
									}
									json.put("circle_id", circle_id);
									json.put("file_time", voiceTime + "");
									json.put("is_pic",is_pic.toString());
									json.put("keyword", keyword.toString());
									json.put("word", word.toString());
									if(check_top.isChecked()){
										json.put("top", "1");
									}else{
										json.put("top", "0");
									}
		                          
			                      Map<String, Object> fileMap=new HashMap<String, Object>();
			                      fileMap.put("radio", voicePath);
			                      if(imagePath!=null&&!imagePath.equals("")){
			                      List<String> list=new ArrayList<String>();
			                      list.add(imagePath);
			                      fileMap.put("img",list);
			                      }
			                      if(imagePath1!=null&&!imagePath1.equals("")){
			                    	  fileMap.put("keyword_img",imagePath);
			                         }
			                      fileMap.put("data", JsonUtil.zuZhuang1(this, json));
			                      // The toast shows as soon as the upload is handed off; the
			                      // screen stays open until the handler gets the reply.
			                      ToastUtil.showShotToast("帖子正在上传");
			                      } catch (JSONException e1) {
									e1.printStackTrace();
								  }  

							} else if (status == 2) {
								ArrayList<String[]> keyList = new ArrayList<String[]>();
								keyList.add(new String[] { "user_id",
										UserInfo.getInstance().getId() + "" });
								keyList.add(new String[] { "subject_id",
										subject_id + "" });
								keyList.add(new String[] { "type", 2 + "" });
								keyList.add(new String[] { "file_time",voiceTime + "" });
								
								// Comment fields, including subject_id; sflag 1 is added only for
								// circle "54".
								JSONObject json = new JSONObject();
			                      try {
									json.put("user_id", UserInfo.getInstance().getId());
									json.put("type", 2 + "");
									if("54".equals(circle_id)){
										json.put("sflag", 1);
									}
									json.put("circle_id", circle_id);
									json.put("file_time", voiceTime + "");
									json.put("subject_id",subject_id);
		                          
			                      // Voice path under "radio", the main picture as a one-element
			                      // list under "img", and the JSON under "data" through
			                      // JsonUtil.zuZhuang1.
			                      Map<String, Object> fileMap=new HashMap<String, Object>();
			                      fileMap.put("radio", voicePath);
			                      if(imagePath!=null&&!imagePath.equals("")){
			                      List<String> list=new ArrayList<String>();
			                      list.add(imagePath);
			                      fileMap.put("img",list);
			                      }
			                      fileMap.put("data", JsonUtil.zuZhuang1(this, json));
			                      // This activity is the ResponseI, so the reply reaches OnSuccess
			                      // or onFailure.
			                      manager.upload2(this, "Circle/addSubjectComment", "评论", fileMap, this);
			                      ToastUtil.showShotToast("评论正在上传");
			                      } catch (JSONException e1) {
									e1.printStackTrace();
								  }  
							}
				}
		
		}
	

	
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				
					// The reply JSON arrives as a string under "msg" in the message's Bundle; any
					// other what value is ignored.
					case 385:
						Bundle b = msg.getData();
						Log.i("msg", b.getString("msg"));
						try {
							JSONObject json=new JSONObject(b.getString("msg"));
							// The toast shows only when data.score.type is 0.
							if(json.getJSONObject("data").getJSONObject("score").getInt("type")==0){
								Toast.makeText(PictureSayActivity.this, "分享成功", 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when parsing fails, so the screen always closes once a 385
						// message arrives.
						finishAndFresh();
						break;
					default:
						break;
				}
			}
		};

		/**
		 * Sends flag=true with result code 0x000C before closing.
		 */
		public void finishAndFresh() {
				Intent data = new Intent();
				data.putExtra("flag", true);
				setResult(0x000C, data);  //0x000C  表示发布的标识
				finish();
		}

	@Override
	protected void saveTemp(Bundle paramBundle) {

	}

	@Override
	protected void resumeTemp(Bundle paramBundle) {

	}

	@Override
	public void OnSuccess(JSONObject json) {
		Log.i("上传图片回调", json.toString());
		// Mode 2 returns 0x000C with flag=true; any other mode returns 0x000C with no data. Both
		// then close.
		if (status == 2) {
			Intent data = new Intent();
			data.putExtra("flag", true);
			try {
				if(json.getJSONObject("data").getJSONObject("score").getInt("type")==0){
					ToastUtil.showShotToast("评论成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setResult(0x000C, data);
		} else {
			setResult(0x000C);
			try {
				// Missing data, score or type is caught and logged, and the screen still closes
				// without a toast.
				if(json.getJSONObject("data").getJSONObject("score").getInt("type")==0){
				ToastUtil.showShotToast("成功发帖");
				   }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void onFailure() {
		// Only a toast; the screen and its picture and recording stay, so the user can send again.
		ToastUtil.showLongToast("提交失败！");
	}

}

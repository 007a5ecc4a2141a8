/*
 * Collects a user's real name, ID number and two ID-card photos, and shows the current
 * verification status. initData sends a status request through getstatus_card. Its reply goes to
 * handler1, which calls initAuthentication with userInfo's card status when LoginManager.doLogin
 * returns true. Tapping either photo tile sets CARD_STATUS to "1" or "2" and opens a picker popup.
 * The camera or gallery result passes through onActivityResult and startPhotoZoom, and the cropped
 * bitmap is shown and uploaded by sendPost to the slot CARD_STATUS names. Submitting validates
 * with isNeedWrite, and Submit posts the name and number, with handler toasting the outcome.
 */
package com.eldero.kuwei.activity.myasset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.AccountManager;
import com.eldero.kuwei.logic.LoginManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.logic.UpLoadManager;
import com.eldero.kuwei.logic.model.LoadItem;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.CrashHandler;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.Util;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证类
 */
@SuppressLint("HandlerLeak")
public class NameAuthenticationActivity extends BaseActivity implements OnClickListener {
	/**
	 * Bound in initlistener; initAuthentication fills and disables both when the card status is
	 * "1" or "3".
	 */
	EditText auth_name_et,auth_idnum_et;
	private Button ok_btn;
	private ImageView credentials_im;//身份证图片
	private ImageView credentials_img;//身份证图片
	private UserInfo userInfo;// 用户信息bean
	private SelectPicPopupWindow menuWindow; // 自定义拍照组件
	/**
	 * The last cropped bitmaps for slot 1 and slot 2, set in onActivityResult just before the
	 * matching sendPost upload.
	 */
	private Bitmap photo1;
	private Bitmap photo2;
	/**
	 * Request codes that onActivityResult switches on; PHOTO_REQUEST_CUT serves both the crop
	 * activity and, on most devices, the camera directly.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY   = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT       = 3;// 结果
	/**
	 * Written by onClick before the picker opens and read back in onActivityResult and sendPost,
	 * so a returned picture lands in the tile and upload field of the last tapped slot.
	 */
	private String CARD_STATUS;		//标识位 当前操作的是第几个实名身份证的位置
	private String imagePath;
	private ImageFetcher fetcher;
	/**
	 * Camera output file used only on the one device model that receives EXTRA_OUTPUT; the
	 * PHOTO_REQUEST_TAKEPHOTO branch crops this same file.
	 */
	String img_path = "";
	/**
	 * Suffix for the camera output name, incremented after each use, so successive captures write
	 * cardimg0.png, cardimg1.png and so on within one activity instance.
	 */
	private int nameIndex = 0;
	@Override
	protected void initView() {
		// initlistener looks views up with findViewById, so it has to run after the layout is
		// added here.
		addContent(R.layout.name_authentication_activity);
		initlistener();
	}
	/**
	 * Reads data[0].large from the reply, stores it as userInfo's head image and loads it into the
	 * first card tile. For example, {"data":[{"large":"u"}]} shows image u; an empty data array
	 * does nothing.
	 */
	JsonHttpResponseHandler getImgHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			AccountManager.getInstance().closeDialog();

			try {
				Log.i(">>1>>>>", json.toString());
				if (json.has("data")) {
					JSONArray array = json.getJSONArray("data");
					if (array.length() > 0) {
						Log.i(">>2>>>>", json.toString());
						JSONObject json1 = array.getJSONObject(0);

						if (json1.has("large")) {
							Log.i(">>3>>>>", json.toString());
							String str = json1.getString("large");
							userInfo.setHeadImg(str);
							fetcher.loadImage(userInfo.getHeadImg(), credentials_im);
						}

					}
				} else {
					// Without a data key the server's msg is shown; a reply missing msg throws
					// JSONException, which is caught below and only printed.
					ToastUtil.showShotToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Every failure overload does the same thing, closing the dialog and showing the
		// network-failure toast, whatever body type arrived.
		@Override
		public void onFailure(Throwable error, String content) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
					.show();
		}
	};
	@Override
	protected void initData() {
		userInfo = UserInfo.getInstance();//存储用户信息
		getAuthentication();//获取
		fetcher = new ImageFetcher(this, com.eldero.kuwei.KuWeiApplication.screenWidth, KuWeiApplication.screenHeight);
		// Images load through this fetcher with an on-disk cache named "http"; initAuthentication
		// and getImgHandler both draw into the card tiles with it.
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		}
    /**
     * Handles the reply to Submit: the ResultModel from TopLifeManager.getResult picks either the
     * success toast or the server's msg. The reply is logged only when isShowLog is on.
     */
    JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, JSONObject message) {
            TopLifeManager.getInstance().closeDialog();
            ResultModel resultModel = TopLifeManager.getInstance().getResult(
                    message);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.e(" 用户实名认证", message.toString());
            }
            if (resultModel.getResult()) {
            	ToastUtil.showLongToast("提交成功");
            } else {
            	ToastUtil.showLongToast(resultModel.msg);
            }

        }

        @Override
        public void onFailure(Throwable arg0, String content) {
            AccountManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
                    .show();
        }
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            AccountManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
                    .show();
        }
        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            AccountManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
                    .show();
        }
    };
    /**
     * Handles the status reply sent by getstatus_card.
     */
    JsonHttpResponseHandler handler1 = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, JSONObject message) {
            TopLifeManager.getInstance().closeDialog();
            boolean login = LoginManager.getInstance().doLogin(message, NameAuthenticationActivity.this);
            ResultModel resultModel = TopLifeManager.getInstance().getResult(
                    message);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.e("实名认证状态", message.toString());
            }
            // When doLogin returns true, the form is set up from userInfo's status_card; otherwise
            // the ResultModel message is shown.
            if(login==true){
            	initAuthentication(userInfo.getStatus_card());
            } else {
            	ToastUtil.showLongToast(resultModel.msg);
            }

        }

        @Override
        public void onFailure(Throwable arg0, String content) {
            AccountManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
                    .show();
        }
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            AccountManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
                    .show();
        }
        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            AccountManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
                    .show();
        }
    };
	/**初始化监听*/
	public void initlistener() {
		this.setTitleText("实名认证");
		
		// The left title button closes the activity.
		this.setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		auth_name_et=(EditText)this.findViewById(R.id.auth_name);
		auth_idnum_et=(EditText)this.findViewById(R.id.auth_idnum);
		ok_btn=(Button)this.findViewById(R.id.ok_btn);
		// Both photo tiles send clicks to this activity's onClick, which tells them apart by view
		// id.
		credentials_im = (ImageView)this.findViewById(R.id.credentialsId);
		credentials_im.setOnClickListener(this);
		credentials_img = (ImageView)this.findViewById(R.id.credentialsId2);
		credentials_img.setOnClickListener(this);
	}
	/**
	 * 填写用户信息
	 */
	private void initAuthentication(String status ) {
		// Statuses "1" and "3" both lock the form and show the stored name, number and both card
		// images. They differ only in the button text and the toast for "3". "2" or "0" makes the
		// submit button visible; any other value, null included, changes nothing.
		if("1".equals(status)){
			setlayoutenable();
			ok_btn.setText("实名信息审核通过");
			ok_btn.setClickable(false);
			auth_name_et.setText(userInfo.getRealname());
			auth_idnum_et.setText(userInfo.getCard_num());
			fetcher.loadImage(userInfo.getCardimg(),credentials_im);
			fetcher.loadImage(userInfo.getCardimg2(),credentials_img);
			
		}else if("3".equals(status)){
			ToastUtil.showShotToast("实名信息正在审核");
			setlayoutenable();
			ok_btn.setText("实名信息正在审核");
			ok_btn.setClickable(false);
			auth_name_et.setText(userInfo.getRealname());
			auth_idnum_et.setText(userInfo.getCard_num());
			fetcher.loadImage(userInfo.getCardimg(),credentials_im);
			fetcher.loadImage(userInfo.getCardimg2(),credentials_img);
		}else if("2".equals(status)||"0".equals(status)){
			this.findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Disables both text fields and stops the photo tiles from opening the picker, so a reviewed
	 * record can't be edited.
	 */
	private void setlayoutenable() {
		auth_name_et.setEnabled(false);
		auth_idnum_et.setEnabled(false);
		credentials_im.setClickable(false);
		credentials_img.setClickable(false);
	}

	/**
	 * 得到实名认证状态
	 */
	private void getAuthentication() {
		this.getstatus_card();
	}
	/**
	 * 判断是否需要提示错误信息
	 * @param name
	 * @param idNumber
	 * @return
	 */
	private boolean isNeedWrite(String name, String idNumber) {
		// Checks run in order: name through Util.isgbk, then the ID through Util.isIDNumber, then
		// CARD_STATUS. The first failure shows its own message and the method returns false. For
		// example, a valid name with a bad ID number puts "格式不对" on the ID field and skips the
		// photo check.
		boolean flag = false;
		//显示错误信息
		if(!Util.isgbk(name)){
			showError(auth_name_et, "请输入中文");
		}else if(!Util.isIDNumber(idNumber)){
			showError(auth_idnum_et, "格式不对");
		}else if("".equals(CARD_STATUS)){
			ToastUtil.showShotToast("请上传身份证照片");
		}else{
			flag = true;
		}
		return flag;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.credentialsId://身份证照片选择
			// Recorded before the popup opens, because the result that comes back later carries no
			// hint of which tile asked for it.
			CARD_STATUS = "1";
			menuWindow = new SelectPicPopupWindow(NameAuthenticationActivity.this, itemsOnClick);//从底部弹出
			// The popup is anchored at the bottom centre of the R.id.ll_main view.
			menuWindow.showAtLocation((View) findViewById(R.id.ll_main), 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.credentialsId2://身份证照片选择
			CARD_STATUS = "2";
			menuWindow = new SelectPicPopupWindow(NameAuthenticationActivity.this, itemsOnClick);//从底部弹出
			menuWindow.showAtLocation((View) findViewById(R.id.ll_main), 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ok_btn://确认提交
				// Submits and then re-queries the status, so handler1 can refresh the form when
				// its reply comes back; the two requests are sent one after the other.
				nameAuthentication();//实名认证
				getAuthentication();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交用户信息
	 */
	private void nameAuthentication() {
		// Both inputs are trimmed, so input made only of spaces reaches validation as an empty
		// string.
		String name = auth_name_et.getText().toString().trim();
		String auth_idnum = auth_idnum_et.getText().toString().trim();
		if(isNeedWrite(name, auth_idnum)){//错误信息提示
			Submit( name, auth_idnum);
		}
	}
	

	   /**实名认证
     *
     * @return
     */
	private JSONObject Submit(String  name, String auth_idnum) {
		// Sends user_id, realname and cardnum to UserInfo/checkRealName, with the reply handled by
		// handler, and returns the JSON it built. If put throws JSONException, the trace is
		// printed and no request is sent.
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", userInfo.getId());
			json.put("realname", name);
			json.put("cardnum", auth_idnum);
			TopLifeManager.getInstance().request(NameAuthenticationActivity.this,
                    json, "UserInfo/checkRealName", "用户实名认证", handler);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}
	

   /**实名认证状态
    *
    * @return
    */
	private JSONObject getstatus_card() {
		// Sends only user_id to UserInfo/showInfo/status_card, with the reply handled by handler1;
		// a JSONException skips the request.
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", userInfo.getId());
			TopLifeManager.getInstance().request(NameAuthenticationActivity.this,
                  json, "UserInfo/showInfo/status_card", "实名认证状态", handler1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}

	
	
    @Override
    protected void saveTemp(Bundle arg0) {
    }

    @Override
    protected void resumeTemp(Bundle arg0) {
    }
    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {

        // The popup is dismissed first, whichever button was tapped.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                	// The camera opens only when external storage is mounted; otherwise a toast is
                	// shown and the message is passed to CrashHandler.saveCrashInfoToFile.
                	if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
                	Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					//判断是否为s5机
					if (Build.MODEL.equals("SM-G9006V")) {
						// On this one model the camera writes to a numbered file under the app
						// image path, given as a file Uri in EXTRA_OUTPUT; the path is also
						// recorded through CrashHandler.
						img_path = KuWeiApplication.getInstance()
								.getImagePath() + "cardimg"+nameIndex+".png";//file路径
						nameIndex++;
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(img_path)));
                        CrashHandler.saveCrashInfoToFile("s5路径"+ img_path);
					}
                	 // Except on the output-file model, the camera result comes back under PHOTO_REQUEST_CUT,
                	 // not PHOTO_REQUEST_TAKEPHOTO, so it skips the crop step and goes straight to the
                	 // bitmap handling in onActivityResult.
                	 startActivityForResult(intentFromCapture, Build.MODEL.equals("SM-G9006V")
                	         ? PHOTO_REQUEST_TAKEPHOTO : PHOTO_REQUEST_CUT);
                	} else {
						ToastUtil.showShotToast("SD卡不存在");
						CrashHandler.saveCrashInfoToFile("SD卡不存在");
					}
                    break;
                // 从相册中去获取
                case R.id.btn_pick_photo:
                	 // Asks for any image through ACTION_GET_CONTENT; the pick comes back under
                	 // PHOTO_REQUEST_GALLERY with its Uri in data.
                	 Intent intentFromGallery = new Intent();
                     intentFromGallery.setType("image/*"); // 选择图片
                     intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                     startActivityForResult(intentFromGallery,
                             PHOTO_REQUEST_GALLERY);
                     break;
                default:
                    break;
            }
        }

    };
    /**
     * Passed to each LoadItem in sendPost as its result handler. The no-argument constructor binds
     * it to the looper of the thread that builds the activity.
     */
    public EventHandler imghandler = new EventHandler();
    
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        public EventHandler() {
        }

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            default:
            	break;
            }
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and file-camera results are sent to the crop step; the PHOTO_REQUEST_CUT result
        // supplies the final bitmap.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // Only the presence of data is checked here, not resultCode; with no data nothing
                // is cropped.
                if (data != null) {
                	System.out.println("11================");
                    startPhotoZoom(data.getData());
				} else {
	            	System.out.println("================");
				}
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // Only on RESULT_OK is the file at img_path cropped, since that is where
                    // EXTRA_OUTPUT told the camera to write.
                    startPhotoZoom(Uri.fromFile(new File(img_path)));
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    // 从返回数据中取得裁剪后的Bitmap
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The bitmap arrives in the "data" extra, either because startPhotoZoom
                        // asks for return-data or straight from the camera; with no bitmap,
                        // handling stops.
                        Bitmap photo = extras.getParcelable("data");
                        if (photo == null) {
                            break;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress
                              (Bitmap.CompressFormat.JPEG, 75, baos);
                        // CARD_STATUS picks the field, the tile and the upload slot for the
                        // picture.
                        if (CARD_STATUS.equals("1")) {
                           photo1=photo;
                           credentials_im.setImageBitmap(photo);
                		   this.sendPost(photo1);
                        } else if (CARD_STATUS.equals("2")) {
                           photo2=photo;
                           credentials_img.setImageBitmap(photo);
                 		   this.sendPost(photo2);
                        }
                    }
                }
                break;
        }

        super.onActivityResult
              (requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     * 
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 4:3 crop scaled to 400x300 and returned inline as a
        // bitmap, with the result under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);// 不需要脸部识别
        System.out.println("22================");
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    	/**
    	 * Does nothing for a null bitmap. Slot "1" saves to cardimg.png and uploads under the
    	 * field cardimg; slot "2" uses cardimg2.png and cardimg2. Both go to UserInfo/saveIdImg
    	 * with user_id and file type 5, and results go to imghandler. Each slot uses one fixed
    	 * file name.
    	 */
    	public void sendPost(Bitmap userInfo1) {
    			if (null != userInfo1) {
    			if (CARD_STATUS.equals("1")) {
    		 		//保存图片到本地
    				String path = KuWeiApplication
    						.getInstance()
    						.getImagePath()
    						+ "cardimg.png";
    				FileHelper.cpAssets(userInfo1,
    						path);
    						ArrayList<String[]> params = new ArrayList<String[]>();
    						params.add(new String[] { "user_id",
    								userInfo.getId() + "" });
    						ArrayList<String[]> img = new ArrayList<String[]>();
    						img.add(new String[] { "cardimg", path });
		 		// Built from the user_id parameter list and the one-entry image list; the other
		 		// constructor arguments are passed as null, 0.0 and 0L.
		 		LoadItem item = new LoadItem(params, null, img, 0.0,
								0L);
						item.setFileType(5);
						item.setResultHandler(imghandler);
						item.getUpLoadHandler();
						UpLoadManager.getInstance().upLoad(item,
								"UserInfo/saveIdImg");
		
    			}else if (CARD_STATUS.equals("2")) {
    					//保存图片到本地
						String path = KuWeiApplication
								.getInstance()
								.getImagePath()
								+ "cardimg2.png";
						FileHelper.cpAssets(userInfo1,
								path);
						ArrayList<String[]> params = new ArrayList<String[]>();
						params.add(new String[] { "user_id", userInfo.getId() + "" });
						ArrayList<String[]> img = new ArrayList<String[]>();
						img.add(new String[] { "cardimg2", path });
				 		LoadItem item = new LoadItem(params, null, img, 0.0,
										0L);
								item.setFileType(5);
								item.setResultHandler(imghandler);
								item.getUpLoadHandler();
								UpLoadManager.getInstance().upLoad(item,
										"UserInfo/saveIdImg");
				
		 	 }
    		}
    	
    	}
    }

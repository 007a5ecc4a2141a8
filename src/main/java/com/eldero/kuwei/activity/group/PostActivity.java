/*
 * Lets the user write either a new circle post (status 1) or a comment on a post (status 2),
 * attach pictures, and send it through TopLifeManager.upload2 with this activity as the ResponseI
 * callback. initView binds the widgets and the two picture popups. initData reads status,
 * circle_id and subject_id from the launching intent, and the title's right button calls sendPost.
 * Grid pictures arrive in onActivityResult, become bitmaps in bitMaps for the adapter, and are
 * saved as local files whose paths upload as img. A separate keyword picture chosen through
 * img_upload is kept in myBitmap and saved as pictureSay.png. The reply in OnSuccess sets result
 * code 12 and closes the screen.
 */
package com.eldero.kuwei.activity.group;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.group.image.AddImageAdapter;
import com.eldero.kuwei.group.image.ImageActivity;
import com.eldero.kuwei.listener.ResponseI;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ImageParam;
import com.eldero.kuwei.util.CrashHandler;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.ImageUtil;
import com.eldero.kuwei.util.JsonUtil;
import com.eldero.kuwei.util.StringUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.AsyncHttpResponseHandler;
import com.eldero.kuwei.view.MyGirdView;
import com.eldero.kuwei.view.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖
 *
 */
public class PostActivity extends BaseActivity implements ResponseI {
    private EditText e_post;
    private EditText edit_post;
    private Button b_post;
    private Button b_post1;
    private TextView t_post;
    /**
     * The keyword picture from request 4 or 5. sendPost sends the e7 keyword only while this is
     * non-null.
     */
    private Bitmap myBitmap;
    /**
     * Receives the request 5 photo as JPEG bytes at quality 100.
     */
    private byte[] mContent;
    private CheckBox check_top;

    /**
     * Defaults to 0 when the intent has no extras; sendPost sends nothing unless this is 1 or 2.
     */
    private int status = 0;// 用来记录发帖发表评论的标记。status=2是发表评论。
    /**
     * Filled by initData from the subject_id extra; sent as the commented post's id.
     */
    private String subject_id = "0";// 用来记录发表评论的评论的帖子id
    /**
     * Read from the circle_id extra, with -1 when the extra is missing.
     */
    public int circle_id; // 用来记录发表评论的圈话题id.

    /**
     * The second right title button, labelled 发送 in initView, sends the post or comment after the
     * base implementation runs.
     */
    @Override
    public void setonRight2() {
        super.setonRight2();
        sendPost();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void save(Bundle savedInstanceState) {
        super.save(savedInstanceState);

    }

    @Override
    protected void initView() {
        KuWeiApplication.getInstance().getSoundPath();
        addContent(R.layout.activity_post);

        CrashHandler.saveCrashInfoToFile("393");
        setTitleText("发帖");
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept in a field so OnSuccess can make the send button clickable again when the server's
        // score type is 0.
        textView = getTitleRightButton2();
        textView.setBackgroundResource(R.drawable.jiaobg);
        textView.setTextColor(Color.WHITE);
        setTitleRightButton2("发送", 0);
        // The real input box is the et_sendmessage child inside the edit_post container. Both send
        // branches and OnSuccess read the text from it.
        edit_post = (EditText) findViewById(R.id.edit_post).findViewById(
                R.id.et_sendmessage);
        e_post = (EditText) findViewById(R.id.e_post);
        t_post = (TextView) findViewById(R.id.t_post);
        b_post = (Button) findViewById(R.id.b_post);
        check_top = (CheckBox) findViewById(R.id.check_top);
        b_post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The cast requires e_post's Editable to be a SpannableStringBuilder. The styled
                // text, spans included, goes to t_post, and LinkMovementMethod makes any link
                // spans clickable.
                SpannableStringBuilder style = (SpannableStringBuilder) e_post
                        .getText();

                t_post.setText(style);
                t_post.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
        b_post1 = (Button) findViewById(R.id.b_post1);
        b_post1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Copies only the plain string, so any spans from edit_post are lost in t_post.
                t_post.setText(edit_post.getText().toString());
            }
        });

        // 点击GridView选择图片
        gridView = (MyGirdView) findViewById(R.id.gridview);
        adapter = new AddImageAdapter(PostActivity.this, bitMaps, paths);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                // An add position of -1 is treated as no add tile. Only a tap on the add tile
                // opens the grid popup, whose buttons are handled by itemsOnClick.
                if (adapter.getAddPosition() != -1
                        && position == adapter.getAddPosition()) {


                    menuWindow = new SelectPicPopupWindow(PostActivity.this, itemsOnClick);
                    // 显示窗口
                    menuWindow.showAtLocation((View) PostActivity.this
                            .findViewById(R.id.linear_main), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

                    adapter.notifyDataSetChanged();
                    // Hides the soft keyboard from the focused view's window. With no focused view
                    // there is no token, and the step is skipped.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = PostActivity.this.getCurrentFocus();
                    if (focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Any other tile opens ShowImageActivity with that entry's path and type 2. The
                // position indexes bitMaps directly, so tile order must follow bitMaps.
                if (position != adapter.getAddPosition() && adapter.getImaSize() > 0) {
                    String path = bitMaps.get(position).path;
                    Intent intent = new Intent();
                    intent.setClass(PostActivity.this, ShowImageActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("type", 2);
                    startActivity(intent);

                }
            }

        });
        // img_upload holds the keyword picture, separate from the grid. Its popup uses
        // itemsOnClick1, so its results return as request 5 (camera) or 4 (gallery).
        img_upload = (ImageView) findViewById(R.id.img_upload);
        img_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow = new SelectPicPopupWindow(PostActivity.this,
                        itemsOnClick1);
                // 显示窗口
                menuWindow.showAtLocation((View) PostActivity.this
                                .findViewById(R.id.linear_main), Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0,
                        0); // 设置layout在PopupWindow中显示的位置

            }
        });

        // sendPost reads e1 to e6 as three word/keyword pairs (e1/e2, e3/e4, e5/e6); e7 is the
        // keyword for the picture.
        e1 = (EditText) findViewById(R.id.e1);
        e2 = (EditText) findViewById(R.id.e2);
        e3 = (EditText) findViewById(R.id.e3);
        e4 = (EditText) findViewById(R.id.e4);
        e5 = (EditText) findViewById(R.id.e5);
        e6 = (EditText) findViewById(R.id.e6);
        e7 = (EditText) findViewById(R.id.e7);
        daren = (LinearLayout) findViewById(R.id.daren);

    }

    /**
     * Assigned in initData; sendPost calls upload2 on it, so it must be set first.
     */
    TopLifeManager manager;
    EditText e1, e2, e3, e4, e5, e6, e7;
    LinearLayout daren;

    MyGirdView gridView;
    private Bitmap addBitmap;
    private Bitmap emptyBitmap;

    /**
     * 获取照片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashHandler.saveCrashInfoToFile("这是一个log2" + "    " + "resultCode " + resultCode + "  " + "requestCode " + requestCode);

        // Result code 20 carries a list of file paths under imageIds. This branch tests resultCode
        // only, not requestCode.
        if (resultCode == 20) {
            CrashHandler.saveCrashInfoToFile("走到resultCode == 20");
            List<String> imgIds = (List<String>) data.getSerializableExtra("imageIds");
            for (int i = 0; i < imgIds.size(); i++) {
                Bitmap myBitmap;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // computeSampleSize can size the real decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgIds.get(i), opts);
                // Example: a 3000×4000 file gets sample size 16 (traced in computeSampleSize), so
                // it decodes at one sixteenth of each side.
                opts.inSampleSize = computeSampleSize(opts, -1, 107584); // 这一句是解决oom的关键

                opts.inJustDecodeBounds = false;
                try {
                    myBitmap = BitmapFactory.decodeFile(imgIds.get(i), opts);
                    // Inserting at i places this batch at the front of bitMaps in picked order,
                    // ahead of older images. paths appends at the end, so the two lists order
                    // their entries differently.
                    bitMaps.add(i, new ImageParam(ImageParam.imgKey, myBitmap,
                            imgIds.get(i)));
                    paths.add(imgIds.get(i));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }

        // Request 3 is the grid camera shot started by itemsOnClick.
        if (requestCode == 3) {
            if (data != null) {
                InputStream inputstream = null;
                CrashHandler.saveCrashInfoToFile("走到requestCode == 3且data！=null");
                String filePath = "";
                Bundle extras = data.getExtras();
                Bitmap bitmap = null;
                // Missing extras are handled as a shot written to the EXTRA_OUTPUT file at
                // img_path, which itemsOnClick sets only on model SM-G9006V.
                if (extras == null) {
                    if (android.os.Build.MODEL.equals("SM-G9006V")) {
                        CrashHandler.saveCrashInfoToFile("s5路径2" + img_path);

                    } else {
                        CrashHandler.saveCrashInfoToFile("型号不是s5");

                    }

                    // Buffers the whole file in 1024-byte chunks. Any failure logs and returns
                    // without adding an image.
                    ByteArrayOutputStream bos;
                    try {
                        File f = new File(img_path);
                        CrashHandler.saveCrashInfoToFile("转变成file名字" + f.getName() + "  路径    " + f.getPath());
                        FileInputStream fis = new FileInputStream(f);
                        bos = new ByteArrayOutputStream();
                        byte[] byet = new byte[1024];
                        int len = -1;
                        while ((len = fis.read(byet)) != -1) {
                            bos.write(byet, 0, len);
                        }
                        fis.close();
                        bos.close();
                        CrashHandler.saveCrashInfoToFile("获取到的流" + inputstream);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashHandler.saveCrashInfoToFile("获取流失败" + e.toString());
                        return;
                    }


                    try {
                        // ImageUtil scales the bytes against the screen height and width. An
                        // exception or a null bitmap ends the method with nothing added.
                        bitmap = ImageUtil.compressImageFrombyte(bos.toByteArray(), KuWeiApplication.screenHeight, KuWeiApplication.screenWidth);
                        CrashHandler.saveCrashInfoToFile("获取bitmap成功" + bitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashHandler.saveCrashInfoToFile("获取bitmap失败" + e.toString());
                        return;
                    }
                    if (bitmap == null) {
                        CrashHandler.saveCrashInfoToFile("从sd卡获取的图片为空");
                        return;
                    } else {

                        CrashHandler.saveCrashInfoToFile("保存bitmap");
                        // savePicture writes a new post_picture file and appends its path to
                        // paths. filePath stays "" here, and that empty value is the path given to
                        // the ImageParam below.
                        savePicture(bitmap);
                    }
                } else {

                    // Otherwise the bitmap returned in the data extra is written to post_picture
                    // plus index .png, and index then advances so the next save gets a new name.
                    bitmap = (Bitmap) extras.get("data");

                    filePath = KuWeiApplication.getInstance().getImagePath()
                            + "post_picture" + index + ".png";
                    index++;
                    FileHelper.cpAssets(bitmap, filePath);
                    paths.add(filePath);
                    CrashHandler.saveCrashInfoToFile("myBitmap  " + bitmap);


                }
                // Camera images go to the front of bitMaps, while their file paths are appended to
                // paths.
                bitMaps.add(0, new ImageParam(ImageParam.imgKey, bitmap,
                        filePath));
                adapter.notifyDataSetChanged();

            } else {
                CrashHandler.saveCrashInfoToFile("走到requestCode == 3data==null  ");

            }

        }

        // Request 4 is a gallery pick for the keyword picture. A null data or an unreadable stream
        // throws inside the try and is only printed, leaving myBitmap and imagePath as they were.
        if (requestCode == 4) {
            try {
                ContentResolver content = getContentResolver();
                Uri originalPhotoUri = data.getData();

                InputStream inputstream = content.openInputStream(originalPhotoUri);
                //对照片进行压缩处理
                myBitmap = ImageUtil.compressImageFrombyte(inputstream, KuWeiApplication.getInstance().screenHeight, KuWeiApplication.getInstance().screenWidth);
                // A null result clears the preview. Through myBitmap it also stops sendPost from
                // adding the e7 keyword.
                img_upload.setImageBitmap(myBitmap);
                // Every gallery pick overwrites pictureSay.png, so the uploaded file matches the
                // preview.
                if (myBitmap != null) {
                    imagePath = KuWeiApplication.getInstance().getImagePath()
                            + "pictureSay.png";
                    FileHelper.cpAssets(myBitmap, imagePath);
                }

            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }

        }

        // Request 5 is a camera shot for the keyword picture. No EXTRA_OUTPUT is set, so only the
        // bitmap in the data extra is used.
        if (requestCode == 5) {
            if (data != null) {
                try {
                    Bundle b = data.getExtras();
                    myBitmap = (Bitmap) b.get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    mContent = baos.toByteArray();
                    img_upload.setImageBitmap(myBitmap);
                    // Like request 4, a camera shot always overwrites pictureSay.png, so the
                    // latest photo is the one uploaded as keyword_img.
                    imagePath = KuWeiApplication.getInstance().getImagePath()
                            + "pictureSay.png";
                    FileHelper.cpAssets(myBitmap, imagePath);
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            } else {
                CrashHandler.saveCrashInfoToFile("走到requestCode == 5 data==null  ");

            }

        }

    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and returns all bytes. It closes
     * the caller's stream as well as its own buffer.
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
     * Names the file from index and then advances it, so successive saves get distinct names; the
     * path joins paths and uploads as img.
     */
    public void savePicture(Bitmap myBitmap) {
        String filePath = KuWeiApplication.getInstance().getImagePath() + "post_picture"
                + index + ".png";
        index++;
        FileHelper.cpAssets(myBitmap, filePath);
        paths.add(filePath);
    }

    /**
     * Shared by both popups. Each listener dismisses it first, so it must refer to the window that
     * was just shown.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的图片选择弹出框

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Grid popup: the camera goes out as request 3 and the multi-picker as request 100.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 调用照相机

                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");

                        // Only on model SM-G9006V is the shot written to a file at img_path,
                        // numbered by nameIndex. Request 3 then finds no extras and reads that
                        // file.
                        if (android.os.Build.MODEL.equals("SM-G9006V")) {
                            img_path = KuWeiApplication.getInstance()
                                    .getImagePath()
                                    + "post_picture"
                                    + nameIndex
                                    + ".png";
                            nameIndex++;
                            getImageByCamera.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(img_path)));
                            CrashHandler.saveCrashInfoToFile("s5路径" + img_path);
                        }
                        startActivityForResult(getImageByCamera, 3);
                    } else {
                        ToastUtil.showShotToast("SD卡不存在");
                        CrashHandler.saveCrashInfoToFile("SD卡不存在");
                    }
                    break;
                case R.id.btn_pick_photo:
                    Intent intent = new Intent();
                    // Passes adapter.getImaSize() to ImageActivity as size, the same value the
                    // grid click checks before opening a preview.
                    intent.putExtra("size", adapter.getImaSize());


                    intent.setClass(PostActivity.this, ImageActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Set just before the camera starts on SM-G9006V and read when request 3 returns without
     * extras. On other models it stays empty.
     */
    String img_path = "";

    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {


        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 调用照相机
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(getImageByCamera, 5);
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
    private AddImageAdapter adapter;
    private String imagePath;
    ImageView img_upload;

    /**
     * index numbers files saved by savePicture and by the extras branch of request 3. nameIndex
     * numbers the camera output file. Both start at 0 and use the post_picture prefix.
     */
    private int index = 0;
    private int nameIndex = 0;
    /**
     * Both lists are handed to AddImageAdapter in initView. After changing them, onActivityResult
     * calls notifyDataSetChanged, and sendPost uploads paths as img.
     */
    private List<ImageParam> bitMaps = new ArrayList<ImageParam>();
    private ArrayList<String> paths = new ArrayList<String>();

    private String localTempImgFileName = "post_img";

    /**
     * 帖子评论异步上传
     */
    AsyncHttpResponseHandler jhandler = new AsyncHttpResponseHandler() {
        //请求成功
        public void onSuccess(int statusCode, String content) {
            // When the reply starts with 123, replace removes every occurrence of that string. The
            // remaining text is put in the bundle under msg and logged.
            String response = content.toString();
            Bundle bundle = new Bundle();
            Message msg = new Message();
            msg.setData(bundle);
            if (response != null && response.startsWith("123")) {
                response = response.replace("123", "");
            }
            bundle.putString("msg", response);
            Log.i("上传文件返回结果", response);
        }

        public void onFailure(Throwable error, String content) {
            Log.e("获取个人信息", content);
            Toast.makeText(KuWeiApplication.getInstance().getApplicationContext(), "发送帖子失败", Toast.LENGTH_SHORT).show();
        }
    };

    private TextView textView;

    /**
     * 注释： 发帖全指数据封装
     */

    public void sendPost() {

        // Text that is empty after trim is rejected with a toast before anything is built.
        // StringUtil.isAllSpace then checks the trimmed text again.
        if (edit_post.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtil.isAllSpace(edit_post.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("$$$$$$$$$$$$$", "status=" + status + "circle_id " + circle_id);

        // Status 1 posts a new subject and status 2 posts a comment. Any other status, 0 when the
        // intent had no extras, sends nothing.
        if (status == 1) { //发帖

            ArrayList<String[]> list = new ArrayList<String[]>();
            list.add(new String[]{"content", edit_post.getText().toString()});//内容
            list.add(new String[]{"user_id", UserInfo.getInstance().getId() + ""});//上传者id
            list.add(new String[]{"type", "1"});
            list.add(new String[]{"circle_id", circle_id + ""});

            StringBuffer temp = new StringBuffer();
            StringBuffer temp1 = new StringBuffer();
            StringBuffer temp2 = new StringBuffer();

            String t1 = e1.getText().toString();
            String t2 = e2.getText().toString();
            String t3 = e3.getText().toString();
            String t4 = e4.getText().toString();
            String t5 = e5.getText().toString();
            String t6 = e6.getText().toString();
            String t7 = e7.getText().toString();


            // A pair counts only when both boxes are non-blank. word gets the odd box, keyword the
            // even box and is_pic a 0, each followed by a comma. Example: e1=a, e2=b, e3 blank,
            // e5=c, e6=d gives word "a,c,", keyword "b,d,", is_pic "0,0,".
            if (!"".equals(t2.trim()) &&
                    !"".equals(t1.trim())) {
                temp1.append(t2 + ",");
                temp.append(t1 + ",");
                temp2.append("0" + ",");
            }
            if (!"".equals(t4.trim()) &&
                    !"".equals(t3.trim())) {
                temp.append(t3 + ",");
                temp1.append(t4 + ",");
                temp2.append("0" + ",");
            }
            if (!"".equals(t6.trim()) &&
                    !"".equals(t5.trim())) {
                temp.append(t5 + ",");
                temp1.append(t6 + ",");
                temp2.append("0" + ",");
            }

            ArrayList<String[]> bodys = new ArrayList<String[]>();

            // The picture keyword needs both e7 text and a myBitmap. It adds e7 without a trailing
            // comma and is_pic 1, so with e7=x the example above becomes keyword "b,d,x" and
            // is_pic "0,0,1".
            if (!"".equals(t7.trim()) && myBitmap != null) {
                temp1.append( t7 );
                String key = "keyword_img";
                bodys.add(new String[]{key, imagePath});
                temp2.append("1");
            }
            list.add(new String[]{"is_pic", temp2.toString()});
            list.add(new String[]{"keyword", temp1.toString()});
            list.add(new String[]{"word", temp.toString()});

            for (int i = 0; i < paths.size(); i++) {
                String key = "img[]";
                bodys.add(new String[]{key, paths.get(i)});
            }

            // This JSON is passed through JsonUtil.zuZhuang1 and sent as the map's data entry,
            // together with the three comma lists built above.
            JSONObject obj = new JSONObject();
            try {
                obj.put("user_id", UserInfo.getInstance().getId());//当前用户id
                obj.put("content", edit_post.getText().toString());//帖子内容
                obj.put("type", "1");
                obj.put("circle_id", circle_id); //圈标号

                obj.put("is_pic", temp2.toString());
                obj.put("keyword", temp1.toString());
                obj.put("sflag", 1);
                obj.put("word", temp.toString());

                // The map carries the paths list as img and the data string. keyword_img is added
                // whenever imagePath is non-empty, independent of the e7 and myBitmap check.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", paths);
                if (imagePath != null && !imagePath.equals("")) {
                    map.put("keyword_img", imagePath);
                }
                // A commission_id extra turns the post into an answer. It is added to the JSON,
                // and the upload goes to Commission/answer instead of Circle/addSubject.
                String id = getIntent().getStringExtra("commission_id");
                if (id != null)
                    obj.put("commission_id", id);
                map.put("data", JsonUtil.zuZhuang1(this, obj));

                if (id != null) {
                    // Passing this activity as the ResponseI routes the reply to OnSuccess or
                    // onFailure.
                    manager.upload2(PostActivity.this,"Commission/answer","回答",map,PostActivity.this);
                    ToastUtil.showShotToast("回答正在上传");
                } else {
                    manager.upload2(PostActivity.this,"Circle/addSubject","达人发帖上传1",map,PostActivity.this);
                    ToastUtil.showShotToast("帖子正在上传");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (status == 2) { //发评论

            // The comment carries its text, the user, type 1 and subject_id. subject_id stays "0"
            // when initData never set it.
            ArrayList<String[]> list = new ArrayList<String[]>();
            String content = edit_post.getText().toString();

            list.add(new String[]{"subject_comment_content", content});//内容
            list.add(new String[]{"user_id", UserInfo.getInstance().getId() + ""});//上传者id
            list.add(new String[]{"subject_id", subject_id + ""});//帖子id
            list.add(new String[]{"type", "1"});

            ArrayList<String[]> bodys = new ArrayList<String[]>();
            for (int i = 0; i < paths.size(); i++) {
                String key = "img[]";
                bodys.add(new String[]{key, paths.get(i)});
            }

            JSONObject obj = new JSONObject();
            try {
                obj.put("user_id", UserInfo.getInstance().getId());//当前用户id
                obj.put("subject_comment_content", edit_post.getText().toString());//评论内容
                obj.put("type", "1");
                obj.put("sflag", 1);
                obj.put("subject_id", subject_id); //评论的帖子号

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", paths);
                map.put("data", JsonUtil.zuZhuang1(this, obj));

                manager.upload2(PostActivity.this,"Circle/addSubjectComment","达人发帖上传2",map,PostActivity.this);
                ToastUtil.showShotToast("评论正在上传");
                // Closes the screen 1500 ms after the upload starts, whatever the reply. OnSuccess
                // also calls finish when the reply arrives.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }


    /**
     * Returns result code 12 with flag true, the same code and flag OnSuccess sets for comments.
     */
    public void finishAndFresh() {
        Intent finishIntent = new Intent();
        finishIntent.putExtra("flag", true);
        setResult(12, finishIntent);
        finish();
    }

    @Override
    protected void initData() {
        // Reads the launch extras. The comment case uses daren, check_top and the title, so
        // initView must already have bound them.
        manager = TopLifeManager.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            status = bundle.getInt("status");
            Log.i("detail", "status " + status);
            if (status == 1) {
                circle_id = getIntent().getIntExtra("circle_id", -1);
                Log.i("detail", "circle_id2= " + circle_id);
            }
            if (status == 2) {
                daren.setVisibility(View.GONE);
                setTitleText("发表评论");
                circle_id = getIntent().getIntExtra("circle_id", -1);
                Log.i("detail", "circle_id2= " + circle_id);
                // getInt gives 0 when subject_id is absent, which becomes the string "0".
                subject_id = bundle.getInt("subject_id") + "";
                check_top.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void saveTemp(Bundle bundle) {
    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }

    /**
     * Code 1000 sets result 12, with flag and the comment text for status 2. A data.score.type of
     * 0 makes the send button clickable again. Any other code shows the server's msg.
     */
    @Override
    public void OnSuccess(JSONObject object) {
        try {
            if (object.getInt("code") == 1000) {
                if (status == 2) {
                    Intent finishIntent = new Intent();
                    finishIntent.putExtra("flag", true);
                    finishIntent.putExtra("content", edit_post.getText().toString());
                    try {
                        if (object.has("data")) {
                            JSONObject json = object.getJSONObject("data");
                            // data without a score object throws a JSONException that is caught
                            // here, so setResult below still runs.
                            JSONObject json2 = json.getJSONObject("score");
                            int i = json2.getInt("type");
                            if (i == 0) {
                                ToastUtil.showShotToast("评论成功");
                                textView.setClickable(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setResult(12, finishIntent);

                } else {
                    setResult(12);
                    try {
                        if (object.has("data")) {
                            JSONObject json = object.getJSONObject("data");
                            JSONObject json2 = json.getJSONObject("score");
                            int i = json2.getInt("type");
                            if (i == 0) {
                                textView.setClickable(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                ToastUtil.showShotToast(object.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every outcome, including a missing code or msg field, so the screen closes
        // once any reply is handled.
        finish();

    }

    @Override
    public void onFailure() {
        // Only shows a toast; this path does not close the screen.
        ToastUtil.showLongToast("提交失败，请稍后再试！");
    }

    /**
     * 内存压缩算法.
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the raw divisor so the decoder gets a power of two up to 8, or a multiple of 8
        // above that. Example with maxNumOfPixels 107584: 1000×1000 gives raw 4 and returns 4;
        // 3000×4000 gives raw 11 and returns 16.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels); //调用计算inSampleSize的相应函数

        int roundedSize;
        // Up to 8, doubles from 1 until it reaches the raw value: raw 3 becomes 4, raw 5 becomes
        // 8. Above 8, (raw + 7) / 8 * 8 rounds up: 11 gives 18 / 8 = 2, times 8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // 大于8时向上取8的倍数
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 内存压缩算法.
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) { //计算inSampleSize的相应函数
        // lowerBound is the smallest divisor that keeps w×h/size² within maxNumOfPixels. Example:
        // 3000×4000 / 107584 ≈ 111.5, sqrt ≈ 10.56, ceil 11.
        double w = options.outWidth;
        double h = options.outHeight;

        // w * h/initialSize小于maxNumOfPixels ==> maxNumOfPixels * initialSize > w * h ==> initialSize > w * h/maxNumOfPixels
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        //minSideLength * initialSize * miniSideLength * initialSize < w * h  ==> initialSize <= floor(w / miniSideLength) and initialSize <= floor(h / miniSideLength), 两个不等式右边最小的
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // Example: minSideLength 500 on a 1000×1000 image gives upperBound 2. With lowerBound 4,
        // the pixel cap wins and 4 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits -1 the divisor is 1. The caller in this class passes minSideLength -1
        // with a pixel cap, so the lowerBound branch is the one taken.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}

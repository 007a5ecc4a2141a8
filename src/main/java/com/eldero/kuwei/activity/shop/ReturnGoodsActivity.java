/*
 * Screen where the user files an exchange request for one purchased goods item: it shows the
 * computed total, collects a written reason and optional photos, and uploads them together. Photos
 * come from the camera (request code 3) or from ImageActivity (result code 20). Each adds a bitmap
 * to bitMaps for the grid and a file path or URI string to paths, which is the list actually
 * uploaded. The submit button checks that the reason is not empty and calls sendPost, which passes
 * the JSON fields and paths to TopLifeManager.upload2 with this activity as the ResponseI
 * callback. Success sets RESULT_OK and closes the screen; failure only shows a toast.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Context;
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
import android.widget.TextView;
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
import com.eldero.kuwei.model.Goods;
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

/**
 * 换货申请
 */
public class ReturnGoodsActivity extends BaseActivity implements ResponseI {
    private TextView t_price;     //商品价格
    private EditText e_reson;     //换货说明
    private LinearLayout linear_tel;   //客服电话
    private Button b_edit;
    /**
     * Set in initData from the order-code prefix and the quantity; sent as return_price.
     */
    private double all;     //总价
    /**
     * Read from e_reson only when submit is pressed, then used by sendPost.
     */
    private String t_info;   //换货说明
    private Goods goods;
    TopLifeManager manager;

    /*---------------------上传图片---------------------------*/
    GridView gridView; // 网格显示缩略图
    AddImageAdapter adapter;
    /**
     * Shared with AddImageAdapter, so adding here and calling notifyDataSetChanged redraws the
     * grid; new images are inserted at the front.
     */
    private List<ImageParam> bitMaps = new ArrayList<>(); //bitmap
    /**
     * Also shared with the adapter; these strings, not the bitmaps, are what sendPost uploads
     * under img.
     */
    private ArrayList<String> paths = new ArrayList<>();// 图片路径
    /**
     * Counter for savePicture file names, so bitmaps saved on this screen get post_picture0.png,
     * post_picture1.png and so on.
     */
    private int index = 0;

    /**
     * Recreated on each tap of the add tile; itemsOnClick dismisses the current one.
     */
    SelectPicPopupWindow menuWindow; // 自定义的弹出框类

    @Override
    protected void initView() {
        addContent(R.layout.activity_return_goods);

        initTitleView();
        t_price = (TextView) findViewById(R.id.t_price);
        e_reson = (EditText) findViewById(R.id.e_reson);
        linear_tel = (LinearLayout) findViewById(R.id.linear_tel);
        b_edit = (Button) findViewById(R.id.b_edit);

        // 上传
        gridView = (GridView) findViewById(R.id.linear_upload);
        adapter = new AddImageAdapter(this, bitMaps, paths);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAddPosition() is -1 when the grid has no add tile; only a tap on that tile
                // opens the photo menu.
                if (adapter.getAddPosition() != -1 && position == adapter.getAddPosition())//点击加号
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus may be null when no view has focus.
                    View focus = getCurrentFocus();
                    if (focus != null) {
                        // The keyboard is hidden first so it does not cover the popup shown at the
                        // bottom.
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    menuWindow = new SelectPicPopupWindow(ReturnGoodsActivity.this, itemsOnClick);
                    menuWindow.showAtLocation((View) findViewById(R.id.p_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    adapter.notifyDataSetChanged();
                }

                // Any other position is treated as an image, looked up by the same index in
                // bitMaps and opened full size with type 2.
                if (position != adapter.getAddPosition() && adapter.getImaSize() > 0)
                //查看大图
                {
                    String path = bitMaps.get(position).path;
                    Intent intent = new Intent();
                    intent.setClass(ReturnGoodsActivity.this, ShowImageActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });

    }

    private void initTitleView() {
        setTitleText("换货申请");

        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void initData() {
        manager = TopLifeManager.getInstance();
        goods = (Goods) getIntent().getExtras().getSerializable("goods");
        // The first two characters of the order code choose the price: "11" uses score_price and
        // shows points, "13" uses the order's price, anything else the goods price; e.g.
        // score_price "50" and goods_num "2" give 100.0积分.
        if (goods.order.order_code.substring(0, 2).equals("11")) {
            all = Double.valueOf(goods.score_price) * Integer.valueOf(goods.goods_num);
            t_price.setText(all + "积分");
        } else if (goods.order.order_code.startsWith("13")) {
            all = Double.valueOf(goods.order.price) * Integer.valueOf(goods.goods_num);
            t_price.setText("￥" + all);
        } else {
            all = Double.valueOf(goods.price) * Integer.valueOf(goods.goods_num);
            t_price.setText("￥" + all);
        }

        //拨打客服电话
        linear_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.call(ReturnGoodsActivity.this, "4000000000", "联系客服  4000000000 ？");
            }
        });

        //点击申请
        b_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                t_info = e_reson.getText().toString();
                // Only an empty reason is rejected; whitespace alone passes.
                if (t_info.length() == 0) {
                    Toast.makeText(getApplicationContext(), "请填写换货说明", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendPost();
            }
        });

    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:

                    // The camera's result returns to onActivityResult with request code 3.
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(getImageByCamera, 3);

                    break;
                case R.id.btn_pick_photo:

                    Intent intent = new Intent();
                    // Passes the current image count to ImageActivity, whose result is read when
                    // the result code is 20.
                    intent.putExtra("size", adapter.getImaSize());
                    intent.setClass(ReturnGoodsActivity.this, ImageActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked before the request code, so any child returning 20 is read as a list of image
        // file paths under imageIds.
        if (resultCode == 20) // 是自己相册程序返回的数据
        {
            List<String> imgIds = (List<String>) data.getSerializableExtra("imageIds");

            for (int i = 0; i < imgIds.size(); i++) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode reads only the dimensions, so computeSampleSize can pick a
                // downscale factor before the real decode allocates pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgIds.get(i), opts);
                opts.inSampleSize = computeSampleSize(opts, -1, 107584);
                opts.inJustDecodeBounds = false;
                try {
                    // An image that runs out of memory while decoding is left out of both lists.
                    Bitmap bm = BitmapFactory.decodeFile(imgIds.get(i), opts);
                    // Inserting at index i puts this batch at the front of bitMaps in selection
                    // order, ahead of earlier images, while paths appends at the end.
                    bitMaps.add(i, new ImageParam(ImageParam.imgKey, bm,
                            imgIds.get(i)));
                    paths.add(imgIds.get(i));
                } catch (OutOfMemoryError e) {

                }
            }

            adapter.notifyDataSetChanged();

        } else if (requestCode == 3 && data != null) {
            // The data extra holds the camera's bitmap, which goes into the grid whichever path is
            // used.
            Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
            String path = "";
            try {
                // The returned URI string becomes the upload path when present; when getData() is
                // null, toString throws and the catch saves the bitmap with savePicture instead.
                path = data.getData().toString();

                if (path != null && path.length() > 0) {
                    paths.add(path);
                } else {
                    savePicture(myBitmap);
                }
            } catch (Exception e) {
                savePicture(myBitmap);
                if (e != null) {
                    e.printStackTrace();
                }
            }
            // Camera images go to the front of bitMaps.
            bitMaps.add(0, new ImageParam(ImageParam.imgKey, myBitmap, path));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a file name under the app image path from index, advances index, hands the bitmap and
     * that path to FileHelper.cpAssets and adds the path to paths for upload.
     */
    public void savePicture(Bitmap myBitmap) {
        // 保存图片
        String imagePath = KuWeiApplication.getInstance().getImagePath()
                + "post_picture" + index + ".png";
        index++;
        FileHelper.cpAssets(myBitmap, imagePath);
        paths.add(imagePath);
    }

    /**
     * 根据图片的质量进行图片的压缩
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public int computeSampleSize(BitmapFactory.Options options,
                                 int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Factors up to 8 round up to a power of two, larger ones to a multiple of 8; e.g. 3
        // becomes 4, 5 becomes 8 and 10 becomes 16.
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
     * 压缩判断规则并网上的一致可以取模，其实也可以直接看Bitmap的源代码
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that fits the pixel budget: a 1000x1000 image with
        // budget 107584 gives ceil(sqrt(1000000 / 107584)) = ceil(3.05) = 4; -1 turns this limit
        // off.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        // upperBound keeps both sides at least minSideLength; -1 caps it at 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // With the arguments used here (-1, 107584) only the pixel budget applies, so lowerBound
        // is returned; the 1000x1000 example gives 4, which computeSampleSize keeps as 4.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public void sendPost() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserInfo.getInstance().getId());
            jsonObject.put("order_id", goods.order.id + "");
            jsonObject.put("goods_id", goods.goods_id + "");
            jsonObject.put("seller_id", "");
            // The total and each id are sent as text.
            jsonObject.put("return_price", all + "");
            jsonObject.put("content", t_info);

            Map<String, Object> param = new HashMap<>();
            param.put("img", paths);
            // The JSON body goes through JsonUtil.zuZhuang1 and is sent as data beside the image
            // paths.
            param.put("data", JsonUtil.zuZhuang1(this, jsonObject));
            // Passing this as the ResponseI routes the result to OnSuccess or onFailure below.
            manager.upload2(this, "Mall/returnGoodsMsg", "换货", param, this);
            ToastUtil.showShotToast("正在上传");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void saveTemp(Bundle bundle) {
    }


    @Override
    protected void resumeTemp(Bundle bundle) {
    }

    public EventHandler handler = new EventHandler();

    /**
     * Only message 385 is handled, and it closes the screen; the field uses the no-argument
     * constructor, which binds to the Looper of the thread that creates the activity.
     */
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
                case 385:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void OnSuccess(JSONObject result) {
        Log.i("换货申请", result.toString());
        ToastUtil.showShotToast("换货申请成功");
        // RESULT_OK tells the starting activity the request went through before the screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure() {
        // The form stays open with its text and images, so the user can submit again.
        ToastUtil.showLongToast("提交失败！");
    }
}

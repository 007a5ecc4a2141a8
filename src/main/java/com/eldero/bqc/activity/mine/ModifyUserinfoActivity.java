/*
 * Lets the user edit their profile. The fields are filled from the cached UserInfo, a new head
 * picture can be chosen and compressed, and the title-bar menu button posts everything to the
 * editUser endpoint. The birthday is held in two places: cal, which feeds the date picker and the
 * request, and the button text shown to the user. loadLocalUserInfo and the date listener keep the
 * two aligned. Both HTTP outcomes are turned into a Result and passed through onHttpResp, and
 * onHttpRespImpl refreshes the cache on success.
 */
package com.eldero.bqc.activity.mine;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.Result;
import com.eldero.bqc.MyApplication;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.constance.Path;
import com.eldero.bqc.util.DateUtil;
import com.eldero.bqc.util.ImageUtil;
import com.eldero.bqc.util.JsonUtil;
import com.eldero.bqc.util.MessageHelper;
import com.eldero.bqc.util.TackPicturesUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

@ContentView(R.layout.modify_userinfo)
public class ModifyUserinfoActivity extends BaseActivity {

    @ViewInject(R.id.modify_u_head_imageview)
    private ImageView headIv;
    @ViewInject(R.id.modify_u_nickname_edittext)
    private EditText nicknameEt;
    @ViewInject(R.id.modify_u_name_edittext)
    private EditText nameEt;
    @ViewInject(R.id.modify_u_age_edittext)
    private EditText ageEt;
    @ViewInject(R.id.modify_u_sexs_radiogroup)
    private RadioGroup sexsRg;
    @ViewInject(R.id.modify_u_school_edittext)
    private EditText schoolEt;
    @ViewInject(R.id.modify_u_profession_edittext)
    private EditText professionEt;
    @ViewInject(R.id.modify_u_class_edittext)
    private EditText classEt;
    @ViewInject(R.id.modify_u_dorm_edittext)
    private EditText dormEt;
    @ViewInject(R.id.modify_u_birth_button)
    private Button birthBtn;
    /**
     * Resolves the picked picture in onActivityResult and has its choose history cleared in
     * onDestroy.
     */
    private TackPicturesUtil tpu;
    /**
     * Starts at the current time and is replaced by the stored birthday when that parses as
     * yyyy-MM-dd.
     */
    private Calendar cal;
    /**
     * Null until a picture is picked. Once set, each save uploads the file until a successful
     * editUser response clears it.
     */
    private String headLocalPath;
    /**
     * Built once here and reused for every save.
     */
    private HttpUtils http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDefBackBtn();
        setTitleText("个人设置");
        setDefMenuBtn("保存");

        // cal has to exist before loadLocalUserInfo, which may overwrite its time with the stored
        // birthday.
        cal = Calendar.getInstance();
        tpu = new TackPicturesUtil(this);
        loadLocalUserInfo();

        http = new HttpUtils(25000, 25000);
    }

    private void loadLocalUserInfo() {
        UserInfo info = UserInfo.getInstance();
        displayImage(255, info.getHeadImg(), headIv, R.drawable.img_head);
        nicknameEt.setText(info.getNickname());
        nameEt.setText(info.getRealname());
        ageEt.setText(info.getAge());
        schoolEt.setText(info.getSchool());
        professionEt.setText(info.getPrefession());
        classEt.setText(info.getClazz());
        dormEt.setText(info.getHostel());
        birthBtn.setText(info.getBirthday());
        // A stored sex of "1" checks the man button. Any other value, including null, checks the
        // woman button.
        sexsRg.check("1".equals(
                info.getSex()) ? R.id.modify_u_man_radiobutton
                : R.id.modify_u_woman_radiobutton);

        // When DateUtil yields null, cal keeps the current time while the button still shows the
        // stored text.
        Date bDate = DateUtil.getDate("yyyy-MM-dd", info.getBirthday());
        if (bDate != null) cal.setTimeInMillis(bDate.getTime());
    }

    @Override
    @OnClick({R.id.modify_u_head_imageview,
            R.id.titlebar_menu_mybtn, R.id.modify_u_birth_button,
            R.id.modify_u_logout_button})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_u_head_imageview:
                getDialogs().showPicChooseDialog();
                break;
            case R.id.modify_u_birth_button:
                getDialogs().showBirthdayDateDialog(
                        cal, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // cal is set with the zero-based month before the increment. The
                                // text uses the one-based month with zero padding. For example,
                                // picking 5 March 2001 gives monthOfYear 2, cal set to March, and
                                // the text "2001-03-05".
                                cal.set(year, monthOfYear, dayOfMonth);
                                monthOfYear++;
                                birthBtn.setText(year + "-"
                                        + (monthOfYear < 10 ? ("0" + monthOfYear)
                                        : monthOfYear) + "-"
                                        + (dayOfMonth >= 10 ? dayOfMonth : ("0" + dayOfMonth)));
                            }
                        });
                break;
            case R.id.modify_u_addr_button:
                showToast("建设中");
                break;
            case R.id.modify_u_logout_button:
                getDialogs().showConfirmDialog(
                        null, "确定要注销吗？",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only when the confirm dialog's positive button is pressed.
                                MyApplication.getInstance_2().logout();
                            }
                        }, null);
                break;
            case R.id.titlebar_menu_mybtn:
                // 保存个人信息
                RequestParams params = getRequestParams();
                if (params != null) {
                    // The loading indicator is shown before sending, so both callbacks below
                    // report back through onHttpResp.
                    getLodding().show();
                    http.send(HttpRequest.HttpMethod.POST,
                            "http://203.0.113.10/hishare/index.php/Project/editUser", params, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // HttpHelper turns the raw response string into a Result. The
                                    // URL is set afterwards so onHttpRespImpl can recognise which
                                    // endpoint answered.
                                    Result r = HttpHelper.getInstance(getApplicationContext()).analyze(Response.success(responseInfo.result, null));
                                    r.setUrl("http://203.0.113.10/hishare/index.php/Project/editUser");
                                    onHttpResp(r);
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // On failure, a Result is built by hand that carries the error
                                    // message and the same URL, so failures take the same path
                                    // through onHttpResp as successes.
                                    Result r = new Result(null, 5, msg, "http://203.0.113.10/hishare/index.php/Project/editUser", 0L, false);
                                    onHttpResp(r);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    private RequestParams getRequestParams() {
        String nickname = getTrimText(nicknameEt);
        String name = getTrimText(nameEt);
        String age = getTrimText(ageEt);
        String school = getTrimText(schoolEt);
        String profession = getTrimText(professionEt);
        String clazz = getTrimText(classEt);
        String dorm = getTrimText(dormEt);
        // An empty button sends an empty birthday. Otherwise the value is formatted from cal, not
        // copied from the button text.
        String birth = TextUtils.isEmpty(birthBtn.getText()) ? ""
                : DateUtil.formatTimestamp("yyyy-MM-dd", cal.getTimeInMillis());
        // The man button sends "1". The woman button, or no checked button, sends "0".
        String s = sexsRg.getCheckedRadioButtonId() == R.id.modify_u_man_radiobutton ? "1" : "0";

        RequestParams params = new RequestParams();
        // A file part is added only when a picture was picked since the last successful save.
        if (!TextUtils.isEmpty(headLocalPath)) {
            params.addBodyParameter("img1", new File(headLocalPath));
        }

        // The field values are collected as JSON. MessageHelper.addHeader turns that into a
        // string, which is sent as the "data" form part next to the optional file.
        JsonObject body = new JsonObject();
        body.addProperty("user_id", UserInfo.getInstance().getId());
        body.addProperty("nickname", nickname);
        body.addProperty("real_name", name);
        body.addProperty("age", age);
        body.addProperty("sex", s);
        body.addProperty("school", school);
        body.addProperty("prefession", profession);
        body.addProperty("class", clazz);
        body.addProperty("hostel", dorm);
        body.addProperty("birthday", birth);

        String data = MessageHelper.addHeader(body);
        params.addBodyParameter("data", data);
        return params;
    }

    private String getTrimText(EditText et) {
        // Text is trimmed, so a field holding only spaces is sent as an empty string.
        return et.getText().toString().trim();
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        // On failure the server's message is shown. On success from editUser, the returned user
        // replaces the cache.
        if (isRespFailed(r)) showToast(r.getrMessage());
        else {
            if ("http://203.0.113.10/hishare/index.php/Project/editUser".equals(r.getUrl())) {
                // Saving the server's copy means the next loadLocalUserInfo shows what the server
                // stored.
                UserInfo info = JsonUtil.json2Entity(r.getResult(), UserInfo.class);
                info.saveInfoCache();
                showToast("已修改");
                // Clearing the path keeps the next save from uploading the same picture again.
                headLocalPath = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves the previous headLocalPath in place.
        if (resultCode == RESULT_OK) {
            headLocalPath = tpu.getPicture(requestCode, resultCode, data, true);
            // An empty path from tpu is normalised to null, so getRequestParams skips the file
            // part.
            if (TextUtils.isEmpty(headLocalPath)) {
                headLocalPath = null;
            } else {
                headLocalPath = ImageUtil.getZipImg(headLocalPath, Path.IMAGE_CACHE_PATH, 720);
                displayImage(255, "file://" + headLocalPath, headIv, R.drawable.img_head);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tpu.clearAllChooseHistory();
    }
}

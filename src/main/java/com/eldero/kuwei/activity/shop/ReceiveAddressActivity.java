/*
 * Shows the user's receive addresses in a list, lets the user add, delete and set a default
 * address, and hands the chosen and default address back to the caller. The list is loaded through
 * AddressManager with the current user id. Each JSON response handler closes the manager's dialog,
 * then refills the shared addressList or updates the adapter and redraws. The caller must supply
 * defaultAddress and chooseAddress as serializable extras. Both go back under "default" and
 * "address" with result code 20 when the user leaves by the title back button or the back key.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.ReceiveAddressAdapter;
import com.eldero.kuwei.logic.AddressManager;
import com.eldero.kuwei.model.ReceiveAddress;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description:编辑收货地址
 */
public class ReceiveAddressActivity extends BaseActivity {

    private ReceiveAddress defaultAddress;//默认收货地址
    private ReceiveAddress chooseAddress;//选中收货地址
    /**
     * Refilled in place by getAddressListHandler (cleared, then appended) and shared with the
     * adapter, so the adapter keeps the same list object and only needs notifyDataSetChanged.
     */
    private List<ReceiveAddress> addressList = new ArrayList<ReceiveAddress>();
    private ListView listView;
    private ReceiveAddressAdapter adapter;

    @Override
    protected void saveTemp(Bundle bundle) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }

    @Override
    protected void initView() {
        addContent(R.layout.activity_receive_address);
        listView = (ListView) findViewById(R.id.address_list);
    }

    @Override
    protected void initData() {
        AddressManager.getInstance().getAddressList(this, UserInfo.getInstance().getId(), getAddressListHandler);

        // getExtras() must be non-null here; either address may be absent, and a null
        // chooseAddress just means no row is marked as chosen when the list arrives.
        defaultAddress = (ReceiveAddress) this.getIntent().getExtras().getSerializable("defaultAddress");
        chooseAddress = (ReceiveAddress) this.getIntent().getExtras().getSerializable("chooseAddress");
        // The adapter gets deleteAddressHandler and the starting default address;
        // deleteAddressHandler reloads the whole list after a successful delete.
        adapter = new ReceiveAddressAdapter(this, addressList, deleteAddressHandler, defaultAddress);
        listView.setAdapter(adapter);

        initTitleView();
    }

    private void initTitleView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ReceiveAddressActivity.this, NewAddressActivity.class);
                // Request code 100 is not checked on return; onActivityResult reloads the list
                // whenever the result code is 20.
                startActivityForResult(intent, 100);
            }
        };
        TextView textView = getTitleRightButton2();
        textView.setText("新建");
        textView.setBackgroundResource(R.drawable.jiaobg);
        textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(listener);

        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("default", defaultAddress);
                intent.putExtra("address", chooseAddress);
                // Result code 20 with both addresses lets the caller pick up any default changed
                // here and the address the user arrived with.
                setResult(20, intent);

                finish();
            }
        });
        setTitleText("收货地址");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any child screen returning result code 20, whatever its request code, triggers a fresh
        // download so the list shows the change.
        if (20 == resultCode) {
            AddressManager.getInstance().getAddressList(ReceiveAddressActivity.this, UserInfo.getInstance().getId(), getAddressListHandler);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Answers the request made in setDefaultAddressWeb: a code of 1000 moves the adapter's default
     * to defaultAddress, any other code shows a failure toast, and a response without code only
     * closes the dialog.
     */
    JsonHttpResponseHandler setDefaultAddressHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, org.json.JSONObject response) {
            AddressManager.getInstance().closeDialog();
            try {
                if(response.has("code"))
                {
                    if(response.getInt("code") == 1000)
                    {
                        adapter.setDefaultAddress(defaultAddress);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getApplicationContext(),"设置默认地址失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable e, String responseString) {
            // On a network failure defaultAddress keeps the value setDefaultAddressWeb stored,
            // while the adapter keeps its old default; the redraw only refreshes the rows.
            AddressManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(),"网络连接失败", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
            AddressManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(),"网络连接失败", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            AddressManager.getInstance().closeDialog();
            Toast.makeText(getApplicationContext(),"网络连接失败", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }
    };

    JsonHttpResponseHandler getAddressListHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, org.json.JSONObject response) {
            AddressManager.getInstance().closeDialog();

            // Clearing first means a response with no data array leaves an empty list, and a parse
            // error leaves only the rows read before it.
            addressList.clear();
            Log.d("获取地址", "获取地址" + response);
            try {
                if (response.has("data")) {
                    JSONArray jsonList = response.getJSONArray("data");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jo = (JSONObject) jsonList.get(i);
                        ReceiveAddress address = ReceiveAddress.convertJson(jo);
                        // Rows are matched by id, not by object, because convertJson builds a new
                        // object for each row; e.g. a chooseAddress with id 7 marks the downloaded
                        // row with id 7 as chosen.
                        if (null != chooseAddress && address.getId() == chooseAddress.getId()) {
                            address.setChoose(true);
                        }
                        addressList.add(address);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable e, String responseString) {
            // Failures only close the dialog, so the list keeps its previous contents.
            AddressManager.getInstance().closeDialog();

        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
            AddressManager.getInstance().closeDialog();

        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            AddressManager.getInstance().closeDialog();

        }
    };

    JsonHttpResponseHandler deleteAddressHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, org.json.JSONObject response) {
            AddressManager.getInstance().closeDialog();

            try {
                if (response.has("code")) {
                    // On the success code the list is downloaded again instead of removing the row
                    // locally.
                    if (response.getInt("code") == 1000) {
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        AddressManager.getInstance().getAddressList(ReceiveAddressActivity.this, UserInfo.getInstance().getId(), getAddressListHandler);
                    } else {
                        // A failure response without msg shows no toast.
                        if (response.has("msg")) {
                            String str = response.getString("msg");
                            Toast.makeText(getApplicationContext(), "删除失败:" + str, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, String responseString) {
            AddressManager.getInstance().closeDialog();
        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
            AddressManager.getInstance().closeDialog();
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            AddressManager.getInstance().closeDialog();
        }
    };

    /**
     * Stores the address as the new default before the request, so setDefaultAddressHandler can
     * apply it to the adapter on success.
     */
    public void setDefaultAddressWeb(ReceiveAddress address) {
        defaultAddress = address;
        AddressManager.getInstance().setDefaultAddress(this, address.getId(), UserInfo.getInstance().getId(), setDefaultAddressHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Android's KEYCODE_BACK; it returns the same result as the title back
        // button before closing.
        if (keyCode == 4) {
            Intent intent = new Intent();
            intent.putExtra("default", defaultAddress);
            intent.putExtra("address", chooseAddress);
            setResult(20, intent);

            finish();
        }
        return false;
    }
}

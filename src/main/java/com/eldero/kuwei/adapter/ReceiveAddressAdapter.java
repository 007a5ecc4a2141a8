/*
 * Lists the user's delivery addresses and connects each row's actions to the hosting
 * ReceiveAddressActivity. Tapping the row returns the address as the activity result, the edit
 * views open NewAddressActivity, the delete views confirm and then send a request through
 * AddressManager, and the checkbox asks the activity to make that address the default.
 * defaultAddress is the state that decides which row is checked. The activity replaces it through
 * setDefaultAddress, and rows show the change only when they are next bound.
 */
package com.eldero.kuwei.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.shop.NewAddressActivity;
import com.eldero.kuwei.activity.shop.ReceiveAddressActivity;
import com.eldero.kuwei.logic.AddressManager;
import com.eldero.kuwei.model.ReceiveAddress;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.util.List;

/**
 * @概述 收货地址adapter
 */
public class ReceiveAddressAdapter extends BaseAdapter {
	private List<ReceiveAddress> addressList;
	/**
	 * Static, so every instance shares it; each constructor call reassigns it.
	 */
	private static LayoutInflater inflater = null;
	private ReceiveAddressActivity activity;
	/**
	 * Passed unchanged to each delete request, and the response goes to it; the adapter does not
	 * read the response.
	 */
	private JsonHttpResponseHandler handler;
	/**
	 * Starts as an empty ReceiveAddress, so the id comparisons in getView have an object even when
	 * no default is given.
	 */
	private ReceiveAddress defaultAddress = new ReceiveAddress();

	public ReceiveAddressAdapter(ReceiveAddressActivity activity,
			List<ReceiveAddress> addressList, JsonHttpResponseHandler handler,
			ReceiveAddress defaultAddress) {
		// A null argument keeps the empty placeholder.
		if (defaultAddress != null) {
			this.defaultAddress = defaultAddress;
		}
		this.handler = handler;
		this.activity = activity;
		this.addressList = addressList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_receive_address, null);
			holder.t_name = (TextView) convertView.findViewById(R.id.t_name);
			holder.t_tel = (TextView) convertView.findViewById(R.id.t_tel);
			holder.t_address = (TextView) convertView
					.findViewById(R.id.t_address);
			holder.t_edit = (TextView) convertView.findViewById(R.id.t_edit);
			holder.img_edit = (ImageView) convertView
					.findViewById(R.id.img_edit);
			holder.img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.relative_down = (RelativeLayout) convertView
					.findViewById(R.id.relative_down);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReceiveAddress address = addressList.get(position);
		holder.t_name.setText(address.getName());
		holder.t_address.setText(address.getAddressText());
		holder.t_tel.setText(address.getTel());

		// Only the row whose id matches the default's id is checked and labelled 默认地址; every other
		// row gets the 设为默认 prompt. Both states are set on each bind because rows are recycled.
		if (address != null && defaultAddress != null) {
			if (address.getId() == defaultAddress.getId()) {
				holder.check.setChecked(true);
				holder.check.setText("默认地址");
			} else {
				holder.check.setChecked(false);
				holder.check.setText("设为默认");
			}
		}

		address.isChoose();

		// Both edit views open NewAddressActivity with request code 100, so the edited address
		// comes back through the activity's onActivityResult.
		holder.img_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, NewAddressActivity.class);
				intent.putExtra("address", address);
				activity.startActivityForResult(intent, 100);
			}
		});

		holder.tv_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, NewAddressActivity.class);
				intent.putExtra("address", address);
				activity.startActivityForResult(intent, 100);
			}
		});

		// Tapping the row body closes the screen with result code 20, carrying both the picked
		// address and the current default, so the caller also sees a changed default when it picks
		// a different address.
		holder.relative_down.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("address", address);
				data.putExtra("default", defaultAddress);
				activity.setResult(20, data);
				activity.finish();
			}
		});

		holder.img_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("确定删除此条地址吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// isChoose is checked only after confirmation, and a
										// chosen address is not sent for deletion: only a toast
										// appears. Otherwise the request carries the address id
										// and the current user's id. This listener does not remove
										// the row itself.
										if (address.isChoose()) {
											Toast.makeText(activity, "不能删除已选择地址",
													Toast.LENGTH_SHORT).show();
										} else {
											AddressManager.getInstance()
													.deleteAddress(
															activity,
															address.getId(),
															UserInfo
																	.getInstance()
																	.getId(),
															handler);
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		// Same confirm-then-delete flow as the delete icon above.
		holder.tv_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("确定删除此条地址吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (address.isChoose()) {
											Toast.makeText(activity, "不能删除已选择地址",
													Toast.LENGTH_SHORT).show();
										} else {
											AddressManager.getInstance()
													.deleteAddress(
															activity,
															address.getId(),
															UserInfo
																	.getInstance()
																	.getId(),
															handler);
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		// The click has already toggled the checkbox. A non-default row asks the activity to
		// switch the default through setDefaultAddressWeb. For the current default,
		// notifyDataSetChanged rebinds the rows, which checks this row again.
		holder.check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (address.getId() != defaultAddress.getId()) {
					activity.setDefaultAddressWeb(address);// 切换默认收货地址
				} else {
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView t_name, t_tel, t_address, t_edit;
		public ImageView img_edit, img_delete;
		public TextView tv_edit, tv_delete;
		public ImageView img_chose;
		public CheckBox check;
		public RelativeLayout relative_down;
	}

	public ReceiveAddress getDefaultAddress() {
		return defaultAddress;
	}

	/**
	 * Does not refresh any rows by itself; check marks move only when rows are next bound.
	 */
	public void setDefaultAddress(ReceiveAddress defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
}

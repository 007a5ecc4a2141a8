/*
 * An address is built from server JSON by convertJson, then read and edited through its accessors.
 * id has no setter, so it stays what the server gave. choose is never filled from JSON and starts
 * false until setChoose is called.
 */
package com.eldero.kuwei.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A delivery address of the user: receiver, phone, region and street. */
public class ReceiveAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name, tel, province, city, area, address, postalcode;
	private boolean choose;

	/** From the server's address object (id, name, phone, province, city, area, address, postcode). */
	public static ReceiveAddress convertJson(JSONObject object) {
		ReceiveAddress a = new ReceiveAddress();
		// The opt getters never throw on a missing key: a missing id gives 0 and a missing text
		// gives "".
		a.id = object.optInt("id");
		a.name = object.optString("name");
		// The JSON key "phone" fills tel, and "postcode" fills postalcode below.
		a.tel = object.optString("phone");
		a.province = object.optString("province");
		a.city = object.optString("city");
		a.area = object.optString("area");
		a.address = object.optString("address");
		a.postalcode = object.optString("postcode");
		return a;
	}

	/** The line shown for it: region then street. */
	public String getAddressText() {
		// The parts are joined with no separator: province A, city B, area C and address D give
		// "ABCD". A part set to null through its setter prints as "null".
		return province + city + area + address;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}

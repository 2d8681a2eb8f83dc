package com.evvator.apps.mobile.bevafamilyedu.bean;

import java.io.Serializable;

/**
 * One purchasable goods item, with its amounts held as whole-number cents. It is Serializable, so
 * it can go into an Intent extra; the tests read it back with getSerializableExtra under the key
 * goods_bean.
 */
public class GoodsBean implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the field layout stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	private String item_code;
	private String product_name;
	private String item_name;
	private int item_type;
	/** prices are in cents */
	private int price;
	/**
	 * fee is also in cents. In the tests, a fee of 2400 is shown as a price of 24.0, and a fee of
	 * 0 marks goods that are free for a limited time.
	 */
	private int fee;
	private int days;
	private String imageUrl;
	private String describe;
	private String remark;
	private boolean selected;

	public String getItem_code() {
		return item_code;
	}

	public void setItem_code(String item_code) {
		this.item_code = item_code;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isSelected() {
		return selected;
	}
}

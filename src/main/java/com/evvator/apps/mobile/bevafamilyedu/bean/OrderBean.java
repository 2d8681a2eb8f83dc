package com.evvator.apps.mobile.bevafamilyedu.bean;

/**
 * Records a purchase order: the order number, the amount and fee as ints, and the payment type and
 * payment channel codes.
 */
public class OrderBean {

	private String order_no;
	private int amount;
	private int fee;
	private int pay_type;
	private int pay_channel;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public int getPay_channel() {
		return pay_channel;
	}

	public void setPay_channel(int pay_channel) {
		this.pay_channel = pay_channel;
	}

	/**
	 * Lists all five fields, so an order can be read in log output.
	 */
	@Override
	public String toString() {
		return "OrderBean [order_no=" + order_no + ", amount=" + amount + ", fee=" + fee + ", pay_type=" + pay_type
				+ ", pay_channel=" + pay_channel + "]";
	}
}

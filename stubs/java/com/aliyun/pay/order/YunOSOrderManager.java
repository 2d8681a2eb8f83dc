/*
 * Stand-in for the TV OS Alipay SDK's order manager (billing): it joins the order's fields into
 * the order text and signs that text with an MD5 digest over the given private key.
 */
package com.aliyun.pay.order;

import java.math.BigInteger;
import java.security.MessageDigest;

public class YunOSOrderManager {
	private String order;
	private String sign;

	public void GenerateOrder(String priKey, String partner, String itemCode, String productName, String fee,
			String notifyUrl, String orderNo) {
		order = "partner=" + partner + "&item_code=" + itemCode + "&product_name=" + productName + "&fee=" + fee
				+ "&notify_url=" + notifyUrl + "&order_no=" + orderNo;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((order + priKey).getBytes("UTF-8"));
			sign = String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			sign = null;
		}
	}

	public String getOrder() {
		return order;
	}

	public String getSign() {
		return sign;
	}
}

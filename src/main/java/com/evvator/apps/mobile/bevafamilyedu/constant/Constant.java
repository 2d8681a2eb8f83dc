/*
 * Holds the app's package ID, fixed server endpoints and the device ID, which is set at runtime.
 * Two helpers build URLs for each request by concatenating strings.
 */
package com.evvator.apps.mobile.bevafamilyedu.constant;

public class Constant {

	/** 应用所在的package */
	public static final String PACKAGE_ID = "33";

	/* 激活器的URL */
	public static final String URL_ACTIVATOR = "http://app.provider.example/box/active";

	/** 根据类别获取内容列表的url */
	public static String getRequestUrl(String typeID) {
		// PACKAGE_ID and typeID are spliced into path segments; for typeID "5" the path contains
		// "/p33/pl5/", and the trailing segments stay fixed.
		return "http://app.provider.example/box-playlistItemData/p" + PACKAGE_ID + "/pl" + typeID + "/kwtqb--v1.0/page0-rp1000.json";
	}

	/** 设备ID */
	public static String DEVICE_ID = "";

	/** 订单生成器url */
	public static String ORDER_GENERATOR_URL = "http://app.provider.example/box/order";

	/** 财付通支付的url */
	public static String getTenpayUrl(String orderno) {
		// orderno is appended to the query string as given, with no URL encoding.
		return "http://pay.provider.example/wapTenpay/tqb_tv?orderno=" + orderno + "&business=tqb_tv";
	}

	/** 已经免费的渠道 */
	public static String[] FREE_CHANNELS = new String[] { "XIAOMI", "SHAFA", "ZNDS", "KAIBOER", "HAIER", "HAIXIN",
			"HUAWEI", "KANGJIA", "IJIATV", "SXUNTV" ,"7PO"};

	/** 获取已经购买的商品的列表 */
	public static String GOODS_BUYED_URL = "http://app.provider.example/box/payedGoodsList";

	/** 支付成功的反馈url */
	public static String PAYED_FEEDBACK_URL = "http://app.provider.example/box/actionApply";
}

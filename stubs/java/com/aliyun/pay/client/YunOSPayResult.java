/*
 * Stand-in for the TV OS Alipay SDK's pay result (billing).
 */
package com.aliyun.pay.client;

public class YunOSPayResult {
	private final boolean payResult;
	private final String payFeedback;

	YunOSPayResult(boolean payResult, String payFeedback) {
		this.payResult = payResult;
		this.payFeedback = payFeedback;
	}

	public boolean getPayResult() {
		return payResult;
	}

	public String getPayFeedback() {
		return payFeedback;
	}

	@Override
	public String toString() {
		return "YunOSPayResult [payResult=" + payResult + ", payFeedback=" + payFeedback + "]";
	}
}

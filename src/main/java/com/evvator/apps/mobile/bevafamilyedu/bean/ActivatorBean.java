package com.evvator.apps.mobile.bevafamilyedu.bean;

/**
 * Holds a device code to send and a secret key that is read back; the key has both a setter and a
 * getter.
 */
public class ActivatorBean {

	private String device_code;
	private String secret_key;

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}

	public String getSecret_key() {
		return secret_key;
	}

	public void setSecret_key(String secret_key) {
		this.secret_key = secret_key;
	}
}

/*
 * Converts strings to and from Base64 text; encrypt takes the bytes in the platform default
 * charset and ends lines with CRLF, while decrypt reads the decoded bytes as UTF-8.
 */
package com.evvator.apps.mobile.bevafamilyedu.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64CipherUtil {
	
    public static String encrypt(String scrString) {
    	String resultString = Base64.encodeToString(scrString.getBytes(), Base64.CRLF);
        return resultString;
    }
    
    public static String decrypt(String scrString) {
    	String resultString = null;
    	try {
			resultString = new String(Base64.decode(scrString, Base64.CRLF), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return resultString;
    }

}

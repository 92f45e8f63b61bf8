/*
 * Derives a per-session file-name prefix. The servlet session id is hashed with MD5 and rendered
 * as lowercase hex, and getSession() creates a session if none exists.
 */
package com.ibm.flex.ui.service.report.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Builds session specific prefixes from an HTTP request.
 */
public class SessionUtil {
	
	private static final String COOKIE = "LtpaToken2";
	
	private static String getSessionSpecificId (HttpServletRequest req) {
		return req.getSession().getId();
	}
	
	/**
	 * Each digest byte is appended through Integer.toHexString without padding, so 0x0A adds "a"
	 * and 0xFF adds "ff". Returns null if MD5 is unavailable.
	 */
	private static String getMD5HashAsHexString(String msg) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(msg.getBytes());
			byte[] digest = algorithm.digest();
			
			StringBuffer hexString = new StringBuffer();
			for (int j = 0; j < digest.length; j++) {
				hexString.append(Integer.toHexString(0xFF & digest[j]));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	public static String getSessionSpecificPrefix (HttpServletRequest req) {
		return getMD5HashAsHexString(getSessionSpecificId(req));
	}

}

/*
 * Computes a file's MD5 by streaming it through MessageDigest 8 KB at a time, then writes each of
 * the 16 digest bytes as two hex digits.
 */
package com.elvato.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Encrypt {
	/**
	 * The file's MD5 as 32 lower-case hex digits, or null when it cannot be read.
	 */
	public static String getMD5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// %02x keeps leading zeros and maps a negative byte to its unsigned value, so 0x0a
				// gives "0a" and -1 gives "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

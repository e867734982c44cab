/*
 * Converts strings to and from AES ciphertext written as uppercase hexadecimal. It uses a fixed
 * key from getRawKey and the default AES transformation of Cipher.getInstance, going through the
 * private byte-array methods and the hex helpers.
 */
package com.seltebex.texaspoker.ar.aes;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	private final static String HEX = "0123456789ABCDEF";

	/**
	 * 加密，结果为十六进制字符串
	 */
	public static String encrypt(String info) throws Exception {
		// Plain text becomes bytes in the platform default charset, and decrypt rebuilds the
		// string the same way.
		return toHex(encrypt(getRawKey(), info.getBytes()));
	}

	/**
	 * 解密十六进制字符串
	 */
	public static String decrypt(String info) throws Exception {
		byte[] des_val = decrypt(getRawKey(), toByte(info));
		String shifouInfo = new String(des_val);
		return shifouInfo;
	}

	private static byte[] getRawKey() {
		byte[] _key;
		try {
			// The key is the ASCII bytes of this fixed string; null comes back only if the charset
			// lookup fails.
			_key = "REPLACE_WITH_32_BYTE_AES_KEY_000".getBytes("US-ASCII");
			return _key;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	public static byte[] toByte(String hexString) {
		// Two hex digits make one byte, and a trailing odd digit is ignored. "FF" parses to 255
		// and byteValue gives -1; a non-hex pair throws NumberFormatException.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift drops sign extension, so byte -1 gives 15 for both nibbles,
		// "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}

/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and Base64 output, and reverses it. encode
 * and decodeValue must be given the same key string. encode passes every failure to its caller,
 * while decodeValue turns them into an empty string.
 */
package com.allaria.new_yysh.des;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** 与服务器约定的数据编码：DES（取密钥前8字节），结果为Base64文本 */
public class Main {

	private static Cipher cipher(String key, int mode) throws Exception {
		// DESKeySpec reads only the first 8 bytes of the UTF-8 key; a key shorter than 8 bytes
		// throws InvalidKeyException.
		DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}

	public static String encode(String key, String plain) throws Exception {
		byte[] data = cipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	/** 解码服务器返回；空或无法解码时返回"" */
	public static String decodeValue(String key, String data) {
		if (data == null || data.trim().equals("")) {
			return "";
		}
		try {
			// Surrounding whitespace is trimmed before Base64 decoding. A wrong key, bad padding
			// or invalid Base64 all land in the catch and give the same "" as empty input.
			byte[] plain = cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data.trim()));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}

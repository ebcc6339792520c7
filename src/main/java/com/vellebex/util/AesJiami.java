package com.vellebex.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（AES/ECB/PKCS5Padding，16位密钥），密文以Base64字符串传给服务器
 */
public class AesJiami {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * 加密
	 * 
	 * @param key 16个字符的密钥
	 * @param content 明文（JSON）
	 * @return Base64密文，失败返回null
	 */
	public static String aesCode(String key, String content) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return Base64.encode(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密（服务器端用）
	 * 
	 * @param key 16个字符的密钥
	 * @param content Base64密文
	 * @return 明文，失败返回null
	 */
	public static String decrypt(String key, String content) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(Base64.decode(content)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

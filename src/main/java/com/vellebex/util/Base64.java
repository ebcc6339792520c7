package com.vellebex.util;

/**
 * Base64编码、解码（标准字母表，带=补位，不换行）
 */
public class Base64 {

	private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private static final int[] CODES = new int[128];

	static {
		for (int i = 0; i < CODES.length; i++) {
			CODES[i] = -1;
		}
		for (int i = 0; i < CHARS.length; i++) {
			CODES[CHARS[i]] = i;
		}
	}

	/**
	 * 编码
	 */
	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			sb.append(CHARS[b0 >> 2]);
			sb.append(CHARS[((b0 & 0x03) << 4) | (b1 >> 4)]);
			sb.append(i + 1 < data.length ? CHARS[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
			sb.append(i + 2 < data.length ? CHARS[b2 & 0x3f] : '=');
		}
		return sb.toString();
	}

	/**
	 * 解码，非Base64字符（空白、换行）跳过
	 */
	public static byte[] decode(String s) {
		byte[] out = new byte[s.length() * 3 / 4 + 3];
		int len = 0;
		int buf = 0;
		int bits = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '=') {
				break;
			}
			if (c >= 128 || CODES[c] < 0) {
				continue;
			}
			buf = (buf << 6) | CODES[c];
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out[len++] = (byte) ((buf >> bits) & 0xff);
			}
		}
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

}

// Stand-in for the itron reader SDK's Util: hex and binary-string conversions.
package com.itron.android.ftf;

public class Util {
	/** len bytes of data from off as upper-case hex, two characters a byte. */
	public static String BinToHex(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/** "10010011" -> 0x93. */
	public static int binaryStr2Byte(String bits) {
		return Integer.parseInt(bits, 2);
	}
}

package com.dallevex.adapter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 此类主要用于作为数据转化的工具
 *
 */
public class ConvertTools {
	/**
	 * 将十六进制字符串转换为字节数组
	 *
	 * @param hexString
	 *            要转换的十六进数字符串
	 * @return byte[]数组，输入为空时返回 null
	 */
	public static byte[] strToHexByte(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// Two hex digits make one byte, rounded up, so "ABC" gives length 2.
		int length = (hexString.length() + 1) / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// Each byte packs the high digit shifted left by 4 with the low digit, so "1F" gives
			// 0x1F. A last digit with no partner is the high half of its byte, so "ABC" ends in 0xC0.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | (pos + 1 < hexChars.length ? charToByte(hexChars[pos + 1]) : 0));
		}
		return d;
	}

	/**
	 *
	 * @param c
	 *            字节对应字符
	 * @return byte 字符对应字节
	 */
	private static byte charToByte(char c) {
		// The lookup needs upper-case digits, which is why strToHexByte upper-cases its input
		// first. A character outside the table gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 将字节转化为十六进制的字符串
	 *
	 * @param bytes
	 *            要转换的字节数组
	 * @return String 转化后的字符串
	 */
	public static String bytesToHexStr(byte[] bytes) {
		String returnStr = "";
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so
				// byte 0x05 becomes "05" and not "5".
				returnStr += Integer.toString((bytes[i] & 0xFF) + 0x100, 16)
						.substring(1);
			}
		}
		return returnStr;
	}

	/**
	 * 未实现
	 *
	 * @param src
	 *            字节数组
	 * @return 始终返回 null
	 */
	public static String byteToBase64String(byte[] src) {
		return null;
	}

	/**
	 * String转ASCII字符串
	 *
	 * @param src
	 *            字符
	 * @return 转化后的ASCII字符串
	 */
	public static String strToASCIIString(String src) {
		byte[] bytes = null;
		try {
			// The result is the ASCII bytes written as hex, for example "AB" gives "4142". A null
			// src throws before any encoding happens.
			bytes = src.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytesToHexStr(bytes);
	}

	/**
	 * ASCII字符串转回可读字符串
	 *
	 * @param asciiStr
	 *            ASCII字符串
	 * @return 可读字符串
	 */
	public static String ASCIIToStr(String asciiStr) {
		// This is the inverse of strToASCIIString. An empty input gives null bytes, read as an empty string.
		byte[] bytes = strToHexByte(asciiStr);
		String res = bytes == null ? "" : GetString(bytes);
		return GetStringValue(res.toCharArray());
	}

	/**
	 * 将字节转化为字符串 以字符流方式转换,并且返回字符串
	 *
	 * @param bytes
	 * @return
	 */
	private static String GetString(byte bytes[]) {
		StringBuffer tStringBuf = new StringBuffer();
		int tRecvCount = bytes.length;
		char[] tChars = new char[tRecvCount];
		int tLoop = 0;
		while (tLoop < tRecvCount) {
			// Each byte is widened one to one into a char, so only byte values 0 to 127 map back
			// to the same character.
			tChars[tLoop] = (char) bytes[tLoop];
			tLoop++;
		}
		tStringBuf.append(tChars);
		return tStringBuf.toString();
	}

	/**
	 * 将原字符串按设定参数填满
	 *
	 * @param src
	 *            原字符串
	 * @param mul
	 *            数据对齐后对齐后的参数
	 * @param converStr
	 *            填充字符
	 * @param PreOrNext
	 *            填充方位 1后填，0前填
	 * @return 返回填充后的字符
	 */
	public static String StrCover(String src, int mul, String converStr,
								  int PreOrNext) {
		if (PreOrNext == 0) {
			// When mul is 0 the remainder throws, and when converStr is longer than one character
			// the length can step past a multiple and keep looping.
			while (src.length() % mul != 0) {
				src = converStr + src;
			}
		} else if (PreOrNext == 1) {
			while (src.length() % mul != 0) {
				src = src + converStr;
			}
		}
		return src;
	}

	/**
	 * 将十六进制字符串转化为整形数字
	 *
	 * @param hexStr
	 * @return 返回相应的进制数字
	 */
	public static int HexToInt(String hexStr) {
		int dec = 0;
		int n = hexStr.length() - 1;
		char[] charHexStr = hexStr.toCharArray();
		for (char c : charHexStr) {
			int temp = 0;
			switch (Character.toUpperCase(c)) {
				case 'A':
					temp = 10;
					break;
				case 'B':
					temp = 11;
					break;
				case 'C':
					temp = 12;
					break;
				case 'D':
					temp = 13;
					break;
				case 'E':
					temp = 14;
					break;
				case 'F':
					temp = 15;
					break;
				default:
					temp = Integer.parseInt(Character.toString(c));
			}
			// Digits are weighted from the leftmost one, so "1A" gives 1*16 + 10 = 26. A character
			// that is not a hex digit makes parseInt throw.
			dec += (int) (temp * Math.pow(16, n));
			n--;
		}
		return dec;
	}

	/**
	 * 十进制转十六进制
	 *
	 * @param dec
	 *            需要转化的十进制数字
	 * @param digits
	 *            要转换后十六进制数字多少位，不够左补0
	 * @return 返回转换后的数字
	 */
	public static String DecToHex(int dec, int digits) {
		String res = "";
		String rep = "";
		int remainder = 0;
		// Hex digits are built from the lowest one up by repeated division, so 26 gives "1a" in
		// lower case. A negative dec never enters the loop.
		while (dec >= 16) {
			int dividend = dec / 16;
			remainder = dec % 16;
			if (remainder > 9) {
				switch (remainder) {
					case 10:
						rep = "a";
						break;
					case 11:
						rep = "b";
						break;
					case 12:
						rep = "c";
						break;
					case 13:
						rep = "d";
						break;
					case 14:
						rep = "e";
						break;
					case 15:
						rep = "f";
						break;
				}
			} else {
				rep = String.valueOf(remainder);
			}
			res = rep + res;
			dec = dividend;
			System.out.println(res + res.length());
		}
		if (dec > 9) {
			switch (dec) {
				case 10:
					rep = "a";
					break;
				case 11:
					rep = "b";
					break;
				case 12:
					rep = "c";
					break;
				case 13:
					rep = "d";
					break;
				case 14:
					rep = "e";
					break;
				case 15:
					rep = "f";
					break;
			}
		} else {
			rep = String.valueOf(dec);
		}
		res = rep + res;
		// When the result has more digits than requested, it comes back as the marker "OverFlow"
		// and not as a truncated value.
		if (res.length() > digits) {
			res = "OverFlow";
		} else {
			while (res.length() < digits) {
				res = "0" + res;
			}
		}
		return res;
	}

	/**
	 * 将整个字节数组按十六进制转换为整数，index 未使用
	 *
	 * @param bytearray
	 * @return 返回转换后的数字
	 */
	public static int ToUInt16(byte[] bytearray, int index) {
		byte[][] bytes = new byte[bytearray.length][1];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = new byte[] { bytearray[i] };
		}
		String hexStr = "";
		for (int i = 0; i < bytes.length; i++) {
			// Each byte adds two hex digits, so {0x01, 0x02} gives "0102", which is 258. Only the
			// array length limits the result, and index is never read.
			hexStr += ConvertTools.bytesToHexStr(bytes[i]);
		}
		return ConvertTools.HexToInt(hexStr);
	}

	/**
	 * 获取字符串中的字符串值
	 *
	 * @param scr
	 *            要获取的字符数组
	 * @return 字符串
	 */
	public static String GetStringValue(char[] scr) {
		String temp = "";
		for (char c : scr) {
			// Characters stop at the first NUL, so everything after a terminator is dropped.
			if (c != 0) {// 移除结束符
				temp += String.valueOf(c);
			} else {
				break;
			}
		}
		return temp;
	}

	/**
	 * 将int转换成byte[]数组。
	 *
	 * @param i
	 * @return
	 * @throws Exception
	 */
	public static byte[] intToByteArray(int i) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		// DataOutputStream writes the int big-endian as 4 bytes, so 1 gives {0, 0, 0, 1}.
		out.writeInt(i);
		byte[] b = buf.toByteArray();
		out.close();
		buf.close();
		return b;
	}
}

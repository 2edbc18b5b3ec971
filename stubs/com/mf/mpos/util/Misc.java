// Stand-in for the mf mpos reader SDK's Misc: hex, text and TLV conversions.
package com.mf.mpos.util;

import com.mf.mpos.pub.EmvTlvData;

import java.util.Arrays;
import java.util.Vector;

public class Misc {
	public static String BytesToStr(byte[] b) {
		return new String(b);
	}

	/** All of b as upper-case hex; "" for null. */
	public static String hex2asc(byte[] b) {
		return b == null ? "" : hex2asc(b, b.length * 2, 0, true);
	}

	/** len bytes of b from offset, as hex. */
	public static String hex2asc(byte[] b, int len, int offset) {
		return b == null ? "" : hex2asc(b, len * 2, offset, true);
	}

	/** len hex digits of b from byte offset; for an odd len, left takes the digits from the left. */
	public static String hex2asc(byte[] b, int len, int offset, boolean left) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + (len + 1) / 2; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.length() == len ? sb.toString() : left ? sb.substring(0, len) : sb.substring(1);
	}

	/** Appends the BER-TLV items of the first len bytes of tlv to out. */
	public static void unPackTlv(Vector<EmvTlvData> out, byte[] tlv, int len) {
		int i = 0;
		while (i < len) {
			int start = i;
			if ((tlv[i++] & 0x1F) == 0x1F) {
				while ((tlv[i++] & 0x80) != 0) {
				}
			}
			byte[] tag = Arrays.copyOfRange(tlv, start, i);
			int l = tlv[i++] & 0xFF;
			if (l > 0x80) {
				int n = l & 0x7F;
				for (l = 0; n > 0; n--) {
					l = (l << 8) | (tlv[i++] & 0xFF);
				}
			}
			out.add(new EmvTlvData(tag, Arrays.copyOfRange(tlv, i, i + l)));
			i += l;
		}
	}
}

/*
 * Checks an 18-character identity number: the regex fixes the shape, then the weighted sum of the
 * first 17 digits picks the expected check character.
 */
package com.dallevex.common.utils;

/**
 * 身份证号校验（GB 11643：18 位，最后一位为校验码）
 */
public class IdCheckUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/** 前 17 位为数字，第 18 位等于按加权和模 11 得出的校验码（X 不分大小写） */
	public static boolean IDCardValidate(String idNo) {
		if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
		}
		// sum % 11 indexes CHECK_CODES, so a remainder of 2 requires the last character to be 'X'
		// or 'x'.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
	}
}

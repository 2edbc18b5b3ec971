// Stand-in for the itron reader SDK's DecodeResult: outcomes of decoding a card read.
package com.itron.cswiper4;

public enum DecodeResult {
	DECODE_SUCCESS, DECODE_COMM_ERROR, DECODE_CRC_ERROR, DECODE_SWIPE_FAIL, DECODE_UNKNOWN_ERROR
}

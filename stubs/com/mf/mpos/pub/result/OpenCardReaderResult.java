// Stand-in for the mf mpos reader SDK's OpenCardReaderResult: the answer of waiting for a card (which kind was presented).
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class OpenCardReaderResult {
	public CommEnum.COMMRET commResult;
	public CommEnum.SWIPECARDTYPE cardType;
}

package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.CommEnum;

/**
 * Outcome of a card read, as SwiperInfo.result reports it.
 */
public enum Error
{
	SUCC("成功"), TIMEOUT("超时"), FAIL("失败");

	private final String displayName;

	Error(String displayName)
	{
		this.displayName = displayName;
	}

	public String toDisplayName()
	{
		return displayName;
	}

	/**
	 * Every result other than NOERROR maps to TIMEOUT, never to FAIL.
	 */
	public static Error COMMRET(CommEnum.COMMRET commResult)
	{
		return commResult == CommEnum.COMMRET.NOERROR ? SUCC : TIMEOUT;
	}

	/** A card that failed its check fails the read; a read card keeps the result it had. */
	public static Error SWIPECARDTYPE(Error result, CommEnum.SWIPECARDTYPE cardType)
	{
		// Only CHECKERR changes the result; every other card type passes it through.
		return cardType == CommEnum.SWIPECARDTYPE.CHECKERR ? FAIL : result;
	}
}

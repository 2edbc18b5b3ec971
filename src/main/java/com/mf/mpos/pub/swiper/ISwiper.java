/*
 * Contract for one card read and for the follow-up handling of the online response.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.CommEnum;

public interface ISwiper
{
	public SwiperInfo StartCSwiper(long amount, CommEnum.TRANSTYPE cTransType, int timeout, boolean trackencry);
	public boolean EmvDealOnlineRsp(boolean bOnlineSucc, byte[] tlvData);
}

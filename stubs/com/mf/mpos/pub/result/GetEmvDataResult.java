// Stand-in for the mf mpos reader SDK's GetEmvDataResult: EMV data read from an IC card, as TLV.
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class GetEmvDataResult {
	public CommEnum.COMMRET commResult;
	public byte[] tlvData;
	public int nDatalen;
	public byte[] randomdata;
}

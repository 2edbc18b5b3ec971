// Stand-in for the mf mpos reader SDK's GetEmvICDataResult: the IC card's account data.
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class GetEmvICDataResult {
	public CommEnum.COMMRET commResult;
	public byte[] PANSN_5F34;
	public byte[] PAN_5A;
	public byte[] APPEXPIREDATE_5F24;
	public byte[] TRACK2EQUDATA_57;
}

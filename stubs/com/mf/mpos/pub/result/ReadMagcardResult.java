// Stand-in for the mf mpos reader SDK's ReadMagcardResult: the tracks read from a magnetic stripe.
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class ReadMagcardResult {
	public CommEnum.COMMRET commResult;
	public String sPan;
	public String sExpData;
	public byte[] serviceCode;
	public String sTrack2;
	public String sTrack3;
	public int track2Len;
	public int track3Len;
	public byte[] randomdata;
}

/*
 * Carries the outcome of one card read as filled by BaseSwiper: the result code, IC and fallback
 * flags, PAN, sequence number, expiry, service code, track text with lengths, and the EMV TLV
 * block. toString renders each field as a labelled line for display.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.util.Misc;

public class SwiperInfo {
    public Error result;

    public boolean isIcCard;
    public boolean isFallBack;
    public int track2Len;
    public int track3Len;
    public String sPan;
    public String pansn;
    public String sExpData;
    public String serviceCode;
    public String sTrack2;
    public String sTrack3;

    /**
     * Only the first nDatalen bytes are meaningful; toString prints just that many.
     */
    public byte[] tlvData;
    public int nDatalen;
    public byte[] randomdata;
    
    public String toString() {
    	
    	StringBuilder sb = new StringBuilder();

    	// result must be set before toString, since its display name is read directly.
    	sb.append( "结果:" + this.result.toDisplayName() + "\n" );
    	sb.append( "是否IC卡:" + (this.isIcCard?"是":"否") + "\n" );
    	sb.append( "是否FallBack:" + (this.isFallBack? "是":"否") + "\n" );
    	sb.append( "主账号:" + this.sPan + "\n" );
    	sb.append( "卡有效期:" + this.sExpData + "\n" );
    	sb.append( "服务代码:" + this.serviceCode + "\n" );
    	sb.append( "二磁道长度:" + this.track2Len + "\n" );
    	sb.append( "磁道二信息:" + this.sTrack2 + "\n" );
    	sb.append( "三磁道长度:" + this.track3Len + "\n" );
    	sb.append( "磁道三信息:" + this.sTrack3 + "\n" );
    	sb.append( "数据随机数:" + Misc.hex2asc(this.randomdata) + "\n" );
    	sb.append( "卡片序列号:" + this.pansn + "\n" );
    	sb.append( "IC卡数据:" + Misc.hex2asc(tlvData, nDatalen, 0) + "\n" );

    	return sb.toString();
	}
}

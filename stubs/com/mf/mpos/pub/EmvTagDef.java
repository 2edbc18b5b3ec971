// Stand-in for the mf mpos reader SDK's EmvTagDef: the EMV tags of the card data the app reads.
package com.mf.mpos.pub;

public class EmvTagDef {
	public static final byte[] EMV_TAG_5F34_IC_PANSN = { 0x5F, 0x34 };
	public static final byte[] EMV_TAG_5A_IC_PAN = { 0x5A };
	public static final byte[] EMV_TAG_57_IC_TRACK2EQUDATA = { 0x57 };
	public static final byte[] EMV_TAG_5F24_IC_APPEXPIREDATE = { 0x5F, 0x24 };
}

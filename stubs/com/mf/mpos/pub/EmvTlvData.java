// Stand-in for the mf mpos reader SDK's EmvTlvData: one tag-length-value item of EMV data.
package com.mf.mpos.pub;

import com.mf.mpos.util.Misc;

import java.util.Arrays;

public class EmvTlvData {
	public final byte[] tag;
	public final byte[] data;

	public EmvTlvData(byte[] tag, byte[] data) {
		this.tag = tag;
		this.data = data;
	}

	public boolean isTag(byte[] t) {
		return Arrays.equals(tag, t);
	}

	/** The value as upper-case hex. */
	public String datahex2asc() {
		return Misc.hex2asc(data);
	}
}

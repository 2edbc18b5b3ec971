// Stand-in for the mf mpos reader SDK's EmvDealOnlineRspResult: the card's answer to the issuer's online response.
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class EmvDealOnlineRspResult {
	public CommEnum.COMMRET commResult;
	public CommEnum.EMVDEALONLINERSP authResult;
}

// Stand-in for the mf mpos reader SDK's StartEmvResult: the answer of starting the EMV flow on an IC card.
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class StartEmvResult {
	public CommEnum.COMMRET commResult;
	public CommEnum.STARTEMVRESULT execResult;
}

// Stand-in for the mf mpos reader SDK's CommEnum: the reader protocol's enumerations.
package com.mf.mpos.pub;

public class CommEnum {
	public enum TRANSTYPE {
		FUNC_BALANCE, FUNC_SALE, FUNC_PREAUTH, FUNC_AUTHSALE, FUNC_REFUND, FUNC_VOID_SALE, FUNC_VOID_PREAUTH,
		FUNC_VOID_AUTHSALE, FUNC_VOID_REFUND
	}

	/** Answer of a call to the reader: NOERROR, or TIMEOUT when no card answered in time. */
	public enum COMMRET {
		NOERROR, TIMEOUT
	}

	public enum OPENCARDTYPE {
		COMBINED
	}

	public enum SWIPECARDTYPE {
		MAGCARD, ICCARD, CHECKERR
	}

	/** COMBINED: encrypted tracks; COMBINED_N: plain. */
	public enum READCARDTRACK {
		COMBINED, COMBINED_N
	}

	public enum PANMASK {
		NOMASK
	}

	public enum ECASHPERMIT {
		FORBIT
	}

	public enum EMVEXECTYPE {
		FULL
	}

	public enum FORCEONLINE {
		YES
	}

	public enum STARTEMVRESULT {
		SUCC, ONLINE, ACCEPT, REJECT, FAIL, FALLBACK
	}

	public enum EMVDEALONLINERSP {
		SUCC, FAIL
	}
}

// Stand-in for the mf mpos reader SDK's MessageComm: holds the app context the reader's messages are shown in.
package com.mf.mpos.message;

import android.content.Context;

public class MessageComm {
	/** Set by whoever starts the reader; null shows no messages. */
	public static Context s_appcontext;
}

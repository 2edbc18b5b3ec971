// Stand-in for the itron reader SDK's CSwiperControllerState: whether the reader is idle or reading.
package com.itron.cswiper4;

public enum CSwiperControllerState {
	STATE_IDLE, STATE_DECODING
}

// Stand-in for the itron audio-jack card reader (CSwiper). The device can't run here: it reads the card
// a test or example presents with swipeCard/insertCard (one read each) and times out when none is.
package com.itron.cswiper4;

import android.content.Context;

import com.itron.android.ftf.Util;
import com.itron.protol.android.TransactionInfo;

public class CSwiper {
	private static boolean devicePresent = true;
	private static String cardTrack2, cardTrack3;
	private static byte[] cardSeqNo, cardIc55;
	private static boolean cardIsIc;

	private final CSwiperStateChangedListener listener;
	private CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;

	/** Test hook: whether the reader is plugged in (it is unless a test says otherwise). */
	public static void setDevicePresent(boolean present) {
		devicePresent = present;
	}

	/** Test hook: the next read finds a magnetic-stripe card; tracks as on the stripe, e.g. "6222021234567890123=2512201". */
	public static void swipeCard(String track2, String track3) {
		cardTrack2 = track2;
		cardTrack3 = track3;
		cardSeqNo = null;
		cardIc55 = null;
		cardIsIc = false;
	}

	/** Test hook: the next read finds an IC card with this track-2 equivalent, sequence number and field-55 data. */
	public static void insertCard(String track2, byte[] seqNo, byte[] ic55Data) {
		cardTrack2 = track2;
		cardTrack3 = null;
		cardSeqNo = seqNo;
		cardIc55 = ic55Data;
		cardIsIc = true;
	}

	public CSwiper(Context context, CSwiperStateChangedListener listener) {
		this.listener = listener;
	}

	public boolean isDevicePresent() {
		return devicePresent;
	}

	public CSwiperControllerState getCSwiperState() {
		return state;
	}

	/** Reads the presented card and reports it to the listener; the read takes the card. */
	public void statEmvSwiper(byte mode, byte[] flags, byte[] random, String amount, byte[] extra, int timeout,
			TransactionInfo info) {
		state = CSwiperControllerState.STATE_DECODING;
		listener.onWaitingForCardSwipe();
		String track2 = cardTrack2;
		cardTrack2 = null;
		if (track2 == null) {
			state = CSwiperControllerState.STATE_IDLE;
			listener.onTimeout();
			return;
		}
		if (cardIsIc) {
			listener.EmvOperationWaitiing();
		} else {
			listener.onCardSwipeDetected();
		}
		listener.onDecodingStart();
		String t2 = bcd(track2), t3 = bcd(cardTrack3);
		int sep = track2.indexOf('=');
		String pan = track2.substring(0, sep);
		String masked = pan.substring(0, 6) + pan.substring(6, pan.length() - 4).replaceAll(".", "*") + pan.substring(pan.length() - 4);
		state = CSwiperControllerState.STATE_IDLE;
		listener.onDecodeCompleted("00", "CSWIPER0000000001", t2 + t3, 0, t2.length() / 2, t3.length() / 2,
				Util.BinToHex(random, 0, random.length), masked, pan, track2.substring(sep + 1, sep + 5), null, null,
				cardIsIc ? 1 : 0, cardSeqNo, cardIc55);
	}

	/** Track digits as packed hex, '=' as D, padded with F to whole bytes. */
	private static String bcd(String track) {
		if (track == null) {
			return "";
		}
		String hex = track.replace('=', 'D');
		return hex.length() % 2 == 0 ? hex : hex + "F";
	}
}

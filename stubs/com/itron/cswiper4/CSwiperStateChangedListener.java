// Stand-in for the itron reader SDK's CSwiperStateChangedListener: the reader's callbacks to the app.
package com.itron.cswiper4;

public interface CSwiperStateChangedListener {
	void EmvOperationWaitiing();

	void onCardSwipeDetected();

	void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate,
			String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data);

	void onDecodeError(DecodeResult decodeResult);

	void onDecodingStart();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onError(int errorCode, String errorMsg);

	void onICResponse(int responseCode, byte[] firstData, byte[] secondData);

	void onInterrupted();

	void onNoDeviceDetected();

	void onTimeout();

	void onWaitingForCardSwipe();

	void onWaitingForDevice();
}

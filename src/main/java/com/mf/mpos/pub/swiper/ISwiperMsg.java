package com.mf.mpos.pub.swiper;

/**
 * Receives the progress messages of a card read (on the main thread); without one BaseSwiper toasts them.
 */
public interface ISwiperMsg
{
	/**
	 * Takes the place of the toast, so an implementation that ignores the text shows nothing.
	 */
	public void onShowMsg(String text);
}

// Stand-in for com.ant.liao's GifView (a GIF player view): plays an animated GIF resource through
// android.graphics.Movie, scaled to the size given by setShowDimension; where Movie can't decode the
// resource (a still image, or a host without Movie's native decoder) it shows the image as a still cover.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	/** How the first frame shows while the GIF decodes; Movie decodes it whole, so COVER is all there is. */
	public enum GifImageType {
		COVER
	}

	private Movie movie;
	private Bitmap cover;
	private long start;
	private int showWidth, showHeight;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		cover = movie == null ? BitmapFactory.decodeResource(getResources(), resId) : null;
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			if (cover != null) {
				canvas.drawBitmap(cover, null, new Rect(0, 0, showWidth > 0 ? showWidth : getWidth(),
						showHeight > 0 ? showHeight : getHeight()), null);
			}
			return;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
		canvas.save();
		if (showWidth > 0 && showHeight > 0) {
			canvas.scale((float) showWidth / movie.width(), (float) showHeight / movie.height());
		}
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			postInvalidateDelayed(40);
		}
	}
}

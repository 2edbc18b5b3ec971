// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): a banner page that shows a
// local drawable, given by its resource id, through the Universal Image Loader.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class LocalImageHolderView {
    private final ImageLoader imageLoader;
    private ImageView imageView;

    /** @param type the screen the banner is on ("home") */
    public LocalImageHolderView(String type, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    void UpdateUI(Context context, int position, Integer data) {
        imageLoader.displayImage("drawable://" + data, imageView);
    }
}

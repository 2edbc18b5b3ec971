/*
 * Static image helpers. getimage downsamples a file while decoding it and keeps the result in tmp.
 * zoomDrawable rescales a drawable backed by a bitmap. Bitmap2Bytes encodes a bitmap as JPEG at
 * quality 90.
 */
package com.dallevex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：拍照图片按比例缩小、缩放预览图、转为上传用的字节
 */
public class ImageCompress {

    /** 最近一次 getimage 解码出的图片，由使用的界面在退出时回收 */
    public static Bitmap tmp;

    /** 读取 srcPath 的图片，按整数倍缩小到不超过 480x800 */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight and
        // loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // The factor is the larger of the two integer ratios. For a 2448x3264 image that is max(5,
        // 4) = 5, and the decoder may round it down to a power of two.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / 480, options.outHeight / 800));
        options.inJustDecodeBounds = false;
        tmp = BitmapFactory.decodeFile(srcPath, options);
        return tmp;
    }

    /** 把 drawable 缩放成 w x h 的图片 */
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // Only a BitmapDrawable is accepted; any other drawable throws ClassCastException at this
        // cast.
        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        return new BitmapDrawable(Bitmap.createScaledBitmap(src, w, h, true));
    }

    /** 图片转为 JPEG 字节 */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

/*
 * Looks up a drawable by resource id through the context's Resources, using the getDrawable
 * overload that takes no theme.
 */
package com.dallevex.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 读取资源
 */
public class ResourceReader {

    public static Drawable readDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }
}

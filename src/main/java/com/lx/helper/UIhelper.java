/*
 * Applies shared design-pixel sizes, margins, paddings, font sizes and colours to common screen
 * elements by calling CurrentAppOption helpers, with arrays ordered left, top, right, bottom. Font
 * settings only reach views that are TextViews, so passing a row container changes only its
 * layout.
 */
package com.lx.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * 界面适配：按设计稿（750x1334 设计像素）统一标题、行、分隔线与按钮的尺寸和字号，包装 CurrentAppOption 的
 * fix* 方法。
 */
public class UIhelper {

    private static final int TEXT_COLOR = 0xff333333;
    private static final int SUB_TEXT_COLOR = 0xff666666;
    /** 行的内边距：左右 30，上下 24 */
    private static final int[] ROW_PADDING = {30, 24, 30, 24};

    /** 标题栏：设置文字与字号（颜色不变） */
    public static void fixUITitle(View title, String text) {
        CurrentAppOption.setViewString(title, text);
        if (title instanceof TextView) {
            // Passes the current colour back in, so only the size changes.
            font(title, 36, ((TextView) title).getCurrentTextColor());
        }
    }

    /** 普通行 */
    public static void fixUINormalRow(View row) {
        // 0 for both height and width leaves the row's size as it is.
        CurrentAppOption.fixViewSizeDesign(row, 0, 0, ROW_PADDING, null);
        font(row, 28, TEXT_COLOR);
    }

    /** 一组中的第一行：与上方隔开 20 */
    public static void fixUINormalFirstRow(View row) {
        CurrentAppOption.fixViewSizeDesign(row, 0, 0, ROW_PADDING, new int[]{0, 20, 0, 0});
        font(row, 28, TEXT_COLOR);
    }

    /** 带选择项的第一行 */
    public static void fixUINormalSelectFirstRow(View row, View select) {
        // Gives row the first-row layout and font, then gives select the smaller secondary font.
        fixUINormalFirstRow(row);
        font(select, 26, SUB_TEXT_COLOR);
    }

    /** 行间分隔线：高 2 */
    public static void fixUINormalLinearRow(View line) {
        CurrentAppOption.fixViewSizeDesign(line, 2, 0, null, null);
    }

    /** 按钮：左右留 30、上方留 40 */
    public static void fixUINormalBtn(View btn) {
        CurrentAppOption.fixViewSizeDesign(btn, 0, 0, null, new int[]{30, 40, 30, 0});
        // White text for button labels.
        font(btn, 32, 0xffffffff);
    }

    /** 标题 + 内容的一行 */
    public static void fixUIViewRow(View title, View text) {
        font(title, 28, TEXT_COLOR);
        font(text, 26, SUB_TEXT_COLOR);
    }

    /** 标题 + 内容 + 箭头图标的一行 */
    public static void fixUIViewSelectRow(View title, View text, View img) {
        fixUIViewRow(title, text);
        CurrentAppOption.fixViewSizeDesign(img, 0, 0, null, new int[]{20, 0, 0, 0});
    }

    /**
     * 按设计像素设置视图：内外边距（左、上、右、下）、字号与颜色（dsize 为 0 时不改）、高与宽（0 时不改）、文字与图片（null 时不改）
     */
    public static void fixUIDesignRow(View view, int[] dpadding, int[] dmargins, int dsize, int fontColor,
                                      int dheight, int dwidth, String text, Drawable image) {
        CurrentAppOption.fixViewSizeDesign(view, dheight, dwidth, dpadding, dmargins);
        // A zero dsize skips the font call, so fontColor is then ignored too.
        if (dsize != 0) {
            font(view, dsize, fontColor);
        }
        if (text != null) {
            CurrentAppOption.setViewString(view, text);
        }
        if (image != null) {
            CurrentAppOption.setViewImage(view, image);
        }
    }

    private static void font(View view, int dsize, int color) {
        // Views that are not TextViews are left alone, so callers may pass any view.
        if (view instanceof TextView) {
            CurrentAppOption.fixTextSize(view, dsize, 0, color);
        }
    }
}

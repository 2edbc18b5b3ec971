// Stand-in for MPAndroidChart (com.github.mikephil.charting): ready-made sets of chart colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /**
     * These five-colour sets differ from MPAndroidChart's own values under the same names.
     */
    public static final int[] VORDIPLOM_COLORS = {0xFFB5E48C, 0xFFFFE08A, 0xFFFFB38A, 0xFF8AD4FF, 0xFFFF8FA3};
    public static final int[] JOYFUL_COLORS = {0xFFE63E6D, 0xFFFFA62B, 0xFFF6D743, 0xFF62C370, 0xFF2E86DE};
    public static final int[] COLORFUL_COLORS = {0xFFC0392B, 0xFFF39C12, 0xFF16A085, 0xFF8E44AD, 0xFF2C3E50};
    public static final int[] LIBERTY_COLORS = {0xFFCFF0F0, 0xFF9CD6D6, 0xFF6FBDBD, 0xFF4A9E9E, 0xFF2F7A7A};
    public static final int[] PASTEL_COLORS = {0xFFC9B6E4, 0xFFF6C6C7, 0xFFBDE0C6, 0xFFF9E2AE, 0xFFAFCBEA};

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}

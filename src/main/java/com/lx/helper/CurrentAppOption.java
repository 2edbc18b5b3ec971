/*
 * Static helpers that size views and text from a fixed 750 by 1334 design canvas to the real
 * screen, wrap settings access through AppConfig, load province and city lists from JSON assets,
 * and build date strings. Layout scaling flows from fixViewSizeDesign, which turns design pixels
 * into fractions of the canvas, into fixViewSize, which multiplies those fractions by the shared
 * ScreenWidth and ScreenHeight and writes the view's layout params. The text helpers also read
 * currentDPI and overwrite the shared currentPx on every call. None of ScreenWidth, ScreenHeight
 * or currentDPI is assigned here, so callers must fill them in before any sizing call. Both JSON
 * loaders read assets through openjson, and getPrevious builds on getDateForString and
 * getCurrentDate, sharing one set of date-format flags: 0 for yyyy-MM-dd, 1 for yyyyMM, 2 for
 * yyyyMMdd.
 */
package com.lx.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentAppOption {
    /**
     * Real screen height in pixels that every height, top and bottom fraction is multiplied by;
     * this class only reads it, so it stays 0 until a caller sets it.
     */
    public static int ScreenHeight = 0;
    /**
     * Real screen width in pixels used for widths and for left and right padding and margins; like
     * ScreenHeight, it must be set by a caller.
     */
    public static int ScreenWidth = 0;
    public static ArrayList<Integer> resourceData;
    public static int[] resourceidTmp;
    /**
     * Comma-separated device model, SDK level string, release name, brand and serial, built once
     * when the class is first loaded.
     */
    public static String handSetInfo = android.os.Build.MODEL + "," + android.os.Build.VERSION.SDK + ","
            + android.os.Build.VERSION.RELEASE + "," + android.os.Build.BRAND +"," + android.os.Build.SERIAL ;
    private static String appStr = "appsetting";
    public static String enable = "Enable";
    /**
     * Numerator of the density ratio in fixTextSize, so a screen whose currentDPI equals this
     * value gets a ratio of 1.
     */
    private static int designDPI = 326;
    /**
     * Equals designDPI divided by 72 (326 / 72), the same factor that fixTextSize ends up applying
     * once density cancels out.
     */
    private static double designPx = 4.5277777777777;
    /**
     * Screen density read by getTextSize and fixTextSize to derive currentPx; it is never set in
     * this class.
     */
    public static float currentDPI = 0;
    /**
     * Recomputed as currentDPI / 72 inside each text-size call, so its value reflects the last
     * such call.
     */
    public static double currentPx = 0;
    /**
     * Height and width of the design canvas in pixels; sizes passed to fixViewSizeDesign and
     * getDesignHeight are in these units.
     */
    private static int designHeight = 1334;
    private static int designWidth = 750;
    private static Typeface mtf ;
    private static Typeface rtf ;
    public static boolean overLoadCity = false;
    public static int fontSizeScale = 0;
    /**
     * Scales a design font size by a screen ratio and by density. On a screen taller than the
     * design, 1080 by 1920 at currentDPI 480: fontScale = (1080 - 750) / (1920 - 1334) ≈ 0.563,
     * fontSize 30 gives 30 / 3 = 10 by integer division, heightPx ≈ 5.63, currentPx ≈ 6.667,
     * result ≈ 37.5.
     */
    public static float getTextSize(int fontSize) {
        float fontSizeResult = 0;
        double heightPx = 0;
        double fontScale = 0;
        // Reassigned on every call so a later change to currentDPI is picked up; it also updates
        // the shared field that fixTextSize uses.
        currentPx = currentDPI/72f;
        if(ScreenHeight > designHeight){
            fontScale = ((1f*ScreenWidth - 1f*designWidth)/(1f*ScreenHeight - 1f*designHeight));
            heightPx = (fontSize/3)*fontScale;
        }else{
            // At or below the design height the scale is an area ratio: 720 by 1280 gives 921600 /
            // 1000500 ≈ 0.921, and the font size is halved with integer division.
            fontScale = 1f*ScreenWidth* ScreenHeight/(1f*designWidth * designHeight);
            heightPx = (fontSize/2)*fontScale;
        }
        fontSizeResult = (float) (currentPx*heightPx);
        return fontSizeResult;
    }

    /**
     * Falls back to the system-wide Resources when no context is given, so callers without a
     * Context still get display metrics.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        Resources mResources;
        if (context == null) {
            mResources = Resources.getSystem();
        } else {
            mResources = context.getResources();
        }
        return mResources.getDisplayMetrics();
    }

    public static boolean checkLogin() {
        boolean result = false;
        return result;
    }

    /**
     * The value comes straight from AppConfig.get for the key on the config instance obtained from
     * the context.
     */
    public static String getAppOption(Context context, String key) {
        String ls_tmp = "";
        AppConfig tempAppConfig = AppConfig.getAppConfig(context);
        ls_tmp = tempAppConfig.get(key);
        return ls_tmp;
    }

    /**
     * The write goes through AppConfig.set, and the return value is 0 on every call.
     */
    public static int setAppOption(Context context, String key, String value) {
        int result = 0;

        AppConfig tempAppConfig = AppConfig.getAppConfig(context);
        tempAppConfig.set(key, value);
        return result;
    }

    /**
     * Returns "" for a null view or one that is not a TextView; Button and EditText qualify
     * because they extend TextView.
     */
    public static String getViewString(View aView) {
        String result = "";

        if (aView != null)
            if (aView instanceof TextView) {
                TextView tempTxt = (TextView) aView;
                result = tempTxt.getText().toString();
            }
        return result;
    }

    /**
     * A null or non-TextView view is returned untouched, and the same view is returned either way
     * so calls can be chained.
     */
    public static View setViewString(View aView, String aString) {
        if (aView != null)
            if (aView instanceof TextView) {
                ((TextView) aView).setText(aString);
            }
        return aView;
    }

    /**
     * Wraps the bitmap in a BitmapDrawable and hands it to the Drawable overload, so the same
     * view-type dispatch applies.
     */
    public static View setViewImage(View aView, Bitmap aBitmap) {
        return setViewImage(aView, new BitmapDrawable(aBitmap));
    }

    @TargetApi(16)
    public static View setViewImage(View aView, Drawable aDrawable) {
        if (aView != null) {
            if (aView instanceof ImageButton) {
                ImageButton tempImage = (ImageButton) aView;
                tempImage.setImageDrawable(aDrawable);
            } else if (aView instanceof ImageView) {
                ImageView tempImage = (ImageView) aView;
                tempImage.setImageDrawable(aDrawable);
            } else {
                aView.setBackground(aDrawable);
            }

        }
        return aView;
    }

    /**
     * Same dispatch as the Drawable overload, but with a resource id: image views load it as
     * content, others as background.
     */
    public static View setViewImage(View aView, int aID) {
        if (aView != null) {
            if (aView instanceof ImageButton) {
                ImageButton tempImage = (ImageButton) aView;
                tempImage.setImageResource(aID);
            } else if (aView instanceof ImageView) {
                ImageView tempImage = (ImageView) aView;
                tempImage.setImageResource(aID);
            } else {
                aView.setBackgroundResource(aID);
            }

        }
        return aView;
    }

    /**
     * The size is ScreenHeight times fWidth truncated to int, in TextView's default scaled-pixel
     * unit: a height of 1920 with 0.01 gives 19.2, set as 19.
     */
    public static View fixTextViewTextSize(View mTextView, float fWidth) {
        TextView temp = null;
        if (mTextView != null) {
            if (mTextView instanceof TextView) {
                temp = (TextView) mTextView;
                //设置字体大小
                temp.setTextSize((int) (ScreenHeight * fWidth));

            }
        }
        return mTextView;
    }

    /**
     * Converts a design-canvas height to screen pixels: 100 on a 1920-high screen is 100 / 1334 *
     * 1920 ≈ 143.9, truncated to 143.
     */
    public static int getDesignHeight(int dheight){
       float proportion_height = 1f* dheight/designHeight;
       return (int) (ScreenHeight * proportion_height);
    }
    /**
     * Divides each design value by the canvas side it belongs to, so fixViewSize can multiply by
     * the real side: width 375 becomes 0.5 and then 540 on a 1080-wide screen. Padding and margin
     * arrays are read as left, top, right, bottom, and any non-null array needs four entries.
     */
    public static View fixViewSizeDesign(View aView, int dheight, int dwidth, int[] dpadding, int[] dmargins) {
        float proportion_height = 1f* dheight/designHeight;
        float proportion_width  = 1f* dwidth/designWidth;
        float[] proportion_padding = null;
        float[] proportion_margins = null;
        // A null array stays null, which makes fixViewSize leave that spacing as it was.
        if(dpadding != null) {
            proportion_padding = new float[dpadding.length];
            proportion_padding[0] = 1f * dpadding[0] / designWidth;
            proportion_padding[1] = 1f * dpadding[1] / designHeight;
            proportion_padding[2] = 1f * dpadding[2] / designWidth;
            proportion_padding[3] = 1f * dpadding[3] / designHeight;
        }
        if(dmargins != null) {
            proportion_margins = new float[dmargins.length];
            proportion_margins[0] = 1f * dmargins[0] / designWidth;
            proportion_margins[1] = 1f * dmargins[1] / designHeight;
            proportion_margins[2] = 1f * dmargins[2] / designWidth;
            proportion_margins[3] = 1f * dmargins[3] / designHeight;
        }
        return fixViewSize(aView, proportion_height, proportion_width, proportion_padding, proportion_margins);
    }

    public static void initFontSize(){

    }
    //字体适配
    public static View fixTextSize(View mTextView,int dsize,int fontType,int fontColor) {
        TextView temp = null;
        if (mtf == null){
        }
        if(rtf == null){
        }
        // A null view returns null; any non-null view is cast to TextView, so passing another view
        // type throws ClassCastException.
        if (mTextView == null) {
            return temp;
        } else {
            float result = 0;
            temp = (TextView) mTextView;
            currentPx = currentDPI/72f;
            double heightPx = 0;
            double fontScale = 0;

            // Here the divisors are the reverse of getTextSize: taller screens use dsize / 2 and
            // others dsize / 3. At 1080 by 1920, dsize 30 gives 15 times ≈ 0.563, so heightPx ≈
            // 8.45.
            if(ScreenHeight > designHeight){
                fontScale = ((1f*ScreenWidth - 1f*designWidth)/(1f*ScreenHeight - 1f*designHeight));
                heightPx = (dsize/2)*fontScale;
            }else{
                fontScale = 1f*ScreenWidth* ScreenHeight/(1f * designWidth * designHeight);
                heightPx = (dsize/3)*fontScale;
            }

            // Because currentPx is currentDPI / 72, multiplying by designDPI / currentDPI cancels
            // density: result = heightPx * 326 / 72, so heightPx 8.45 gives about 38.2 pixels.
            float slider = designDPI/currentDPI;
            result = (float) (currentPx*heightPx*slider);

            // A zero result, such as dsize 1 where integer division gives 0, leaves the existing
            // text size in place, while the color is still applied below.
            if(result != 0) {
                temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, result);
            }

            // fontColor is used as a packed ARGB int, so an alpha byte of 0 makes the text
            // invisible.
            temp.setTextColor(fontColor);
            return temp;
        }
    }
    //视图大小适配
    public static View fixViewSize(View aView, float fHeight, float fWidth, float[] fPadding, float[] fMargins) {
        // Fractions are multiplied by the shared screen size: height and top and bottom spacing by
        // ScreenHeight, width and left and right by ScreenWidth. A fraction of 0 keeps that
        // dimension as it was, and padding or margin arrays must hold four entries.
        if (aView != null) {
            // Params are null for a view without layout params, in which case no branch below
            // matches and nothing changes.
            ViewGroup.LayoutParams layPa = aView.getLayoutParams();
            // The Linear, Relative and Frame params each get margins through setMargins; any other
            // params type reaches the last branch, where only size and padding are applied.
            if (layPa instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layPatemp = (LinearLayout.LayoutParams) layPa;
                if (fHeight != 0)
                    layPatemp.height = (int) (ScreenHeight * fHeight);
                if (fWidth != 0)
                    layPatemp.width = (int) (ScreenWidth * fWidth);
                // 设置内边距
                if (fPadding != null && fPadding.length > 1)
                    aView.setPadding(
                            (int) (ScreenWidth * fPadding[0]), (int) (ScreenHeight * fPadding[1])
                            , (int) (ScreenWidth * fPadding[2]), (int) (ScreenHeight * fPadding[3]));
                // 设置外边距
                if (fMargins != null && fMargins.length > 1)
                    layPatemp.setMargins(
                            (int) (ScreenWidth * fMargins[0]), (int) (ScreenHeight * fMargins[1])
                            , (int) (ScreenWidth * fMargins[2]), (int) (ScreenHeight * fMargins[3]));
                // Reassigning the params makes the view request a new layout so the changed size
                // and margins take effect.
                aView.setLayoutParams(layPatemp);
            } else if (layPa instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layPatemp = (RelativeLayout.LayoutParams) layPa;
                if (fHeight != 0)
                    layPatemp.height = (int) (ScreenHeight * fHeight);
                if (fWidth != 0)
                    layPatemp.width = (int) (ScreenWidth * fWidth);
                // 设置内边距
                if (fPadding != null && fPadding.length > 1)
                    aView.setPadding(
                            (int) (ScreenWidth * fPadding[0]), (int) (ScreenHeight * fPadding[1])
                            , (int) (ScreenWidth * fPadding[2]), (int) (ScreenHeight * fPadding[3]));
                // 设置外边距
                if (fMargins != null && fMargins.length > 1)
                    layPatemp.setMargins(
                            (int) (ScreenWidth * fMargins[0]), (int) (ScreenHeight * fMargins[1])
                            , (int) (ScreenWidth * fMargins[2]), (int) (ScreenHeight * fMargins[3]));
                aView.setLayoutParams(layPatemp);
            } else if (layPa instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layPatemp = (FrameLayout.LayoutParams) layPa;
                if (fHeight != 0)
                    layPatemp.height = (int) (ScreenHeight * fHeight);
                if (fWidth != 0)
                    layPatemp.width = (int) (ScreenWidth * fWidth);
                // 设置内边距
                if (fPadding != null && fPadding.length > 1)
                    aView.setPadding(
                            (int) (ScreenWidth * fPadding[0]), (int) (ScreenHeight * fPadding[1])
                            , (int) (ScreenWidth * fPadding[2]), (int) (ScreenHeight * fPadding[3]));
                // 设置外边距
                if (fMargins != null && fMargins.length > 1)
                    layPatemp.setMargins(
                            (int) (ScreenWidth * fMargins[0]), (int) (ScreenHeight * fMargins[1])
                            , (int) (ScreenWidth * fMargins[2]), (int) (ScreenHeight * fMargins[3]));
                aView.setLayoutParams(layPatemp);
            } else if (layPa instanceof ViewGroup.LayoutParams) {
                ViewGroup.LayoutParams layPatemp = layPa;
                if (fHeight != 0)
                    layPatemp.height = (int) (ScreenHeight * fHeight);
                if (fWidth != 0)
                    layPatemp.width = (int) (ScreenWidth * fWidth);
                // 设置内边距
                if (fPadding != null && fPadding.length > 1)
                    aView.setPadding(
                            (int) (ScreenWidth * fPadding[0]), (int) (ScreenHeight * fPadding[1])
                            , (int) (ScreenWidth * fPadding[2]), (int) (ScreenHeight * fPadding[3]));
                aView.setLayoutParams(layPatemp);
            }
        }
        return aView;
    }


    /**
     * Logs the device's available memory in bytes; the context must be non-null to reach the
     * activity manager.
     */
    public static void printMeminfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        Log.i("com.easypay", info.availMem + "------------");

    }

    /**
     * 加载json到map(省份)
     */
    public static LinkedHashMap<String, String> getProvince(Context context,
                                                            String fileName) {
        // Expects a top-level JSON array of objects with "name" and "code", and maps each name to
        // its code in file order; a repeated name keeps its first position but takes the last
        // code.
        JSONArray arr = null;
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();// 用于保存key值对应的内容的list
        try {
            // An unreadable asset makes openjson return "", which fails to parse here, leaving arr
            // null and the method returning an empty map.
            arr = new JSONArray(openjson(context, fileName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (arr == null) {
            return list;
        }

        for (int i = 0; i < arr.length(); i++) {
            JSONObject temp;
            // A failure on one element is logged and that element is skipped, so the remaining
            // entries are still loaded.
            try {

                if (arr.get(i) != null) {
                    temp = (JSONObject) arr.get(i);
                    list.put(temp.getString("name"), temp.getString("code"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 加载json到map(市)
     *
     */
    public static HashMap<String, LinkedHashMap<String, String>> getCity(
            Context context, String fileName, String[] code) {
        // Expects a top-level JSON object keyed by province code, each value an array of objects
        // with "name" and "code".
        JSONArray arr = null;
        LinkedHashMap<String, String> list;// 用于保存key(市)值对应的内容的list
        HashMap<String, LinkedHashMap<String, String>> result = new HashMap<String, LinkedHashMap<String, String>>();
        JSONObject jb;
        try {
            // The whole loop shares one try, so a code missing from the file stops processing and
            // the codes already handled are still returned.
            jb = new JSONObject(openjson(context, fileName));
            for (int j = 0; j < code.length; j++) {
                arr = jb.getJSONArray(code[j]);
                list = new LinkedHashMap<String, String>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    list.put(temp.getString("name"), temp.getString("code"));
                }
                // Each requested code gets its own ordered name-to-code map, and a repeated code
                // in the input replaces its earlier map.
                result.put(code[j], list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 打开json文件读取为字符
     */
    public static String openjson(Context context, String txt) {
        // Reads an asset into one string and returns "" when the asset cannot be opened or read.
        String json = null;
        try {
            InputStreamReader inputStreamReader = null;
            // The asset is decoded as GBK, so files in another encoding produce garbled names.
            inputStreamReader = new InputStreamReader(context.getAssets().open(
                    txt), "gbk");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so lines are joined with nothing between them,
            // which JSON parsing tolerates.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            json = sb.toString();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every backslash is removed from the text before it is returned.
        return json == null ? "" : json.replaceAll("\\\\", "");
    }

    /**
     * 获取intent通过extra name
     */
    public static String geIntentExtra(Activity context, String extraName) {
        // Returns "" when the activity, its intent or the extra is absent; a String extra is found
        // too, since String is a CharSequence.
        String result = "";
        if (context != null) {
            Intent _intent = context.getIntent();
            if (_intent != null) {
                CharSequence tempStr = _intent
                        .getCharSequenceExtra(extraName);
                if (tempStr != null)
                    result = tempStr.toString();
            }
        }
        return result;
    }

    /**
     * 获取intent通过extra name
     */
    public static boolean geIntentExtra(Activity context, String extraName,
                                        int dedaultResult) {
        // An absent activity, intent or extra yields false; the int parameter does not affect the
        // result.
        boolean result = false;
        if (context != null) {
            Intent _intent = context.getIntent();
            if (_intent != null) {
                result = _intent.getBooleanExtra(extraName, false);
            }
        }
        return result;
    }

    public static void appDing(){

    }



    public static void displayURL(final ImageView viewImage,ImageLoader imageLoader,DisplayImageOptions options ,
                                  String imageurl){
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio, and it
        // is set even when nothing is loaded.
        viewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Loading only starts once the ImageLoader has been initialised; otherwise the view keeps
        // whatever image it had.
        if (imageLoader.isInited()) {
            imageLoader.displayImage(imageurl, viewImage, options, null);
        }
    }
    public static void clearImageLoader(ImageLoader imageLoader){
        // Both the in-memory and the disk cache are emptied, so later displays fetch images again.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();

    }




    private int dp2px(int dp, Context context) {
        // Converts dp to pixels with the screen density: 10 dp at density 3.0 gives 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }
    ////decimalformat
    public static String get2SitDouble(double value){
        // The pattern has no required integer digit and at most two fraction digits: 3.14159 gives
        // "3.14" and 0.5 gives ".5".
        DecimalFormat df=new DecimalFormat(".##");
        return String.valueOf(df.format(value));
    }

    public static String getAbsoluteImagePath(Context context,Uri uri) {
        //获得用户选择的图片的路径

        String[] proj = { MediaStore.Images.Media.DATA };
        //好像是android多媒体数据库的封装接口，具体的看Android文档
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        // getColumnIndexOrThrow throws IllegalArgumentException when the result has no DATA
        // column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标移至开头 ，这个很重要，不小心很容易引起越界
        cursor.moveToFirst();
        //最后根据索引值获取图片路径
        String path = cursor.getString(column_index);

        return path;
    }

    public static Date getDateForString(int dayFlag ,String day) {
        Date now;
        // Only flag 0 parses the text, as yyyy-MM-dd at local midnight; an unparseable string or
        // any other flag yields the current moment.
        if (dayFlag == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                now = sdf.parse(day);
            } catch (ParseException e) {
                now = new Date();
            }

        } else {
            now = new Date();
        }
        return now;
    }

    public static String getPrevious(int dayFlag ,String day) {
        // A missing or short string returns today's date in the flag's format rather than a
        // previous day.
        if(day == null || day.length()<10){
            return getCurrentDate(dayFlag);
        }
        String result = "";// 要返回的日期
        Calendar c = Calendar.getInstance();// 日历对象
        // For flags other than 0 getDateForString ignores the text, so the result is the day
        // before today whatever day was given.
        c.setTime(CurrentAppOption.getDateForString( dayFlag , day) );// 设置当前日期
        // Calendar.add rolls month and year, so the first of a month becomes the last day of the
        // previous month.
        c.add(Calendar.DAY_OF_MONTH, -1);// 前一天日期重点

        int year = c.get(Calendar.YEAR);// 获取当前日期年份
        int month = c.get(Calendar.MONTH) + 1;// 获取当前日期月份
        int day_of_month = c.get(Calendar.DAY_OF_MONTH);// 获取当前日子
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR);
        int second = c.get(Calendar.SECOND);
        int day_week = c.get(Calendar.DAY_OF_WEEK);

        // Month and day are zero-padded to two digits: flag 0 gives yyyy-MM-dd, flag 1 yyyyMM and
        // flag 2 yyyyMMdd; other flags return getCurrentDate's default-locale date.
        if (dayFlag == 0) {
            String month_pre = month + "";
            String day_of_month_pre = day_of_month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;
            if ((day_of_month + "").length() < 2)
                day_of_month_pre = "0" + day_of_month;

            result = year + "-" + month_pre + "-" + day_of_month_pre;// 组拼的字符串日期
        } else  if (dayFlag == 1) {
            String month_pre = month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;

            result = year + "" + month_pre;
        } else  if (dayFlag == 2) {
            String month_pre = month + "";
            String day_of_month_pre = day_of_month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;
            if ((day_of_month + "").length() < 2)
                day_of_month_pre = "0" + day_of_month;

            result = year + "" + month_pre + day_of_month_pre;
        }
        else{
            result = getCurrentDate(dayFlag);
        }
        return result;
    }


    public static String getYesterday(int dayFlag ,int many) {
        String result = "";// 要返回的日期
        Calendar c = Calendar.getInstance();// 日历对象
        // Moves back many days from now; a negative count moves forward, and month or year
        // boundaries roll over.
        c.add(Calendar.DAY_OF_MONTH, -many);// 前一天日期重点
        int year = c.get(Calendar.YEAR);// 获取当前日期年份
        int month = c.get(Calendar.MONTH) + 1;// 获取当前日期月份
        int day_of_month = c.get(Calendar.DAY_OF_MONTH);// 获取当前日子
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR);
        int second = c.get(Calendar.SECOND);
        int day_week = c.get(Calendar.DAY_OF_WEEK);

        if (dayFlag == 0) {
            String month_pre = month + "";
            String day_of_month_pre = day_of_month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;
            if ((day_of_month + "").length() < 2)
                day_of_month_pre = "0" + day_of_month;

            result = year + "-" + month_pre + "-" + day_of_month_pre;// 组拼的字符串日期
        } else  if (dayFlag == 1) {
            String month_pre = month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;

            result = year + "" + month_pre;
        } else  if (dayFlag == 2) {
            String month_pre = month + "";
            String day_of_month_pre = day_of_month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;
            if ((day_of_month + "").length() < 2)
                day_of_month_pre = "0" + day_of_month;

            result = year + "" + month_pre + day_of_month_pre;
        }
        else{
            // Flags other than 0, 1 and 2 return Calendar.toString, a dump of the calendar's
            // fields.
            result = c.toString();
        }
        return result;
    }

    public static String getCurrentDate(int dayFlag) {
        Date now = new Date();
        String current_date = null;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);// 获取当前日期年份
        int month = c.get(Calendar.MONTH) + 1;// 获取当前日期月份
        int day_of_month = c.get(Calendar.DAY_OF_MONTH);// 获取当前日子
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR);
        int second = c.get(Calendar.SECOND);
        int day_week = c.get(Calendar.DAY_OF_WEEK);
        // The same three flag formats as getPrevious, built from the current local date.
        if (dayFlag == 0) {
            String month_pre = month + "";
            String day_of_month_pre = day_of_month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;
            if ((day_of_month + "").length() < 2)
                day_of_month_pre = "0" + day_of_month;

            current_date = year + "-" + month_pre + "-" + day_of_month_pre;// 组拼的字符串日期
        } else if (dayFlag == 1) {
            String month_pre = month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;

            current_date = year + "" + month_pre;
        } else if (dayFlag == 2) {
            String month_pre = month + "";
            String day_of_month_pre = day_of_month + "";
            if ((month + "").length() < 2)
                month_pre = "0" + month;
            if ((day_of_month + "").length() < 2)
                day_of_month_pre = "0" + day_of_month;

            current_date = year + "" + month_pre + day_of_month_pre;
        } else {
            // Only dateFormat's default-locale medium date is returned. The other formatted strings are
            // computed and discarded.
            DateFormat dateFormat = DateFormat.getDateInstance();
            current_date = dateFormat.format(now);
            DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
            String dateTime = dateTimeFormat.format(now);
            DateFormat timeFormat = DateFormat.getTimeInstance();
            String time = timeFormat.format(now);
            DateFormat defaultFormat = DateFormat.getInstance();
            String defaultDateTime = defaultFormat.format(now);
            DateFormat fullFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
                    DateFormat.FULL);
            String fullDateTime = fullFormat.format(now);
            DateFormat longFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
                    DateFormat.LONG);
            String longDateTime = longFormat.format(now);
            DateFormat shortFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT);
            String shortDateTime = shortFormat.format(now);
            DateFormat mediumFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM);
            String mediumDateTime = mediumFormat.format(now);
        }
        return current_date;
    }

    public static String getDateForLength(String str, int dayFlag) {
        // With flag 1 a longer string keeps its first 10 characters, such as the yyyy-MM-dd part
        // of a timestamp; shorter strings, null and other flags return the input as is.
        if (dayFlag == 1) {
            if (str != null && str.length() > 10) {
                return str.substring(0, 10);
            }
        }
        return str;
    }

    public static String getLoaderPath(String url, ImageLoader imageLoader) {
        // Returns the path of the File that the loader's disc cache maps this url to.
        File path = imageLoader.getDiscCache().get(url);
        return path.getPath();
    }


    public static int getHexColor(int color){
        // Masking with 0xFFFFFFFF leaves the int unchanged, and %06X prints it unsigned: an opaque
        // color gives eight digits and parses back as itself, while 0x00FF0000 prints "#FF0000"
        // and parses as opaque 0xFFFF0000.
        String color_hex = String.format("#%06X", (0xFFFFFFFF & color));
        return Color.parseColor(color_hex);
    }


}

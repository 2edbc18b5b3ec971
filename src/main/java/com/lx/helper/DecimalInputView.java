/*
 * Turns a TextView into an amount field that takes input from its own popup keyboard instead of
 * the system input method. A touch hides the system keyboard and shows a full-screen PopupWindow
 * at the bottom of the activity's decor view. Key presses arrive in onKey, which rebuilds the text
 * through a StringBuffer under decimal rules, while the popup's delete and confirm buttons edit or
 * finish the entry. A static flag shared by every instance records whether a popup is open;
 * onTouchEvent sets it and hideKeyboard clears it. The constructing context must be an Activity,
 * because initKeyboard casts it to one.
 */
package com.lx.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordevik.magolib.R;

public class DecimalInputView extends TextView implements KeyboardView.OnKeyboardActionListener {

    private Keyboard mKeyboard;
    private KeyboardView mKeyboardView;
    private View mContentView;
    private PopupWindow mKeyboardWindow;
    private Window mWindow;
    private View mDecorView;
    private View callBackClickView;

    /**
     * Scratch buffer rebuilt from the current text on every edit, so it carries nothing from one
     * edit to the next.
     */
    private StringBuffer strBuffer = null;

    /**
     * Static, so while any instance's popup is open, touching another instance will not show a
     * second popup until a dismiss clears the flag.
     */
    public static boolean isShowKeyBoard = false;

    public DecimalInputView(Context context) {
        super(context);
        initAttributes(context);
        initKeyboard(context, null);
        // Assigned after initKeyboard, so the init code must use its parameter rather than this
        // field.
        this.context = context;
    }

    private Context context;

    public DecimalInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context);
        initKeyboard(context, attrs);
        this.context = context;
    }

    public DecimalInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context);
        initKeyboard(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    // 禁用长按事件
    private void initAttributes(Context context) {
        setLongClickable(false);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); // 禁用全屏模式
        removeCopyAbility();
        if (getText() != null) {
        }
        // Losing focus, for example to another field, dismisses the popup and clears the shared
        // flag.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
    }

    private void removeCopyAbility() {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Returning false from onCreateActionMode stops the selection action mode from
            // starting, so no copy or paste menu can appear; the callback is set only on API 11
            // and later.
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {

                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void initKeyboard(final Context context, AttributeSet attrs) {
        // The key codes defined in this keyboard XML are what onKey receives.
        mKeyboard = new Keyboard(context, R.xml.tixianputkeyboard);

        View v = LayoutInflater.from(context).inflate(R.layout.mykeyboardview, null);
        mKeyboardView = v.findViewById(R.id.keyboard_view);


        //修正设计尺寸
        CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.button_row_one), 122, 0, null, null);
        // Scales the popup's buttons and text to the app's design sizes before any listeners are
        // attached.
        CurrentAppOption.setViewImage(v.findViewById(R.id.button_del_img), R.drawable.keyboard_delete);
        CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.button_del_img), 68, 40, null, null);
        CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.button_row_two), 388, 0, null, null);
        CurrentAppOption.fixTextSize(v.findViewById(R.id.button_enter_text_one), 46, 0, Color.WHITE);
        CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.button_enter_text_two), 0, 0, null, new int[]{0, 30, 0, 0});
        CurrentAppOption.fixTextSize(v.findViewById(R.id.button_enter_text_two), 46, 0, Color.WHITE);


        // Delete button: drops the last character, so "12.5" becomes "12.", and does nothing when
        // the text is empty.
        v.findViewById(R.id.button_row_one).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                strBuffer = new StringBuffer(getText());

                if (strBuffer != null && strBuffer.length() > 0) {
                    if (strBuffer.length() > 0) {
                        strBuffer.deleteCharAt(strBuffer.length() - 1);
                    }
                    setText(strBuffer);
                }

            }
        });

        // Confirm button: clicks the registered callback view if there is one, then hides the
        // popup either way.
        v.findViewById(R.id.button_row_two).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (callBackClickView != null) {
                    callBackClickView.performClick();
                    hideKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });

        // A tap on the inflated root outside the buttons also closes the popup.
        v.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hideKeyboard();
            }
        });

        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(this);

        // Only the keyboard_row view becomes the popup content, filling the window; outside
        // touches are allowed so they can reach the views beneath it.
        mKeyboardWindow = new PopupWindow(v.findViewById(R.id.keyboard_row), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mKeyboardWindow.setAnimationStyle(R.style.AnimationFade);
        mKeyboardWindow.setOutsideTouchable(true);
        // Requires an Activity context; the decor view is the anchor later used by showAtLocation.
        mWindow = ((Activity) context).getWindow();
        mDecorView = mWindow.getDecorView();
    }

    /**
     * Does nothing when the popup is already hidden, so the shared flag is cleared only on an
     * actual dismiss.
     */
    public void hideKeyboard() {
        if (mKeyboardWindow != null && mKeyboardWindow.isShowing()) {
            mKeyboardWindow.dismiss();
            isShowKeyBoard = false;
        }
    }

    public void onKey(int primaryCode, int[] keyCodes) {

        strBuffer = new StringBuffer(getText());

        // The "00.00" placeholder is treated as empty input, so the first key replaces it instead
        // of appending to it.
        if (getText().equals("00.00")) {
            strBuffer = new StringBuffer("");
            setTextColor(Color.parseColor("#ff0000"));
        }

        // -3 and -5 are the Keyboard cancel and delete codes; here delete acts like the confirm
        // button and returns before setText, so the text stays unchanged.
        if (primaryCode == -3) {
            hideKeyboard();
        } else if (primaryCode == -5) {
            if (callBackClickView != null) {
                callBackClickView.performClick();
                hideKeyboard();
            } else {
                hideKeyboard();
            }
            return;
        } else {
            // Once a dot is present, further dots are ignored and digits stop at two decimal
            // places, e.g. "3.14" plus '1' stays "3.14".
            if (strBuffer.indexOf(".") != -1) {
                // '.'
                if (primaryCode == 46) {
//				  do nothing
                } else if (strBuffer.length() - (strBuffer.indexOf(".") + 1) == 2) {
                    // already two decimal places
                } else {
                    strBuffer = strBuffer.append(Character.toString(((char) primaryCode)));
                }
            } else {
                // With empty text the first key is appended as typed, and a '0' (code 48) also
                // gets a dot, giving "0.".
                if (strBuffer.toString().equals("")) {
                    strBuffer = strBuffer.append(Character.toString(((char) primaryCode)));
                    if (primaryCode == 48) {
                        strBuffer = strBuffer.append(".");
                    }
                } else if (strBuffer.toString().equals("0")) {
                    if (primaryCode != 46) {
                        strBuffer = strBuffer.append(".");
                    }
                    strBuffer = strBuffer.append(Character.toString(((char) primaryCode)));
                } else {
                    // Any other integer part takes the key as is, e.g. "12" plus '.' gives "12.".
                    strBuffer = strBuffer.append(Character.toString(((char) primaryCode)));
                }
            }
        }
        // The text is written back on every key except delete, even when the rules above left it
        // unchanged.
        setText(strBuffer);
    }

    public void onPress(int primaryCode) {
    }

    public void onRelease(int primaryCode) {
    }

    public void onText(CharSequence text) {
    }

    public void swipeDown() {
    }

    public void swipeLeft() {
    }

    public void swipeRight() {
    }

    public void swipeUp() {
    }

    /**
     * Reattaches the keyboard before showing, then pins the popup to the bottom of the activity's
     * decor view.
     */
    public void showKeyboard() {
        if (mKeyboardWindow != null && !mKeyboardWindow.isShowing()) {
            // Set new keyboards
            mKeyboardView.setKeyboard(mKeyboard);
            mKeyboardWindow.showAtLocation(mDecorView, Gravity.BOTTOM, 0, 0);
            mKeyboardWindow.update();
        }
    }

    public void hideSysInput() {
        // Runs only once the view is attached, since hiding the system keyboard needs this view's
        // window token.
        if (this.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch: it takes focus, clears the "00.00" placeholder, and opens the
        // popup only when the shared flag says none is showing.
        super.onTouchEvent(event);
        requestFocus();
        requestFocusFromTouch();
        if (getText().equals("00.00")) {
            setText("");
            setTextColor(Color.parseColor("#ff0000"));
        }
        if (!isShowKeyBoard) {
            hideSysInput();
            showKeyboard();
            isShowKeyBoard = true;
        }
        return true;
    }

    /**
     * A screen that closes with the keyboard open takes the popup down with it, clearing the
     * shared flag for the next field.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideKeyboard();
    }

    /**
     * The view set here is clicked when the user confirms, through either the confirm button or
     * the delete key code.
     */
    public void setCallBackClickView(View view) {
        this.callBackClickView = view;
    }


}

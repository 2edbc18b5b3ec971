package com.lx.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.lordevik.magolib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputViewTest {

    @Test
    public void touchOpensKeyboardThatTypesAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecimalInputView input = new DecimalInputView(activity);
        activity.setContentView(input);
        DecimalInputView.isShowKeyBoard = false;

        long now = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View keys = popup.getContentView();
        KeyboardView keyboardView = keys.findViewById(R.id.keyboard_view);
        for (String label : new String[]{"1", "2", ".", "5", "0", "7"}) {
            Keyboard.Key key = findKey(keyboardView.getKeyboard(), label);
            input.onKey(key.codes[0], key.codes);
        }
        assertEquals("12.50", input.getText().toString());

        keys.findViewById(R.id.button_row_one).performClick();
        assertEquals("12.5", input.getText().toString());
    }

    private static Keyboard.Key findKey(Keyboard keyboard, String label) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }
}

package com.dallevex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dallevex.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the job tests share: let a server call finish, follow the next screen, log in through the app's own screens. */
final class AccountSteps {

    /** Runs the main looper until the loading dialog the call opened is gone (its AsyncTask runs on a real thread). */
    static void finishCall() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Dialog d;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            d = ShadowDialog.getLatestDialog();
        } while (d != null && d.isShowing() && System.currentTimeMillis() < end);
    }

    /** The login chooser's 商户登录: the merchant login page. */
    static LoginNormalActivity openLogin() {
        LoginMGActivity chooser = Robolectric.buildActivity(LoginMGActivity.class).setup().get();
        chooser.findViewById(R.id.login_page_activity_main_btn).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        return Robolectric.buildActivity(LoginNormalActivity.class, next).setup().get();
    }

    /** Name + password and 登录 on the merchant login page. */
    static LoginNormalActivity login(String name, String password) throws InterruptedException {
        LoginNormalActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_passwd)).setText(password);
        login.findViewById(R.id.tableRow8).performClick();
        finishCall();
        return login;
    }

    /** Runs the main looper for a while, as background work goes on. */
    static void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work goes on, until the activity starts another or 10 s pass. */
    static Intent nextStarted(Activity activity) throws Exception {
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The merchant logged in through the app's own login page, on the home shell it opens. */
    static HomePageFragmentActivity loggedInHome() throws Exception {
        LoginNormalActivity login = login("13800000001", "abc123");
        HomePageFragmentActivity home = Robolectric.buildActivity(HomePageFragmentActivity.class, nextStarted(login)).setup().get();
        idle(500);
        return home;
    }
}

package com.dallevex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dallevex.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share: let a server call finish, log in through the app's own screens. */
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
}

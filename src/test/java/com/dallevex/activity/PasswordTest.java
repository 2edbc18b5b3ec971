/*
 * Exercises forgot-password by SMS code and in-app password change through the real screens,
 * against ServerRule's fake server. Helpers fill fields by id and press the submit button, then
 * AccountSteps.finishCall lets the reply arrive before the tests read the latest toast. Success is
 * proved by logging in with the new password and getting customerno M10000000001. The SMS code is
 * read back from the server data under verifyCodes and the phone number.
 */
package com.dallevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dallevex.R;
import com.lx.helper.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A5 forgot password (VerificationActivity) and A6 modify password (ModifyPasswordActivity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Sets the text directly instead of simulating key input; the id must name an EditText in the
     * given activity.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The login page's 忘记密码, then the phone and 获取验证码. */
    private VerificationActivity askForCode(String phone) throws Exception {
        LoginNormalActivity login = AccountSteps.openLogin();
        login.findViewById(R.id.forget_password).performClick();
        // The page is built from the intent the 忘记密码 click started, so it gets whatever extras the
        // login screen puts on it.
        VerificationActivity page = Robolectric.buildActivity(VerificationActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(page, R.id.phone_number, phone);
        page.findViewById(R.id.Obtain_btn).performClick();
        AccountSteps.finishCall();
        return page;
    }

    private void resetWith(VerificationActivity page, String code, String pass, String again) throws Exception {
        type(page, R.id.verification_code, code);
        type(page, R.id.passWord, pass);
        type(page, R.id.passWord_q, again);
        page.findViewById(R.id.registration_btn).performClick();
        AccountSteps.finishCall();
    }

    @Test
    public void smsCodeResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        VerificationActivity page = askForCode("13800000001");
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        TextView button = (TextView) page.findViewById(R.id.Obtain_btn);
        // After a successful send, the button turns into a countdown and stops taking clicks.
        assertTrue(button.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(button.isClickable());

        // Reads the code the fake server stored for this phone, since no real SMS exists.
        String sms = rule.server.data.path("verifyCodes").path("13800000001").asText();
        resetWith(page, sms, "new456", "new456");
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        AccountSteps.login("13800000001", "new456");
        assertEquals("M10000000001", MyApplication.getInstance().customerno);
    }

    @Test
    public void resetPasswordsMustMatch() throws Exception {
        VerificationActivity page = askForCode("13800000001");
        String sms = rule.server.data.path("verifyCodes").path("13800000001").asText();
        resetWith(page, sms, "new456", "new457");
        assertEquals("密码两次输入不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numbersOfEveryMobilePrefixAskTheServer() throws Exception {
        // A 199 number still reaches the server, whose 该手机号未注册 reply becomes the toast.
        askForCode("19912345678");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    private ModifyPasswordActivity modify(String old, String pass, String again) throws Exception {
        // A password change needs a logged-in session; the old password goes in the field with id
        // verification_code.
        AccountSteps.login("13800000001", "abc123");
        ModifyPasswordActivity page = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(page, R.id.verification_code, old);
        type(page, R.id.passWord, pass);
        type(page, R.id.passWord_q, again);
        page.findViewById(R.id.registration_btn).performClick();
        AccountSteps.finishCall();
        // Clearing the application state after the call lets the next login start from scratch.
        MyApplication.getInstance().Clear();
        return page;
    }

    @Test
    public void modifiedPasswordLogsIn() throws Exception {
        modify("abc123", "new789", "new789");
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        AccountSteps.login("13800000001", "new789");
        assertEquals("M10000000001", MyApplication.getInstance().customerno);
    }

    @Test
    public void newPasswordsMustMatch() throws Exception {
        modify("abc123", "new789", "new788");
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
    }
}

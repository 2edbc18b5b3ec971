/*
 * Drives login through the app's own screens. Merchant login goes through AccountSteps.login and
 * is checked by the screen it starts and by the session fields left on MyApplication. WeChat login
 * goes through the chooser's button, and its answer intent is handed to WXEntryActivity. WxCode is
 * a static field shared across tests, so setUp clears it before each one.
 */
package com.dallevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallevex.R;
import com.dallevex.wxapi.WXEntryActivity;
import com.lx.helper.MyApplication;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A3 login chooser and WeChat login, A4 merchant login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Cleared so that a code left by an earlier test cannot decide the outcome of the decline
        // check.
        LoginMGActivity.WxCode = null;
    }

    @Test
    public void merchantLoginFillsTheSessionAndOpensHome() throws Exception {
        LoginNormalActivity login = AccountSteps.login("13800000001", "abc123");
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePageFragmentActivity.class.getName(), home.getComponent().getClassName());
        // A successful login both opens the home shell and finishes the login page.
        assertTrue(login.isFinishing());
        MyApplication app = MyApplication.getInstance();
        assertEquals("M10000000001", app.customerno);
        assertEquals("13800000001", app.username);
        assertEquals("示例小店", app.usernametext);
        // Only the end of the avatar URL is checked, so its host part can differ.
        assertTrue(app.url.endsWith("showImg.action?fileName=headimg/wx0001.png"));
    }

    @Test
    public void emptyFieldAsksForNameAndPassword() throws Exception {
        LoginNormalActivity login = AccountSteps.login("13800000001", "");
        // With an empty password the page toasts, and nothing is started.
        assertEquals("请输入用户名和密码~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() throws Exception {
        LoginNormalActivity login = AccountSteps.login("13800000001", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the session's customer number unset.
        assertNull(MyApplication.getInstance().customerno);
    }

    @Test
    public void weChatLoginHandsTheCodeToTheChooser() {
        // Arms the next WeChat login to be granted with this code.
        WXAPIFactory.grantNextLogin("wxcode-42");
        LoginMGActivity chooser = Robolectric.buildActivity(LoginMGActivity.class).setup().get();
        chooser.findViewById(R.id.login_page_activity_main_btn_weixin).performClick();
        // The login request comes back as the start of the entry activity, which is then built
        // from that intent.
        Intent callback = shadowOf(chooser).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
        // The entry activity stores the granted code in the chooser's static WxCode.
        assertEquals("wxcode-42", LoginMGActivity.WxCode);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatLoginWithoutGrantIsDeclined() {
        LoginMGActivity chooser = Robolectric.buildActivity(LoginMGActivity.class).setup().get();
        chooser.findViewById(R.id.login_page_activity_main_btn_weixin).performClick();
        // Without a grant the answer declines, so no code is stored.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        assertNull(LoginMGActivity.WxCode);
        assertEquals("发送被拒绝", ShadowToast.getTextOfLatestToast());
    }
}

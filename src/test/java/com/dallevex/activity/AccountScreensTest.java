/*
 * Four independent Robolectric checks of account screens: the share results shown by the WeChat
 * entry activity, the logged-in profile page, the About Us page and the generic web page. Each
 * check builds its screen directly and reads views by id through AccountSteps.text. Only the
 * profile check logs in and waits for server calls before reading.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dallevex.R;
import com.dallevex.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A7 WeChat share results, A8 the profile (CustomerInfoPageActivity), A9 About_Us and WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void shareResultsAreToasted() {
        // The chooser is set up first because the test then sends through its static WXapi.
        Robolectric.buildActivity(LoginMGActivity.class).setup();
        LoginMGActivity.WXapi.sendReq(new SendMessageToWX.Req());
        // The share request comes back as an activity start on the application, and that intent is
        // reused as the answer for every code.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int[] codes = {0, -2, -4};
        String[] toasts = {"分享成功!", "分享取消!", "分享出错!"};
        for (int i = 0; i < codes.length; i++) {
            // The same extra is overwritten on each pass, so each entry activity sees exactly one
            // code, paired by index with toasts.
            answer.putExtra("wx_errcode", codes[i]);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // After toasting, the entry activity finishes itself.
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void profileShowsTheMerchantAndItsAvatar() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AccountSteps.login("13800000001", "abc123");
        CustomerInfoPageActivity page = Robolectric.buildActivity(CustomerInfoPageActivity.class).setup().get();
        // Waits out the profile query's loading dialog before any field is read.
        AccountSteps.finishCall();
        assertEquals("示例小店商贸有限公司", text(page, R.id.tv_user_name));
        assertEquals("M10000000001", text(page, R.id.customer_one_text));
        assertEquals("NORMAL", text(page, R.id.customer_two_text));
        assertEquals("13800000001", text(page, R.id.customer_three_text));
        assertEquals("110101199001011234", text(page, R.id.customer_four_text));

        ImageView head = (ImageView) page.findViewById(R.id.iv_user_head);
        // The avatar arrives after background loading, so the looper runs until a drawable
        // appears, for up to 10 s. The rounded type shows that the picture went through the
        // rounded displayer.
        AccountSteps.waitUntil(() -> head.getDrawable() != null);
        assertTrue(head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void aboutUsShowsTheBannerAndLoadsItsPage() {
        About_Us page = Robolectric.buildActivity(About_Us.class).setup().get();
        assertEquals("关于我们", text(page, R.id.bar_title_text));
        ImageView banner = (ImageView) page.findViewById(R.id.about_img);
        int width = page.getWindowManager().getDefaultDisplay().getWidth();
        // The banner height is half the display width by integer division; a display 721 px wide
        // gives 360.
        assertEquals(width / 2, banner.getLayoutParams().height);
        WebView web = (WebView) page.findViewById(R.id.content_about);
        // The shadow WebView records the requested URL, so the check holds without any page being
        // fetched.
        assertEquals("http://m1.paysite.example/a/361151_1065336.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webViewOpensTheUrlUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The screen takes the page from webUrl and its bar title from webTitle.
        intent.putExtra("webUrl", "http://www1.payhost.example/college/1.html");
        intent.putExtra("webTitle", "商学院");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("商学院", text(page, R.id.bar_title_text));
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://www1.payhost.example/college/1.html", shadowOf(web).getLastLoadedUrl());
    }
}

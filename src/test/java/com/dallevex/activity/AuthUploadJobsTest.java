/*
 * Runs the merchant verification jobs end to end against the rule's server: binding a settlement
 * card, uploading ID photos and a licence, and registering the person and a credit card. Each test
 * logs in through loginWithProfile, fills the real screens and follows the intents they start into
 * the next screen. It then checks both what the screen shows and what the server's data now holds,
 * through merchant(). Photos come from takePhoto, which answers the camera intent with a written
 * JPEG. Verification codes are put straight into the server's verifyCodes data before a form is
 * submitted.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.clickText;
import static com.dallevex.activity.AccountSteps.loginWithProfile;
import static com.dallevex.activity.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dallevex.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** E3 binding the settlement card, E4 the ID and licence uploads, E5 personal and credit card registration. */
@RunWith(RobolectricTestRunner.class)
public class AuthUploadJobsTest {

    /**
     * The rule's server data is read by merchant() and edited directly to set verification codes.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * The record is looked up afresh on each call, so it shows what the last request left.
     */
    private ObjectNode merchant(String customerNo) {
        return rule.server.find("merchants", "customerNo", customerNo);
    }

    private AuthenticationShopBindAccountActivity bindScreen(Intent start) throws Exception {
        // putExtra returns the same intent, so useridentify is added to whichever intent is
        // passed, including one started by the result page.
        AuthenticationShopBindAccountActivity bind = Robolectric.buildActivity(AuthenticationShopBindAccountActivity.class,
                start.putExtra("useridentify", "110101199001011234")).setup().get();
        AccountSteps.finishCall(); // settleBankQuery
        return bind;
    }

    private static void chooseBankAndArea(AuthenticationShopBindAccountActivity bind) {
        // Picks 中国建设银行 from the bank sheet; the server later stores it as bank code CCB.
        bind.findViewById(R.id.bank_name1).performClick();
        clickText(bind, "中国建设银行");
        // The area picker is accepted with 确定 as it opens, and its default comes out as 北京.
        bind.findViewById(R.id.area_name).performClick();
        clickText(bind, "确定");
    }

    @Test
    public void bindNewSettlementCard() throws Exception {
        loginWithProfile("13800000001");
        AuthenticationShopBindAccountActivity bind = bindScreen(new Intent().putExtra("backActivity", "ShopManageActivity").putExtra("title", "修改结算卡"));
        // Committing before a bank is chosen only shows a toast.
        bind.findViewById(R.id.commit).performClick();
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        chooseBankAndArea(bind);
        assertEquals("北京", text(bind, R.id.area_name));
        ((EditText) bind.findViewById(R.id.card_number)).setText("6217000010001234567");
        // Cleared so that the loop below sees only the lines logged by the bind call.
        ShadowLog.clear();
        bind.findViewById(R.id.commit).performClick();
        AccountSteps.finishCall();
        // The outcome travels as the string extra result_bind, not as a boolean.
        Intent result = shadowOf(bind).getNextStartedActivity();
        assertEquals("true", result.getStringExtra("result_bind"));
        AuthenticationShopResultActivity page = Robolectric.buildActivity(AuthenticationShopResultActivity.class, result).setup().get();
        assertEquals("您已成功绑定结算卡:成功", text(page, R.id.msg_tv));
        assertEquals("6217000010001234567", merchant("M10000000001").path("settleAccount").path("bankAccountNo").asText());
        assertEquals("CCB", merchant("M10000000001").path("settleAccount").path("bankCode").asText());
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) { // the bind logs neither the holder's name nor the card number
            assertFalse(line.msg, line.msg.contains("6217000010001234567") || line.msg.contains("张三"));
        }
    }

    @Test
    public void failedBindingFromHomeRetriesOnTheBindScreen() throws Exception {
        loginWithProfile("13800000001");
        // Reached from home, the screen is titled 绑定结算卡, and the retry must come back with that
        // title.
        AuthenticationShopBindAccountActivity bind = bindScreen(new Intent().putExtra("backActivity", "HomePageFragmentActivity").putExtra("title", "绑定结算卡"));
        chooseBankAndArea(bind);
        ((EditText) bind.findViewById(R.id.card_number)).setText("6217");
        bind.findViewById(R.id.commit).performClick();
        AccountSteps.finishCall();
        Intent result = shadowOf(bind).getNextStartedActivity();
        assertEquals("false", result.getStringExtra("result_bind"));
        assertEquals("银行卡信息有误", result.getStringExtra("message"));
        // The refusal leaves the card stored before it in place.
        assertEquals("6222020200112233445", merchant("M10000000001").path("settleAccount").path("bankAccountNo").asText());

        AuthenticationShopResultActivity page = Robolectric.buildActivity(AuthenticationShopResultActivity.class, result).setup().get();
        page.findViewById(R.id.commit_row).performClick(); // 重新认证
        // The result page's intent is reused with useridentify added, and the bank query has to
        // finish again.
        AuthenticationShopBindAccountActivity retry = bindScreen(shadowOf(page).getNextStartedActivity());
        assertEquals("绑定结算卡", text(retry, R.id.bar_title_text));
        chooseBankAndArea(retry);
        ((EditText) retry.findViewById(R.id.card_number)).setText("6217000010001234567");
        retry.findViewById(R.id.commit).performClick();
        AccountSteps.finishCall();
        // The second attempt, with the full number, succeeds and replaces the stored card.
        assertEquals("true", shadowOf(retry).getNextStartedActivity().getStringExtra("result_bind"));
        assertEquals("6217000010001234567", merchant("M10000000001").path("settleAccount").path("bankAccountNo").asText());
    }

    /** Taps a photo row, writes the camera's picture where the screen asked for it and hands back RESULT_OK. */
    private static void takePhoto(Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The row must ask for the camera; any other intent fails the test here.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64 by 48 picture filled with the default drawing color is enough for a non-empty JPEG.
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().fillRect(0, 0, 64, 48);
        // The file is written to the path given in EXTRA_OUTPUT, because the result delivered
        // below carries no data and the screen must read the file it asked for.
        ImageIO.write(picture, "jpg", new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // receiveResult delivers RESULT_OK to the screen's onActivityResult for the camera
        // request.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void uploadIdPhotosAndLicence() throws Exception {
        loginWithProfile("13800000002");
        AuthenticationDetailedActivity id = Robolectric.buildActivity(AuthenticationDetailedActivity.class).setup().get();
        ((EditText) id.findViewById(R.id.shop_name_et)).setText("便民超市");
        takePhoto(id, R.id.row_one);
        takePhoto(id, R.id.row_two);
        id.findViewById(R.id.comit_btn).performClick();
        // Two of the three ID photos are not enough, so the commit is refused with a toast.
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        takePhoto(id, R.id.row_three);
        id.findViewById(R.id.comit_btn).performClick();
        AccountSteps.finishCall();
        assertEquals("身份证上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT_AUDIT", merchant("M10000000002").path("isIdAuth").asText());
        // Uploads are kept under the customer number, a slash and the upload kind, with one entry
        // per file.
        ObjectNode kept = (ObjectNode) rule.server.data.path("uploads").path("M10000000002/identityNoAuth");
        // There are three entries, one for each photo row.
        assertEquals(3, kept.size());
        // binaryValue decodes the stored entry, and a non-empty result shows the photo bytes
        // arrived.
        assertTrue(kept.path("file3").binaryValue().length > 0);

        AuthenticationDetailedTwoActivity licence = Robolectric.buildActivity(AuthenticationDetailedTwoActivity.class).setup().get();
        // Submitting the empty licence form toasts for the number first.
        licence.findViewById(R.id.comit_btn_business).performClick();
        assertEquals("填写商户编号", ShadowToast.getTextOfLatestToast());
        takePhoto(licence, R.id.row_one);
        ((EditText) licence.findViewById(R.id.business_License)).setText("91110105MA01234567");
        licence.findViewById(R.id.comit_btn_business).performClick();
        // This screen finishes after its upload, so the test waits for that, up to 10 s, rather
        // than for a loading dialog.
        AccountSteps.waitUntil(licence::isFinishing);
        assertEquals("营业执照上传成功，请耐心等待审核！", ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT_AUDIT", merchant("M10000000002").path("isBlAuth").asText());
    }

    @Test
    public void registerPersonAndCreditCard() throws Exception {
        loginWithProfile("13800000002");
        AuthenticationPageTwoActivity person = Robolectric.buildActivity(AuthenticationPageTwoActivity.class).setup().get();
        ((EditText) person.findViewById(R.id.authentication_page_two_legalPerson)).setText("王五");
        ((EditText) person.findViewById(R.id.authentication_page_two_idendityNo)).setText("110101198805056789");
        ((EditText) person.findViewById(R.id.authentication_page_two_pan)).setText("6222020200554433221");
        ((EditText) person.findViewById(R.id.authentication_page_two_openBankName)).setText("中国工商银行北京西单支行");
        ((EditText) person.findViewById(R.id.authentication_page_two_phoneNo)).setText("13800000002");
        ((EditText) person.findViewById(R.id.authentication_page_two_verifyCode)).setText("111111");
        // The first submit carries a code the server does not match, so it is refused and
        // isOpenAuth stays N.
        person.findViewById(R.id.next_btn).performClick();
        AccountSteps.finishCall();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("N", merchant("M10000000002").path("isOpenAuth").asText());

        rule.server.data.withObjectProperty("verifyCodes").put("13800000002", "246810"); // the SMS the phone got
        ((EditText) person.findViewById(R.id.authentication_page_two_verifyCode)).setText("246810");
        person.findViewById(R.id.next_btn).performClick();
        AccountSteps.finishCall();
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(ShopAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        // Once the matching code is sent, the person's name is saved on the merchant record.
        assertEquals("王五", merchant("M10000000002").path("legalPerson").asText());

        // Built from the started intent, so the extras passed on by the person screen reach the
        // card form.
        ShopAuthenticationActivity card = Robolectric.buildActivity(ShopAuthenticationActivity.class, next).setup().get();
        ((EditText) card.findViewById(R.id.authentication_page_two_legalPerson)).setText("王五");
        ((EditText) card.findViewById(R.id.authentication_page_two_idendityNo)).setText("110101198805056789");
        ((EditText) card.findViewById(R.id.authentication_page_two_pan)).setText("4392250012345678");
        ((EditText) card.findViewById(R.id.authentication_page_two_effectDate)).setText("0928");
        ((EditText) card.findViewById(R.id.authentication_page_two_cvv)).setText("123");
        ((EditText) card.findViewById(R.id.authentication_page_two_phoneNo)).setText("13800000002");
        // The server expects 135790 and the form sends 135791, one digit off, so the first card
        // submit is refused.
        rule.server.data.withObjectProperty("verifyCodes").put("13800000002", "135790");
        ((EditText) card.findViewById(R.id.authentication_page_two_verifyCode)).setText("135791");
        card.findViewById(R.id.next_btn).performClick();
        AccountSteps.finishCall();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast()); // a refusal keeps the form
        assertFalse(card.isFinishing());
        ((EditText) card.findViewById(R.id.authentication_page_two_verifyCode)).setText("135790");
        card.findViewById(R.id.next_btn).performClick();
        AccountSteps.finishCall();
        Intent codePage = shadowOf(card).getNextStartedActivity();
        assertEquals(CreditCardSecurityCodeActivity.class.getName(), codePage.getComponent().getClassName());
        // The accepted card is stored as the merchant's first credit card.
        assertEquals("4392250012345678", merchant("M10000000002").path("creditCards").path(0).path("pan").asText());

        CreditCardSecurityCodeActivity code = Robolectric.buildActivity(CreditCardSecurityCodeActivity.class, codePage).setup().get();
        code.findViewById(R.id.credit_card_transaction_btn).performClick();
        Intent choose = shadowOf(code).getNextStartedActivity();
        BankCardChooseActivity cards = Robolectric.buildActivity(BankCardChooseActivity.class, choose).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.bank_card_choose_activity_center_card_listview);
        // Four rows before the delete.
        assertEquals(4, list.getAdapter().getCount());
        long t = SystemClock.uptimeMillis(); // swipe the first card left and tap its delete button
        View first = list.getChildAt(0);
        // The swipe runs along the vertical middle of the first row.
        float y = first.getTop() + first.getHeight() / 2f;
        // For a list 400 px wide, the finger moves from x 320 to x 80, a leftward swipe across
        // most of the row.
        float right = list.getWidth() * 0.8f;
        float left = list.getWidth() * 0.2f;
        // The three events share down time t and are 50 ms apart, so they form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left, y, 0));
        // Lets the swiped row finish sliding, so that its revealed child can take the click.
        AccountSteps.idle(100);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // After the delete there is one row fewer, which puts the last row at position 2.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2); // the add-card row, last
        assertEquals(ShopAuthenticationActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
    }
}

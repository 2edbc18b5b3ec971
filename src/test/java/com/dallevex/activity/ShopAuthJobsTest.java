/*
 * Robolectric tests that drive the shop centre and the open-shop authentication screens against
 * the fake platform server held by the rule. Each test logs in through the AccountSteps helpers or
 * stubs a server method, builds an activity, clicks its views and lets queued calls finish with
 * finishCall before reading view text or server records. When one screen starts another, the test
 * takes the started intent from the shadow and builds the next activity from it by hand. Results
 * go back to the caller through receiveResult, so each step of a multi-screen flow is wired
 * explicitly.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.clickText;
import static com.dallevex.activity.AccountSteps.loginWithProfile;
import static com.dallevex.activity.AccountSteps.text;
import static com.dallevex.activity.AccountSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dallevex.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.lx.helper.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** E1 the shop centre (ShopManageActivity, Eq_manage) and E2 the open-shop authentication. */
@RunWith(RobolectricTestRunner.class)
public class ShopAuthJobsTest {

    /**
     * JUnit builds a new test object for every method, so each test gets its own ServerRule. Tests
     * reach the server through rule.server to stub methods, edit records before a screen loads and
     * read records back afterwards.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void shopCentreShowsLimitsCardAndDevices() throws Exception {
        // The pay types are written into the merchant record before login, so the login reply
        // carries them. The MG003 row feeds the large-receipt card, which shows its maxAmount of
        // 50000, and the MG004 row feeds the non-member card, which shows its limitAmount of 2000.
        ArrayNode payTypes = rule.server.find("merchants", "customerNo", "M10000000001").putArray("list"); // the operator's pay types, as login returns them
        payTypes.addObject().put("payTypesCode", "MG003").put("maxAmount", "50000").put("limitAmount", "5000");
        payTypes.addObject().put("payTypesCode", "MG004").put("maxAmount", "20000").put("limitAmount", "2000");
        loginWithProfile("13800000001");
        // Account 1 is the record whose settleTypes the T1 toggle below changes, so the id must be
        // set before the screen is built.
        MyApplication.getInstance().accountid = "1"; // as the home shell's accountInfo sets it
        ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        assertEquals("会员大额收款", text(shop, R.id.skxe_tv3));
        assertEquals("50000", text(shop, R.id.skxe_tv3_damount));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.shoukuan_4).getVisibility());
        assertEquals("非会员收款", text(shop, R.id.skxe_tv4));
        assertEquals("2000", text(shop, R.id.skxe_tv4_limit));
        // waitText is used here because the card arrives from a later call than login. The
        // expected number keeps the first six and last four digits of the card and masks the rest.
        waitText(shop, R.id.bank_card_list_item_number, "622202*********3445");
        assertEquals("工商银行 | 张三", text(shop, R.id.bank_card_list_item_name));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.fustore_debit_card_layout).getVisibility());
        waitText(shop, R.id.jsxe_tv4_dr, "10");
        // Each settle limit is shown as a min-max range, for example 10-50000.
        assertEquals("10-50000", text(shop, R.id.jsxe_tv1_db));
        assertEquals("100-20000", text(shop, R.id.jsxe_tv2_db));
        assertEquals("100-10000", text(shop, R.id.jsxe_tv3_db));

        // The second tab swaps the two content layouts: the first becomes visible and the other is
        // hidden.
        shop.findViewById(R.id.btnTab002).performClick();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.layout_tab_content1).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.layout_tab_content).getVisibility());

        assertEquals(2, ((FrameLayout) shop.findViewById(R.id.biaopan1)).getChildCount()); // score text + dial
        // Tapping the automatic-billing image queues a request, and finishCall lets it complete so
        // the account record can be read.
        shop.findViewById(R.id.fustore_t1_automatic_billing_image).performClick();
        AccountSteps.finishCall();
        assertEquals("AUTO_PERIOD", rule.server.find("accounts", "accountId", "1").path("settleTypes").path("T1").asText()); // the account type withdrawRuleInfo reads
        // The card row opens the bind-account form. It passes the screen to return to and the
        // identity number from the logged-in profile.
        shop.findViewById(R.id.bank_card_list_back_ground).performClick();
        Intent bind = shadowOf(shop).getNextStartedActivity();
        assertEquals(AuthenticationShopBindAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("ShopManageActivity", bind.getStringExtra("backActivity"));
        assertEquals("110101199001011234", bind.getStringExtra("useridentify"));

        // The scan icon starts the device screen. Building Eq_manage from the captured intent
        // gives it the same extras.
        shop.findViewById(R.id.icon_home_main_page_scan).performClick();
        Intent devices = shadowOf(shop).getNextStartedActivity();
        Eq_manage eq = Robolectric.buildActivity(Eq_manage.class, devices).setup().get();
        waitText(eq, R.id.type_number, "M18A00012345");
        assertEquals("当前已经绑定了设备", text(eq, R.id.status_text));
        // Commit unbinds the device. Once the reply is handled, the status text changes, the
        // button is hidden and the server's boundPos list is empty.
        eq.findViewById(R.id.commit).performClick();
        waitText(eq, R.id.status_text, "当前无设备绑定请消费绑定");
        assertEquals(View.GONE, eq.findViewById(R.id.commit).getVisibility());
        assertEquals(0, rule.server.data.withArray("boundPos").size());
    }

    @Test
    public void shopWithoutSettleCardHidesTheCard() throws Exception {
        // This profile has no settle card, and the screen hides the card block once the shopInfo
        // refusal has been processed.
        loginWithProfile("13800000002");
        ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        AccountSteps.queuedCallsDone(); // shopInfo's refusal
        assertEquals(View.GONE, shop.findViewById(R.id.fustore_debit_card_layout).getVisibility());
    }

    @Test
    public void cardRowWithoutTheProfileStillOpensTheCardForm() throws Exception {
        // A plain login without loginWithProfile is used, so the card row has no profile data to
        // pass, yet it still opens the card form.
        AccountSteps.login("13800000001", "abc123");
        ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
        shop.findViewById(R.id.bank_card_list_back_ground).performClick();
        AccountSteps.assertOpens(AuthenticationShopBindAccountActivity.class, shadowOf(shop).getNextStartedActivity());
        AccountSteps.queuedCallsDone();
    }

    @Test
    public void openShopAuthentication() throws Exception {
        loginWithProfile("13800000002");
        AuthenticationShopIdActivity idPage = Robolectric.buildActivity(AuthenticationShopIdActivity.class).setup().get();
        // With both fields empty, the next button stops at the name check first.
        idPage.findViewById(R.id.tableRow8).performClick();
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) idPage.findViewById(R.id.anthentication_shop_name)).setText("李四");
        ((EditText) idPage.findViewById(R.id.anthentication_shop_id)).setText("110101199203034567");
        idPage.findViewById(R.id.tableRow8).performClick();
        Intent next = shadowOf(idPage).getNextStartedActivity();

        AuthenticationShopBankActivity bank = Robolectric.buildActivity(AuthenticationShopBankActivity.class, next).setup().get();
        // The bank sheet is filled by settleBankQuery, so the call must finish before the bank
        // name is tapped.
        AccountSteps.finishCall(); // settleBankQuery fills the bank sheet
        bank.findViewById(R.id.bank_name).performClick();
        clickText(bank, "中国工商银行");
        assertEquals("中国工商银行", text(bank, R.id.bank_name));
        bank.findViewById(R.id.bank_detail).performClick();
        // Asking for a branch before a city is picked only shows a toast.
        assertEquals("请选择开户城市", ShadowToast.getTextOfLatestToast());
        bank.findViewById(R.id.area_name).performClick();
        // Confirming the area picker without changing it selects 北京.
        clickText(bank, "确定");
        assertEquals("北京", text(bank, R.id.area_name));

        // With bank and city set, the branch button starts the branch list with bank code ICBC and
        // city code 1101.
        bank.findViewById(R.id.bank_detail).performClick();
        Intent branchIntent = shadowOf(bank).getNextStartedActivity();
        assertEquals("ICBC", branchIntent.getStringExtra("bankCode"));
        assertEquals("1101", branchIntent.getStringExtra("cityCode"));
        BankListActivity branches = Robolectric.buildActivity(BankListActivity.class, branchIntent).setup().get();
        AccountSteps.finishCall();
        ListView list = (ListView) branches.findViewById(R.id.bank_list);
        // The list carries a loading footer, so footers are subtracted and two branch rows remain.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Position 1 picks the second branch. The list closes with result code 2, and the test
        // feeds that result to the bank page itself.
        list.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(branches).getResultCode());
        shadowOf(bank).receiveResult(branchIntent, 2, shadowOf(branches).getResultIntent());
        assertEquals("中国工商银行北京朝阳支行", text(bank, R.id.bank_detail));

        ((EditText) bank.findViewById(R.id.card_number)).setText("6222020200998877665");
        ((EditText) bank.findViewById(R.id.phone_number)).setText("13800000002");
        bank.findViewById(R.id.Obtain_btn).performClick();
        AccountSteps.finishCall();
        ((EditText) bank.findViewById(R.id.code)).setText(rule.server.data.path("verifyCodes").path("13800000002").asText());
        bank.findViewById(R.id.commit).performClick();
        // Submitting before the agreement is signed is refused, even though every field is filled.
        assertEquals("请签署并同意接受协议内容", ShadowToast.getTextOfLatestToast());

        bank.findViewById(R.id.tableRow9).performClick();
        Intent signIntent = shadowOf(bank).getNextStartedActivity();
        AuthenticationShopAutographActivity sign = Robolectric.buildActivity(AuthenticationShopAutographActivity.class, signIntent).setup().get();
        sign.findViewById(R.id.tableRow8).performClick();
        assertEquals("必须签名", ShadowToast.getTextOfLatestToast());
        // The signature pad is the first child of the sign frame. A down, move and up sequence
        // draws one stroke from (20,20) to (120,60), which makes the page accept the signature
        // where the empty pad was refused.
        View pad = ((FrameLayout) sign.findViewById(R.id.sign)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        sign.findViewById(R.id.tableRow8).performClick();
        assertTrue(sign.isFinishing());
        // The signature result is handed back to the bank page so its commit check passes.
        shadowOf(bank).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        bank.findViewById(R.id.commit).performClick();
        // The submit call must finish before the result page is started with result set to "true".
        AccountSteps.finishCall();
        Intent result = shadowOf(bank).getNextStartedActivity();
        assertEquals(AuthenticationShopResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("true", result.getStringExtra("result"));
        AuthenticationShopResultActivity resultPage = Robolectric.buildActivity(AuthenticationShopResultActivity.class, result).setup().get();
        assertEquals("认证成功", text(resultPage, R.id.status_tv));
        // Success writes the merchant record: the open-auth flag becomes Y, the legal person is
        // the typed name and the settle account holds the typed card number.
        assertEquals("Y", rule.server.find("merchants", "customerNo", "M10000000002").path("isOpenAuth").asText());
        assertEquals("李四", rule.server.find("merchants", "customerNo", "M10000000002").path("legalPerson").asText());
        assertEquals("6222020200998877665", rule.server.find("merchants", "customerNo", "M10000000002").path("settleAccount").path("bankAccountNo").asText());
        JsonNode card = rule.server.find("merchants", "customerNo", "M10000000002").path("settleAccount");
        assertEquals("ICBC", card.path("bankCode").asText()); // the bank, branch and city picked on the form
        assertEquals("102100000999", card.path("alliedBankCode").asText());
        assertEquals("中国工商银行北京朝阳支行", card.path("openBankName").asText());
        assertEquals("1101", card.path("city").asText());
    }

    @Test
    public void refusedBankListKeepsTheFormOpen() throws Exception {
        // The stub refuses with code 96 and message 系统繁忙. The page shows that message as a toast,
        // starts nothing and stays open.
        rule.server.on("settleBankQuery", req -> {
            throw new PlatformServer.Refusal("96", "系统繁忙");
        });
        // The bank page is built directly with name and identity extras, skipping the id page.
        Intent start = new Intent().putExtra("username", "李四").putExtra("useridentify", "110101199203034567");
        AuthenticationShopBankActivity bank = Robolectric.buildActivity(AuthenticationShopBankActivity.class, start).setup().get();
        AccountSteps.finishCall();
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bank).getNextStartedActivity());
        assertFalse(bank.isFinishing());
    }

    @Test
    public void branchListWithoutBodyStaysUsable() throws Exception {
        // A one-element array is used because a lambda cannot assign to a captured local, so the
        // stub counts calls through it.
        int[] calls = {0};
        rule.server.on("bankInfoQuery", req -> {
            calls[0]++;
            // The stub returns an empty reply that counts as a success but holds no list.
            return ""; // success, but no list in it
        });
        Intent start = new Intent().putExtra("bankCode", "ICBC").putExtra("cityCode", "1101").putExtra("provinceCityName", "北京");
        BankListActivity branches = Robolectric.buildActivity(BankListActivity.class, start).setup().get();
        AccountSteps.finishCall();
        // The loading dialog is dismissed even though the reply holds no list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((ListView) branches.findViewById(R.id.bank_list)).performItemClick(null, 0, 0); // the loading footer
        // Only the footer row exists, and tapping it at position 0 does not close the page.
        assertFalse(branches.isFinishing());
        // Each tap on imageSpeak sends another bankInfoQuery. The load at setup plus two taps
        // gives three calls.
        branches.findViewById(R.id.imageSpeak).performClick();
        AccountSteps.finishCall();
        branches.findViewById(R.id.imageSpeak).performClick();
        AccountSteps.finishCall();
        assertEquals(3, calls[0]);
    }

    @Test
    public void wrongSmsCodeFailsTheAuthentication() throws Exception {
        loginWithProfile("13800000002");
        Intent start = new Intent().putExtra("username", "李四").putExtra("useridentify", "110101199203034567");
        AuthenticationShopBankActivity bank = Robolectric.buildActivity(AuthenticationShopBankActivity.class, start).setup().get();
        AccountSteps.finishCall();
        bank.findViewById(R.id.tableRow9).performClick();
        // The signature page's result is delivered directly, with over set to true, so the form
        // counts as signed.
        shadowOf(bank).receiveResult(shadowOf(bank).getNextStartedActivity(), 0, new Intent().putExtra("over", true));
        ((EditText) bank.findViewById(R.id.phone_number)).setText("19900000002");
        bank.findViewById(R.id.Obtain_btn).performClick();
        AccountSteps.finishCall();
        // An unknown phone number is checked by the server, and its refusal message is shown as a
        // toast.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast()); // the server is asked
        ((EditText) bank.findViewById(R.id.phone_number)).setText("13800000002");
        ((EditText) bank.findViewById(R.id.code)).setText("000000");
        // Submitting with a code the server did not send starts the result page with result
        // "false" and the server's message. The merchant's open-auth flag stays N.
        bank.findViewById(R.id.commit).performClick();
        AccountSteps.finishCall();
        Intent result = shadowOf(bank).getNextStartedActivity();
        assertEquals("false", result.getStringExtra("result"));
        assertEquals("验证码错误", result.getStringExtra("message"));
        assertEquals("N", rule.server.find("merchants", "customerNo", "M10000000002").path("isOpenAuth").asText());
    }
}

/*
 * Drives the pay screens end to end under Robolectric against the platform server held by
 * ServerRule. Keypad entry on the pay tab leads to the WeChat QR screen, whose order the server
 * then marks paid; signed card reads lead to the pay result page. The AccountSteps helpers log in,
 * wait for queued network calls and read view text, while CCalls changes how the server behaves,
 * such as whether purchases are approved. Approval stays in force across the steps of a test, so
 * tearDown turns it back off. Tests that cut the network save http.proxyPort first and put it back
 * afterwards.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.loggedInHome;
import static com.dallevex.activity.AccountSteps.idle;
import static com.dallevex.activity.AccountSteps.nextStarted;
import static com.dallevex.activity.AccountSteps.text;
import static com.dallevex.activity.AccountSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.activity.fragment.PayFragment;
import com.dallevex.activity.fragment.Swipe_swipeFragment;
import com.dallevex.common.utils.FigureAndChinese2Util;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.model.Consumption;
import com.dallevex.model.message.CustomerInfo;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lx.helper.MyApplication;

import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.CCalls;
import platform.PlatformServer;

/** C1-C8: the pay tab's keypad and WeChat QR collection, the card payment screens, the card home panel. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * JUnit builds a new instance of this class for each test, so each test gets its own
     * ServerRule. Tests read the server's stored records, such as wechatOrders, and replace its
     * handlers with on(...).
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @After
    public void tearDown() {
        // Purchases are declined unless a test approves them. Turning approval back off stops one
        // test's approval from reaching the next, whose first card payment expects 发卡行拒绝交易.
        CCalls.approvePurchases(false);
    }

    /** Draws a stroke on the signature pad. */
    private static void sign(View pad) {
        // One timestamp serves as the downTime of all three events, so the pad sees them as a
        // single gesture. The move from (10,10) to (60,40) and the release leave a non-empty
        // stroke; without one, the confirm buttons toast 必须签名.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    @Test
    public void keypadAmountIsCollectedByWechatQrAndThePaidResultShows() throws Exception {
        // loggedInHome leaves the home screen showing. Tab three hosts PayFragment in the
        // EShopFragment container, and idle(300) lets the tab switch settle before the fragment is
        // looked up.
        HomePageFragmentActivity home = loggedInHome();
        home.findViewById(R.id.home_main_page_tab_three).performClick();
        idle(300);
        PayFragment pay = (PayFragment) home.getSupportFragmentManager().findFragmentById(R.id.EShopFragment);
        // Keys go straight to onKey rather than through the on-screen keypad. Pressing 0, 2 and 9
        // in turn must read as 0.29 in pay_result and as 零元贰角玖分整 in the capitals line.
        for (char key : "029".toCharArray()) {
            pay.onKey(key, null);
        }
        assertEquals("0.29", pay.pay_result.getText().toString());
        assertEquals("零元贰角玖分整", ((TextView) home.findViewById(R.id.daxie_tv)).getText().toString());
        home.findViewById(R.id.pay_wx_btn).performClick();
        // The WeChat button starts the QR screen, and its intent is then used to build that screen
        // here.
        Intent qr = shadowOf(home).getNextStartedActivity();
        assertEquals(WeiXinTypeActivity.class.getName(), qr.getComponent().getClassName());

        WeiXinTypeActivity wx = Robolectric.buildActivity(WeiXinTypeActivity.class, qr).setup().get();
        // OrderId fills in once the create-order call returns, so the test polls for it. It then
        // looks the order up on the server by that id; an amount of 0.29 there shows the keypad
        // value arrived unchanged.
        waitUntil(() -> !wx.OrderId.isEmpty());
        JsonNode order = rule.server.find("wechatOrders", "orderId", wx.OrderId);
        assertEquals("0.29", order.path("amount").asText());
        assertEquals("￥0.29", text(wx, R.id.count_tv));

        // A query made before the order is paid must start nothing and keep the screen open.
        // btnEnable turning true again marks the query as done.
        wx.findViewById(R.id.check_result_tv).performClick();
        waitUntil(() -> wx.btnEnable);
        assertNull(shadowOf(wx).getNextStartedActivity());
        assertFalse(wx.isFinishing());
        // The port is saved so the network can come back for the payment step below.
        // queuedCallsDone waits for the failing query to finish before its 数据错误 toast and the
        // re-enabled button are checked.
        String port = System.getProperty("http.proxyPort");
        AccountSteps.networkDown(); // a query that fails leaves the button working
        wx.findViewById(R.id.check_result_tv).performClick();
        AccountSteps.queuedCallsDone();
        System.setProperty("http.proxyPort", port);
        assertTrue(ShadowToast.showedToast("数据错误"));
        assertTrue(wx.btnEnable);

        // Once the server marks the order paid, the same button opens the result page. Its rows
        // show the amount, the order id and SUCCESS, and tapping row eight opens the wallet
        // screen.
        CCalls.payWechatOrder(rule.server, wx.OrderId);
        wx.findViewById(R.id.check_result_tv).performClick();
        Intent paid = nextStarted(wx);
        assertEquals(WeiXinResultPageActivity.class.getName(), paid.getComponent().getClassName());
        WeiXinResultPageActivity result = Robolectric.buildActivity(WeiXinResultPageActivity.class, paid).setup().get();
        assertEquals("支付成功", text(result, R.id.head_text));
        assertEquals("0.29", text(result, R.id.row_one_text));
        assertEquals(wx.OrderId, text(result, R.id.row_five_text));
        assertEquals("SUCCESS", text(result, R.id.row_nine_text));
        result.findViewById(R.id.tableRow8).performClick();
        assertEquals(MoneyBagActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pollingFindsThePaymentAndShowsThePaidResult() throws Exception {
        // Takes the screen that login starts off the queue of started intents, so the later
        // nextStarted(wx) returns the result page.
        nextStarted(AccountSteps.login("13800000001", "abc123"));
        Intent i = new Intent(MyApplication.getInstance(), WeiXinTypeActivity.class)
                .putExtra("amount", "12.5").putExtra("payType", "MG001").putExtra("flag", "wxpay");
        WeiXinTypeActivity wx = Robolectric.buildActivity(WeiXinTypeActivity.class, i).setup().get();
        waitUntil(() -> !wx.OrderId.isEmpty());
        // No button is pressed after paying. The QR screen's own polling must notice the paid
        // order and start the result page, whose row seven shows the order id after a fixed 42.
        CCalls.payWechatOrder(rule.server, wx.OrderId);
        WeiXinResultPageActivity result = Robolectric.buildActivity(WeiXinResultPageActivity.class, nextStarted(wx)).setup().get();
        assertEquals("12.5", text(result, R.id.row_one_text));
        assertEquals("42" + wx.OrderId, text(result, R.id.row_seven_text));
    }

    @Test
    public void amountsReadInChineseCapitals() {
        // Each case checks a different reading rule. In 100010.05, 零 marks both the skipped digits
        // after 万 and the zero 角. In 120000000.3, digits are grouped under 亿 and 万, and no 分 is
        // written.
        assertEquals("壹元整", FigureAndChinese2Util.m("1"));
        assertEquals("壹拾贰元整", FigureAndChinese2Util.m("12"));
        assertEquals("壹佰贰拾叁元整", FigureAndChinese2Util.m("123"));
        assertEquals("壹拾万零壹拾元零伍分整", FigureAndChinese2Util.m("100010.05"));
        assertEquals("壹亿贰仟万元叁角整", FigureAndChinese2Util.m("120000000.3"));
    }

    @Test
    public void wechatAmountOutsideTheRangeIsRefused() throws Exception {
        // Entering 20000 still fills the capitals line as 贰万元整. The WeChat button must then start
        // nothing and only toast the allowed range.
        HomePageFragmentActivity home = loggedInHome();
        home.findViewById(R.id.home_main_page_tab_three).performClick();
        idle(300);
        PayFragment pay = (PayFragment) home.getSupportFragmentManager().findFragmentById(R.id.EShopFragment);
        for (char key : "20000".toCharArray()) {
            pay.onKey(key, null);
        }
        assertEquals("贰万元整", ((TextView) home.findViewById(R.id.daxie_tv)).getText().toString());
        home.findViewById(R.id.pay_wx_btn).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("请输入金额必须在0.01~20000.00之间", ShadowToast.getTextOfLatestToast());
    }

    private static Intent cardRead(Class<?> screen) {
        // Builds the intent that a card read hands to a payment screen. It carries a Consumption
        // with a masked PAN, track 2, amount 12.5 and a PIN value, plus an empty passWord extra;
        // the last test below relies on that PIN.
        Consumption c = new Consumption();
        c.setCustomerNo("M10000000001");
        c.setPan("622202******0123");
        c.setTrack2("6222021234567890123D2512201");
        c.setAmount("12.5");
        c.setPin("6F1A2B3C4D5E6F70");
        return new Intent(MyApplication.getInstance(), screen).putExtra("consumption", c).putExtra("passWord", "");
    }

    @Test
    public void signedCardPaymentIsDeclinedUntilTheIssuerApproves() throws Exception {
        // The first pass runs with purchases declined and ends on a failure page giving the
        // issuer's reason. The progress dialog must be closed by then.
        nextStarted(AccountSteps.login("13800000001", "abc123"));
        MemberPasswordSignatureActivity pay = Robolectric.buildActivity(MemberPasswordSignatureActivity.class,
                cardRead(MemberPasswordSignatureActivity.class)).setup().get();
        assertEquals("￥12.50元", text(pay, R.id.tv_money));
        sign(pay.findViewById(R.id.iv_pic));
        pay.findViewById(R.id.tv_confirm).performClick();
        PayResultPageActivity declined = Robolectric.buildActivity(PayResultPageActivity.class, nextStarted(pay)).setup().get();
        assertEquals("交易失败", text(declined, R.id.text_one));
        assertEquals("失败原因：发卡行拒绝交易", text(declined, R.id.text_two));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With approval on and a typed password, the same flow ends on a success page. The page
        // shows the amount as sent, 12.5, while the entry screen showed it as ￥12.50元.
        CCalls.approvePurchases(true);
        pay = Robolectric.buildActivity(MemberPasswordSignatureActivity.class, cardRead(MemberPasswordSignatureActivity.class)).setup().get();
        ((EditText) pay.findViewById(R.id.et_password)).setText("123456");
        sign(pay.findViewById(R.id.iv_pic));
        pay.findViewById(R.id.tv_confirm).performClick();
        PayResultPageActivity approved = Robolectric.buildActivity(PayResultPageActivity.class, nextStarted(pay)).setup().get();
        assertEquals("交易成功", text(approved, R.id.text_one));
        assertEquals("交易金额：12.5", text(approved, R.id.text_two));

        // no password typed: the card read's own PIN goes out
        String[] pin = new String[1];
        // This handler replaces the server's purchase handling. It records the pin the request
        // carried and then refuses, so the test can check what went out when no password was
        // typed.
        rule.server.on("purchase", req -> {
            pin[0] = req.get("pin");
            throw new PlatformServer.Refusal("05", "发卡行拒绝交易");
        });
        pay = Robolectric.buildActivity(MemberPasswordSignatureActivity.class, cardRead(MemberPasswordSignatureActivity.class)).setup().get();
        sign(pay.findViewById(R.id.iv_pic));
        pay.findViewById(R.id.tv_confirm).performClick();
        nextStarted(pay);
        assertEquals("6F1A2B3C4D5E6F70", pin[0]);
    }

    @Test
    public void memberPasswordScreenSendsNothingUnsigned() throws Exception {
        // Without login or signature, a confirm tap must send nothing. queuedCallsDone drains any
        // calls; then only the 必须签名 toast may show and no screen may start.
        MemberPasswordSignatureActivity pay = Robolectric.buildActivity(MemberPasswordSignatureActivity.class,
                cardRead(MemberPasswordSignatureActivity.class)).setup().get();
        pay.findViewById(R.id.tv_confirm).performClick();
        AccountSteps.queuedCallsDone();
        assertEquals("必须签名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void signedCardReadReachesTheResultPageAndAnApprovedOneIsListedToday() throws Exception {
        nextStarted(AccountSteps.login("13800000001", "abc123"));
        // This is the same card flow on the screen without a password field. After approval, the
        // screen finishes itself.
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, cardRead(SignatureActivity.class)).setup().get();
        sign(sign.findViewById(R.id.iv_pic));
        sign.findViewById(R.id.tv_confirm).performClick();
        PayResultPageActivity declined = Robolectric.buildActivity(PayResultPageActivity.class, nextStarted(sign)).setup().get();
        assertEquals("交易失败", text(declined, R.id.text_one));
        assertEquals("失败原因：发卡行拒绝交易", text(declined, R.id.text_two));

        CCalls.approvePurchases(true);
        sign = Robolectric.buildActivity(SignatureActivity.class, cardRead(SignatureActivity.class)).setup().get();
        sign(sign.findViewById(R.id.iv_pic));
        sign.findViewById(R.id.tv_confirm).performClick();
        PayResultPageActivity approved = Robolectric.buildActivity(PayResultPageActivity.class, nextStarted(sign)).setup().get();
        assertEquals("交易成功", text(approved, R.id.text_one));
        assertEquals("交易金额：12.5", text(approved, R.id.text_two));
        assertTrue(sign.isFinishing());

        // Today's order list must show the approved purchase. After idle(500) for its query, the
        // list is taken as the first child of tran_layout, and its first row past the headers must
        // read ￥12.50.
        OrderTranscactionActivity orders = Robolectric.buildActivity(OrderTranscactionActivity.class).setup().get();
        idle(500);
        ListView list = (ListView) ((ViewGroup) orders.findViewById(R.id.tran_layout)).getChildAt(0);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("￥12.50", ((TextView) row.findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void signatureScreenWantsASignature() throws Exception {
        // An unsigned tap toasts 必须签名. Signed again with proxy port 1 so connections fail, the tap
        // must show the network toast and close the progress dialog.
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, cardRead(SignatureActivity.class)).setup().get();
        sign.findViewById(R.id.tv_confirm).performClick();
        assertEquals("必须签名", ShadowToast.getTextOfLatestToast());

        sign(sign.findViewById(R.id.iv_pic));
        System.setProperty("http.proxyPort", "1"); // the network is down
        sign.findViewById(R.id.tv_confirm).performClick();
        AccountSteps.queuedCallsDone();
        assertEquals("请检查网络连接~然后重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidResultPageWithoutThePurchaseInTheSession() {
        // Opened straight away with flag true and no purchase in the session, the page still reads
        // 交易成功 and leaves the amount line empty.
        Intent i = new Intent(MyApplication.getInstance(), PayResultPageActivity.class).putExtra("flag", true).putExtra("result", "成功");
        PayResultPageActivity paid = Robolectric.buildActivity(PayResultPageActivity.class, i).setup().get();
        assertEquals("交易成功", text(paid, R.id.text_one));
        assertEquals("", text(paid, R.id.text_two));
    }

    @Test
    public void cardHomePanelOpensItsScreens() throws Exception {
        HomePageFragmentActivity home = loggedInHome();
        // Swipe_swipeFragment is added over the home container and the transaction is executed at
        // once. idle(500) then lets the panel's load settle before its tiles are tapped.
        home.getSupportFragmentManager().beginTransaction().add(R.id.HomePageFragment, new Swipe_swipeFragment()).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        idle(500);
        home.findViewById(R.id.moudle_banka).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(PanicBuying.class.getName(), web.getComponent().getClassName());
        assertEquals("办卡", web.getStringExtra("title"));
        home.findViewById(R.id.zhanggui_iv).performClick();
        assertEquals(MoneyBagActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.add_card).performClick();
        assertEquals(MemberCardQueryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // ID in review: add card asks again; an answer without the customer keeps the one held and says it is in review.
        CustomerInfo held = AndroidSessionUtils.get("customerInfo");
        // The held customer is edited in place, and the server answers customerInfo with null.
        // After the tap, the session must still hold that same object, and one more view, the
        // in-review notice, must sit in the content.
        held.setIsIdAuth("WAIT_AUDIT");
        rule.server.on("customerInfo", req -> null);
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        int shown = content.getChildCount();
        home.findViewById(R.id.add_card).performClick();
        idle(500);
        assertSame(held, AndroidSessionUtils.get("customerInfo"));
        assertEquals(shown + 1, content.getChildCount());

        // Then the ID is rejected: the next tap shows the rejection, whose 确定 leads to authenticating again.
        AccountSteps.clickText(home, "确定");
        // The 确定 tap above dismisses the in-review notice. With REJECT and a reason set on the
        // held customer, the next tap shows the rejection, and its 确定 must open
        // AuthenticationDetailedActivity.
        held.setIsIdAuth("REJECT");
        held.setRejectReason("照片不清晰");
        home.findViewById(R.id.add_card).performClick();
        AccountSteps.clickText(home, "确定");
        AccountSteps.assertOpens(AuthenticationDetailedActivity.class, shadowOf(home).getNextStartedActivity());

        // On resume the panel asks again; a customer whose state is not text keeps the one held.
        rule.server.on("customerInfo", req -> {
            // isIdAuth is written as an empty JSON object rather than a string. Adding a fresh
            // panel triggers its resume query, which gets this answer.
            ObjectNode customer = PlatformServer.JSON.createObjectNode();
            customer.putObject("isIdAuth");
            return customer;
        });
        home.getSupportFragmentManager().beginTransaction().add(R.id.HomePageFragment, new Swipe_swipeFragment()).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        idle(500);
        assertSame(held, AndroidSessionUtils.get("customerInfo"));

        // A page that is not JSON (a gateway's) answers the panel's customerInfo on resume: the session keeps its customer.
        HttpServer gateway = AccountSteps.gatewayAnswering("<html>系统维护中</html>");
        // A third panel's resume query now gets an HTML body. The gateway is stopped only after
        // idle(500), once that query has had time to run.
        home.getSupportFragmentManager().beginTransaction().add(R.id.HomePageFragment, new Swipe_swipeFragment()).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        idle(500);
        gateway.stop(0);
        assertSame(held, AndroidSessionUtils.get("customerInfo"));
    }

    @Test
    public void scanScreenShowsTheAmount() {
        // The money extra 12.50 is shown as given with a ￥ prefix, under the title 扫码收款.
        Intent i = new Intent(MyApplication.getInstance(), ScanTwoCode.class).putExtra("money", "12.50");
        ScanTwoCode scan = Robolectric.buildActivity(ScanTwoCode.class, i).setup().get();
        assertEquals("￥12.50", text(scan, R.id.sum_tv));
        assertEquals("扫码收款", text(scan, R.id.bar_title_text));
    }
}

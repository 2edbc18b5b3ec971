/*
 * Follows POS device orders from the confirm screens through payment to the order tabs under
 * Robolectric. Each step checks both what the screens show and what the platform server stores
 * under posOrders. Each test starts logged in and ends with any MyToast dialog dismissed and
 * PayTask set back to failing, so a payment made to succeed in one test does not carry into the
 * next. product builds the detail intent the confirm screens read, and onlyOrder insists the
 * server holds exactly one order. shownOrders and button find the visible tab's rows and a row's
 * action button by its label, while finishCall and idle wait for queued calls before checks.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.nextStarted;
import static com.dallevex.activity.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.activity.fragment.PosOrderFragment;
import com.dallevex.activity.fragment.PosOrderFragment_back;
import com.dallevex.model.enums.OrderState;
import com.dallevex.model.message.CommonModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.CountDownLatch;

import platform.BCalls;

/** B4 ordering a POS device (PosOrderConfirmActivity and its _old form), B6 PayResult, B5 the order tabs. */
@RunWith(RobolectricTestRunner.class)
public class PosJobsOrderTest {

    /**
     * Holds the platform server. Tests seed posOrders in its data, and BCalls acts on it as the
     * payment notice and the shipper.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Takes the screen that login starts off the queue, so nextStarted in the tests returns
        // only what the screen under test starts.
        shadowOf(AccountSteps.login("13800000001", "abc123")).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        // Closes any progress dialog a test leaves open and sets PayTask back to failing payments.
        // The first test relies on that to get 支付失败.
        MyToast.dismissDialog();
        PayTask.setPays(false);
    }

    private static Intent product(String code) {
        CommonModel p = new CommonModel();
        p.setCode(code);
        p.setName("P30 智能POS");
        p.setDescription("安卓大屏");
        p.setPrice("899.00");
        // Only MP30011 gets N. In the tests below, MP30011 shows a logistics company with a fee
        // (899 + 20 = ￥919.0), while ME15121 is stored with logistics BY.
        p.setHasShipping("MP30011".equals(code) ? "N" : "Y");
        return new Intent().putExtra("posProductDetail", p);
    }

    private JsonNode onlyOrder() {
        // Fails unless the server holds exactly one POS order, so every later read is of the order
        // this test made.
        assertEquals(1, rule.server.data.withArray("posOrders").size());
        return rule.server.data.withArray("posOrders").get(0);
    }

    /** The order list of the tab now shown, and the row adapter under XListView's header and footer. */
    private static ListAdapter shownOrders(PosEquipmentOrderActivity tabs) {
        // The first visible frame under shebei_ is taken as the tab shown. Its mListView wraps the
        // rows in a HeaderViewListAdapter, and unwrapping it makes positions count only real rows.
        ViewGroup frames = (ViewGroup) tabs.findViewById(R.id.shebei_);
        for (int i = 0; i < frames.getChildCount(); i++) {
            if (frames.getChildAt(i).getVisibility() == View.VISIBLE) {
                ListView list = (ListView) frames.getChildAt(i).findViewById(R.id.mListView);
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static View button(View row, String label) {
        // Action buttons are TextViews inside the row's state_ll. Matching by label finds 立即付款 or
        // 确认收货 in any position, and a missing label fails the test.
        LinearLayout buttons = (LinearLayout) row.findViewById(R.id.state_ll);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                return buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void orderUnpaidThenPayAgainDeliverAndConfirmReceipt() throws Exception {
        // finishCall waits for the logistics query, after which the default company is shown and
        // its fee is added: 899.00 + 20 = ￥919.0.
        PosOrderConfirmActivity confirm = Robolectric.buildActivity(PosOrderConfirmActivity.class, product("MP30011")).setup().get();
        AccountSteps.finishCall();
        assertEquals("顺丰速运：", text(confirm, R.id.logistics_name));
        assertEquals("￥919.0", text(confirm, R.id.amount_tv));

        // Raising the count to 2 in the quantity dialog and picking the second company gives
        // ￥1808.0, which is 2 × 899 + 10. So the second company's fee is 10.
        confirm.findViewById(R.id.numbers).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.number_submit).performClick();
        confirm.findViewById(R.id.logistics_rl).performClick();
        AlertDialog companies = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(companies).clickOnItem(1);
        assertEquals("圆通速递：", text(confirm, R.id.logistics_name));
        assertEquals("￥1808.0", text(confirm, R.id.amount_tv));

        ((EditText) confirm.findViewById(R.id.address_ev)).setText("北京市西城区一号");
        // Submitting with only an address creates the order. Because PayTask still fails,
        // PayResult opens with 支付失败, the server keeps the order as WAIT_PAY with amount 1808.00
        // and count 2, and the result screen shows pay_false.
        confirm.findViewById(R.id.submit).performClick();
        Intent result = nextStarted(confirm);
        assertEquals(PayResult.class.getName(), result.getComponent().getClassName());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonNode order = onlyOrder();
        assertEquals("WAIT_PAY", order.path("status").asText());
        assertEquals("1808.00", order.path("amount").asText());
        assertEquals("2", order.path("count").asText());
        PayResult shown = Robolectric.buildActivity(PayResult.class, result).setup().get();
        ImageView image = (ImageView) shown.findViewById(R.id.pay_result_iv);
        assertEquals(R.drawable.pay_false, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The tabs open on the unpaid list, whose single row totals ￥1808.00. Paying again from
        // that row, with PayTask now succeeding, is awaited until 支付成功 is toasted.
        PosEquipmentOrderActivity tabs = Robolectric.buildActivity(PosEquipmentOrderActivity.class).setup().get();
        AccountSteps.finishCall();
        ListAdapter unpaid = shownOrders(tabs);
        assertEquals(1, unpaid.getCount());
        View row = unpaid.getView(0, null, null);
        assertEquals("合计:￥1808.00", ((TextView) row.findViewById(R.id.countMsg_tv)).getText().toString());
        PayTask.setPays(true);
        button(row, "立即付款").performClick();
        AccountSteps.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The app tells the server nothing after paying: the order is paid when Alipay notifies it.
        assertEquals("WAIT_PAY", onlyOrder().path("status").asText());

        // The server side marks the order paid and then shipped, so the third tab lists it. Its
        // 确认收货 opens a comment dialog, which refuses an empty comment with 请输入您的评价！.
        BCalls.alipayNotify(rule.server, order.path("orderNo").asText());
        BCalls.deliver(rule.server, order.path("orderNo").asText());
        tabs.findViewById(R.id.btnTab003).performClick();
        AccountSteps.finishCall();
        ListAdapter delivered = shownOrders(tabs);
        assertEquals(1, delivered.getCount());
        button(delivered.getView(0, null, null), "确认收货").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_submit).performClick();
        assertEquals("请输入您的评价！", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_et)).setText("到货很快");
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_submit).performClick();
        // Two queued calls are waited for before the stored order is read. It must then be
        // COMPLETED with the typed comment, the fourth tab must be selected, and its row must read
        // 已完成.
        AccountSteps.finishCall();
        AccountSteps.finishCall();
        assertEquals("COMPLETED", onlyOrder().path("status").asText());
        assertEquals("到货很快", onlyOrder().path("evaluate").asText());
        assertTrue(tabs.btnTab004.isSelected());
        assertEquals("已完成", ((TextView) shownOrders(tabs).getView(0, null, null).findViewById(R.id.status_tv)).getText().toString());
    }

    @Test
    public void freeShippingOrderPaidShowsSuccess() throws Exception {
        // Payment succeeds from the start. The first submit has no address, so it is refused with
        // a toast; onlyOrder later proves it stored nothing. With address, contact and phone
        // filled in, the result intent carries PAY_SUCCESS.
        PayTask.setPays(true);
        PosOrderConfirmActivity confirm = Robolectric.buildActivity(PosOrderConfirmActivity.class, product("ME15121")).setup().get();
        confirm.findViewById(R.id.submit).performClick();
        assertEquals("请输入收货地址！", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.address_ev)).setText("北京市西城区一号");
        ((EditText) confirm.findViewById(R.id.person_name)).setText("李四");
        ((EditText) confirm.findViewById(R.id.phone_number)).setText("13900000002");
        confirm.findViewById(R.id.submit).performClick();
        Intent result = nextStarted(confirm);
        assertEquals("PAY_SUCCESS", result.getStringExtra("order_result"));
        assertEquals("BY", onlyOrder().path("logistics").asText());
        assertEquals("199.00", onlyOrder().path("amount").asText());
        assertEquals("李四", onlyOrder().path("linkman").asText());
        assertEquals("13900000002", onlyOrder().path("phoneNo").asText());
        PayResult shown = Robolectric.buildActivity(PayResult.class, result).setup().get();
        assertEquals(R.drawable.pay_true, shadowOf(((ImageView) shown.findViewById(R.id.pay_result_iv)).getDrawable()).getCreatedFromResId());

        // a payment still being confirmed (8000) opens the result screen without order_result
        shown = Robolectric.buildActivity(PayResult.class, new Intent()).setup().get();
        // With no order_result extra, the screen must stay open rather than finish.
        assertFalse(shown.isFinishing());
    }

    @Test
    public void quantityChangedBeforeTheLogisticsReplyAddsTheFeeWhenItComes() throws Exception {
        // Both confirm screens are run in turn. holdCalls holds back the logistics reply, so the
        // count is raised to 2 first and the total is 2 × 899 = ￥1798.0 with no fee. Once
        // released, the reply's fee of 20 must be added to the new total, giving ￥1818.0. The gate
        // opens in finally so calls are never left held.
        for (Class<? extends android.app.Activity> screen : new Class[]{PosOrderConfirmActivity.class, PosOrderConfirmActivity_old.class}) {
            CountDownLatch gate = AccountSteps.holdCalls();
            android.app.Activity confirm;
            try {
                confirm = Robolectric.buildActivity(screen, product("MP30011")).setup().get();
                confirm.findViewById(R.id.numbers).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_add).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.number_submit).performClick();
                assertEquals("￥1798.0", text(confirm, R.id.amount_tv));
            } finally {
                gate.countDown();
            }
            AccountSteps.waitText(confirm, R.id.amount_tv, "￥1818.0");
        }
    }

    @Test
    public void olderConfirmScreenPaysAndOpensTheToShipTab() throws Exception {
        PayTask.setPays(true);
        // The older screen passes the result to the order tabs rather than to PayResult, with
        // OrderState PAY_SUCCESS. With a count of 1, the stored amount is 899 + 20 = 919.00.
        PosOrderConfirmActivity_old confirm = Robolectric.buildActivity(PosOrderConfirmActivity_old.class, product("MP30011")).setup().get();
        AccountSteps.finishCall();
        ((EditText) confirm.findViewById(R.id.address_ev)).setText("北京市西城区一号");
        ((EditText) confirm.findViewById(R.id.person_name)).setText("李四");
        ((EditText) confirm.findViewById(R.id.phone_number)).setText("13900000002");
        confirm.findViewById(R.id.submit).performClick();
        Intent next = nextStarted(confirm);
        assertEquals(PosEquipmentOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PAY_SUCCESS", next.getStringExtra("OrderState"));
        assertEquals("919.00", onlyOrder().path("amount").asText());
        assertEquals("李四", onlyOrder().path("linkman").asText());
        assertEquals("13900000002", onlyOrder().path("phoneNo").asText());

        // After the payment notice, the tabs opened with that intent must select the second tab
        // and list the order.
        BCalls.alipayNotify(rule.server, onlyOrder().path("orderNo").asText());
        ActivityController<PosEquipmentOrderActivity> shown = Robolectric.buildActivity(PosEquipmentOrderActivity.class, next).setup();
        PosEquipmentOrderActivity tabs = shown.get();
        AccountSteps.finishCall();
        assertTrue(tabs.btnTab002.isSelected());
        assertEquals(1, shownOrders(tabs).getCount());

        // turned (recreated from its saved state): still one order list
        tabs = shown.recreate().get();
        // Recreation must not add a second frame under shebei_ for the restored tab, and that one
        // list must still hold the order.
        AccountSteps.finishCall();
        assertEquals(1, ((ViewGroup) tabs.findViewById(R.id.shebei_)).getChildCount());
        assertEquals(1, shownOrders(tabs).getCount());
    }

    /** A pull down on the list and a release: XListView's refresh, then the query it starts. */
    private static void pullDown(ListView list) throws Exception {
        // All four events share one time and x = 100. y runs 10 → 100 → 800 and is released at
        // 800, a long pull that starts XListView's refresh. finishCall then waits for the query it
        // sends.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        AccountSteps.finishCall();
    }

    @Test
    public void emptyTabTakesNewOrdersOnPullDownAndOpensAgainAfterRotation() throws Exception {
        ActivityController<PosEquipmentOrderActivity> tabs = Robolectric.buildActivity(PosEquipmentOrderActivity.class).setup();
        AccountSteps.finishCall();
        // An empty tab's adapter gives a placeholder row at position 0 that reads 暂时没有订单！.
        ListAdapter rows = shownOrders(tabs.get());
        ListView list = (ListView) tabs.get().findViewById(R.id.mListView);
        View placeholder = rows.getView(0, null, list);
        assertEquals("暂时没有订单！", text(placeholder, R.id.info_tv));

        // Two unpaid orders are written straight into the server data. The pull's query must list
        // both, each totalling ￥199.00; row 1 is built reusing the placeholder view as its
        // convertView.
        for (String orderNo : new String[]{"P0001", "P0002"}) {
            rule.server.data.withArray("posOrders").addObject().put("orderNo", orderNo).put("customerNo", "M10000000001")
                    .put("posType", "ME15121").put("price", "199.00").put("count", "1").put("amount", "199.00")
                    .put("payAmount", "199.00").put("logistics", "BY").put("status", "WAIT_PAY");
        }
        pullDown(list);
        assertEquals(2, rows.getCount());
        assertEquals("合计:￥199.00", text(rows.getView(1, placeholder, list), R.id.countMsg_tv));

        // After recreation the list queries again, so the test waits for two rows rather than
        // reading at once.
        tabs.recreate();
        AccountSteps.waitUntil(() -> shownOrders(tabs.get()).getCount() == 2);
        assertEquals(2, shownOrders(tabs.get()).getCount());

        // With the network cut, a pull must toast 数据错误. The port is put back before the check so
        // that later calls reach the server.
        String port = System.getProperty("http.proxyPort");
        AccountSteps.networkDown();
        pullDown((ListView) tabs.get().findViewById(R.id.mListView));
        System.setProperty("http.proxyPort", port);
        assertTrue(ShadowToast.showedToast("数据错误"));
    }

    @Test
    public void olderOrderListConfirmsReceiptAndRefreshShowsEachOrderOnce() throws Exception {
        // One order is made on the newer confirm screen and then moved on the server to paid and
        // delivered. The older fragment for DELIVERED must therefore show exactly one row after
        // its pull.
        PosOrderConfirmActivity confirm = Robolectric.buildActivity(PosOrderConfirmActivity.class, product("ME15121")).setup().get();
        ((EditText) confirm.findViewById(R.id.address_ev)).setText("北京市西城区一号");
        confirm.findViewById(R.id.submit).performClick();
        nextStarted(confirm);
        BCalls.alipayNotify(rule.server, onlyOrder().path("orderNo").asText());
        BCalls.deliver(rule.server, onlyOrder().path("orderNo").asText());

        // A bare FragmentActivity hosts PosOrderFragment_back in its content view, so the fragment
        // is checked outside the tabs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PosOrderFragment_back(OrderState.DELIVERED)).commit();
        AccountSteps.finishCall();
        ListView list = (ListView) host.findViewById(R.id.mListView);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        pullDown(list);
        assertEquals(1, rows.getCount());

        String port = System.getProperty("http.proxyPort");
        // A failed confirm toasts 数据错误. ShadowToast.reset clears that toast, so the failed pull
        // that follows must show its own.
        AccountSteps.networkDown();
        button(rows.getView(0, null, list), "确认收货").performClick();
        AccountSteps.finishCall();
        assertTrue(ShadowToast.showedToast("数据错误"));
        assertEquals(1, rows.getCount()); // the failed reply adds no orders of its own
        ShadowToast.reset();
        pullDown(list);
        assertTrue(ShadowToast.showedToast("数据错误"));
        System.setProperty("http.proxyPort", port);
        // Back online, the pull still shows the order once. Here the confirm opens no comment
        // dialog and stores COMPLETED with the fixed comment 我的评价，质量不错！, and the next pull leaves
        // the delivered list empty.
        pullDown(list);
        assertEquals(1, rows.getCount());
        button(rows.getView(0, null, list), "确认收货").performClick();
        AccountSteps.finishCall();
        assertEquals("COMPLETED", onlyOrder().path("status").asText());
        assertEquals("我的评价，质量不错！", onlyOrder().path("evaluate").asText());
        pullDown(list);
        assertEquals(0, rows.getCount());
    }

    @Test
    public void paymentAnsweredAfterTheOrderListIsLeftShowsNothing() throws Exception {
        // One unpaid order is seeded so that each fragment form has a 立即付款 button to tap.
        rule.server.data.withArray("posOrders").addObject().put("orderNo", "P0001").put("customerNo", "M10000000001")
                .put("posType", "ME15121").put("price", "199.00").put("count", "1").put("amount", "199.00")
                .put("payAmount", "199.00").put("logistics", "BY").put("status", "WAIT_PAY");
        // For each fragment form, payment is started and then the host is paused, stopped and
        // destroyed before the answer comes. Neither form may toast 支付失败 afterwards.
        for (Fragment orders : new Fragment[]{new PosOrderFragment(OrderState.WAIT_PAY), new PosOrderFragment_back(OrderState.WAIT_PAY)}) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commit();
            AccountSteps.finishCall();
            ListView list = (ListView) host.get().findViewById(R.id.mListView);
            button(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list), "立即付款").performClick();
            host.pause().stop().destroy();
            AccountSteps.idle(300); // Alipay's answer comes to the left fragment
        }
        assertFalse(ShadowToast.showedToast("支付失败"));
    }

    @Test
    public void addressScreensOpenAndBackReturns() throws Exception {
        // Back on the first address screen finishes it and starts nothing. find_more opens the
        // second address screen, which is titled 收货地址.
        Address_One_Activity back = Robolectric.buildActivity(Address_One_Activity.class).setup().get();
        back.findViewById(R.id.mer_detial_back).performClick();
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getNextStartedActivity());

        Address_One_Activity address = Robolectric.buildActivity(Address_One_Activity.class).setup().get();
        address.findViewById(R.id.find_more).performClick();
        Intent more = shadowOf(address).getNextStartedActivity();
        assertEquals(Address_Two_Activity.class.getName(), more.getComponent().getClassName());
        Address_Two_Activity two = Robolectric.buildActivity(Address_Two_Activity.class, more).setup().get();
        assertEquals("收货地址", text(two, R.id.bar_title_text));
    }
}

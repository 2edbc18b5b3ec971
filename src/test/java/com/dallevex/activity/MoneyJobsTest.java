/*
 * Exercises the order lists, the money bag, withdrawals, account history and coupons under
 * Robolectric, against the server held by ServerRule. Each test starts after setUp has built the
 * welcome screen, and tearDown closes any dialog MyToast still shows. The private helpers let the
 * real HTTP threads and the main looper advance together (settle), find the list a screen builds
 * in code (list), count only data rows (rows) and fake a pull-down drag (pullDown). Tests that
 * need bad replies point http.proxyPort at a fake gateway from AccountSteps, and they restore the
 * earlier port in finally because a system property outlasts the test.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.loggedInHome;
import static com.dallevex.activity.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.common.MyToast;
import com.dallevex.activity.fragment.OrderQueryFragment;
import com.dallevex.view.DatePickerDialog;
import com.dallevex.view.pullrefresh.PullToRefreshListView;
import com.lx.helper.DecimalInputView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import platform.PlatformServer;

/** D1-D8: orders, the money bag, withdrawals, coupons. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * Tests seed rows straight into the server's data, look records up with find, and replace
     * single call answers with on(name, handler).
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    @After
    public void tearDown() {
        // MyToast's dialog is static, so one left open here would still be showing when the next
        // test starts.
        MyToast.dismissDialog();
    }

    /** Runs the main looper (and its clock) while background calls go on, for about the given time. */
    private static void settle(long millis) throws InterruptedException {
        // Each 50 ms of real sleep advances the main looper's clock by 100 ms, so settle(500) runs
        // 10 rounds and moves the clock about 1000 ms while background calls go on for real.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The list a screen builds in code inside the given container. */
    private static ListView list(View v) {
        // Depth-first search that returns the first ListView it meets, the given view itself
        // included, or null when the tree has none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static int rows(ListView l) {
        // The adapter count includes header and footer views; an adapter of 4 with one header and
        // one footer gives 2 data rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** A finger drags the pull-refresh list down by 1200 px and lets go. */
    private static void pullDown(View pull) {
        // The finger goes down at y 100, moves to 300, then to 1300, moves again at 1300 and lifts
        // there: a 1200 px drag at x 100.
        int[] ys = {100, 300, 1300, 1300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the
            // times are left at 0 for every event.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
        }
    }

    private static Intent next(Activity a) {
        // Removes the returned Intent from the shadow, so each call gives the next started screen.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void ordersTabPicksADayShowsItsOrdersAndTheirDetail() throws Exception {
        HomePageFragmentActivity home = loggedInHome();
        // The fourth tab shows the orders fragment in the container with id UserSettingFragment.
        home.findViewById(R.id.home_main_page_tab_four).performClick();
        settle(500);
        OrderQueryFragment orders = (OrderQueryFragment) home.getSupportFragmentManager().findFragmentById(R.id.UserSettingFragment);
        View v = orders.getView();

        v.findViewById(R.id.title_left_tv).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2026, 11, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(500);
        assertEquals("2026-12-01", ((TextView) v.findViewById(R.id.title_left_tv)).getText().toString());
        // The day holds two orders, together 70.50.
        assertEquals("70.50", ((TextView) v.findViewById(R.id.total_money)).getText().toString());
        assertEquals("2条", ((TextView) v.findViewById(R.id.order_size)).getText().toString());

        ListView list = list(v.findViewById(R.id.listview));
        View row = list.getAdapter().getView(0, null, list);
        // The click is given the row built just above, so the expanded detail is checked on that
        // same row object.
        list.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.detail_frame).getVisibility());
        assertEquals("W20261201001", ((TextView) row.findViewById(R.id.wx_orderId)).getText().toString());
        assertEquals("北京市西城区西单北大街", ((TextView) row.findViewById(R.id.wx_weizhixinxi)).getText().toString());

        // The failure tab narrows the day to its single 30.00 order.
        v.findViewById(R.id.shibai).performClick();
        settle(500);
        assertEquals("30.00", ((TextView) v.findViewById(R.id.total_money)).getText().toString());
        assertEquals("1条", ((TextView) v.findViewById(R.id.order_size)).getText().toString());

        v.findViewById(R.id.bar_title_right_btn).performClick();
        assertEquals(MoneyBagActivity.class.getName(), next(home).getComponent().getClassName());

        // A day without orders whose answer carries no list: the empty state.
        rule.server.on("wechatOrderQuery", req -> PlatformServer.JSON.createObjectNode().put("totalAmount", "0.00"));
        // The success tab now gets an answer with a total of 0.00 and no order list, which the
        // screen shows as the empty state with 0条.
        v.findViewById(R.id.chenggong).performClick();
        settle(500);
        assertEquals(View.VISIBLE, v.findViewById(R.id.order_wujiaoyitishi).getVisibility());
        assertEquals("0条", ((TextView) v.findViewById(R.id.order_size)).getText().toString());

        // A pull-down while the network is down ends and says so.
        AccountSteps.networkDown();
        // The ListView sits directly inside the PullToRefreshListView that list() went past.
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        pull.doPullRefreshing(false, 0);
        AccountSteps.waitUntil(() -> "请检查网络连接~".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh has ended even though its call failed, so the list is not left spinning.
        assertFalse(pull.isPullRefreshing());
        assertEquals("请检查网络连接~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posOrdersOfTodayOpenTheirDetailAndTheDetailScreenShowsAFailure() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        // The order is dated today because the POS screen opens on today's orders.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Seeded straight into the server's order data, so no call creates it.
        rule.server.data.withArray("orders").addObject().put("customerNo", "M10000000001").put("orderId", "100003")
                .put("amount", "66.00").put("fee", "0.40").put("status", "SUCCESS").put("transType", "消费")
                .put("issuer", "中国银行").put("transDate", today).put("transTime", today + " 09:00:00");
        OrderTranscactionActivity pos = Robolectric.buildActivity(OrderTranscactionActivity.class).setup().get();
        settle(500);
        ListView list = list(pos.findViewById(R.id.tran_layout));
        // The first data row sits after the header views.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("100003", ((TextView) row.findViewById(R.id.orderId_tv)).getText().toString());
        list.performItemClick(row, first, 0);
        settle(500);
        // The stored 66.00 is shown as 66.0, so the amount passes through a number before display.
        assertEquals("66.0", ((TextView) row.findViewById(R.id.pos_jiner)).getText().toString());
        assertEquals("中国银行", ((TextView) row.findViewById(R.id.pos_fakahang)).getText().toString());
        // the success tab tapped again: the list hears of its cleared rows at once
        int shown = rows(list);
        pos.findViewById(R.id.chenggong).performClick();
        // Right after the tap the list's count already equals the adapter's, so the list was told
        // at once that its rows were cleared.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        settle(500);
        // After the reload the tab holds the same number of rows as before.
        assertEquals(shown, rows(list));

        // a day whose answer has no order list shows the empty row
        rule.server.on("orderQuery", req -> PlatformServer.JSON.createObjectNode().put("transDate", req.get("transDate")).put("totalAmount", "0"));
        // A new screen, so its first query meets the replaced answer that carries no order list.
        pos = Robolectric.buildActivity(OrderTranscactionActivity.class).setup().get();
        settle(500);
        list = list(pos.findViewById(R.id.tran_layout));
        // Without an order list, the screen shows one row, the empty row.
        assertEquals(1, rows(list));

        Intent detail = new Intent().putExtra("orderId", "100002");
        // The detail screen is built with just an order id; 100002 is a failed 88.00 order in the
        // server's data.
        MoneyBagIndentDetailActivity d = Robolectric.buildActivity(MoneyBagIndentDetailActivity.class, detail).setup().get();
        settle(600);
        assertEquals("交易失败", text(d, R.id.result_text));
        assertEquals("88.0", text(d, R.id.result_amount));
    }

    @Test
    public void withdrawLowersTheBalanceAndTheHistoryAndReportShowIt() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class).setup().get();
        settle(500);
        // The account starts with 120.5 and no history, hence the visible empty hint.
        assertEquals("120.5", text(bag, R.id.money_bag_page_report_text));
        assertEquals(View.VISIBLE, bag.findViewById(R.id.moneybag_wujiaoyitishi).getVisibility());
        bag.findViewById(R.id.bag_page_report_withdraw_btn).performClick();
        Intent withdraw = next(bag);
        // The money bag asks for a withdrawal of type 微信.
        assertEquals("微信", withdraw.getStringExtra("withdrawtype"));

        WithdrawDepositPageActivity page = Robolectric.buildActivity(WithdrawDepositPageActivity.class, withdraw).setup().get();
        settle(500);
        assertTrue(text(page, R.id.card_number).contains("6222020200112233445"));
        DecimalInputView amount = (DecimalInputView) page.findViewById(R.id.withdraw_deposit_activity_amount);
        amount.setText("0");
        ShadowToast.reset();
        page.findViewById(R.id.withdraw_deposit_activity_main_address_btn).performClick();
        settle(600);
        // An amount of 0 leads to no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
        amount.setText("500");
        page.findViewById(R.id.withdraw_deposit_activity_main_address_btn).performClick();
        settle(600);
        // The expected text carries two trailing spaces; the assert compares it exactly.
        assertEquals("可提现余额不足  ", ShadowToast.getTextOfLatestToast());
        amount.setText("100");
        // The shown total is the amount less 2.0: 100 gives 98.0, and for the member type below
        // 3.3 gives 1.3.
        assertEquals("98.0", text(page, R.id.totalText));
        page.findViewById(R.id.withdraw_deposit_activity_main_address_btn).performClick();
        settle(600);
        // A successful withdrawal finishes the page and starts the money bag again.
        assertTrue(page.isFinishing());
        WithdrawDepositPageActivity member = Robolectric.buildActivity(WithdrawDepositPageActivity.class,
                new Intent().putExtra("withdrawtype", "会员")).setup().get();
        ((DecimalInputView) member.findViewById(R.id.withdraw_deposit_activity_amount)).setText("3.3");
        assertEquals("1.3", text(member, R.id.totalText));

        bag = Robolectric.buildActivity(MoneyBagActivity.class, next(page)).setup().get();
        settle(500);
        // The balance falls by the 98.0 received, not the 100 entered: 120.5 − 98.0 = 22.5.
        assertEquals("22.5", text(bag, R.id.money_bag_page_report_text));
        // The empty hint is gone now that the withdrawal is in the history.
        assertEquals(View.GONE, bag.findViewById(R.id.moneybag_wujiaoyitishi).getVisibility());

        AccountPageFragmentActivity account = Robolectric.buildActivity(AccountPageFragmentActivity.class).setup().get();
        settle(500);
        ListView report = list(account.findViewById(R.id.listview));
        assertEquals(1, rows(report));
        ((android.widget.RadioButton) ((ViewGroup) account.findViewById(R.id.money_bag_page_fragment_activity_layout_choose_type_view)).getChildAt(0)).setChecked(true);
        // Checking the first radio button switches the account page to its history list.
        settle(500);
        ListView history = list(account.findViewById(R.id.account_history_list));
        assertEquals(1, rows(history));
        // The history entry is the 98.0 withdrawal, shown as a minus amount after the header
        // views.
        assertEquals("-98.0", ((TextView) history.getAdapter().getView(history.getHeaderViewsCount(), null, history).findViewById(R.id.list_item_textview_six)).getText().toString());

        Intent wechat = new Intent().putExtra("type", "WECHAT").putExtra("title", "微信账户");
        AccountHistoryRecord record = Robolectric.buildActivity(AccountHistoryRecord.class, wechat).setup().get();
        settle(500);
        // The withdrawal counts under the WECHAT account, while the T1 history below stays empty.
        assertEquals(1, rows(list(record.findViewById(R.id.listview))));
        Intent t1 = new Intent().putExtra("type", "T1").putExtra("title", "T+1账户");
        record = Robolectric.buildActivity(AccountHistoryRecord.class, t1).setup().get();
        settle(500);
        assertEquals(0, rows(list(record.findViewById(R.id.listview))));
    }

    @Test
    public void aWithdrawScreenClosedWithItsKeypadOpenLetsTheNextFieldOpenIt() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        // isShowKeyBoard is static and shared by every DecimalInputView, so the test first sets it
        // to a known false.
        DecimalInputView.isShowKeyBoard = false;
        org.robolectric.android.controller.ActivityController<WithdrawDepositPageActivity> page =
                Robolectric.buildActivity(WithdrawDepositPageActivity.class, new Intent().putExtra("withdrawtype", "微信")).setup();
        // An ACTION_UP touch on the amount field opens its keypad and sets the flag.
        page.get().findViewById(R.id.withdraw_deposit_activity_amount).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(DecimalInputView.isShowKeyBoard);
        // Destroying the screen clears the flag; left true, the static flag would still claim an
        // open keypad when the next field is touched.
        page.pause().stop().destroy();
        assertEquals(false, DecimalInputView.isShowKeyBoard);
    }

    @Test
    public void aCouponPickedForAWithdrawalCoversTheFeeAndIsUsed() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class).setup().get();
        settle(500);
        bag.findViewById(R.id.bag_page_report_withdraw_btn).performClick();
        WithdrawDepositPageActivity page = Robolectric.buildActivity(WithdrawDepositPageActivity.class, next(bag)).setup().get();
        settle(500);
        ((DecimalInputView) page.findViewById(R.id.withdraw_deposit_activity_amount)).setText("100");
        // Before a coupon is chosen, 100 yields 98.0, the same 2.0 deduction as in the withdraw
        // test.
        assertEquals("98.0", text(page, R.id.totalText));

        page.findViewById(R.id.withdraw_deposit_discount_choose).performClick();
        Intent pick = next(page);
        DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class, pick).setup().get();
        settle(500);
        ListView list = (ListView) coupons.findViewById(R.id.discount_ticket_activity_listview);
        // The pick list holds the merchant's one unused coupon, worth 2.00.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2.00", ((TextView) row.findViewById(R.id.discount_ticket_list_item_amount)).getText().toString());
        list.performItemClick(row, 0, 0);
        // Picking a coupon finishes the list and hands the choice back as its result.
        assertTrue(coupons.isFinishing());
        shadowOf(page).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The 2.00 coupon covers the 2.0 deduction, so 98.0 becomes 100.0.
        assertEquals("100.0", text(page, R.id.totalText));

        page.findViewById(R.id.withdraw_deposit_activity_main_address_btn).performClick();
        settle(600);
        assertTrue(page.isFinishing());
        // The withdrawal marks coupon C0001 used on the server.
        assertEquals("USED", rule.server.find("coupons", "couponNo", "C0001").path("status").asText());

        coupons = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        settle(500);
        // No unused coupons remain, so the tab shows 0 and the empty hint beside that list.
        assertEquals("未使用(0)", text(coupons, R.id.btnTab001));
        View notUsed = (View) coupons.findViewById(R.id.for_discount_not_use).getParent();
        assertEquals(View.VISIBLE, notUsed.findViewById(R.id.no_discount).getVisibility());
        coupons.findViewById(R.id.btnTab002).performClick();
        settle(500);
        // The used count rises from the one used coupon in the seeded data to 2.
        assertEquals("已使用(2)", text(coupons, R.id.btnTab002));
    }

    @Test
    public void aPullDownRefreshShowsEachHistoryEntryOnce() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        // The entry is seeded directly with the current time, so it falls in the range the history
        // lists.
        rule.server.data.withArray("accountHistory").addObject().put("accountId", 1).put("accountType", "WECHAT")
                .put("description", "微信收款入账").put("bizType", "收款").put("amount", 58.0)
                .put("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        AccountPageFragmentActivity account = Robolectric.buildActivity(AccountPageFragmentActivity.class).setup().get();
        settle(500);
        ((RadioButton) ((ViewGroup) account.findViewById(R.id.money_bag_page_fragment_activity_layout_choose_type_view)).getChildAt(0)).setChecked(true);
        settle(500);
        // The first child of the history container is the pull-refresh view.
        View pull = ((ViewGroup) account.findViewById(R.id.account_history_list)).getChildAt(0);
        pullDown(pull);
        settle(500);
        // After the refresh the seeded entry appears once: the reload replaces the rows rather
        // than adding to them.
        assertEquals(1, rows(list(pull)));

        for (View end : new View[] {pull, ((ViewGroup) account.findViewById(R.id.listview)).getChildAt(0)}) {
            PullToRefreshListView scrolled = (PullToRefreshListView) end;
            // Reaching idle at the end of either list does not start a load-more.
            scrolled.onScrollStateChanged(scrolled.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertFalse(scrolled.isPullLoading());
        }
    }

    @Test
    public void listsLeftBeforeTheirRepliesComeShowNothing() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        // Both queries are refused with code 96 and the text 系统繁忙.
        for (String call : new String[] {"withdrawQuery", "accountHistoryQuery"}) {
            rule.server.on(call, req -> {
                throw new PlatformServer.Refusal("96", "系统繁忙");
            });
        }
        // The fragments are hosted with their first calls held, and their host is destroyed before
        // the refusals arrive.
        AccountSteps.leaveBeforeTheReplies(new MoneyBagPageReportFragment(), new AccountHistoryPageFragment());
        // The refusals reach fragments that were already left, and neither shows its toast.
        assertFalse(ShadowToast.showedToast("系统繁忙"));
    }

    @Test
    public void aShopWithoutAnAccountIsToldSoOnItsMoneyBag() throws Exception {
        // Merchant M10000000003 gets a username and password so it can log in; the server keeps no
        // account for it.
        rule.server.find("merchants", "customerNo", "M10000000003").put("username", "13800000003").put("password", "abc123");
        AccountSteps.login("13800000003", "abc123");
        Robolectric.buildActivity(MoneyBagActivity.class).setup();
        settle(500);
        // The money bag tells the merchant that no account exists.
        assertEquals("账户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyThatIsNotJsonIsToldNotACrash() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class).setup().get();
        settle(500);
        // A proxy that answers every request with its own error page.
        String port = System.getProperty("http.proxyPort");
        // From here on every request is answered with an HTML error page instead of JSON.
        HttpServer proxy = AccountSteps.gatewayAnswering("<html><body>502 Bad Gateway</body></html>");
        try {
            // The money bag list's pull view is its container's first child; pulling it down
            // reloads the list.
            pullDown(((ViewGroup) bag.findViewById(R.id.listview)).getChildAt(0));
            settle(500);
            assertEquals("返回json数据格式错误~", ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            Intent wechat = new Intent().putExtra("type", "WECHAT").putExtra("title", "微信账户");
            Robolectric.buildActivity(AccountHistoryRecord.class, wechat).setup();
            settle(500);
            // The account history screen shows the same toast for the HTML page.
            assertEquals("返回json数据格式错误~", ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            AccountPageFragmentActivity account = Robolectric.buildActivity(AccountPageFragmentActivity.class).setup().get();
            settle(500);
            ((RadioButton) ((ViewGroup) account.findViewById(R.id.money_bag_page_fragment_activity_layout_choose_type_view)).getChildAt(0)).setChecked(true);
            settle(500);
            // Opening the account page and switching it to history shows exactly two toasts.
            assertEquals(2, ShadowToast.shownToastCount());
        } finally {
            // Restores the earlier proxy port even when an assert fails, so later tests reach the
            // real server again.
            proxy.stop(0);
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void theHomeTabsAndPosOrdersTellAReplyThatIsNotJson() throws Exception {
        // Logs in before the gateway starts, since the login call itself needs a real reply.
        loggedInHome();
        String port = System.getProperty("http.proxyPort");
        HttpServer proxy = AccountSteps.gatewayAnswering("<html><body>502 Bad Gateway</body></html>");
        try {
            HomePageFragmentActivity home = Robolectric.buildActivity(HomePageFragmentActivity.class).setup().get();
            settle(500);
            // Cleared after the home screen's own loads, so only the tab's toast is checked.
            ShadowToast.reset();
            home.findViewById(R.id.home_main_page_tab_four).performClick();
            settle(500);
            assertEquals("返回json数据格式错误~", ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            home.findViewById(R.id.home_main_page_tab_two).performClick();
            settle(500);
            assertEquals("返回json数据格式错误~", ShadowToast.getTextOfLatestToast());
            // The second tab's fragment sits in the ProductChampionFragment container.
            View tab = home.getSupportFragmentManager().findFragmentById(R.id.ProductChampionFragment).getView();
            tab.findViewById(R.id.btnTab002).performClick();
            settle(500);
            // Each sub-list that got no readable reply shows its empty placeholder.
            assertEquals(View.VISIBLE, tab.findViewById(R.id.list_frame_layout).findViewById(R.id.nulldata_rl).getVisibility());
            tab.findViewById(R.id.spinner3_button).performClick();
            settle(500);
            assertEquals(View.VISIBLE, tab.findViewById(R.id.indent_frame_layout).findViewById(R.id.nulldata_rl).getVisibility());

            ShadowToast.reset();
            Robolectric.buildActivity(OrderTranscactionActivity.class).setup();
            settle(500);
            // The POS order screen reports a bad reply with its own text, without json in it.
            assertEquals("返回数据格式错误~", ShadowToast.getTextOfLatestToast());
        } finally {
            proxy.stop(0);
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void couponsAndTheWithdrawResultAndT0Screens() throws Exception {
        AccountSteps.login("13800000001", "abc123");
        DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        settle(500);
        // The seeded data has one unused, one used and one overdue coupon.
        assertEquals("未使用(1)", text(coupons, R.id.btnTab001));
        assertEquals(1, rows((ListView) coupons.findViewById(R.id.for_discount_not_use)));
        // Opened without a pick request, the pick list gets no adapter at all.
        assertEquals(null, ((ListView) coupons.findViewById(R.id.discount_ticket_activity_listview)).getAdapter());
        coupons.findViewById(R.id.btnTab002).performClick();
        settle(500);
        assertEquals("已使用(1)", text(coupons, R.id.btnTab002));
        ListView used = (ListView) coupons.findViewById(R.id.for_discount_used);
        // The used coupon shows 1.00 and the overdue one below shows 5.00.
        assertEquals("1.00", text(used.getAdapter().getView(0, null, used), R.id.jia_ge));
        coupons.findViewById(R.id.btnTab003).performClick();
        settle(500);
        assertEquals("已过期(1)", text(coupons, R.id.btnTab003));
        ListView overdue = (ListView) coupons.findViewById(R.id.discount_overdued);
        assertEquals("5.00", text(overdue.getAdapter().getView(0, null, overdue), R.id.jia_ge));

        WithdrawResultActivity failed = Robolectric.buildActivity(WithdrawResultActivity.class, new Intent().putExtra("result", "false")).setup().get();
        // A result of false shows the commit row; true hides it.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.commit_row).getVisibility());
        WithdrawResultActivity ok = Robolectric.buildActivity(WithdrawResultActivity.class, new Intent().putExtra("result", "true")).setup().get();
        assertEquals(View.GONE, ok.findViewById(R.id.commit_row).getVisibility());

        WithdrawT0 t0 = Robolectric.buildActivity(WithdrawT0.class).setup().get();
        t0.findViewById(R.id.want_more).performClick();
        // The T0 screen's discount area appears on want_more, and the coupon row on
        // dis_use_discount; no server call is involved.
        assertEquals(View.VISIBLE, t0.findViewById(R.id.discount_show).getVisibility());
        t0.findViewById(R.id.dis_use_discount).performClick();
        assertEquals(View.VISIBLE, t0.findViewById(R.id.tixian_youhuiquan).getVisibility());
    }
}
